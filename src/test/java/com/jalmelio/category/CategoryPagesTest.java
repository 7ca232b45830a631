/*
 * Starts the category home against an OldBackend stub. It finds the content-category list among
 * the pager's pages by its adapter type and clicks a category cell to open that category's item
 * page. The first test reads the item page's tab titles and waits until its list has rows beyond
 * the header and footer. The second writes its own catalogue of eleven one-wallpaper categories to
 * show that opening the last one leaves the first category's new-picture badge visible.
 */
package com.jalmelio.category;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmelio.testing.OldBackend;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category home lists the categories; one opens its item page with a tab and list per label. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The pager's first page (content categories; the second, moods, has a list of the same id). */
    private static ListView contentPage(ViewGroup pager) {
        // No upper bound: past the last page getChildAt returns null and the lookup throws, so the
        // search ends only by finding the list.
        for (int i = 0; ; i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.market_category_home_list);
            // Both pages use the same list id, so the adapter type is what picks the content page.
            if (list.getAdapter() instanceof CategoryAdapter) {
                return list;
            }
        }
    }

    @Test
    public void homeOpensACategoryWithItsLabelLists() throws Exception {
        try (OldBackend backend = new OldBackend()) {
            Activity home = StartApp.start(CateHomeActivity.class.getName());
            ListView categories = contentPage(home.findViewById(R.id.vPager));
            // Categories load from the backend asynchronously; the wait polls until the adapter
            // has rows.
            OldBackend.waitFor(() -> categories.getAdapter().getCount() > 0);

            // cate_bg11 is the first cell of row 0; OldBackend.next returns the activity its click
            // started.
            categories.getAdapter().getView(0, null, categories).findViewById(R.id.cate_bg11).performClick();
            Activity item = OldBackend.next(home);
            assertEquals(CateItemActivity.class, item.getClass());
            // a tab for all, then one for each of the category's labels
            PagerAdapter tabs = ((ViewPager) item.findViewById(R.id.pager)).getAdapter();
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getCount(); i++) {
                titles.add(tabs.getPageTitle(i));
            }
            // The first title is the all tab; the rest are the labels of the stub's first
            // category, in order.
            assertEquals(Arrays.asList("全部", "sea", "blue", "summer"), titles);
            OldBackend.waitFor(() -> {
                ListView list = item.findViewById(R.id.list_view);
                ListAdapter adapter = list == null ? null : list.getAdapter();
                // A ListView with headers or footers counts them in its adapter, so only a count
                // above both means that data rows have arrived.
                return adapter != null && adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            });
        }
    }

    @Test
    public void openingCategoryElevenKeepsTheBadgeOfCategoryOne() throws Exception {
        // eleven categories of one wallpaper each, so each shows a badge of one new picture
        File dir = folder.getRoot();
        Files.copy(new File("stubs/backend/sample/sky.png").toPath(), new File(dir, "sky.png").toPath());
        StringBuilder catalogue = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            // Category names Nature/Sky1 to Nature/Sky11 put each wallpaper in its own category.
            catalogue.append("wallpaper | sky.png | Sky ").append(i).append(" | Nature/Sky").append(i).append(" | sky\n");
        }
        Files.writeString(new File(dir, "catalogue.txt").toPath(), catalogue);
        try (OldBackend backend = new OldBackend(dir)) {
            Activity home = StartApp.start(CateHomeActivity.class.getName());
            ListView categories = contentPage(home.findViewById(R.id.vPager));
            // Eleven categories fill six rows of two, so row 5 holds category 11 alone.
            OldBackend.waitFor(() -> categories.getAdapter().getCount() == 6);

            categories.getAdapter().getView(5, null, categories).findViewById(R.id.cate_bg11).performClick(); // category 11
            View first = categories.getAdapter().getView(0, null, categories);
            assertEquals("Nature/Sky1", ((TextView) first.findViewById(R.id.market_category_name)).getText().toString());
            // Row 0's badge must still be visible after category 11 was opened.
            assertEquals(View.VISIBLE, first.findViewById(R.id.cate_content_tip).getVisibility());
        }
    }
}
