/*
 * Runs the album screens against OldBackend and checks list contents through items, so counts and
 * positions skip the banner header. The tests cover opening an album from the list and paging its
 * wallpapers, and opening the editor's months. They also check that reopening the list or cycling
 * albums does not duplicate entries, and that banner taps open topic pages with matching
 * wallpapers.
 */
package com.jalmelio.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalmelio.application.standard.adapter.CateListWallpaperAdapter;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.banner.SpecialTopicSubActivity;
import com.jalmelio.banner.SpecialTopicViewPager;
import com.jalmelio.application.standard.view.ExtendContentMonthListView;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album list, an album's wallpapers, and its editor's albums by month. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once a header is added; unwrapping
     * leaves only the data items, so item 0 is the first album.
     */
    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void albumListOpensAnAlbumAndItsEditorsMonths() throws Exception {
        // an album of nine wallpapers: two pages
        File dir = folder.getRoot();
        // OldBackend is given this folder, and every catalogue row names the copied sea.png.
        Files.copy(new File("stubs/backend/sample/sea.png").toPath(), new File(dir, "sea.png").toPath());
        StringBuilder catalogue = new StringBuilder();
        // Nine rows that differ only in title, all with the album name Summer that is checked
        // below.
        for (int i = 1; i <= 9; i++) catalogue.append("wallpaper | sea.png | Sea " + i + " | Nature/Sea | sea | Summer\n");
        Files.writeString(new File(dir, "catalogue.txt").toPath(), catalogue);
        try (OldBackend backend = new OldBackend(dir)) {
            Activity albums = StartApp.start(Wallpaper_Album_Activity.class.getName());
            ListView list = albums.findViewById(R.id.list_view);
            OldBackend.waitFor(() -> items(list) != null && items(list).getCount() > 0);
            assertEquals("Summer", ((AlbumInfoBean) items(list).getItem(0)).getTitle());

            list.performItemClick(null, 1, 0); // position 0 is the banner header
            Activity album = OldBackend.next(albums);
            ListView wallpapers = album.findViewById(R.id.list_view);
            // The first page holds six of the nine wallpapers.
            OldBackend.waitFor(() -> items(wallpapers) != null && items(wallpapers).getCount() == 6);
            wallpapers.setSelection(wallpapers.getCount() - 1); // scrolled to the end: the next page comes
            shadowOf(Looper.getMainLooper()).idle();
            // The idle scroll state goes straight to the list's scroll listener, which asks for
            // the next page; the remaining three wallpapers then arrive.
            shadowOf(wallpapers).getOnScrollListener().onScrollStateChanged(wallpapers, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            OldBackend.waitFor(() -> items(wallpapers).getCount() == 9);

            album.findViewById(R.id.wallpaper_author_logo).performClick();
            Activity months = OldBackend.next(album);
            ExtendContentMonthListView monthList = months.findViewById(R.id.album_month_list);
            // The test only requires that some month entries load.
            OldBackend.waitFor(() -> monthList.adapter != null && monthList.adapter.getCount() > 0);
        }
    }

    @Test
    public void albumListOpenedAgainShowsEachAlbumOnce() throws Exception {
        try (OldBackend backend = new OldBackend()) {
            int[] counts = new int[2];
            // Both openings use the same backend, so a duplicated album list would show as a
            // larger second count.
            for (int open = 0; open < 2; open++) {
                Activity albums = StartApp.start(Wallpaper_Album_Activity.class.getName());
                ListView list = albums.findViewById(R.id.list_view);
                OldBackend.waitFor(() -> items(list) != null && items(list).getCount() > 0);
                counts[open] = items(list).getCount();
            }
            assertEquals(counts[0], counts[1]);
        }
    }

    @Test
    public void nextAlbumComingRoundAgainShowsItsWallpapersOnce() throws Exception {
        try (OldBackend backend = new OldBackend()) {
            Activity albums = StartApp.start(Wallpaper_Album_Activity.class.getName());
            ListView list = albums.findViewById(R.id.list_view);
            // The default data settles at two albums, which nextAlbum then alternates between.
            OldBackend.waitFor(() -> items(list) != null && items(list).getCount() == 2);
            list.performItemClick(null, 1, 0);
            Wallpaper_Album_Detail_Activity album = (Wallpaper_Album_Detail_Activity) OldBackend.next(albums);
            ListView wallpapers = album.findViewById(R.id.list_view);
            OldBackend.waitFor(() -> items(wallpapers) != null && items(wallpapers).getCount() > 0);
            int[] counts = new int[3];
            for (int visit = 0; visit < 3; visit++) {
                Object shown = items(wallpapers).getItem(0);
                album.nextAlbum(); // the second album, the first, then the second again
                // Compares by identity with the item shown before, so the wait ends once the list
                // holds new contents.
                OldBackend.waitFor(() -> items(wallpapers).getItem(0) != shown);
                counts[visit] = items(wallpapers).getCount();
            }
            // The first and third visits show the same album, so their counts must match.
            assertEquals(counts[0], counts[2]);
        }
    }

    @Test
    public void bannerOpensItsTopicPage() throws Exception {
        try (OldBackend backend = new OldBackend()) {
            Activity albums = StartApp.start(Wallpaper_Album_Activity.class.getName());
            SpecialTopicViewPager banner = albums.findViewById(R.id.pager);
            OldBackend.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
            assertTrue(banner.getHeight() > 0); // the list's banner header has its height

            banner.onSingleTouch(); // a tap on the first banner: the topic of the tag "blue"
            Activity topic = OldBackend.next(albums);
            assertEquals(SpecialTopicSubActivity.class, topic.getClass());
            ListView wallpapers = topic.findViewById(R.id.list_view);
            OldBackend.waitFor(() -> items(wallpapers).getCount() > 0);

            // back on the albums, the second banner (the tag "summer") shows its own wallpapers
            topic.finish();
            // The second banner page is selected before the tap, so onSingleTouch acts on the
            // summer topic.
            banner.setCurrentItem(1);
            banner.onSingleTouch();
            ListView summer = OldBackend.next(albums).findViewById(R.id.list_view);
            // Checks the second group's title, which tells the summer topic's wallpapers apart
            // from those of the previous topic.
            OldBackend.waitFor(() -> ((CateListWallpaperAdapter) items(summer)).getGroup() != null
                    && ((CateListWallpaperAdapter) items(summer)).getGroup().get(1).getTitle().equals("Desert dunes"));
        }
    }
}
