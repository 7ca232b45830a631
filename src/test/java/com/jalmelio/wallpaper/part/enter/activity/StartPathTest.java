/*
 * Walks the launcher start through StartApp against the test backend. Accepting the privacy policy
 * records consent and ends on the main screen, which shows its four tab titles, a non-empty first
 * grid and the piracy dialog. Refusing the policy leaves consent unset, finishes the policy screen
 * and starts nothing else. A depth-first search finds the grid to check.
 */
package com.jalmelio.wallpaper.part.enter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;
import com.jalmelio.wallpaper.part.home.activity.ProtocolActivity;
import com.jalmelio.wallpaper.util.privacy.PrivacyManager;
import com.jalmelio.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The start from the launcher: the privacy policy on the first start, the splash, the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void acceptingThePolicyLeadsThroughTheSplashToTheTabs() throws Exception {
        // Consent has not been given yet, so the launcher start lands on the policy screen first.
        Activity top = StartApp.start(null);
        assertTrue(top instanceof ProtocolActivity);

        assertTrue(StartApp.tap(top, "consent_agree"));
        assertTrue(PrivacyManager.getInstance().isPolicyAccepted());
        Activity main = StartApp.follow(top);

        assertTrue(main instanceof MainActivity);
        List<String> texts = StartApp.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("壁纸", "视频", "头像", "魔法手指")));
        // The first tab's grid holds the newest wallpapers of the backend stand-in's catalogue.
        RecyclerView grid = firstList(main.getWindow().getDecorView());
        assertTrue(grid != null && grid.getAdapter().getItemCount() > 0);
        // A debug-signed build is not the official one: the piracy check shows its dialog.
        AlertDialog pirate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pirate.isShowing());
        assertTrue(shadowOf(pirate).getMessage().toString().contains("盗版"));
    }

    @Test
    public void refusingThePolicyClosesTheApp() throws Exception {
        Activity protocol = StartApp.start(null);
        assertTrue(StartApp.tap(protocol, "deny"));

        assertFalse(PrivacyManager.getInstance().isPolicyAccepted());
        assertTrue(protocol.isFinishing());
        // Checked on the application's shadow, so no screen at all is started after a refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Searches depth-first over the view tree in child order. The first RecyclerView that is shown
     * and has an adapter wins; null means there is none, which the caller's assertion catches.
     */
    private static RecyclerView firstList(View view) {
        // isShown requires this view and all its ancestors to be visible, so lists in hidden pages
        // are passed over.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
