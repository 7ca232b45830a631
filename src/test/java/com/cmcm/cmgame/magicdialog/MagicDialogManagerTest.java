/*
 * Checks that MagicDialogManager shows a configured pop-up for a scene, routes a tap on its image,
 * and then does not show it again. The popups answer lists two pop-ups for scene main inside a
 * live time window. The one without a picture is expected to be blocked, so p2 is the one shown.
 * After p2, which has is_clicked set, is clicked, a second request for the scene shows no dialog.
 */
package com.cmcm.cmgame.magicdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.cmgame.GameServer;
import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.account.net.Callback;
import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MagicDialogManagerTest {

    @Test
    public void popUpPassingAllRulesIsShownAndItsTapIsRouted() throws Exception {
        GameServer.startSdk();
        long now = System.currentTimeMillis() / 1000;
        // Both pop-ups get a frequency of 2 and a window from one minute ago to one hour ahead, so
        // neither is blocked by time or count on the first showing.
        String window = ",\"frequency\":2,\"start_time\":" + (now - 60) + ",\"end_time\":" + (now + 3600);
        GameServer.answer("/operate/yunying/popups/list", "{\"list\":["
                + "{\"popups_id\":\"nopic\"" + window + "},"
                + "{\"popups_id\":\"p2\",\"picture_url\":\"http://127.0.0.1/p.png\",\"is_clicked\":true,"
                + "\"click_type\":2,\"on_click\":\"cfgame://h5?url=http://127.0.0.1/event\"" + window + "}],"
                + "\"scenes\":[{\"scene_id\":\"main\",\"popups_ids\":[\"nopic\",\"p2\"]}]}");
        CountDownLatch fetched = new CountDownLatch(1);
        MagicDialogManager manager = MagicDialogManager.getInstance();
        manager.fetchConfig(new Callback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                fetched.countDown();
            }

            @Override
            public void onError(String errMsg) {
            }
        });
        // The config has to be in place before showMagicDialog, so the test waits up to five
        // seconds for the fetch callback.
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        manager.showMagicDialog(activity, "main");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopDialog);
        // With click_type 2, the on_click h5 link is routed, which opens the web view page with
        // the url taken from the link.
        dialog.findViewById(IdRes.cmgame_sdk_dialog_image).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/event", page.getStringExtra(CommonWebviewActivity.EXTRA_URL));

        // Clearing the recorded dialogs lets getLatestDialog return null when nothing new is
        // shown.
        ShadowDialog.reset();
        manager.showMagicDialog(activity, "main");
        shadowOf(Looper.getMainLooper()).idle();
        // p2 was clicked and has is_clicked set, and nopic has no picture, so the scene shows
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
