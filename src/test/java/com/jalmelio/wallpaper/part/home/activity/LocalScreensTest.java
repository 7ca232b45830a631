/*
 * Drives the local-content screens under Robolectric, with the app's Application. It covers the
 * LocalActivity pager with its wallpaper and video pages, the MyVideoActivity phone-video screen,
 * and which video LocalVideoAdapter opens after a deletion. The first test puts one real file in
 * LivePaperCache.jpgFiles before the activity is built, so the wallpaper page has a single cell to
 * show. Grids built outside an activity's own layout are measured and laid out by hand so the
 * RecyclerView creates and binds its rows.
 */
package com.jalmelio.wallpaper.part.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.adapter.LocalVideoAdapter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.fragment.LocalVideoFragment;
import com.jalmelio.wallpaper.part.home.fragment.LocalWallpaperFragment;
import com.jalmelio.wallpaper.part.home.fragment.MyPhoneVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.jalmelio.wallpaper.app.AppApplication.class)
public class LocalScreensTest {

    /** "My wallpapers / my videos": two pages, the downloaded wallpapers and videos. */
    @Test
    public void localScreenPagesWallpapersAndVideos() throws Exception {
        // a downloaded wallpaper, kept as the detail screen keeps it
        File picture = new File(StoragePaths.wallpaperDir + "1@Blue sea.jpg");
        // The wallpaper directory may not exist in a fresh test run, and createNewFile throws an
        // IOException when the parent directory is missing.
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        // Set before buildActivity so the list is in place when the pages are created; the static
        // field keeps this list after the test ends.
        LivePaperCache.jpgFiles = new ArrayList<>(List.of(picture));
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        Fragment wallpapers = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(wallpapers instanceof LocalWallpaperFragment);
        // its cell shows (the duration's container had hidden the whole cell)
        RecyclerView list = wallpapers.getView().findViewById(R.id.recycler_view);
        // The cache holds one file, so the wait is for a single bound cell.
        HomeBackend.await(() -> list.getChildCount() == 1);
        assertTrue(list.getChildAt(0).isShown());
        pager.setCurrentItem(1);
        // Runs the work the page change queued on the main looper, so the second page's fragment
        // exists before it is fetched.
        ShadowLooper.idleMainLooper();
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof LocalVideoFragment);
    }

    /** The phone's videos screen holds the MediaStore list. */
    @Test
    public void phoneVideosScreenShowsTheList() {
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(f instanceof MyPhoneVideoFragment);
        assertTrue(f.isAdded());
        // the toolbar has the back button the screen listens on
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    /** After a video is deleted, a tap on a later row opens that row's video. */
    @Test
    public void afterADeleteALaterRowOpensItsOwnVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<VideoBean> videos = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            VideoBean video = new VideoBean();
            video.title = "video " + i;
            videos.add(video);
        }
        LocalVideoAdapter adapter = new LocalVideoAdapter(activity, videos, true);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // A measure with 0 (an unspecified spec of size 0) followed by an explicit layout makes
        // the grid create and bind its view holders, since no real frame is drawn here.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        // The titles run from video 0 to video 5; deleting position 2 leaves video 0, 1, 3, 4 and
        // 5, so adapter position 3 now holds video 4.
        adapter.delete(2);
        grid.measure(0, 0);
        // A second pass rebinds the rows, so the holder found at position 3 reflects the shortened
        // list.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.myvideo_thumbnail_img).performClick();
        // The tap starts the next screen from the plain Activity, so its shadow records the
        // Intent, with the VideoBean in the "video" extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("video 4", ((VideoBean) started.getParcelableExtra("video")).title);
    }
}
