package com.jalmelio.wallpaper.part.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalmelio.wallpaper.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** Leaving the home screen with ads off: Back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(new File("stubs/backend/sample"), 0);
        System.setProperty("wallpaper.backend", backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty("wallpaper.backend");
        backend.stop();
    }

    @Test
    public void backTwiceExits() throws Exception {
        Activity main = StartApp.start(MainActivity.class.getName());

        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
