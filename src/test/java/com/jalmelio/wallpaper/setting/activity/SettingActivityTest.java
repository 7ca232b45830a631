/*
 * Starts SettingActivity through StartApp and checks three things. Its three switches must be
 * stored and read back by a second start. The upload page's copy button must put the shown link on
 * the clipboard. The privacy entry must open WebActivity on a fixed page. StartApp.tap presses a
 * view by its id name, and follow() returns the activity that press started. box() is findViewById
 * typed as a CheckBox.
 */
package com.jalmelio.wallpaper.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.common.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The settings page: its switches are kept; it opens the upload and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachSwitchIsKept() throws Exception {
        // The defaults are the wifi and voice switches on and the floating-window switch off.
        Activity settings = StartApp.start(SettingActivity.class.getName());
        assertTrue(box(settings, R.id.wifi_checkbox).isChecked());
        assertTrue(box(settings, R.id.voice_checkbox).isChecked());
        assertFalse(box(settings, R.id.flow_checkbox).isChecked());

        // Each tap flips a switch, and a second start must show the flipped values, which is how
        // keeping them is checked.
        box(settings, R.id.wifi_checkbox).performClick();
        box(settings, R.id.voice_checkbox).performClick();
        // Without the overlay permission the floating window stays off and the permission is asked.
        box(settings, R.id.flow_checkbox).performClick();
        assertFalse(box(settings, R.id.flow_checkbox).isChecked());
        // The refused switch leaves a showing dialog, and the latest dialog is the one checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays now allowed, the same tap turns the switch on.
        box(settings, R.id.flow_checkbox).performClick();

        // A fresh start of the same screen must show the stored values, not the defaults: wifi and
        // voice off, floating window on.
        Activity again = StartApp.start(SettingActivity.class.getName());
        assertFalse(box(again, R.id.wifi_checkbox).isChecked());
        assertFalse(box(again, R.id.voice_checkbox).isChecked());
        assertTrue(box(again, R.id.flow_checkbox).isChecked());
    }

    @Test
    public void uploadPageCopiesItsLink() throws Exception {
        Activity settings = StartApp.start(SettingActivity.class.getName());
        assertTrue(StartApp.tap(settings, "this_pic_upload"));
        Activity upload = StartApp.follow(settings);
        assertTrue(upload instanceof UploadActivity);

        assertTrue(StartApp.tap(upload, "bt_copy"));
        ClipboardManager clipboard = (ClipboardManager) upload.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is compared with the link the page shows rather than a fixed string, so
        // the test holds for whatever link is displayed.
        assertEquals(((TextView) upload.findViewById(R.id.tv_link)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void privacyTermsOpenTheWebPage() throws Exception {
        Activity settings = StartApp.start(SettingActivity.class.getName());
        assertTrue(StartApp.tap(settings, "privacy_terms"));
        Activity web = StartApp.follow(settings);
        assertTrue(web instanceof WebActivity);

        assertEquals("隐私条款", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://www.app-site.example/wallpaper/static/privacy/wallpaper-privacy2.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(StartApp.tap(web, "back_button"));
        // Tapping the back button must finish the web page.
        assertTrue(web.isFinishing());
    }

    private static CheckBox box(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
