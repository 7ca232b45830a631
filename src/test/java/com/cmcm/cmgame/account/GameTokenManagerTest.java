/*
 * Checks how GameTokenManager fetches a game token against answers queued on the server. Each test
 * queues answers for the token path and registers one callback through fetch. It then asserts the
 * token or error that callback delivered and how many requests reached the server. Sign-in runs
 * before every test because both tests expect a logged-in player.
 */
package com.cmcm.cmgame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cmcm.cmgame.GameServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTokenManagerTest {
    private static final String PATH = "/v1/thirdgame/getToken";
    private static final String FAIL = "{\"code\":500,\"msg\":\"busy\"}";
    /**
     * Slot 0 holds the delivered token and slot 1 the error text; both stay null if the callback
     * never runs.
     */
    private final String[] result = new String[2];
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void signIn() throws Exception {
        GameServer.startSdk();
        GameServer.until(() -> LoginManager.getInstance().isLoggedIn());
    }

    private void fetch() throws InterruptedException {
        GameTokenManager.addGameTokenCallback((token, err) -> {
            result[0] = token;
            result[1] = err;
            done.countDown();
        });
        // The await returns false on timeout without failing, so a callback that never comes shows
        // up as failed null assertions rather than a hang.
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void gameTokenIsFetchedAfterRetries() throws Exception {
        long expire = System.currentTimeMillis() / 1000 + 3600;
        GameServer.queue(PATH, FAIL, FAIL,
                "{\"code\":0,\"data\":{\"cmcp\":{\"game_token\":\"gt1\",\"expire_time\":" + expire + "}}}");

        fetch();

        assertEquals("gt1", result[0]);
        // Two failures and then the success make three requests in total.
        assertEquals(3, GameServer.count(PATH));
        assertEquals("gt1", GameTokenManager.getGameToken());
    }

    @Test
    public void gameTokenFetchGivesUpAfterThreeRetries() throws Exception {
        GameServer.queue(PATH, FAIL, FAIL, FAIL, FAIL, FAIL);

        fetch();

        assertNull(result[0]);
        assertEquals("GetToken: 500 busy", result[1]);
        // One first try plus three retries is four requests, so the fifth queued failure is never
        // asked for.
        assertEquals(4, GameServer.count(PATH));
    }
}
