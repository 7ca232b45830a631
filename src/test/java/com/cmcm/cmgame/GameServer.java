package com.cmcm.cmgame;

import com.cmcm.cmgame.account.LoginManager;

import com.jalmelio.testing.PathServer;

import java.util.ArrayDeque;
import java.util.Deque;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.robolectric.RuntimeEnvironment;

/**
 * The game server of the tests on 127.0.0.1: answers per path (queued answers first), records
 * what it gets. One server per sandbox, as the SDK keeps its endpoint URLs in static fields.
 */
public final class GameServer {
    private static final PathServer server = new PathServer() {
        @Override
        protected String answer(String path) {
            return path.startsWith("/xyx_sdk/report/") ? "{}" : super.answer(path);
        }
    };

    private GameServer() {
    }

    public static String url() throws Exception {
        return server.url();
    }

    public static void answer(String path, String body) {
        server.answers.put(path, body);
    }

    public static void answerFile(String path, byte[] content) {
        server.files.put(path, new MockResponse().setBody(new Buffer().write(content)));
    }

    public static void queue(String path, String... bodies) {
        Deque<String> deque = new ArrayDeque<>();
        for (String body : bodies) {
            deque.add(body);
        }
        server.queued.put(path, deque);
    }

    public static int count(String path) {
        int n = 0;
        for (RecordedRequest request : server.requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** The body of the first request to path holding text, waiting up to 5 s for it. */
    public static String await(String path, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (RecordedRequest request : server.requests) {
                String body = request.getBody().clone().readUtf8();
                if (request.getRequestUrl().encodedPath().equals(path) && body.contains(text)) {
                    return body;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request to " + path);
    }

    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Starts the SDK as the app does, signed out, against this server with a guest account
     * (uid 7), token refresh and game token answers and three ad slots.
     */
    public static void startSdk() throws Exception {
        server.queued.clear();
        server.answers.clear();
        server.files.clear();
        server.requests.clear();
        answer("/xyx_sdk/user/tourist_login",
                "{\"resp_common\":{\"ret\":0},\"user_info\":{\"uid\":7,\"token\":\"tok7\"}}");
        answer("/xyx_sdk/user/refresh_token", "{\"resp_common\":{\"ret\":0},\"refresh_token\":\"tok7b\"}");
        answer("/v1/thirdgame/getToken", "{\"code\":0,\"data\":{\"cmcp\":{\"game_token\":\"gt0\",\"expire_time\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}}}");
        LoginManager.getInstance().logout();
        CmGameAppInfo config = new CmGameAppInfo();
        config.setAppId("test-app");
        config.setAppHost(url());
        CmGameAppInfo.AdSlots slots = new CmGameAppInfo.AdSlots();
        slots.setFeedId("feed-slot");
        slots.setExpressFeedId("express-feed-slot");
        slots.setBannerId("banner-slot");
        config.setAdSlots(slots);
        CmGameSdk.init(RuntimeEnvironment.getApplication(), config, null, false);
    }
}
