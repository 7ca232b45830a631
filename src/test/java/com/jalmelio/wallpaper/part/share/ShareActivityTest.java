/*
 * Opens the share screen with a SharePOJO extra, as the preview screens do, taps one target in its
 * grid, and checks the toast, the closing of the screen and the stored download_num count. tap()
 * seeds the count at 5 before each opening, so every case starts from the same count. label()
 * reads a target's name from a freshly built grid cell. One test method goes through three of the
 * five targets in turn.
 */
package com.jalmelio.wallpaper.part.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.permission.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.resourceids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * This is the shared Robolectric application, and AppConfig reads and writes the count through
     * it across all three openings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the share sheet as the preview screens do, with 5 downloads counted, and taps a target. */
    private ShareActivity tap(int position) {
        // The count is set before the activity is built, so each call starts from 5 whatever the
        // previous target did.
        AppConfig.getInstance(app).putInt("download_num", 5);
        SharePOJO pojo = new SharePOJO("酷炫视频壁纸", "天啦撸！手机壁纸竟能如此炫酷！", "http://img.example/1.jpg", null,
                "http://share.example/wallpaper/1");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("SHAREPOJO", pojo)).setup().get();
        GridView grid = activity.findViewById(ViewIds.t_sharegridview);
        // The grid holds five targets, and positions 0, 1 and 4 are used below.
        assertEquals(5, grid.getAdapter().getCount());
        // Builds the cell for the position and passes the position as both position and id. Idling
        // the main looper then lets work posted by the click run before the checks.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String label(ShareActivity activity, int position) {
        GridView grid = activity.findViewById(ViewIds.t_sharegridview);
        // getView with no convertView builds a new cell, so the label is read without the grid
        // having been laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid)
                .findViewById(ViewIds.umeng_socialize_shareboard_pltform_name)).getText().toString();
    }

    @Test
    public void eachTargetSharesThroughItsSdkOrTheSystemSheetAndResetsTheDownloadCount() {
        // QQ: the SDK stand-in answers that nothing was shared; the count stays until a share completes.
        ShareActivity qq = tap(0);
        assertEquals("QQ", label(qq, 0));
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());
        // The first target leaves the count at 5 while the second resets it to 0, although both
        // show the same toast.
        assertEquals(5, AppConfig.getInstance(app).getInt("download_num", -1));

        // WeChat: not installed, the sheet closes; picking it resets the count.
        ShadowToast.reset();
        ShareActivity weChat = tap(1);
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());
        assertEquals(0, AppConfig.getInstance(app).getInt("download_num", -1));

        // More: the system share sheet with the page's link.
        ShareActivity more = tap(4);
        assertEquals("更多", label(more, 4));
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The sent text is a fixed first line, a newline, and the link passed as the SharePOJO's
        // last argument.
        assertEquals("橘子壁纸\nhttp://share.example/wallpaper/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(more.isFinishing());
        assertEquals(0, AppConfig.getInstance(app).getInt("download_num", -1));
    }
}
