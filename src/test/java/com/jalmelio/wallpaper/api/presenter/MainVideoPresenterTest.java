/*
 * Drives MainVideoPresenter against the class-wide test backend and records its view callbacks
 * with the View recorder from ThemeListPresenterTest. It checks that a next-page request made
 * while the first page is loading is refused at once and does not cancel that load.
 */
package com.jalmelio.wallpaper.api.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalmelio.testing.BackendRule;
import com.jalmelio.wallpaper.part.home.HomeBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A card list as SpecialListFragment pages through it. */
@RunWith(RobolectricTestRunner.class)
public class MainVideoPresenterTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void aNextPageAskedForDuringTheFirstLoadLeavesItRunning() throws Exception {
        ThemeListPresenterTest.View view = new ThemeListPresenterTest.View();
        MainVideoPresenter presenter = new MainVideoPresenter(view);
        presenter.loadFirstPage(backend.server.url() + "/production-android-magic-api/wp/v1/video/getListNewest?page=1");
        // The first page has not arrived yet, so the refusal is recorded at once as call 0, and
        // the page list must still land later as call 1.
        presenter.loadNextPage();
        assertEquals("loadError 没有更多内容了", view.calls.get(0));
        HomeBackend.await(() -> view.calls.size() == 2);
        assertTrue(view.calls.get(1) instanceof List);
    }
}
