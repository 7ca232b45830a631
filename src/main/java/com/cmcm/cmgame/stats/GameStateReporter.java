/*
 * Tracks how long the user actively plays a game and sends state changes as app-local broadcasts
 * through LocalBroadcastManager. start, touch-driven updates and exit each send an Intent with the
 * game's id, name, type, state and accumulated play time; pause changes the state and breaks the
 * touch chain without broadcasting. Play time grows only by gaps under one minute between
 * successive down or move events, and an update goes out each time play time passes the last
 * reported value by more than ten seconds. The counters are not keyed by game id; exit broadcasts
 * and then clears them for the next game.
 */
package com.cmcm.cmgame.stats;

import android.content.Intent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.AppConfigUtils;

import java.util.concurrent.TimeUnit;

public class GameStateReporter {

    private static final long INTERACTION_GAP_MS = TimeUnit.MINUTES.toMillis(1);
    private static final long REPORT_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);

    /**
     * 最后一次游戏状态，分别为：开始(start)，更新(update), 暂停(pause)，退出(exit)
     */
    private String state;

    /**
     * 游戏总时长
     */
    private long playTimeMillis;

    /**
     * 最后一次触摸游戏屏幕时间
     */
    private long lastTouchTime;

    /**
     * 最后一次更新时的游戏时长
     */
    private long lastReportedPlayTime;

    private GameStateReporter() {
        resetState();
    }

    /**
     * 生成Intent
     */
    @Nullable
    private Intent buildIntent(String state, String gameId) {
        // With no cached GameInfo for the id, null is returned and nothing is broadcast.
        GameInfo gameInfo = GameInfoCache.getGameInfo(gameId);
        if (gameInfo == null) {
            return null;
        }

        Intent intent = new Intent("cmgamesdk_game_state");
        intent.putExtra("game_id", gameInfo.getGameId());
        intent.putExtra("game_name", gameInfo.getName());
        intent.putExtra("game_type", gameInfo.getType());
        intent.putExtra("game_state", state);
        // Play time travels as a long in milliseconds.
        intent.putExtra("play_time", playTimeMillis);

        return intent;
    }

    public static GameStateReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void resetState() {
        state = "";
        lastReportedPlayTime = 0;
        lastTouchTime = 0;
        playTimeMillis = 0;
    }

    private void onUpdate(String gameId) {
        state = "update";
        broadcastState(gameId);
    }

    private void broadcastState(String gameId) {
        Intent intent = buildIntent(state, gameId);
        if (intent != null) {
            LocalBroadcastManager.getInstance(AppConfigUtils.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * 游戏暂停
     */
    public void pause() {
        state = "pause";
        // With lastTouchTime at zero, the next touch's gap is far over one minute, so it adds
        // nothing and only restarts the chain.
        lastTouchTime = 0;
    }

    /**
     * 处理游戏内触摸事件
     *
     * 满足条件：
     * 1. 两次触摸间隔小于1分钟时，将间隔计入游戏时长；
     * 2. 游戏时长超过10秒开始更新；
     * 3. 每累积10秒播报一次
     */
    public void onTouch(MotionEvent ev, String gameId) {
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            long currentTimestamp = System.currentTimeMillis();
            // E.g. touches at 10000 and 10500 ms add 500 ms; a 61000 ms gap adds nothing but still
            // becomes the new reference point.
            long diff = currentTimestamp - lastTouchTime;
            if (diff < INTERACTION_GAP_MS) {
                playTimeMillis += diff;
            }
            lastTouchTime = currentTimestamp;

            // 游戏时长超过10秒开始更新；每累积10秒播报一次
            if (playTimeMillis - lastReportedPlayTime > REPORT_INTERVAL_MS) {
                // E.g. from 0 reported, play time reaching 10001 ms triggers an update and sets
                // reported to 10001; the next update needs more than 20001 ms.
                lastReportedPlayTime = playTimeMillis;
                onUpdate(gameId);
            }
        }
    }

    /**
     * 游戏开始
     */
    public void start(String gameId) {
        state = "start";
        broadcastState(gameId);
    }

    /**
     * 游戏退出
     */
    public void exit(String gameId) {
        state = "exit";
        broadcastState(gameId);
        // Reset only after broadcasting, so the exit Intent still carries the final play time.
        resetState();
    }

    /**
     * The holder class creates the single instance lazily, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final GameStateReporter INSTANCE = new GameStateReporter();
    }
}
