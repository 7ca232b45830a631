package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.model.download.WallpaperDownloadManager;
import com.jalmelio.application.standard.model.download.WallpaperDownloader;
import com.jalmelio.testing.BackendRule;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.testing.WallpaperShadow;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** A category's wallpaper list, the pages its header opens, and a wallpaper's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class CategoryListsTest {

    @Rule
    public final BackendRule backend = new BackendRule();
    private Activity child;

    /**
     * A list with headers wraps its adapter in a HeaderViewListAdapter; unwrapping it gives the
     * wallpaper rows only, so counts and positions leave out header rows.
     */
    private static ListAdapter items(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list_view)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Wallpapers load on request threads, so this polls until the unwrapped adapter has at least
     * one item; waitFor fails the test after 400 tries of 20 ms, about 8 s.
     */
    private static void waitForItems(Activity screen) throws InterruptedException {
        OldBackend.waitFor(() -> items(screen) != null && items(screen).getCount() > 0);
    }

    @Before
    public void openCategory() throws Exception {
        // a fresh list from this run's server (the old app's list cache outlives a screen)
        Wallpaper_DataSet.getInstance().getWallpaperCollection(1 + 12288).setWallpaperInfoBeans(null);
        // Reports shared storage as mounted before the screen is built, so the state is in place
        // from its first onCreate.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as the category item page opens it: category 1 (Nature/Sea) with its labels
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), Wallpaper_Cate_Child_Activity.class.getName())
            .putExtra("tag", 1).putExtra("index", 0).putExtra("title", "Sea").putExtra("labels", "sea、blue");
        // setup() runs create, start and resume and makes the window visible, so the screen sends
        // its first list request before any test body runs.
        child = Robolectric.buildActivity(Wallpaper_Cate_Child_Activity.class, intent).setup().get();
    }

    @Test
    public void listRankingsAlbumsAndLabels() throws Exception {
        waitForItems(child);
        // Reads from the same 1 + 12288 collection that setup cleared, so this title can only have
        // come from this run's server.
        WallpaperInfoBean first = Wallpaper_DataSet.getInstance().getSoftItemFromCache(1 + 12288, 0);
        assertEquals("Blue sea", first.getTitle());

        int[] header = {R.id.category_child_recommend_hot, R.id.category_child_recommend_week,
                R.id.category_child_recommend_talk, R.id.category_child_recommend_select, R.id.label_1};
        Class<?>[] opens = {Wallpaper_Cate_Child_HotestTop_Activity.class, Wallpaper_Cate_Child_OneWeekTop_Activity.class,
                Wallpaper_Cate_Child_TalksTop_Activity.class, Wallpaper_Careful_Album_Activity.class,
                Wallpaper_Cate_Label_Activity.class};
        // Each pass clicks one header view and checks which screen it started; header[i] and
        // opens[i] must stay in matching order.
        for (int i = 0; i < header.length; i++) {
            child.findViewById(header[i]).performClick();
            Activity page = OldBackend.next(child);
            assertEquals(opens[i], page.getClass());
            waitForItems(page);
        }
        // a rotation of the label page rebuilds its strip of recommended wallpapers
        child.findViewById(R.id.label_1).performClick();
        // The intent comes from the child's queue of started activities, which the click above
        // refilled; keeping the controller makes recreate() available.
        ActivityController<Wallpaper_Cate_Label_Activity> label = Robolectric.buildActivity(
                Wallpaper_Cate_Label_Activity.class, shadowOf(child).getNextStartedActivity()).setup();
        OldBackend.waitFor(() -> stripShows(label.get(), R.id.recommedation_gallery));
        // recreate() destroys and rebuilds the activity, and the wait runs again because the
        // rebuilt strip need not be filled straight away.
        label.recreate();
        OldBackend.waitFor(() -> stripShows(label.get(), R.id.recommedation_gallery));
        assertTrue(stripShows(label.get(), R.id.recommedation_gallery));
    }

    /** The strip's first page is there: its first picture carries its index, 0, as view id. */
    private static boolean stripShows(Activity screen, int strip) {
        // Looks up id 0 inside the strip only, since list pictures elsewhere also take their
        // position as id; a tag of any other type counts as not shown.
        View first = screen.findViewById(strip).findViewById(0);
        return first != null && first.getTag() instanceof WallpaperInfoBean;
    }

    @Test
    public void detailDownloadsAndSetsTheWallpaper() throws Exception {
        waitForItems(child);
        // the list gives each picture its position as view id
        items(child).getView(0, null, child.findViewById(R.id.list_view)).findViewById(0).performClick();
        // The click on the first item's picture started the detail screen; the controller is kept
        // so the screen can be rotated later.
        ActivityController<Wallpaper_Online_Detail_Activity> screen = Robolectric.buildActivity(
                Wallpaper_Online_Detail_Activity.class, shadowOf(child).getNextStartedActivity()).setup();
        Activity detail = screen.get();
        Gallery gallery = detail.findViewById(R.id.theme_gallery);
        // Cleared first, so the wait below can only pass on a wallpaper set by this click.
        WallpaperShadow.lastSet = null;
        gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.direct_setwallpaper_btn).performClick();
        OldBackend.waitFor(() -> WallpaperShadow.lastSet != null);
        // The set button goes through a download: the cached bean must now carry a file path.
        assertNotNull(Wallpaper_DataSet.getInstance().getSoftItemFromCache(1 + 12288, 0).getFile_path());
        // a rotation rebuilds the strip of the category's wallpapers under the picture
        screen.recreate();
        // Unlike the label page, there is no wait here, so the strip must already be filled once
        // recreate() returns.
        assertTrue(stripShows(screen.get(), R.id.detail_gallery));
    }

    @Test
    public void aDownloadDeletedWhileItReadsStaysDeleted() throws Exception {
        // A separate server throttled to 4096 bytes every 100 ms sends 64 KiB in about 1.6 s, long
        // enough for the test to delete the download mid-transfer.
        MockWebServer slow = new MockWebServer();
        slow.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(4096, 100, TimeUnit.MILLISECONDS));
        WallpaperInfoBean bean = new WallpaperInfoBean();
        bean.setResid("deleted");
        bean.setTitle("Sea");
        bean.setUrl(slow.url("/sea.jpg").toString());
        WallpaperDownloadManager downloads = WallpaperDownloadManager.getInstance(child);
        downloads.start(bean);
        // Waits until some bytes have arrived, so del() hits a download that is reading rather
        // than one still connecting.
        OldBackend.waitFor(() -> bean.getCompelete_size() > 0);
        // Takes the downloader before del(), so a handle to its thread is still available to join
        // afterwards.
        WallpaperDownloader reading = downloads.getDownloader("deleted");
        downloads.del("deleted");
        // Gives the reading thread up to 5 s to end; afterwards state 8 and a zero complete size
        // must still hold, not be overwritten by the read as it finishes.
        reading.join(5000);
        assertEquals(8, bean.getDownState());
        assertEquals(0, bean.getCompelete_size());
        slow.shutdown();
    }

    @Test
    public void labelSearchOffersTheHotTags() throws Exception {
        // Started through StartApp, so the installer's part is done and the hot tags load from
        // this test's backend.
        Activity search = StartApp.start(Wallpaper_Label_Search_Acitivity.class.getName());
        Button first = search.findViewById(R.id.label_1);
        OldBackend.waitFor(() -> first.getText().length() > 0);
        assertEquals("blue", first.getText().toString());
        // the search button has room beside the field, and the last hot tag fits on the screen
        assertTrue(search.findViewById(R.id.search_bt).getWidth() > 0);
        View last = search.findViewById(R.id.label_9);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped; a visible height
        // equal to the view's height means no part of label_9 is cut off.
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        first.performClick();
        // Clicking a hot tag must open a screen that lists wallpapers for it.
        waitForItems(OldBackend.next(search));
    }

    @Test
    public void lineBreaksInTheSearchBoxAreDropped() throws Exception {
        Activity search = StartApp.start(Wallpaper_Label_Search_Acitivity.class.getName());
        EditText box = search.findViewById(R.id.jalmelio_search_content);
        // Text set in code, not only typed text, must come back with its line breaks removed.
        box.setText("sea\n\n");
        assertEquals("sea", box.getText().toString());
    }
}
