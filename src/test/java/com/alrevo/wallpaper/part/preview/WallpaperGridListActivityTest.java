/*
 * Opens WallpaperGridListActivity as its static start method does, by capturing the started intent
 * and building the activity from it, then drives it with synthetic touch drags. One test swipes
 * from the left edge and waits for the screen to finish; the other checks the first two pages of
 * three and that a pull down at the top reloads from page one. Waiting advances the main looper in
 * 16 ms frames with short real sleeps, so animations and background loads both get time.
 */
package com.alrevo.wallpaper.part.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.home.HomeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A wallpaper list screen (a SwipeActivity) opened as the category lists open it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGridListActivityTest {

    private WallpaperGridListActivity open(String url) throws Exception {
        HomeBackend.url();
        Application app = RuntimeEnvironment.getApplication();
        WallpaperGridListActivity.start(app, "Newest", url, false);
        // start fires an intent from the application; it is captured here rather than launched.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperGridListActivity.class, intent).setup().get();
    }

    /** Lets time pass, frame by frame, until the condition holds (10 s of real time at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock deadline, since idleFor moves only the looper's clock and not real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 16 ms per step, about one frame at 60 fps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    /**
     * Sends a down, ten evenly spaced moves and an up, all sharing the down time. For the
     * left-edge swipe from x=2 to 0.8 of width w, move i lands at 2 + (0.8w - 2) * i / 10.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Under Robolectric this advances the simulated uptime, so each move carries a later
            // event time.
            SystemClock.sleep(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() throws Exception {
        WallpaperGridListActivity activity = open(ApiUrls.getWallpaperNewestUrl(1));
        View decor = activity.getWindow().getDecorView();
        // Starts 2 px from the left edge at y=400 and ends at 80% of the width.
        drag(decor, 2, 400, decor.getWidth() * 0.8f, 400);
        await(activity::isFinishing);
    }

    @Test
    public void listShowsTheFirstPageAppendsTheNextAndPullToRefreshReloads() throws Exception {
        // pages of three: the newest seven wallpapers come as 3 + 3, and the last page's single
        // item is dropped by the grid's rows-of-three rule
        WallpaperGridListActivity activity = open(ApiUrls.getWallpaperNewestUrl(1) + "&size=3");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for both the adapter and the laid-out children to reach six: two pages of three.
        await(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() == 6);
        // Each cell's preview image carries its item under the tagFirst key.
        HotThemePOJO.Item first = (HotThemePOJO.Item) list.getChildAt(0).findViewById(R.id.previewImageView)
                .getTag(R.id.tagFirst);
        HotThemePOJO.Item last = (HotThemePOJO.Item) list.getChildAt(5).findViewById(R.id.previewImageView)
                .getTag(R.id.tagFirst);
        assertEquals("Clear sky", first.title);
        assertEquals("Green forest", last.title);

        // pulled down at its top, the list loads its first page again and pages on from there
        List<Integer> counts = new ArrayList<>();
        // Records the item count after each full change or insertion, so the reload shows as a
        // reset to page one followed by the appended page two.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(list.getAdapter().getItemCount());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                counts.add(list.getAdapter().getItemCount());
            }
        });
        // Drags the list's parent 600 px down from near its top, the pull-to-refresh gesture.
        drag((View) list.getParent(), 300, 100, 300, 700);
        // Exactly 3 then 6: page one reloaded, then page two appended.
        await(() -> counts.equals(List.of(3, 6)));
    }
}
