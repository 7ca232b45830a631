package com.jalmelio.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.banner.SpecialTopicSubActivity;
import com.jalmelio.banner.SpecialTopicViewPager;
import com.jalmelio.application.standard.view.ExtendContentMonthListView;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album list, an album's wallpapers, and its editor's albums by month. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void albumListOpensAnAlbumAndItsEditorsMonths() throws Exception {
        try (OldBackend backend = new OldBackend()) {
            Activity albums = StartApp.start(Wallpaper_Album_Activity.class.getName());
            ListView list = albums.findViewById(R.id.list_view);
            OldBackend.waitFor(() -> items(list) != null && items(list).getCount() > 0);
            assertEquals("Summer", ((AlbumInfoBean) items(list).getItem(0)).getTitle());

            list.performItemClick(null, 1, 0); // position 0 is the banner header
            Activity album = OldBackend.next(albums);
            ListView wallpapers = album.findViewById(R.id.list_view);
            OldBackend.waitFor(() -> items(wallpapers) != null && items(wallpapers).getCount() > 0);

            album.findViewById(R.id.wallpaper_author_logo).performClick();
            Activity months = OldBackend.next(album);
            ExtendContentMonthListView monthList = months.findViewById(R.id.album_month_list);
            OldBackend.waitFor(() -> monthList.adapter != null && monthList.adapter.getCount() > 0);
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
        }
    }
}
