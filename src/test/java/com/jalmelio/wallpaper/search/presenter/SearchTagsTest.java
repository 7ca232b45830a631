/*
 * Loads the search panel's tag lists through its two presenters against the BackendRule backend,
 * and records what each returns through a TagLoadCallback. The hot-tag test first fetches the Main
 * config with ApiRequestHelper so that TagPresenter gets the topUrl named there. The suggestion
 * test adds a keyword to ApiUrls.suggestUrl for TuiJianTagPresenter. Each test waits on the
 * callback for success or error before asserting.
 */
package com.jalmelio.wallpaper.search.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalmelio.wallpaper.ApiUrls;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.enter.bean.MainEntity;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.testing.BackendRule;

import com.jalmelio.wallpaper.part.search.bean.TagBean;
import com.jalmelio.wallpaper.search.fragment.TagLoadCallback;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panel's tags as SearchActivity's panels load them from the backend stand-in: hot tags
 * from the Main config's search.topUrl (HistoryTagFragment), suggestions for a typed word
 * (HotTagFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTagsTest {

    /**
     * As a class rule, the backend is set up once for both tests.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /**
     * keywords stays null until success, and error is set only on failure. Each tag is recorded as
     * name=keyword so that both fields are compared at once.
     */
    static class Callback implements TagLoadCallback {
        List<String> keywords;
        boolean error;

        @Override
        public void onInitSuccess(ArrayList<TagBean> tags) {
            keywords = new ArrayList<>();
            for (TagBean t : tags) keywords.add(t.getTagname() + "=" + t.getKeyword());
        }

        @Override
        public void onInitError() {
            error = true;
        }
    }

    @Test
    public void hotTagsComeFromTheMainConfigsTopUrl() throws Exception {
        MainEntity[] main = new MainEntity[1];
        // The result goes into a one-element array because the lambda can only capture an
        // effectively final local.
        ApiRequestHelper.fetchJson("https://wallpaper-api.example/v3/json.php?do=Main", MainEntity.class)
                .subscribe(m -> main[0] = m);
        HomeBackend.await(() -> main[0] != null);

        Callback view = new Callback();
        new TagPresenter(view).loadTags(main[0].search.topUrl);
        // Waits for either outcome. On error, keywords stays null and the subList call fails
        // rather than the wait timing out.
        HomeBackend.await(() -> view.keywords != null || view.error);
        // the most used tags of the sample catalogue first
        assertEquals(List.of("blue=blue", "summer=summer"), view.keywords.subList(0, 2));
    }

    @Test
    public void suggestionsMatchTheTypedWord() throws Exception {
        Callback view = new Callback();
        new TuiJianTagPresenter(view).loadTags(ApiUrls.suggestUrl + "&keyword=" + "ra");
        HomeBackend.await(() -> view.keywords != null || view.error);
        // The whole list is compared, so any second match for ra fails the test.
        assertEquals(List.of("rain=rain"), view.keywords);
        assertTrue(!view.error);
    }
}
