package com.jalmelio.wallpaper.part.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.fragment.LocalVideoFragment;
import com.jalmelio.wallpaper.part.home.fragment.LocalWallpaperFragment;
import com.jalmelio.wallpaper.part.home.fragment.MyPhoneVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.jalmelio.wallpaper.app.AppApplication.class)
public class LocalScreensTest {

    /** "My wallpapers / my videos": two pages, the downloaded wallpapers and videos. */
    @Test
    public void localScreenPagesWallpapersAndVideos() {
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof LocalWallpaperFragment);
        pager.setCurrentItem(1);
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
    }
}
