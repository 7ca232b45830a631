/*
 * Exercises how MainActivity reacts to Back under each ad mode that AdBackend is given.
 * startWithAds sets the mode through AdBackend.fetch and points the wallpaper.backend system
 * property at the BackendRule's server before StartApp launches the activity. The @After method
 * releases the ads so that one test's mode does not reach the next. With ads off, a first Back
 * shows a toast and a second one finishes. With native ads, Back opens the MXDialog and its OK
 * button finishes. With custom ads, the dialog's image is filled from the picture that
 * AdBackend.custom serves.
 */
package com.jalmelio.wallpaper.part.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.common.ad.AdBackend;
import com.jalmelio.wallpaper.part.home.view.MXDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import com.jalmelio.testing.BackendRule;
import com.jalmelio.testing.OldBackend;

import backend.BackendServer;

/** Leaving the home screen: Back twice with ads off, the exit dialog with its ad while ads are on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void releaseAds() {
        AdBackend.release();
    }

    private Activity startWithAds(String display) throws Exception {
        // Both steps come before the start, because the activity is launched with whatever ad mode
        // and backend URL are in place at that moment.
        AdBackend.fetch(display);
        System.setProperty("wallpaper.backend", backend.server.url());
        return StartApp.start(MainActivity.class.getName());
    }

    @Test
    public void backTwiceExits() throws Exception {
        Activity main = startWithAds("none");

        main.onBackPressed();
        // The first Back is only counted: a toast shows and the activity stays.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Idling runs whatever the second Back posted to the main looper before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withAdsOnBackAsksInTheExitDialogAndConfirmingExits() throws Exception {
        Activity main = startWithAds("native");

        main.onBackPressed();
        // Advances the main looper's clock by 200 ms and runs the tasks posted with delays up to
        // that point, so a dialog shown after a short delay is already up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MXDialog dialog = (MXDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        // the exit ad is asked of the ad stand-in, which has none: its slot stays empty
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("退出应用", "取消", "确定"), StartApp.texts(dialog.getWindow().getDecorView()));
        // A height of 0 after layout means the banner slot took no room on screen.
        assertEquals(0, dialog.findViewById(R.id.bannerContainer).getHeight());
        assertFalse(main.isFinishing());

        dialog.okBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withCustomAdsTheExitDialogShowsTheQuitePicture() throws Exception {
        // AdBackend.custom serves one custom ad entry from the temporary folder; the server it
        // returns is stopped in finally, even when an assertion fails.
        BackendServer custom = AdBackend.custom(folder.getRoot(), "custom.quite = sky.png | http://127.0.0.1/page");
        try {
            Activity main = StartApp.start(MainActivity.class.getName());
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            MXDialog dialog = (MXDialog) ShadowDialog.getLatestDialog();
            ImageView picture = dialog.findViewById(R.id.id_ad_img);
            // Glide shows the view as it starts the load, and again with the picture
            OldBackend.waitFor(() -> picture.isShown() && picture.getDrawable() != null);
            assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        } finally {
            custom.stop();
        }
    }
}
