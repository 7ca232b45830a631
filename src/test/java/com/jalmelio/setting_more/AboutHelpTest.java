/*
 * Each test opens one page through StartApp and checks the result through Robolectric shadows: the
 * activities the page starts, the latest dialog, and the adapter contents against string-array
 * resources.
 */
package com.jalmelio.setting_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The old "more" pages: about (homepage, version) and the help questions. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    @Test
    public void aboutOpensHomepageAndVersion() throws Exception {
        Activity about = StartApp.start(ActivityMarket_Theme_About.class.getName());
        about.findViewById(R.id.themetab_jalmelio_homepage_main).performClick();
        // getNextStartedActivity removes the intent it returns, so a later check would see only
        // newer starts.
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.wallpaper-vendor.example", view.getDataString());

        about.findViewById(R.id.themetab_about_versioninformation).performClick();
        // Tapping the version entry opens a dialog instead of a new page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        about.findViewById(R.id.themetab_more_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpListsQuestionsWithAnswers() throws Exception {
        Activity help = StartApp.start(ActivityMarket_Theme_Help.class.getName());
        ExpandableListView list = help.findViewById(R.id.themetab_more_help_expandablelistview);
        String[] answers = help.getResources().getStringArray(R.array.market_themetab_more_help_items_detail);
        // Each answer in the resource array gives one question group.
        assertEquals(answers.length, list.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 1 is the second answer, answers[1].
        assertEquals(answers[1], list.getExpandableListAdapter().getChild(1, 0));
    }
}
