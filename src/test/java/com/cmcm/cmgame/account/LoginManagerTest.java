/*
 * Checks guest sign-in through LoginManager when the SDK starts. One test waits for the stored
 * refresh time, checks the signed-in uid and token, and checks that a second refresh on the same
 * day sends no request. The other test forces the guest login to fail and expects the combined
 * error text and an account event report.
 */
package com.cmcm.cmgame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.GameServer;
import com.cmcm.cmgame.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void sdkStartSignsInAsGuestAndRefreshesTokenOncePerDay() throws Exception {
        GameServer.startSdk();
        LoginManager login = LoginManager.getInstance();
        // A nonzero stored refresh time marks that the refresh made at start-up has finished.
        GameServer.until(() -> CacheUtils.getLong("key_last_refresh_token", 0) > 0);

        assertTrue(login.isLoggedIn());
        assertEquals(7, login.getUid());
        assertEquals("tok7b", login.getToken());

        // The count is taken only after the pause, so requests that arrive late are not mistaken
        // for one sent by refreshToken.
        Thread.sleep(300); // lets requests still in flight from an earlier start land first
        int refreshes = GameServer.count("/xyx_sdk/user/refresh_token");
        login.refreshToken();
        Thread.sleep(300);
        // The count before refreshToken must equal the count after it, because a refresh already
        // done today is skipped.
        assertEquals(refreshes, GameServer.count("/xyx_sdk/user/refresh_token"));
    }

    @Test
    public void failedGuestLoginLeavesPlayerSignedOutAndIsReported() throws Exception {
        GameServer.startSdk();
        GameServer.until(() -> LoginManager.getInstance().isLoggedIn());
        LoginManager.getInstance().logout();
        GameServer.answer("/xyx_sdk/user/tourist_login", "{\"resp_common\":{\"ret\":5,\"msg\":\"busy\"}}");
        String[] result = new String[1];
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);

        LoginManager.getInstance().ensureLoggedIn(new com.cmcm.cmgame.LoginCallback() {
            @Override
            public void onResult(boolean success, String errMsg) {
                result[0] = success + " " + errMsg;
                done.countDown();
            }
        });
        done.await(5, java.util.concurrent.TimeUnit.SECONDS);

        // The message joins the step name with ret and msg from the answer, here 5 and busy.
        assertEquals("false GuestLogin: 5 busy", result[0]);
        GameServer.await("/xyx_sdk/report/account_event", "\"request_type\":1");
    }
}
