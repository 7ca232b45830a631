/*
 * A single test starts the More page and clicks each of its entries in turn. The shortcut entry is
 * checked through the broadcasts the application recorded. The page entries are checked through
 * the activities the page started. The update check runs only while an OldBackend is open, and
 * passes when the backend offers no newer version.
 */
package com.jalmelio.setting_more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalmelio.testing.OldBackend;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.activity.ActivityMarket_More_Alarm_Change_Wallpaper;
import com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The More page: the one-tap shortcut goes to the home screen; its entries open their pages; the
 * update check tells that the app is the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

    @Test
    public void morePageMakesTheShortcutAndOpensItsPages() throws Exception {
        Activity more = StartApp.start(ActivityMarket_Theme_More.class.getName());
        more.findViewById(R.id.themetab_more_one_change).performClick();
        // The list holds every broadcast the application sent so far, so the shortcut request is
        // taken from its end.
        List<Intent> sent = shadowOf(more.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(ActivityMarket_One_Change_Wallpaper.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // entries and opens are parallel arrays, so clicking entries[i] must start opens[i].
        int[] entries = {R.id.themetab_more_alarm_change, R.id.themetab_more_help, R.id.themetab_more_about};
        Class<?>[] opens = {ActivityMarket_More_Alarm_Change_Wallpaper.class, ActivityMarket_Theme_Help.class, ActivityMarket_Theme_About.class};
        for (int i = 0; i < entries.length; i++) {
            more.findViewById(entries[i]).performClick();
            // Each read removes the started intent it returns, so every loop pass sees only its
            // own start.
            assertEquals(opens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }

        // the update check: the backend has no newer version
        try (OldBackend backend = new OldBackend()) {
            more.findViewById(R.id.themetab_more_checkupdate).performClick();
            // The check answers later, so the test polls until a dialog appears.
            OldBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // This is the title shown when the backend offers no newer version.
            assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }
}
