/*
 * Hosts a GameView in a plain Activity against GameServer, whose layout config lists one game row
 * with two games and one feed ad row. Setup waits for the config request, then advances the main
 * looper in 50 ms steps until three children are laid out: two game cells and the ad row. One test
 * taps the first game and follows the started intent into H5GameActivity; the other checks that
 * the ad row collapses when no ad arrives.
 */
package com.cmcm.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.jalmelio.wallpaper.StartApp;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private Activity activity;
    private GameView gameView;

    @Before
    public void start() throws Exception {
        // Clears the server's answers and recorded requests and starts the SDK signed out, so each
        // test begins from the same state.
        GameServer.startSdk();
        // Game g1 has an H5 page URL and g2 has none.
        GameServer.answer("/operate/layout/config", "{\"resp_common\":{\"ret\":0},\"layout\":["
                + "{\"id\":\"b1\",\"view\":\"game_list\",\"game_ids\":[\"g1\",\"g2\"]},"
                + "{\"id\":\"ad\",\"view\":\"flow_ad\"}],\"data\":["
                + "{\"info\":{\"gameId\":\"g1\",\"name\":\"Tetris\",\"h5Game\":{\"h5_game_url\":\"http://127.0.0.1/g1.html\"}}},"
                + "{\"info\":{\"gameId\":\"g2\",\"name\":\"Snake\"}}]}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gameView = new GameView(activity, null);
        activity.setContentView(gameView);
        gameView.attach(activity);
        // An empty text matches any body, so this only waits for the request and throws if none
        // comes within 5 s.
        GameServer.await("/operate/layout/config", "");
        RecyclerView list = (RecyclerView) gameView.getChildAt(0);
        // until gives up silently after about 5 s, so a short list surfaces as a failed assertion
        // in the test.
        GameServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() == 3;
        });
    }

    @Test
    public void gameListComesFromServerAndTapOpensTheGamePage() {
        assertTrue(StartApp.texts(gameView).containsAll(Arrays.asList("Tetris", "Snake")));

        ((RecyclerView) gameView.getChildAt(0)).getChildAt(0).performClick();

        // The tap starts an activity, captured from the application rather than launched.
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        H5GameActivity screen = Robolectric.buildActivity(H5GameActivity.class, game).setup().get();
        // The game's WebView is the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/g1.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedAdRowCollapsesWhenNoAdComes() {
        RecyclerView list = (RecyclerView) gameView.getChildAt(0);
        View adRow = list.getChildAt(2);
        // Drains remaining main-thread work so the ad row can settle after no ad arrives.
        shadowOf(Looper.getMainLooper()).idle();

        View content = adRow.findViewById(IdRes.cmgame_sdk_content_layout);
        assertEquals(View.GONE, content.getVisibility());
        // Zero height as well as GONE, so the row takes no space.
        assertEquals(0, content.getLayoutParams().height);
        // The game cell above the ad row still shows a name.
        assertTrue(((TextView) list.getChildAt(1).findViewById(IdRes.cmgame_sdk_gameNameTv)).getText().length() > 0);
    }
}
