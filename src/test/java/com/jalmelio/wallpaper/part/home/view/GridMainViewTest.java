/*
 * Checks the home card list against the local backend. The list view is inflated into a real
 * HostActivity and given a category URL. Once event 1 has reached the activity, the list is laid
 * out so its rows can be read and tapped. Tapping the wallpaper card must start the preview
 * activity with that category's hot-wallpaper URL.
 */
package com.jalmelio.wallpaper.part.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.HostActivity;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridMainViewTest {

    @Test
    public void cardListShowsServedCardsHeaderAndItemsAndAWallpaperCardOpensItsPreview() throws Exception {
        // HomeBackend.url() is called first to get the base that the category URL is built on.
        String base = HomeBackend.url();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        GridMainView view = (GridMainView) LayoutInflater.from(activity).inflate(R.layout.layout_grid_mainview, null);
        // The activity is the child-view listener, so its events list records what the view
        // reports.
        view.setOnChildViewListener(activity);
        activity.setContentView(view);
        RecyclerView grid = view.findViewById(R.id.gv_list_container);

        // the Sea category (id 1): its card, the list header, its video, then its wallpaper as a card
        view.setUrl(base + "/production-android-magic-api/wp/v1/video/getCardList?id=1", "1");
        // Waits until event 1 has reached the activity before counting items.
        HomeBackend.await(() -> activity.events.contains(1));
        // Four rows: the category card, the list header, the video and the wallpaper card.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        // Measuring and laying out at 1080×4000 makes RecyclerView create child views, so
        // getChildAt(3) holds the fourth row.
        grid.layout(0, 0, 1080, 4000);
        TextView cardTitle = grid.getChildAt(0).findViewById(R.id.header_title);
        assertEquals("Sea", cardTitle.getText().toString());
        TextView wallpaper = grid.getChildAt(3).findViewById(R.id.card_text);
        assertEquals("Blue sea", wallpaper.getText().toString());

        grid.getChildAt(3).findViewById(R.id.card_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperListPreviewActivity.class.getName(), started.getComponent().getClassName());
        WallpaperListPreviewActivity.DataSourceInfo info = started.getParcelableExtra("info");
        // The preview's url must equal the hot-category URL built for id "1" with 1 as its last
        // argument.
        assertEquals(ApiUrls.getWallpaperHotCategoryUrl("1", activity, 1), info.url);
        // Clears the wallpaper.backend system property so later tests in the same JVM start
        // without it.
        System.clearProperty("wallpaper.backend");
    }
}
