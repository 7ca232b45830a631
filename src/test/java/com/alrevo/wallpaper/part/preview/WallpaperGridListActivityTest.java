package com.alrevo.wallpaper.part.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.HomeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A wallpaper list screen (a SwipeActivity) opened as the category lists open it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGridListActivityTest {

    private WallpaperGridListActivity open() throws Exception {
        HomeBackend.url();
        Application app = RuntimeEnvironment.getApplication();
        WallpaperGridListActivity.start(app, "Newest", ApiUrls.getWallpaperNewestUrl(1), false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperGridListActivity.class, intent).setup().get();
    }

    /** Lets time pass, frame by frame, until the condition holds (10 s of real time at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() throws Exception {
        WallpaperGridListActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        drag(decor, 2, 400, decor.getWidth() * 0.8f, 400);
        await(activity::isFinishing);
    }
}
