package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.HomeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.jalmelio.wallpaper.app.AppApplication.class)
public class PreviewScrollActivityTest {

    /** A video of the hot grid opens the full-screen video pager over its list. */
    @Test
    public void videosPageFullScreen() throws Exception {
        String base = HomeBackend.url();
        WallpaperListPreviewActivity.DataSourceInfo info = new WallpaperListPreviewActivity.DataSourceInfo();
        info.url = ApiUrls.getVideoNewestUrl(1);
        // The tapped grid item: the newest video of the catalogue.
        info.baseItem = new com.google.gson.Gson().fromJson("{\"id\":\"tapped\",\"title\":\"Rain on glass\","
                + "\"src\":{\"url\":\"" + base + "/media/rain.gif\"},\"cover\":{\"url\":\"" + base + "/media/rain.png\"}}",
                com.jalmelio.wallpaper.part.home.pojo.V4BaseItem.class);
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewScrollActivity.start(grid, info);
        Intent started = shadowOf(grid).getNextStartedActivity();
        PreviewScrollActivity activity = Robolectric.buildActivity(PreviewScrollActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        HomeBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The sample catalogue's three videos fill one page.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
