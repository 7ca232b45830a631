/*
 * Drives the RewardGate singleton with callbacks that record their names, showing when a guarded
 * download or use runs at once and when it waits until grantPendingReward. AdBackend.fetch picks
 * the ad mode before the Activity is built; with native ads on, the held action runs once a reward
 * is granted, and with ads off every guarded call runs straight away.
 */
package app.reward;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalmelio.wallpaper.common.ad.AdBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardGateTest {

    @After
    public void releaseHosts() {
        // Runs after each test so the next one sets its own ad mode with fetch.
        AdBackend.release();
    }

    /**
     * Names of the actions that have run, in order.
     */
    private final List<String> done = new ArrayList<>();

    private RewardGate.RewardCallback action(final String name) {
        return new RewardGate.RewardCallback() {
            @Override
            public void run() {
                done.add(name);
            }
        };
    }

    @Test
    public void everySecondDownloadAndThirdUseWaitForTheRewardVideoWhileAdsAreOn() throws Exception {
        AdBackend.fetch("native");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardGate gate = RewardGate.getInstance();

        // The counts run on from earlier gates, so two downloads and three uses hold exactly one each.
        gate.guardDownload(activity, action("d1"));
        gate.guardDownload(activity, action("d2"));
        // Only the first download ran; the second is held and its toast asks the user to watch a
        // video.
        assertEquals(1, done.size());
        assertEquals("您的下载次数不足， 观看视频增加2次机会", ShadowToast.getTextOfLatestToast());
        // Lets posted main-looper work run before the reward is granted.
        ShadowLooper.idleMainLooper();
        gate.grantPendingReward(activity);
        assertEquals(2, done.size());
        assertEquals("增加2次机会", ShadowToast.getTextOfLatestToast());

        done.clear();
        for (int i = 0; i < 3; i++) {
            gate.guardUsage(activity, action("u" + i));
        }
        // Of three uses only two ran; the third is held.
        assertEquals(2, done.size());
        assertEquals("你的应用次数不足， 观看视频增加2次机会", ShadowToast.getTextOfLatestToast());
        gate.grantPendingReward(activity);
        assertEquals(3, done.size());
        // A second grant with nothing held runs nothing: the first grant used up the held action.
        gate.grantPendingReward(activity);
        assertEquals(3, done.size());
    }

    @Test
    public void withAdsOffEveryActionRunsAtOnce() throws Exception {
        AdBackend.fetch("none");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            RewardGate.getInstance().guardDownload(activity, action("d" + i));
            RewardGate.getInstance().guardUsage(activity, action("u" + i));
        }
        // Three downloads and three uses make six actions, none of them held.
        assertEquals(6, done.size());
    }
}
