/*
 * Runs ThemeListPresenter against the class-wide test backend and checks what reaches its view.
 * The recording View keeps every callback in arrival order: a list for a success and a prefixed
 * string for an error. awaitTitles pumps the main looper until a given call arrives, checks that
 * each item's cover URL lies under the backend's media path, and returns the titles. The tests
 * cover a newest list loaded page by page and a search whose next-page request comes before the
 * first page.
 */
package com.jalmelio.wallpaper.api.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.testing.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The wallpaper lists as HotFragment loads them, served by the backend stand-in from the sample catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListPresenterTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    static class View implements IMainVideoView<HotThemePOJO.Item> {
        /**
         * The tests read callbacks by index, so each callback must add exactly one entry.
         */
        final List<Object> calls = new ArrayList<>();

        @Override public void onInitSuccess(ArrayList<HotThemePOJO.Item> data) { calls.add(data); }
        @Override public void onInitError() { calls.add("initError"); }
        @Override public void onLoadSuccess(ArrayList<HotThemePOJO.Item> data) { calls.add(data); }
        @Override public void onLoadError(@Nullable String msg) { calls.add("loadError " + msg); }

        @SuppressWarnings("unchecked")
        List<String> awaitTitles(int call) throws InterruptedException {
            // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds,
            // give the background request time to post its result. If nothing arrives, calls.get
            // below throws instead of hanging.
            for (int i = 0; i < 500 && calls.size() <= call; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            Object got = calls.get(call);
            assertTrue("call " + call + " was " + got, got instanceof List);
            List<String> titles = new ArrayList<>();
            for (HotThemePOJO.Item item : (List<HotThemePOJO.Item>) got) {
                assertTrue(item.cover.url, item.cover.url.startsWith(backend.server.url() + "/media/"));
                titles.add(item.title);
            }
            return titles;
        }
    }

    @Test
    public void newestListComesBackAsBeansPageByPage() throws Exception {
        View view = new View();
        String url = ApiUrls.getWallpaperNewestUrl(1);
        ThemeListPresenter presenter = new ThemeListPresenter(view, RuntimeEnvironment.getApplication(), false, url);
        presenter.setPageSize(1);

        presenter.loadFirstPage();
        assertEquals(List.of("Clear sky", "Sunflower", "City at night", "Pink cat", "Desert dunes", "Green forest"),
                view.awaitTitles(0));
        // Each item carries the URL its list was loaded from as groupUrl.
        assertEquals(url, ((List<HotThemePOJO.Item>) view.calls.get(0)).get(0).groupUrl);

        presenter.loadNextPage();
        assertEquals(List.of("Blue sea"), view.awaitTitles(1));

        // Once the last page has come, a further request is refused straight away, so call 2 is
        // read without waiting.
        presenter.loadNextPage();
        assertEquals("loadError 没有更多内容了", view.calls.get(2));
    }

    @Test
    public void searchReturnsTheCatalogueMatches() throws Exception {
        View view = new View();
        ThemeListPresenter presenter = new ThemeListPresenter(view, RuntimeEnvironment.getApplication(), false,
                ApiUrls.getSearchUrl("blue", 1, false));
        presenter.loadFirstPage();
        // a scroll to the end before the first page arrives finds no more, and the page still comes
        presenter.loadNextPage();
        assertEquals("loadError 没有更多内容了", view.calls.get(0));
        assertEquals(List.of("Clear sky", "City at night", "Blue sea"), view.awaitTitles(1));
    }
}
