/*
 * Checks timed wallpaper change through the alarms the app schedules. One test starts the settings
 * screen through StartApp, taps its switch, and reads back the preference and the scheduled alarm.
 * The other seeds the preferences and sends a boot broadcast. Both find alarms through alarm(),
 * which matches the action of each alarm's saved PendingIntent, so they rely on the actions
 * ELITOR_CLOCK and ELITOR_NOTIFYCATION and on the preferences file jalmelio_wallpaper.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Timed wallpaper change: the settings screen arms the alarm, and a reboot arms it again. */
@RunWith(RobolectricTestRunner.class)
public class AutoChangeAlarmTest {

    /**
     * Returns the first scheduled alarm whose PendingIntent carries this action, or null when none
     * does; the boot test dereferences the result directly, so a missing alarm fails there with a
     * NullPointerException rather than an assertion message.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Context context, String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void switchingOnArmsTheChangeAlarm() throws Exception {
        Activity activity = StartApp.start(ActivityMarket_More_Alarm_Change_Wallpaper.class.getName());
        activity.findViewById(R.id.themetab_switch_alarm_layout).performClick();
        // Idles the main looper so that work posted by the click has run before the preference and
        // the alarm are read.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSharedPreferences("jalmelio_wallpaper", 0).getBoolean("autoChangeWallpaper", false));
        ShadowAlarmManager.ScheduledAlarm clock = alarm(activity, "ELITOR_CLOCK");
        assertNotNull(clock);
        // The expected repeat interval is 1800 * 1000 ms, 30 minutes; this test stores no autoTime
        // of its own.
        assertEquals(1800 * 1000L, clock.getIntervalMs());

        // A second click turns the switch off, and no ELITOR_CLOCK alarm may remain scheduled
        // afterwards.
        activity.findViewById(R.id.themetab_switch_alarm_layout).performClick();
        assertEquals(null, alarm(activity, "ELITOR_CLOCK"));
    }

    @Test
    public void bootArmsTheAlarmsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("jalmelio_wallpaper", 0);
        // commit() writes synchronously, so the receiver already sees these values; autoTime 3600
        // is expected back as 3600 * 1000 ms, so the stored value is read as seconds.
        prefs.edit().putBoolean("autoChangeWallpaper", true).putLong("autoTime", 3600).commit();

        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertEquals(3600 * 1000L, alarm(context, "ELITOR_CLOCK").getIntervalMs());
        // The ELITOR_NOTIFYCATION alarm is armed again too, at a fixed daily interval that does
        // not follow autoTime.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm(context, "ELITOR_NOTIFYCATION").getIntervalMs());
    }
}
