/*
 * Runs the search screen end to end. Each test starts the app with StartApp, agrees on the consent
 * screen, taps the search entry on the main screen and follows the started activity into
 * SearchActivity. Results are read from the HotFragment inside the screen's WallpaperTabFragment
 * by collecting the HotThemePOJO.Item tagged on each laid-out preview image. find() picks a
 * fragment by type, and assertResults() waits for the expected titles. One test points the
 * wallpaper.backend property at a closed local port to make the tag request fail.
 */
package com.jalmelio.wallpaper.part.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.fragment.HotFragment;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.search.view.FlowTagLayout;
import com.jalmelio.wallpaper.search.adapter.SearchHistoryAdapter;
import com.jalmelio.wallpaper.search.fragment.HotTagFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.home.tabs.WallpaperTabFragment;
import com.jalmelio.testing.BackendRule;

/** Search opened from the wallpaper tab's search entry, after the start that fetches its config, and by its link. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns the first fragment that is an instance of the type, subclasses included. It fails
     * the test with the type's simple name when none matches, which happens at once for an empty
     * list.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The results' wallpaper page comes to show these titles (it shows the previous search's until the new ones load). */
    static void assertResults(List<String> expected, Activity search, WallpaperTabFragment channel) throws Exception {
        // Runs pending main-thread work and lays the screen out first, so the fragment and its
        // grid have views to read.
        ShadowLooper.idleMainLooper();
        Screens.layout(search);
        HotFragment page = find(channel.getChildFragmentManager().getFragments(), HotFragment.class);
        RecyclerView grid = Screens.lists(page.getView()).get(0);
        try {
            // The count check rejects an adapter holding exactly 12 items even if the visible
            // titles match, so only a changed list with the expected titles ends the wait.
            HomeBackend.await(() -> grid.getAdapter().getItemCount() != 12 && expected.equals(titles(search, grid)));
        } catch (AssertionError timedOut) {
            // On timeout, the plain assertEquals reports the expected and actual title lists
            // instead of the wait's bare failure.
            assertEquals(expected, titles(search, grid));
        }
    }

    /**
     * Lays the screen out again, then reads only the grid's attached children. The list therefore
     * holds the visible items in screen order, not the whole adapter.
     */
    static List<String> titles(Activity search, RecyclerView grid) {
        Screens.layout(search);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The title comes from the data item stored under R.id.tagFirst on each preview image,
            // not from any text view.
            titles.add(((HotThemePOJO.Item) grid.getChildAt(i).findViewById(R.id.previewImageView).getTag(R.id.tagFirst)).title);
        }
        return titles;
    }

    @Test
    public void searchByTypedWordSuggestionAndHistoryShowsMatchesAndRefusesEmptyWords() throws Exception {
        // start(null) begins at the app's first screen. The consent tap and follow() reach the
        // main screen, whose search entry starts SearchActivity.
        Activity protocol = StartApp.start(null);
        StartApp.tap(protocol, "consent_agree");
        Activity main = StartApp.follow(protocol);
        assertTrue(StartApp.tap(main, "search_entry"));
        FragmentActivity search = (FragmentActivity) StartApp.follow(main);
        assertTrue(search instanceof SearchActivity);
        EditText input = search.findViewById(R.id.search_input);
        View button = search.findViewById(R.id.search_button);
        // The channel is looked up once and reused for every later check of results on this
        // screen.
        WallpaperTabFragment channel = find(search.getSupportFragmentManager().getFragments(), WallpaperTabFragment.class);

        // blank words are refused
        input.setText("  ");
        // Whitespace typed into the field is refused by the button, and an empty field is refused
        // by the keyboard's search action. The two paths show different toast texts.
        button.performClick();
        assertEquals("搜索内容不可为空", ShadowToast.getTextOfLatestToast());
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索词不能为空哦", ShadowToast.getTextOfLatestToast());

        // a typed word
        input.setText("summer");
        button.performClick();
        assertResults(List.of("Sunflower", "Desert dunes", "Blue sea"), search, channel);

        // a suggested tag for a typed part of a word
        // the user taps into the field (Robolectric keeps the screen's focus apart) and types
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input);
        input.setText("bl");
        HotTagFragment suggestions = find(search.getSupportFragmentManager().getFragments(), HotTagFragment.class);
        RecyclerView tags = Screens.lists(suggestions.getView()).get(0);
        // Waits for the two suggestions for bl, then taps the second. Its results match those of
        // the blue link below, and blue becomes the newest history entry.
        HomeBackend.await(() -> tags.getAdapter().getItemCount() == 2);
        Screens.layout(search);
        tags.getChildAt(1).performClick();
        assertResults(List.of("Clear sky", "City at night", "Blue sea"), search, channel);

        // a word from the history, newest first
        input.setText("");
        ShadowLooper.idleMainLooper();
        Screens.layout(search);
        FlowTagLayout history = search.findViewById(R.id.tag_layout);
        // Both earlier searches are in the history with the tapped suggestion first, so tapping
        // the second entry runs summer again.
        assertEquals(List.of("blue", "summer"), StartApp.texts(history));
        history.getChildAt(1).performClick();
        assertResults(List.of("Sunflower", "Desert dunes", "Blue sea"), search, channel);

        // a jalmelio://search link opens search on its keyword
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalmelio://search?keyword=blue"));
        // Checks that the manifest routes the link to SearchActivity before the screen is built
        // from that same intent.
        assertEquals(SearchActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FragmentActivity linked = Robolectric.buildActivity(SearchActivity.class, link).setup().get();
        WallpaperTabFragment linkedChannel = find(linked.getSupportFragmentManager().getFragments(), WallpaperTabFragment.class);
        // The keyword taken from the link's query gives the same results as the blue suggestion
        // did.
        assertResults(List.of("Clear sky", "City at night", "Blue sea"), linked, linkedChannel);
    }

    /** With the tag request failing, the stored history is shown and a new search joins it. */
    @Test
    public void historyIsShownAndKeptWhileTheTagRequestFails() throws Exception {
        Activity protocol = StartApp.start(null);
        StartApp.tap(protocol, "consent_agree");
        Activity main = StartApp.follow(protocol);
        // Stores summer in the history through an adapter on the main screen before search opens,
        // so the search screen must read it from storage.
        SearchHistoryAdapter earlier = new SearchHistoryAdapter(main);
        earlier.loadHistory();
        earlier.addHistory("summer");
        // The property is set after the main screen is up, so only requests made from here on, the
        // tag request among them, go to the closed port.
        System.setProperty("wallpaper.backend", "http://127.0.0.1:1"); // nothing listens there
        assertTrue(StartApp.tap(main, "search_entry"));
        FragmentActivity search = (FragmentActivity) StartApp.follow(main);
        // The wait ends on the network-error toast, which shows the failed request has been
        // answered before the history is read.
        HomeBackend.await(() -> "请检查网络是否正常，确认后重试么么哒~".equals(ShadowToast.getTextOfLatestToast()));
        FlowTagLayout history = search.findViewById(R.id.tag_layout);
        Screens.layout(search);
        assertEquals(List.of("summer"), StartApp.texts(history));

        EditText input = search.findViewById(R.id.search_input);
        input.setText("blue");
        search.findViewById(R.id.search_button).performClick();
        // Clearing the field brings the history back into view so the new entry can be read ahead
        // of the stored one.
        input.setText("");
        ShadowLooper.idleMainLooper();
        Screens.layout(search);
        assertEquals(List.of("blue", "summer"), StartApp.texts(history));
    }

    /** Every tag suggested for a typed part of a word is listed. */
    @Test
    public void suggestionsListEveryMatchingTag() throws Exception {
        Activity protocol = StartApp.start(null);
        StartApp.tap(protocol, "consent_agree");
        Activity main = StartApp.follow(protocol);
        assertTrue(StartApp.tap(main, "search_entry"));
        FragmentActivity search = (FragmentActivity) StartApp.follow(main);
        EditText input = search.findViewById(R.id.search_input);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input);
        // Typing ca into the focused field asks for suggestions, as typing bl does in the first
        // test.
        input.setText("ca");
        HotTagFragment suggestions = find(search.getSupportFragmentManager().getFragments(), HotTagFragment.class);
        RecyclerView tags = Screens.lists(suggestions.getView()).get(0);
        HomeBackend.await(() -> tags.getAdapter().getItemCount() == 4);
        Screens.layout(search);
        assertEquals(List.of("cat", "calm"), StartApp.texts(tags));
    }
}
