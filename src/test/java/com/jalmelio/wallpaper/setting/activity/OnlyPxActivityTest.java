/*
 * Starts OnlyPxActivity through StartApp and checks three things: its window is one pixel by one,
 * it stored today's date under onepx_day_use, and a broadcast limited to the app's own package
 * makes it finish.
 */
package com.jalmelio.wallpaper.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OnlyPxActivityTest {

    @Test
    public void keepAliveScreenIsOnePixelRecordsTheDayAndClosesOnBroadcast() throws Exception {
        Activity activity = StartApp.start(OnlyPxActivity.class.getName());

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(1, params.width);
        assertEquals(1, params.height);
        // The expected date is formatted in the default locale's short style when the assertion
        // runs, so it matches only if the screen stored the same day in the same format.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()),
                PreferenceUtil.getPreference(activity, "onepx_day_use", null));

        // setPackage keeps the broadcast within the app. Idling the main looper then delivers it
        // to the screen before isFinishing is checked.
        activity.sendBroadcast(new Intent("com.prisanex.only.FinishOnlyPxActivity")
                .setPackage(activity.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
