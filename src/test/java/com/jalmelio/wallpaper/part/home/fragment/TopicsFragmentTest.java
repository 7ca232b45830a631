package com.jalmelio.wallpaper.part.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevo.wallpaper.part.preview.WallpaperGridListActivity;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.part.home.HomeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The app's Application, which the topic rows' ad manager reads (the manifest names it).
@Config(application = AppApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TopicsFragmentTest {

    @Test
    public void topicRowsShowServedTopicsRefreshAndATapOpensTheTopicsGrid() throws Exception {
        HomeBackend.url();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicsFragment fragment = TopicsFragment.makeInstance(false);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = activity.findViewById(R.id.recycler_list);

        // the sample's wallpapers fall in two topics; three placeholder rows show until they come
        HomeBackend.await(() -> rows.getAdapter().getItemCount() == 2);
        fragment.starRefresh();
        HomeBackend.await(() -> rows.getAdapter().getItemCount() == 2);

        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // a wallpaper row hides its duration's box, not the cover beside it
        assertTrue(rows.getChildAt(0).findViewById(R.id.preview_01).isShown());
        rows.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperGridListActivity.class.getName(), started.getComponent().getClassName());
    }
}
