package com.jalmelio.wallpaper.part.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.common.ad.AdBackend;
import com.jalmelio.wallpaper.part.home.view.MXDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import com.jalmelio.testing.BackendRule;

/** Leaving the home screen: Back twice with ads off, the exit dialog with its ad while ads are on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void releaseAds() {
        AdBackend.release();
    }

    private Activity startWithAds(String display) throws Exception {
        AdBackend.fetch(display);
        System.setProperty("wallpaper.backend", backend.server.url());
        return StartApp.start(MainActivity.class.getName());
    }

    @Test
    public void backTwiceExits() throws Exception {
        Activity main = startWithAds("none");

        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withAdsOnBackAsksInTheExitDialogAndConfirmingExits() throws Exception {
        Activity main = startWithAds("native");

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MXDialog dialog = (MXDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        // the exit ad is asked of the ad stand-in, which has none: its slot stays hidden
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("退出应用", "取消", "确定"), StartApp.texts(dialog.getWindow().getDecorView()));
        assertEquals(View.GONE, dialog.findViewById(R.id.bannerContainer).getVisibility());
        assertFalse(main.isFinishing());

        dialog.okBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
