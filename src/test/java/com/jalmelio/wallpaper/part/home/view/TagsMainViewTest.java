package com.jalmelio.wallpaper.part.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.HostActivity;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsMainViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static String text(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.mx_wallpaper_item_pot_text)).getText().toString();
    }

    @Test
    public void tagTreeShowsServedTagsPagesRefreshesAndOpensTheTappedTag() throws Exception {
        String base = HomeBackend.url();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TagsMainView view = open(activity);
        RecyclerView tags = view.findViewById(R.id.tags_view);
        RecyclerView subs = view.findViewById(R.id.sub_tag_view);

        // first page of three sub tags, then the rest follows as the list reaches its end
        view.setUrl(base + "/production-android-magic-api/wp/v1/wallpaper/getTagTree?size=3");
        HomeBackend.await(() -> subs.getAdapter().getItemCount() == 5);
        assertEquals(3, tags.getAdapter().getItemCount());
        assertEquals("Nature", text(tags, 0));
        assertEquals("Sea", text(subs, 0));
        assertEquals("Sky", text(subs, 4));

        // pull to refresh reloads the first page
        View refresh = view.findViewById(R.id.app_swipe_layout);
        touch(refresh, MotionEvent.ACTION_DOWN, 300, 100);
        touch(refresh, MotionEvent.ACTION_MOVE, 300, 150);
        touch(refresh, MotionEvent.ACTION_MOVE, 300, 700);
        touch(refresh, MotionEvent.ACTION_UP, 300, 700);
        HomeBackend.await(() -> activity.events.size() == 2 && subs.getAdapter().getItemCount() == 5);
        assertEquals(1, (int) activity.events.get(1));

        // a tap on another main tag loads its sub tags
        View animals = tags.getLayoutManager().findViewByPosition(1);
        touch(tags, MotionEvent.ACTION_DOWN, animals.getLeft() + 5, animals.getTop() + 5);
        touch(tags, MotionEvent.ACTION_UP, animals.getLeft() + 5, animals.getTop() + 5);
        HomeBackend.await(() -> subs.getAdapter().getItemCount() == 1);
        assertEquals("Cats", text(subs, 0));

        // a tap on a sub tag navigates to its list
        subs.getLayoutManager().findViewByPosition(0).performClick();
        TagsPOJO.SubTags tag = (TagsPOJO.SubTags) activity.target;
        assertTrue(tag.targetUri.endsWith("/wp/v1/wallpaper/getListInCate2?id=4"));
    }

    /** A next page that fails is asked for again when the list next moves. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        String base = HomeBackend.url();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TagsMainView view = open(activity);
        RecyclerView subs = view.findViewById(R.id.sub_tag_view);
        // with one row in sight the first page (three tags and the footer) asks for no more yet
        subs.getLayoutParams().height = 1;
        view.setUrl(base + "/production-android-magic-api/wp/v1/wallpaper/getTagTree?size=3");
        HomeBackend.await(() -> subs.getAdapter().getItemCount() == 4);

        System.setProperty("wallpaper.backend", "http://127.0.0.1:1"); // nothing listens there
        resize(activity, subs, ViewGroup.LayoutParams.MATCH_PARENT);
        HomeBackend.await(() -> subs.getAdapter().getItemCount() == 3);
        HomeBackend.url();
        resize(activity, subs, 1);
        resize(activity, subs, ViewGroup.LayoutParams.MATCH_PARENT);
        HomeBackend.await(() -> subs.getAdapter().getItemCount() == 5);
    }

    /** The tag tree as the home tab shows it, its events going to the activity. */
    private static TagsMainView open(HostActivity activity) {
        TagsMainView view = (TagsMainView) LayoutInflater.from(activity).inflate(R.layout.fragment_main_taglist, null);
        view.setOnChildViewListener(activity);
        activity.setContentView(view);
        return view;
    }

    private static void resize(HostActivity activity, View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
        Screens.layout(activity);
    }
}
