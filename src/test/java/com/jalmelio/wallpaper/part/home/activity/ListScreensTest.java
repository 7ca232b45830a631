/*
 * Starts three list screens directly, with the extras their callers put in the intent, and checks
 * that each shows the title from its extras and rows loaded from the test backend. The category
 * detail screen gets a list URL and a title, the video list gets a VideoListInfoBean, and the
 * special list gets a sub-tag whose target URI carries an encoded backend list URL.
 */
package com.jalmelio.wallpaper.part.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.bean.VideoListInfoBean;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;
import com.jalmelio.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list screens, started by the intents their callers send (the category card header, the video
 * category grid and the sub-tag list sit in screens nothing opens).
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Takes the first list in layout order and waits up to 10 seconds for its adapter to hold any
     * rows, then returns the count. A screen that loads nothing fails with a timeout.
     */
    static int rows(FragmentActivity screen) throws Exception {
        RecyclerView list = Screens.lists(screen.getWindow().getDecorView()).get(0);
        HomeBackend.await(() -> list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void categoryDetailShowsItsChannelsVideosInWholeRows() throws Exception {
        // The url extra names the list to load and the title extra supplies the header text
        // checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("url", "https://wallpaper-api.example/v3/json.php?do=Video.GetList&page=1")
                .putExtra("title", "Videos");
        FragmentActivity screen = Robolectric.buildActivity(ClassifyDetailActivity.class, intent).setup().get();
        assertEquals("Videos", ((TextView) screen.findViewById(2131297094)).getText().toString());
        assertEquals(2, rows(screen));
    }

    @Test
    public void videoListShowsItsCategorysVideos() throws Exception {
        VideoListInfoBean bean = new VideoListInfoBean();
        bean.name = "Sea";
        bean.listId = "1";
        // The bean's name becomes the screen title, as the assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("info-bean", bean);
        FragmentActivity screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        assertEquals("Sea", ((TextView) screen.findViewById(2131297094)).getText().toString());
        assertEquals(1, rows(screen));
        // the toolbar's back button closes it
        Toolbar bar = screen.findViewById(com.jalmelio.wallpaper.R.id.title);
        // Every ImageButton child of the toolbar is clicked, which takes in its navigation button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void subTagOpensItsTargetsList() throws Exception {
        // SubTags is an inner class, so it must be created on an outer TagsPOJO instance.
        TagsPOJO.SubTags tag = new TagsPOJO().new SubTags();
        tag.name = "Sea";
        tag.id = "1";
        // The list URL is encoded as a single query parameter, so its own ? and = survive inside
        // the target URI.
        tag.targetUri = "jalmelio://wallpaper/list?url="
                + Uri.encode(backend.server.url() + "/production-android-magic-api/wp/v1/video/getListNewest?page=1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialListActivity.class)
                .putExtra("subTagPoJo", tag);
        FragmentActivity screen = Robolectric.buildActivity(SpecialListActivity.class, intent).setup().get();
        assertEquals("Sea", ((TextView) screen.findViewById(2131297094)).getText().toString());
        RecyclerView list = Screens.lists(screen.getWindow().getDecorView()).get(0);
        // the target's videos with the wallpapers of the tag's category come in
        HomeBackend.await(() -> list.getAdapter().getItemCount() > 3);
    }
}
