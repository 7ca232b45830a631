package com.jalmelio.wallpaper.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.stream.loader.StreamAdManager;
import ad.stream.policy.AdEnabledChecker;
import ads.openad.AdShowCallback;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.wallpaper.part.enter.bean.ADBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The splash that the ad config chooses, as the welcome screen shows it: none, the config's own
 * image with its 5-second countdown, or the SDK's splash; each ends in the move on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdChoiceTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void realClockAndHosts() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        AdBackend.release();
    }

    @Test
    public void eachAdTypeEndsInTheMoveOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // none: no splash at all, and the ad kill switch is off.
        AdBackend.fetch("none");
        assertEquals("none", AdInfoManager.getInstance().getAdType());
        assertNull(AdInfoManager.getInstance().getCustomAd());
        assertTrue(!AdEnabledChecker.getInstance().isAdEnabled());

        // custom: the config's splash image that is in date is shown, then counted down to the move on.
        AdBackend.fetch("custom");
        ADBean.AD ad = AdInfoManager.getInstance().getCustomAd().splash.get(0);
        assertEquals(AdBackend.url() + "/splash.png", ad.image);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ImageView image = new ImageView(activity);
        image.setVisibility(View.GONE);
        new CustomSplashAd(image, new CustomSplashAdListener() {
            @Override
            public void resourceLoaded() {
                events.add("shown");
            }

            @Override
            public void tickDown(int time) {
                events.add(String.valueOf(time));
            }
        }, activity).start(ad);
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("[shown, 5, 4, 3, 2, 1, 0]", events.toString());

        // native: the SDK splash is asked for; the stand-in has none, so the splash fails and moves on.
        events.clear();
        AdBackend.fetch("native");
        FrameLayout container = new FrameLayout(activity);
        TextView skip = new TextView(activity);
        container.addView(skip);
        StreamAdManager.getInstance().showAd(activity, container, skip, new AdShowCallback() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onCountdown(long millisUntilFinished) {
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }

            @Override
            public void onAdFinished() {
                events.add("finished");
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADDismissed() {
                events.add("dismissed");
            }
        }, 3000);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed]", events.toString());
        assertEquals(View.INVISIBLE, skip.getVisibility());
    }
}
