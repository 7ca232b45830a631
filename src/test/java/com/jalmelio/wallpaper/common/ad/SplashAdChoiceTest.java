package com.jalmelio.wallpaper.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.enter.activity.WelcomeActivity;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;
import com.jalmelio.wallpaper.util.privacy.PrivacyManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * The welcome screen shows the splash that the ad config chooses: none, the config's own image
 * with its 5-second countdown (also as the backend stand-in serves it), or the SDK's splash; each
 * ends in the move on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdChoiceTest {

    @Before
    public void policyAcceptedAndStorageGranted() {
        PrivacyManager.getInstance().setAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void realClockAndHosts() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        AdBackend.release();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<WelcomeActivity> screen;

    private WelcomeActivity splash(String adType) throws Exception {
        AdBackend.fetch(adType);
        return welcome();
    }

    private WelcomeActivity welcome() {
        screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        return screen.get();
    }

    /** Waits until the custom splash image shows its bitmap, and checks that the skip button shows with it. */
    private static void awaitCustomSplash(WelcomeActivity welcome) throws Exception {
        ImageView image = welcome.findViewById(R.id.custom_splash_image);
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_skip).getVisibility());
    }

    /** Checks that the welcome screen opened the main screen and closed, and lets it go. */
    private void awaitMoveOn(WelcomeActivity welcome) throws Exception {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(welcome).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("init_ok", false));
        assertTrue(welcome.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void eachAdTypeEndsInTheMoveOnToTheMainScreen() throws Exception {
        // none: no splash and no skip button; the screen moves on after a second.
        WelcomeActivity welcome = splash("none");
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.btn_skip).getVisibility());
        awaitMoveOn(welcome);

        // custom: the config's splash image that is in date shows with the skip button, and its
        // countdown moves on.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        welcome = splash("custom");
        awaitCustomSplash(welcome);
        assertEquals(AdBackend.url() + "/splash.png", AdInfoManager.getInstance().getCustomAd().splash.get(0).image);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        awaitMoveOn(welcome);

        // custom from the backend stand-in, on the start after the one that stored its config:
        // the catalogue picture that config.properties names for the splash.
        BackendServer backend = AdBackend.custom(folder.getRoot(), "custom.splash = sky.png | http://127.0.0.1/page");
        try {
            welcome = welcome();
            awaitCustomSplash(welcome);
            assertEquals(backend.url() + "/media/sky.png", AdInfoManager.getInstance().getCustomAd().splash.get(0).image);
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            awaitMoveOn(welcome);
        } finally {
            backend.stop();
        }
        RxJavaPlugins.setComputationSchedulerHandler(null);

        // native: the SDK is asked for its splash; the stand-in has none, so the screen moves on.
        welcome = splash("native");
        awaitMoveOn(welcome);
    }
}
