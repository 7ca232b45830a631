/*
 * Tests MainActivity's game tab against a BackendServer built in a temporary folder from the
 * sample's games.txt and its icons. The @Before method agrees to privacy and turns native ads on.
 * It then copies the games list and each listed icon, writes an empty catalogue and a config with
 * native ad display, starts the server and points the wallpaper.backend property at it. The @After
 * method releases the ads and stops the server. Both tests go through selectGameTab, which taps
 * the tab's title and idles until a known game's name is shown. The icons map, filled while
 * copying, lets the icon test match each tile to its own file by name.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.common.ad.AdBackend;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;
import com.jalmelio.wallpaper.util.privacy.PrivacyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/**
 * The game tab, there when ads are on: the game server's list; a tap opens the game's page; each
 * game's icon shows once the tab is selected.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * This path is resolved against the directory the tests run in.
     */
    private static final File SAMPLE = new File("stubs/backend/sample");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    /** Each game's icon file in games.txt, by the game's name. */
    private final Map<String, File> icons = new HashMap<>();

    @Before
    public void adsOnAndTheBackendServingGames() throws Exception {
        PrivacyManager.getInstance().setAgreed(true);
        AdBackend.fetch("native");
        File dir = folder.getRoot();
        Files.copy(new File(SAMPLE, "games.txt").toPath(), new File(dir, "games.txt").toPath());
        // Lines are split on " | ": field 1 is the game's name and field 2 the icon's file name,
        // read from the sample folder and copied under the same name into the temporary one; lines
        // starting with # are skipped.
        for (String line : Files.readAllLines(new File(SAMPLE, "games.txt").toPath())) {
            if (!line.startsWith("#")) {
                String[] game = line.split(" \\| ");
                icons.put(game[1], new File(SAMPLE, game[2]));
                Files.copy(icons.get(game[1]).toPath(), new File(dir, game[2]).toPath());
            }
        }
        // catalogue.txt is written empty rather than copied from the sample.
        Files.writeString(new File(dir, "catalogue.txt").toPath(), "");
        Files.writeString(new File(dir, "config.properties").toPath(), "ad.display = native\n");
        // The server starts only after every file is in place, and the property is set before
        // StartApp launches the app.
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

        GameView games = selectGameTab(main);
        assertTrue(games.isShown());
        List<String> texts = StartApp.texts(games);
        assertTrue(texts.toString(), texts.containsAll(List.of("2048", "贪吃蛇", "俄罗斯方块")));

        ((RecyclerView) games.getChildAt(0)).getChildAt(1).performClick();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        // The game URL is this test server's own address plus /game/snake, so the tapped tile is
        // the snake game served here.
        assertEquals(backend.url() + "/game/snake", game.getStringExtra(H5GameActivity.EXTRA_GAME_URL));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectingTheGameTabShowsEachGamesOwnIcon() throws Exception {
        Activity main = StartApp.start(null);
        RecyclerView list = (RecyclerView) selectGameTab(main).getChildAt(0);
        // Only frames go by (the pager scrolls the tab in); the list is not touched. Its game
        // tiles come first, then its feed ad row.
        HomeBackend.await(() -> {
            Screens.frame(main);
            // Only the first icons.size() children are checked, and each must hold a bitmap rather
            // than its placeholder.
            return IntStream.range(0, icons.size()).allMatch(i -> icon(list.getChildAt(i)) != null);
        });
        for (int i = 0; i < icons.size(); i++) {
            File file = icons.get(Screens.text(list.getChildAt(i), R.id.cmgame_sdk_gameNameTv));
            Bitmap shown = icon(list.getChildAt(i));
            BitmapFactory.Options asShown = new BitmapFactory.Options();
            // Decoding with the shown bitmap's Config puts both pixels in the same format, so a
            // colour reduced by a format such as RGB_565 still compares equal; the file's top-left
            // pixel is matched against the tile's centre, and the file name is the failure
            // message.
            asShown.inPreferredConfig = shown.getConfig();
            assertEquals(file.getName(), BitmapFactory.decodeFile(file.getPath(), asShown).getPixel(0, 0),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    /** Selects the 小游戏 tab as the user does (a tap on its title) and waits for its games. */
    private static GameView selectGameTab(Activity main) throws Exception {
        View tab = find(main.getWindow().getDecorView(), "小游戏");
        // The title is a TextView inside the tab; climbing parents until a view tagged with
        // R.id.tab_item reaches the tab view that takes the click.
        while (tab.getTag(R.id.tab_item) == null) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        GameView games = main.findViewById(R.id.cmgame_sdk_game_container_view);
        // This takes at most 200 rounds of idling plus a 20 ms sleep, about 4 seconds; the
        // GameView is returned whether or not the snake game's name has appeared, and the caller's
        // assertions report a miss.
        for (int i = 0; i < 200 && !StartApp.texts(games).contains("贪吃蛇"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return games;
    }

    /** The picture a tile's icon shows; null while it shows its placeholder. */
    private static Bitmap icon(View tile) {
        Drawable shown = ((ImageView) tile.findViewById(R.id.cmgame_sdk_gameIconIv)).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string, or null when none does; contentEquals compares against the CharSequence, so styled
     * text also matches.
     */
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
