/*
 * Starts the full-screen wallpaper list the way a calling screen does, then checks that scrolling
 * past the end of the first page loads a further page. WallpaperListPreviewActivity.start turns a
 * DataSourceInfo into an intent on a bare host activity. The test takes that intent from the
 * host's shadow and builds the list screen from it, so the start path and the screen are exercised
 * together.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.HomeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.jalmelio.wallpaper.app.AppApplication.class)
public class WallpaperListPreviewActivityTest {

    /** A picture of the hot grid opens the full-screen list of its group, one page after another. */
    @Test
    public void picturesPageFullScreen() throws Exception {
        // This is called before ApiUrls builds the first-page URL, and the address it returns is
        // not used here.
        HomeBackend.url();
        WallpaperListPreviewActivity.DataSourceInfo info = new WallpaperListPreviewActivity.DataSourceInfo();
        info.url = ApiUrls.getWallpaperNewestUrl(1);
        android.app.Activity grid = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WallpaperListPreviewActivity.start(grid, info);
        // start() only hands the intent to the host, so the screen is built here from the same
        // intent and its extras.
        Intent started = shadowOf(grid).getNextStartedActivity();
        WallpaperListPreviewActivity activity =
                Robolectric.buildActivity(WallpaperListPreviewActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_recycler_view);
        // The first page arrives asynchronously, so the test waits until the adapter exists and
        // holds at least one item.
        HomeBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int first = list.getAdapter().getItemCount();
        // Jumping to the last item and nudging the list by 10 pixels lets its scroll handling
        // reach the end. The wait below passes only once the count has grown past the first page's
        // size.
        list.scrollToPosition(first - 1);
        list.scrollBy(0, 10);
        HomeBackend.await(() -> list.getAdapter().getItemCount() > first);
    }
}
