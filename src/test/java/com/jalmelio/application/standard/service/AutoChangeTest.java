/*
 * Drives the wallpaper changer with two pictures written locally. The one-tap path starts the
 * one-change activity from the intent carried by the shortcut broadcast, and the timer path sends
 * the ELITOR_CLOCK broadcast. WallpaperShadow.lastSet records whether a wallpaper was actually
 * set, and the jalmelio_wallpaper shared preferences hold the change counters that the tests read.
 * JalmelioParam.level is a static battery level: one test lowers it to 10 to get a notice instead
 * of a change, and the @After hook puts it back to 100 for later tests.
 */
package com.jalmelio.application.standard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.testing.WallpaperShadow;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Changing the wallpaper through the downloaded ones: by the one-tap shortcut and by the timer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class AutoChangeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void twoWallpapers() throws Exception {
        // External storage must read as mounted before the theme-picture folder is listed or
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Empties the shared folder so the changer sees exactly the two pictures written below.
        File[] left = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC).listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete(); // only this test's two
        }
        int[] colours = {0xff2e7d32, 0xff1565c0};
        for (int i = 0; i < 2; i++) {
            File file = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC, (20 + i) + "@w" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Reset after setup so any non-null value seen later was set by the code under test.
        WallpaperShadow.lastSet = null;
    }

    @After
    public void fullBattery() {
        JalmelioParam.level = 100;
    }

    @Test
    public void shortcutChangesToTheNextWallpaper() throws Exception {
        JalmelioParam.create_one_change_shourt(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken as the shortcut one; its EXTRA_SHORTCUT_INTENT is the intent
        // a launcher would start.
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Activity oneChange = Robolectric.buildActivity(ActivityMarket_One_Change_Wallpaper.class, shortcut).setup().get();

        assertNotNull(WallpaperShadow.lastSet);
        // The activity's setup already made the first change, leaving the counter at 1; with two
        // pictures, the next change below takes it back to 0.
        assertEquals(1, oneChange.getSharedPreferences("jalmelio_wallpaper", 0).getInt("changedNum", 0));
        oneChange.findViewById(R.id.label_main).performClick(); // "another one"
        assertEquals(0, oneChange.getSharedPreferences("jalmelio_wallpaper", 0).getInt("changedNum", -1));
    }

    @Test
    public void timerChangesTheWallpaper() {
        // autoTimeOff false lets the timer broadcast change the wallpaper.
        app.getSharedPreferences("jalmelio_wallpaper", 0).edit().putBoolean("autoTimeOff", false).commit();
        app.sendBroadcast(new Intent("ELITOR_CLOCK").setPackage(app.getPackageName()));
        // Runs the receiver's queued main-looper work before the checks.
        ShadowLooper.idleMainLooper();

        assertNotNull(WallpaperShadow.lastSet);
        assertEquals(1, app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("serviceChangeNum", 0));
    }

    @Test
    public void timerOnLowBatteryNotifiesInstead() throws Exception {
        // Battery level 10 makes the timer skip the change.
        JalmelioParam.level = 10;
        // Today's evening reminder (17:00-22:59) counts as given, so it can't take the notice's place.
        app.getSharedPreferences("jalmelio_wallpaper", 0).edit().putInt("curdayinmonth", new Date().getDate()).commit();
        app.sendBroadcast(new Intent("ELITOR_CLOCK").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is posted asynchronously, so the test polls for it instead of asserting right
        // after idling the looper.
        OldBackend.waitFor(() -> shadowOf(notifications).size() > 0);

        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.lower_battery_notify), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(null, WallpaperShadow.lastSet);
    }
}
