/*
 * Tests MainActivity's wallpaper and video tabs against the BackendRule server, and
 * TopLevelAdapter's selection on its own. child returns the first fragment of a given type in a
 * manager, and rows counts the items in a fragment's nth list as chosen by Screens.lists. Each tab
 * test finds the tab fragment and then its hot, topics and tags children. It waits on their row
 * counts, lays the screen out and reads the tag titles. Taps are followed to the next activity
 * with StartApp.follow.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrevo.wallpaper.part.preview.WallpaperGridListActivity;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.classify.ui.TagsFragment;
import com.jalmelio.wallpaper.classify.ui.TopLevelAdapter;
import com.jalmelio.wallpaper.classify.ui.TopLevelSelectListener;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;
import com.jalmelio.wallpaper.part.home.pojo.ClassifyTopLevel;
import com.jalmelio.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home screen's wallpaper and video tabs, opened behind the piracy check, with the stand-in's lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Walks getFragments in order and returns the first instance of the type; with no match it
     * fails the test with an AssertionError that names the class, instead of returning null.
     */
    static <T extends Fragment> T child(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * list is an index into the RecyclerViews that Screens.lists finds under the fragment's view;
     * the count comes from the adapter, so rows not yet laid out still count.
     */
    static int rows(Fragment fragment, int list) {
        RecyclerView view = Screens.lists(fragment.getView()).get(list);
        return view.getAdapter().getItemCount();
    }

    @Test
    public void wallpaperTabShowsItsListsAndATopicOrCategoryOpensItsGrid() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.start(MainActivity.class.getName());
        Fragment tab = child(main.getSupportFragmentManager(), PicWallpaperFragment.class);
        HotFragment hot = child(tab.getChildFragmentManager(), HotFragment.class);
        TopicsFragment topics = child(tab.getChildFragmentManager(), TopicsFragment.class);
        TagsFragment tags = child(tab.getChildFragmentManager(), TagsFragment.class);
        // Waits for 6 hot rows, 2 topic rows and a second tags list whose count is no longer 8;
        // when the wait fails with an AssertionError, all four counts are printed before it is
        // rethrown.
        try { HomeBackend.await(() -> rows(hot, 0) == 6 && rows(topics, 0) == 2 && rows(tags, 1) != 8); } catch (AssertionError e) { System.out.println("ROWS " + rows(hot,0)+" "+rows(topics,0)+" "+rows(tags,0)+" "+rows(tags,1)); throw e; }
        // The screen is laid out before the tag titles are read, so the lists have bound their
        // rows.
        Screens.layout(main);
        assertEquals(List.of("Nature", "Animals", "City", "Sea", "Forest", "Desert", "Flowers", "Sky"),
                StartApp.texts(tags.getView()));

        // a topic row opens the topic's wallpapers in a grid
        Screens.lists(topics.getView()).get(0).getChildAt(0).performClick();
        Activity grid = StartApp.follow(main);
        assertTrue(grid instanceof WallpaperGridListActivity);
        HotFragment list = child(((FragmentActivity) grid).getSupportFragmentManager(), HotFragment.class);
        HomeBackend.await(() -> rows(list, 0) == 3);

        // a category opens its own list
        Screens.lists(tags.getView()).get(1).getChildAt(0).performClick();
        // Both taps are made on the home screen's lists, so each new activity is followed from
        // main.
        Activity sea = StartApp.follow(main);
        assertTrue(sea instanceof WallpaperGridListActivity);
        assertEquals("Sea", ((android.widget.TextView) sea.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void videoTabShowsItsLists() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.start(MainActivity.class.getName());
        ((ViewPager) main.findViewById(2131296821)).setCurrentItem(1);
        Fragment tab = child(main.getSupportFragmentManager(), VideoWallpaperFragment.class);
        HotFragment hot = child(tab.getChildFragmentManager(), HotFragment.class);
        TopicsFragment topics = child(tab.getChildFragmentManager(), TopicsFragment.class);
        TagsFragment tags = child(tab.getChildFragmentManager(), TagsFragment.class);
        // the sample's three videos: one row, their two topics, their categories
        HomeBackend.await(() -> rows(hot, 0) == 3 && rows(topics, 0) == 2 && rows(tags, 1) != 8);
        // Laid out before the tags are read, as in the wallpaper tab.
        Screens.layout(main);
        assertEquals(List.of("Nature", "City", "Sea", "Fire"), StartApp.texts(tags.getView()));
    }

    @Test
    public void aShorterReloadAfterPickingALateCategorySelectsTheFirst() {
        TopLevelAdapter adapter = new TopLevelAdapter(RuntimeEnvironment.getApplication());
        List<String> picked = new ArrayList<>();
        TopLevelSelectListener listener = item -> picked.add(item.name);
        adapter.setListener(listener);
        adapter.setData(topLevels("Nature", "Animals", "City"));
        View city = new View(RuntimeEnvironment.getApplication());
        city.setTag(2);
        // The view's tag is the clicked position: position 2 picks City.
        adapter.onClick(city);
        // Worked through: setData on three items reports Nature, the click on position 2 reports
        // City, and the one-item reload reports Nature again, since there is no position 2 in the
        // new list.
        adapter.setData(topLevels("Nature"));
        assertEquals(List.of("Nature", "City", "Nature"), picked);
    }

    /**
     * Builds items with only the name set, which is all the listener reads here.
     */
    private static ArrayList<ClassifyTopLevel.ClassifyTopLevelItem> topLevels(String... names) {
        ArrayList<ClassifyTopLevel.ClassifyTopLevelItem> list = new ArrayList<>();
        for (String name : names) {
            ClassifyTopLevel.ClassifyTopLevelItem item = new ClassifyTopLevel.ClassifyTopLevelItem();
            item.name = name;
            list.add(item);
        }
        return list;
    }
}
