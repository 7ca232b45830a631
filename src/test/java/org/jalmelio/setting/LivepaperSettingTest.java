/*
 * Starts the settings activity through StartApp under Robolectric, clicks list row 1 and checks
 * that quick_settings is now true in the default shared preferences, then clicks row 0, idles the
 * main looper and checks that the latest dialog shows the red hue label.
 */
package org.jalmelio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The live-wallpaper preference screen keeps its switches and opens the hue dialog. */
@RunWith(RobolectricTestRunner.class)
public class LivepaperSettingTest {

    @SuppressWarnings("deprecation")
    @Test
    public void keepsQuickSettingsAndOpensHueDialog() throws Exception {
        SettingActivity settings = (SettingActivity) StartApp.start(SettingActivity.class.getName());
        ListView list = settings.getListView();
        shadowOf(list).performItemClick(1);
        // The default of false means this passes only if the click stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("quick_settings", false));

        shadowOf(list).performItemClick(0);
        // This runs whatever the click posted to the main looper before the dialog is looked up.
        ShadowLooper.idleMainLooper();
        Dialog hue = ShadowDialog.getLatestDialog();
        assertTrue(hue.isShowing());
        assertEquals(settings.getString(R.string.hue_red),
                ((TextView) hue.findViewById(R.id.progressValue1)).getText().toString());
    }
}
