/*
 * Drives a whole H5 game session. The test sets up a layout answer with two games and a
 * related-games answer for g1, loads the layout, then starts g1 and builds its activity. It
 * listens for local game-state broadcasts and presses back. It then checks that the quit dialog
 * lists the related game and reports its showing. Last, it checks that tapping that entry starts
 * g2 and finishes the current screen.
 */
package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.GameManager;
import com.cmcm.cmgame.GameServer;
import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.common.dialog.QuitDialog;
import com.cmcm.cmgame.cube.CubeModel;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.jalmelio.wallpaper.StartApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    @Test
    public void gameReportsItsStateAndQuitDialogOffersRecommendedGames() throws Exception {
        GameServer.startSdk();
        GameServer.answer("/operate/layout/config", "{\"resp_common\":{\"ret\":0},\"layout\":["
                + "{\"id\":\"b1\",\"view\":\"game_list\",\"game_ids\":[\"g1\",\"g2\"]}],\"data\":["
                + "{\"info\":{\"gameId\":\"g1\",\"name\":\"Tetris\",\"h5Game\":{\"h5_game_url\":\"http://127.0.0.1/g1.html\"}}},"
                + "{\"info\":{\"gameId\":\"g2\",\"name\":\"Snake\",\"h5Game\":{\"h5_game_url\":\"http://127.0.0.1/g2.html\"}}}]}");
        GameServer.answer("/xyx-personalize/recommend/related_games",
                "{\"resp_common\":{\"ret\":0},\"related_games\":[{\"game_id\":\"g2\"}]}");
        CountDownLatch loaded = new CountDownLatch(1);
        CubeModel.requestLayout("main", new CubeModel.LayoutCallback() {
            @Override
            public void onSuccess(List<CubeLayoutInfo> layoutInfoList) {
                loaded.countDown();
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // Fails here, before the game is started, if the layout does not load within five seconds.
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        List<String> states = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as the game id and state joined by a colon, for
                // example g1:start.
                states.add(intent.getStringExtra("game_id") + ":" + intent.getStringExtra("game_state"));
            }
        }, new IntentFilter("cmgamesdk_game_state"));

        GameManager.startGame("g1");
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        H5GameActivity screen = Robolectric.buildActivity(H5GameActivity.class, game).setup().get();
        // Idling the main looper runs broadcasts and other work posted during activity setup
        // before the states are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[g1:start]", states.toString());

        // Waits until the related games of g1 are cached, so the dialog opened by back can build
        // its list from them.
        GameServer.until(() -> GameInfoCache.getRelatedGames("g1") != null);
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitDialog);
        View decor = dialog.getWindow().getDecorView();
        // The dialog's view tree is measured and laid out by hand, 1000 pixels wide and at most
        // 2000 tall, so the recommendation views have sizes before they are read and clicked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1000, decor.getMeasuredHeight());
        ViewGroup recommended = (ViewGroup) ((ViewGroup) dialog.findViewById(
                IdRes.cmgame_sdk_game_recommend_layout)).getChildAt(0);
        // Only Snake appears because the related-games answer names only g2.
        assertEquals("[Snake]", StartApp.texts(recommended).toString());
        GameServer.await("/xyx_sdk/report/quit_dialog", "\"action\":1");

        // Tapping the first recommendation is expected to start g2's activity and finish this one.
        recommended.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("g2", next.getStringExtra(H5GameActivity.EXTRA_GAME_ID));
        assertTrue(screen.isFinishing());
    }
}
