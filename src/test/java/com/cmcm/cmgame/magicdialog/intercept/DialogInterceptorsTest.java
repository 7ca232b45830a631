/*
 * Checks the rules DialogInterceptChain applies to a pop-up item, one rule at a time. blocked
 * builds an item that passes every rule, lets extra JSON fields override it, runs the chain and
 * returns whether the chain blocks. Between calls, the tests set cached show counts, last-shown
 * times and click flags to trigger the rules that read them.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cmcm.cmgame.GameServer;
import com.cmcm.cmgame.magicdialog.action.DialogInterceptChain;
import com.cmcm.cmgame.magicdialog.action.DialogKeys;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;
import com.cmcm.cmgame.utils.CacheUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogInterceptorsTest {
    private long now;

    @Before
    public void start() throws Exception {
        GameServer.startSdk();
        now = System.currentTimeMillis() / 1000;
    }

    /** A pop-up that passes every rule, with extra JSON fields overriding. */
    private boolean blocked(String extra) {
        // The extra fields come after the defaults, and the test relies on a later duplicate key
        // replacing the earlier one; for example, an empty picture_url replaces the default URL.
        PopItemBean item = new Gson().fromJson("{\"popups_id\":\"x\",\"picture_url\":\"http://127.0.0.1/p.png\","
                + "\"frequency\":2,\"start_time\":" + (now - 60) + ",\"end_time\":" + (now + 60) + extra + "}",
                PopItemBean.class);
        PopItemHolder holder = PopItemHolder.obtain().setPopItem(item);
        boolean block = DialogInterceptChain.shouldBlock(holder);
        // Each holder from obtain goes back through recycle after its single check.
        holder.recycle();
        return block;
    }

    @Test
    public void timeWindowAndPictureRules() {
        assertFalse(blocked(""));
        assertTrue(blocked(",\"picture_url\":\"\""));
        // A start_time of 0 is blocked and is not treated as open-ended.
        assertTrue(blocked(",\"start_time\":0"));
        assertTrue(blocked(",\"end_time\":" + (now - 1)));
        assertTrue(blocked(",\"start_time\":" + (now + 10)));
    }

    @Test
    public void newUserShowCountIntervalAndClickRules() {
        Context app = RuntimeEnvironment.getApplication();
        // Install time is set to one day ago, so requiring 3 new-user days blocks and requiring 1
        // does not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 86_400_000L;
        assertTrue(blocked(",\"new_user_days\":3"));
        assertFalse(blocked(",\"new_user_days\":1"));
        // A frequency of 0 allows no showings.
        assertTrue(blocked(",\"frequency\":0"));

        // Two earlier showings reach the default frequency of 2 and block; one showing does not.
        CacheUtils.put(DialogKeys.showCountKey("x"), 2);
        assertTrue(blocked(""));
        CacheUtils.put(DialogKeys.showCountKey("x"), 1);
        // Last shown 600 seconds ago, so an interval of 3600 blocks and an interval of 60 passes.
        CacheUtils.put(DialogKeys.lastShownKey("x"), System.currentTimeMillis() - 600_000);
        assertTrue(blocked(",\"interval\":3600"));
        assertFalse(blocked(",\"interval\":60"));

        CacheUtils.put(DialogKeys.clickedKey("x"), true);
        // The clicked flag blocks only items that have is_clicked set.
        assertTrue(blocked(",\"is_clicked\":true"));
        assertFalse(blocked(""));
    }
}
