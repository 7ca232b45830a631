/*
 * Starts the guide screen through StartApp and clicks its first button. It then checks the last
 * broadcast the app sent, the launch intent inside it and the preference flag. Finally it clicks
 * the second button and expects the guide to finish with RESULT_OK.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First-run guide: its first page puts the one-tap change shortcut on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstPageCreatesTheOneChangeShortcut() throws Exception {
        Activity guide = StartApp.start(Wallpaper_Guide_Activity.class.getName());
        guide.findViewById(R.id.btn_in_guide).performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so a broadcast the click sends after the shortcut
        // request would make this fail.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper", launch.getComponent().getClassName());
        // The flag in jalmelio_wallpaper records that the shortcut has been created.
        assertTrue(guide.getSharedPreferences("jalmelio_wallpaper", 0).getBoolean("create_one_change_shortcut", false));

        guide.findViewById(R.id.btn_in_launcher).performClick();
        // The second button must hand back RESULT_OK and close the guide.
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
