package app.home.video;

import static org.junit.Assert.assertEquals;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.part.home.HomeBackend;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.testing.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A video category's list as RecommendVideoFragment loads it: whole rows only, then no more pages. */
@RunWith(RobolectricTestRunner.class)
public class VideoListPresenterTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    final List<Object> calls = new ArrayList<>();

    final IMainVideoView<VideoBean> view = new IMainVideoView<VideoBean>() {
        @Override public void onInitSuccess(ArrayList<VideoBean> data) { calls.add(titles(data)); }
        @Override public void onInitError() { calls.add("initError"); }
        @Override public void onLoadSuccess(ArrayList<VideoBean> data) { calls.add(titles(data)); }
        @Override public void onLoadError(@Nullable String msg) { calls.add("loadError " + msg); }
    };

    static List<String> titles(List<VideoBean> list) {
        List<String> t = new ArrayList<>();
        for (VideoBean b : list) t.add(b.title);
        return t;
    }

    @Test
    public void categoryListKeepsWholeRows() throws Exception {
        VideoListPresenter presenter = new VideoListPresenter(view);
        presenter.setColumnCount(2);
        // category 1 (Nature/Sea) holds one video: less than a row is an empty page
        presenter.loadFirstPage("https://wallpaper-api.example/v3/json.php?do=Video.GetList&id=1&page=1");
        HomeBackend.await(() -> calls.size() == 1);
        assertEquals("initError", calls.get(0));
        // all videos: three, cut to one row of two
        presenter.loadFirstPage("https://wallpaper-api.example/v3/json.php?do=Video.GetList&page=1");
        // a scroll to the end before the first page arrives finds no more, and the page still comes
        presenter.loadMore();
        HomeBackend.await(() -> calls.size() == 3);
        assertEquals("loadError 没有更多内容了", calls.get(1));
        assertEquals(List.of("Rain on glass", "Camp fire"), calls.get(2));
        presenter.loadMore();
        assertEquals("loadError 没有更多内容了", calls.get(3));
    }
}
