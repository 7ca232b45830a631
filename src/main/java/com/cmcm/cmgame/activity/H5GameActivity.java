/*
 * Runs an H5 game in a WebView with JavaScript, DOM storage and a JS bridge named cmgame, and sets
 * that WebView as the screen's whole content. onCreate records the game id and start time, loads
 * the game URL either through FirstPacketUtil or directly, and then starts the token fetch, the
 * recommended-games request for the game_exit scene, and state reporting. While the first packet
 * is started, page requests are answered from it and otherwise fall back to the network. The load
 * time is reported once, Back opens a quit dialog, and onDestroy reports the exit and the seconds
 * played.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.GameManager;
import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.account.GameTokenManager;
import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.common.dialog.QuitDialog;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.stats.GameStateReporter;
import com.cmcm.cmgame.utils.FirstPacketUtil;
import com.cmcm.cmgame.utils.UrlLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 game screen: the game's page in a WebView with the SDK's JS bridge, served from the
 * game's first packet where it has one. It tells the game's state (start, play time, pause, exit)
 * and asks before quitting, offering recommended games.
 */
public class H5GameActivity extends Activity {
    public static final String EXTRA_GAME_ID = "ext_game_id";
    public static final String EXTRA_GAME_NAME = "ext_game_name";
    public static final String EXTRA_GAME_URL = "ext_game_url";
    public static final String EXTRA_PAGE = "ext_page";

    private WebView webView;
    private FirstPacketUtil firstPacketUtil;
    private String gameId;
    /**
     * Taken from elapsedRealtime in onCreate, so the play time is not affected by wall-clock
     * changes; it is used only for the play-time report.
     */
    private long startTime;
    /**
     * Set by the first reportLoaded call, so any later onPageFinished calls send nothing.
     */
    private boolean loadReported;

    /**
     * The game URL is the H5 game's URL, or null when the game info has no H5 part; the page is
     * empty when no hot-page event is given.
     */
    public static void start(Context context, GameInfo gameInfo, ReportManager.HotPageEvent event) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameInfo.getGameId());
        intent.putExtra(EXTRA_GAME_NAME, gameInfo.getName());
        intent.putExtra(EXTRA_GAME_URL, gameInfo.getH5Game() == null ? null
                : gameInfo.getH5Game().getH5_game_url());
        intent.putExtra(EXTRA_PAGE, event == null ? "" : event.page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        setTitle(getIntent().getStringExtra(EXTRA_GAME_NAME));
        startTime = SystemClock.elapsedRealtime();
        firstPacketUtil = new FirstPacketUtil(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new BaseGameJs(), "cmgame");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests are looked up in the first packet only while it is started. A null
                // answer falls to the default handling, and its null response lets the WebView
                // fetch from the network.
                WebResourceResponse response = firstPacketUtil.isStarted()
                        ? firstPacketUtil.getInterceptResponse(request.getUrl().toString()) : null;
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                reportLoaded();
            }
        });
        setContentView(webView);

        String url = getIntent().getStringExtra(EXTRA_GAME_URL);
        // With the first packet enabled, FirstPacketUtil gets the URL and calls UrlLoader back
        // with the page URL to load into this WebView; otherwise the intent's URL is loaded as is.
        if (FirstPacketUtil.firstPacketEnabled) {
            firstPacketUtil.loadWithFirstPacket(url, new UrlLoader() {
                @Override
                public void loadUrl(String pageUrl) {
                    webView.loadUrl(pageUrl);
                }
            });
        } else {
            webView.loadUrl(url);
        }
        // These calls run after the load has begun: the game token, the recommended games for the
        // game_exit scene, and state reporting keyed by this game id.
        GameTokenManager.getGameToken();
        GameDataRequest.loadRecommendedGames("game_exit", gameId);
        GameStateReporter.getInstance().start(gameId);
    }

    private void reportLoaded() {
        if (loadReported) {
            return;
        }
        loadReported = true;
        JSONObject data = new JSONObject();
        try {
            data.put("game_id", gameId);
            // Load time runs in wall-clock milliseconds from LaunchTracker's start time to the
            // first finished page. For example, a start at 1000 and a finish at 3500 give load_ms
            // 2500, so the start time must have been set with currentTimeMillis.
            data.put("load_ms", System.currentTimeMillis() - LaunchTracker.getInstance().getStartTime());
            data.put("first_packet", LaunchTracker.getInstance().isFirstPacketUsed());
        } catch (JSONException e) {
            // If the JSON cannot be built, the event is dropped; loadReported is already true, so
            // the report is not tried again.
            return;
        }
        ReportEvent.send("game_load", data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the state reporter before normal dispatch, whether or not the page
        // consumes it.
        GameStateReporter.getInstance().onTouch(ev, gameId);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses this game's state reporting.
        GameStateReporter.getInstance().pause();
    }

    /**
     * Back asks first: the quit dialog offers the games recommended for this one.
     */
    @Override
    public void onBackPressed() {
        // Only related games whose info is in GameInfoCache are offered, and other ids are
        // dropped. When no related list is cached, the dialog gets an empty list.
        List<String> recommended = new ArrayList<>();
        List<CmRelatedGameBean> related = GameInfoCache.getRelatedGames(gameId);
        if (related != null) {
            for (CmRelatedGameBean bean : related) {
                if (GameInfoCache.getGameInfo(bean.getGameId()) != null) {
                    recommended.add(bean.getGameId());
                }
            }
        }
        // Picking a recommended game starts it and then finishes this screen; quitting finishes
        // the screen; cancelling keeps the game open.
        new QuitDialog(this, 1, recommended, "game_exit", gameId, new QuitDialog.QuitListener() {
            @Override
            public void onGameStart(String id) {
                GameManager.startGame(id);
                finish();
            }

            @Override
            public void onQuit() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Play time is whole seconds since onCreate, truncated: 125.9 s elapsed reports 125. The
        // exit is reported before the WebView is destroyed.
        GameStateReporter.getInstance().exit(gameId);
        GameDataRequest.reportPlayTime(gameId, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
        webView.destroy();
        super.onDestroy();
    }
}
