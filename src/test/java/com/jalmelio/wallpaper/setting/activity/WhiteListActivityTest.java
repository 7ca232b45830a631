/*
 * Checks that the white-list screen reads the URL saved in shared preferences under
 * white_list_url, loads it into its web view and turns JavaScript on there.
 */
package com.jalmelio.wallpaper.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.basic.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The white list page shows the page stored as white_list_url. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    @Test
    public void showsTheStoredPage() throws Exception {
        // The value is saved before StartApp.start, so the activity finds it while it is being
        // created.
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("white_list_url", "http://127.0.0.1:1/white-list.html");
        Activity page = StartApp.start(WhiteListActivity.class.getName());

        WebView web = page.findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so the check needs
        // no network.
        assertEquals("http://127.0.0.1:1/white-list.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
