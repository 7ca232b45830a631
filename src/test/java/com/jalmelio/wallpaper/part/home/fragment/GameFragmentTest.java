package com.jalmelio.wallpaper.part.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.common.ad.AdBackend;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;
import com.jalmelio.wallpaper.util.privacy.PrivacyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The game tab, there when ads are on: the game server's list; a tap opens the game's page. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void adsOnAndTheBackendServingGames() throws Exception {
        PrivacyManager.getInstance().setAgreed(true);
        AdBackend.fetch("native");
        File dir = folder.getRoot();
        Files.copy(new File("stubs/backend/sample/games.txt").toPath(), new File(dir, "games.txt").toPath());
        Files.writeString(new File(dir, "catalogue.txt").toPath(), "");
        Files.writeString(new File(dir, "config.properties").toPath(), "ad.display = native\n");
        backend = new BackendServer(dir, 0);
        System.setProperty("wallpaper.backend", backend.url());
    }

    @After
    public void stopBackend() {
        AdBackend.release();
        backend.stop();
    }

    @Test
    public void gameTabListsTheGamesAndATapOpensTheGamePage() throws Exception {
        Activity main = StartApp.start(null);
        assertTrue(main instanceof MainActivity);
        // The piracy check stays in force: a debug-signed build shows its dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        View tab = find(main.getWindow().getDecorView(), "小游戏");
        while (tab.getTag(R.id.tab_item) == null) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        GameView games = main.findViewById(R.id.cmgame_sdk_game_container_view);
        for (int i = 0; i < 200 && !StartApp.texts(games).contains("贪吃蛇"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(games.isShown());
        List<String> texts = StartApp.texts(games);
        assertTrue(texts.toString(), texts.containsAll(List.of("2048", "贪吃蛇", "俄罗斯方块")));

        ((RecyclerView) games.getChildAt(0)).getChildAt(1).performClick();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(backend.url() + "/game/snake", game.getStringExtra(H5GameActivity.EXTRA_GAME_URL));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
