/*
 * Checks HotWallpaperAdapter on a three-column grid inside a bare Activity. The first test fills
 * the adapter with two real pages that HotThemeModelImpl loads from the backend. It then lays the
 * grid out and taps the first cell to reach WallpaperListPreviewActivity. The second test binds
 * one video item with a hand-set duration while the default time zone is offset by half an hour.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.model.HotThemeModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.home.pojo.V4ItemCover;
import com.jalmelio.wallpaper.part.home.pojo.V4ItemSrc;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

// The app's Application, which the ad rows' manager reads (the manifest names it).
@Config(application = AppApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HotWallpaperAdapterTest {

    @Test
    public void hotGridShowsTheModelsPagesAndATapOpensTheListPreview() throws Exception {
        // Runs before any URL is built or requested in this test.
        HomeBackend.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String first = ApiUrls.getWallpaperNewestUrl(1);
        HotWallpaperAdapter adapter = new HotWallpaperAdapter(activity, 300, 500, 3, false, first);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        assertEquals(12, adapter.getItemCount()); // placeholders until the first page comes

        List<HotThemePOJO> pages = new ArrayList<>();
        // The load completes later: pages::add runs when a page arrives, so each load is followed
        // by a wait on the list's size.
        HotThemeModelImpl.create().loadHotThemes(first).subscribe(pages::add);
        HomeBackend.await(() -> pages.size() == 1);
        adapter.setData(pages.get(0).list);
        // The second request follows the first page's next link; its own next is null, so the list
        // ends after two pages.
        HotThemeModelImpl.create().loadHotThemes(pages.get(0).next).subscribe(pages::add);
        HomeBackend.await(() -> pages.size() == 2);
        assertNull(pages.get(1).next);
        adapter.addData(pages.get(1).list);
        // setData replaced the 12 placeholders with page one's items, and addData appended page
        // two's, for 7 in all.
        assertEquals(7, adapter.getItemCount());

        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        View cell = grid.getChildAt(0).findViewById(R.id.previewImageView);
        // Each cell carries its item under R.id.tagFirst; the first cell holds the first item of
        // page one.
        assertEquals("Clear sky", ((HotThemePOJO.Item) cell.getTag(R.id.tagFirst)).title);

        cell.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperListPreviewActivity.class.getName(), started.getComponent().getClassName());
        WallpaperListPreviewActivity.DataSourceInfo info = started.getParcelableExtra("info");
        // The preview is handed the first page's URL, not the URL of page two.
        assertEquals(first, info.url);
    }

    @Test
    public void videoGridShowsTheDurationInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is at UTC+5:30, a half-hour step, so a duration formatted as a clock time in the
        // default zone would be off by 30 minutes; the JVM-wide default is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            HotWallpaperAdapter adapter = new HotWallpaperAdapter(activity, 300, 500, 3, true, "");
            RecyclerView grid = new RecyclerView(activity);
            grid.setLayoutManager(new GridLayoutManager(activity, 3));
            grid.setAdapter(adapter);
            activity.setContentView(grid);

            HotThemePOJO.Item item = new HotThemePOJO.Item();
            item.cover = new V4ItemCover();
            item.src = new V4ItemSrc();
            item.src.duration = 95;
            List<HotThemePOJO.Item> items = new ArrayList<>();
            items.add(item);
            adapter.setData(items);

            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            TextView duration = grid.getChildAt(0).findViewById(R.id.duration_view);
            // 95 seconds is 1 minute 35 seconds, hence 01:35.
            assertEquals("01:35", duration.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
