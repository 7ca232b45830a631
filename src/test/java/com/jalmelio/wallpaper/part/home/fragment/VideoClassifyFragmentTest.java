/*
 * Tests VideoClassifyFragment hosted in a bare FragmentActivity. The first test loads the
 * categories from the HomeBackend server into a grid and checks that a tap opens
 * VideoListActivity. The second test shows the error panel when the backend cannot be reached,
 * then taps the panel to reload the content.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.activity.VideoListActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoListInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoClassifyFragmentTest {

    @Test
    public void videoCategoryGridShowsServedCategoriesAndATapOpensTheirList() throws Exception {
        HomeBackend.url();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoClassifyFragment.newInstance()).commitNow();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        // the sample's videos sit in three second-level categories
        HomeBackend.await(() -> grid.getAdapter().getItemCount() == 3);
        // Measured and laid out by hand so the first cell is bound before its title is read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView title = grid.getChildAt(0).findViewById(R.id.title);
        assertEquals("Sea", title.getText().toString());

        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        // The list screen receives the category as a Serializable "info-bean" that carries its
        // name and list id; Sea's id is "1".
        VideoListInfoBean bean = (VideoListInfoBean) started.getSerializableExtra("info-bean");
        assertEquals("Sea", bean.name);
        assertEquals("1", bean.listId);
    }

    @Test
    public void loadPanelShowsTheErrorAndATapRetriesToTheContent() throws Exception {
        System.setProperty("wallpaper.backend", "http://127.0.0.1:1"); // nothing listens there
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoClassifyFragment.newInstance()).commitNow();
        View panel = activity.findViewById(R.id.error_view);
        View content = activity.findViewById(R.id.main_view);
        TextView message = activity.findViewById(R.id.textView);
        // The failed load fills the panel's message, which begins with 点击刷新, while the main
        // content is hidden.
        HomeBackend.await(() -> message.getText().toString().startsWith("点击刷新"));
        assertEquals(View.GONE, content.getVisibility());

        // HomeBackend.url() runs before the tap, so the retry reaches the served categories: the
        // panel hides, the content shows, and the grid holds the same 3 categories as in the first
        // test.
        HomeBackend.url();
        panel.performClick();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        HomeBackend.await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The property set at the start is cleared so it does not carry into later tests in the
        // same JVM.
        System.clearProperty("wallpaper.backend");
    }
}
