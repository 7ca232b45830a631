/*
 * Builds the wallpaper detail screen from an intent that carries a VideoBean under the "video"
 * extra, and checks that the title view shows that bean's title.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WallDeTailActivityTest {

    /** A wallpaper card's detail screen opens on the wallpaper (its layout holds the views it casts). */
    @Test
    public void opensOnTheWallpaperWithItsTitle() throws Exception {
        VideoBean bean = new VideoBean();
        // The image address sits under the base address returned by HomeBackend.url(), and preview
        // reuses the same address.
        bean.url = HomeBackend.url() + "/media/sea.png";
        bean.preview = bean.url;
        bean.title = "Blue sea";
        bean.resid = "1";
        // setup() runs the activity through creation and resume, so the title is read only after
        // the screen has taken the bean from the extra.
        WallDeTailActivity activity = Robolectric.buildActivity(WallDeTailActivity.class,
                new Intent().putExtra("video", bean)).setup().get();
        assertEquals("Blue sea", ((TextView) activity.findViewById(R.id.detail_page_title)).getText().toString());
    }
}
