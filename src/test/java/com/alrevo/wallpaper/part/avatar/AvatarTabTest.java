/*
 * Starts MainActivity through StartApp against a fresh BackendRule server per test and walks the
 * avatar tab as a user would: recommended list, category page, a category's list and an avatar's
 * detail screen. Helpers find child fragments by type and a fragment's first RecyclerView;
 * HomeBackend.await waits until adapter counts match the server's data. The second test turns
 * native ads on and follows two downloads from the detail screen, the second ending on a failure
 * toast.
 */
package com.alrevo.wallpaper.part.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.common.ad.AdBackend;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.jalmelio.testing.BackendRule;

/** The home screen's avatar tab: recommended avatars, categories, a category's list, an avatar's detail and download. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTabTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void releaseAds() {
        AdBackend.release();
    }

    /**
     * Returns the first attached child fragment of the type and throws AssertionError when none
     * is, so a missing page fails with its type name.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Takes the fragment's first RecyclerView as its item list.
     */
    static RecyclerView list(Fragment fragment) {
        return Screens.lists(fragment.getView()).get(0);
    }

    /** The home screen's third tab, chosen as a user does. */
    static AvatarFragment avatarTab(FragmentActivity main) {
        ((ViewPager) main.findViewById(2131296821)).setCurrentItem(2);
        // Stays null if no AvatarFragment is attached after the page change; if several are, the
        // last one found wins.
        AvatarFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AvatarFragment) tab = (AvatarFragment) f;
        }
        return tab;
    }

    @Test
    public void avatarTabOpensACategoryAndItsAvatarsDetail() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.start(MainActivity.class.getName());
        AvatarFragment tab = avatarTab(main);
        AvatarListFragment recommended = child(tab, AvatarListFragment.class);
        AvatarCategoryFragment categories = child(tab, AvatarCategoryFragment.class);
        // Three recommended avatars must load before the category page is chosen.
        HomeBackend.await(() -> list(recommended).getAdapter().getItemCount() == 3);
        // the categories load when their page is chosen
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Four adapter items while three names are shown below.
        HomeBackend.await(() -> list(categories).getAdapter().getItemCount() == 4);
        // Lays the screen out so the list has child views to read and click.
        Screens.layout(main);
        assertEquals(List.of("Nature", "Animals", "Plants"), StartApp.texts(categories.getView()));

        list(categories).getChildAt(2).performClick();
        // The category tap starts another activity, followed here as the next screen.
        FragmentActivity plants = (FragmentActivity) StartApp.follow(main);
        assertTrue(plants instanceof AvatarListActivity);
        // The first fragment of the new screen is taken as its list.
        AvatarListFragment inCategory = (AvatarListFragment) plants.getSupportFragmentManager().getFragments().get(0);
        HomeBackend.await(() -> list(inCategory).getAdapter().getItemCount() == 1);
        Screens.layout(plants);

        list(inCategory).getChildAt(0).performClick();
        // The avatar tap only records an intent; it is checked, not launched.
        Intent detail = shadowOf(plants).getNextStartedActivity();
        assertEquals(AvatarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(backend.server.url() + "/media/sunflower.png", detail.getStringExtra("url"));
    }

    @Test
    public void withAdsOnEverySecondAvatarDownloadWaitsForTheRewardVideo() throws Exception {
        AdBackend.fetch("native");
        // Points the backend property at this test's server before the app starts.
        System.setProperty("wallpaper.backend", backend.server.url());
        FragmentActivity main = (FragmentActivity) StartApp.start(MainActivity.class.getName());
        AvatarFragment tab = avatarTab(main);
        AvatarListFragment recommended = child(tab, AvatarListFragment.class);
        HomeBackend.await(() -> list(recommended).getAdapter().getItemCount() == 3);
        Screens.layout(main);
        // Layout above is needed for a first child to exist.
        list(recommended).getChildAt(0).performClick();
        Activity detail = StartApp.follow(main);
        assertTrue(detail instanceof AvatarDetailActivity);

        detail.findViewById(R.id.btn_download).performClick();
        // The first download succeeds: one toast with the save message.
        HomeBackend.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(detail.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // the second download is held for the reward video, which the ad stand-in has not got
        detail.findViewById(R.id.btn_download).performClick();
        HomeBackend.await(() -> ShadowToast.shownToastCount() == 2);
        // Real time passes before idling, so the held download's failed video load can post its
        // toast.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // A third toast follows the second download's prompt: the video load failure.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("视频加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
