package com.jalmelio.application.standard.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.testing.WallpaperShadow;
import com.jalmelio.wallpaper.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The home-screen widget shows four wallpapers of the old API and sets one as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class ImagesWidgetTest {

    @Test
    public void widgetShowsWallpapersAndSetsOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC).mkdirs(); // as the app makes it on a mounted card
        Application app = RuntimeEnvironment.getApplication();
        try (OldBackend backend = new OldBackend()) {
            WidgetService.wt = null;
            shadowOf(AppWidgetManager.getInstance(app)).createWidget(ImagesWidgetProvider.class, R.layout.widget);
            Intent update = shadowOf(app).getNextStartedService();
            Robolectric.buildService(WidgetService.class, update).create().startCommand(0, 1);
            // on a mobile network the first start only draws the widget; its refresh button loads
            Robolectric.buildService(WidgetService.class, new Intent("com.jalmelio.widget.click.refresh")).create().startCommand(0, 2);
            OldBackend.waitFor(() -> app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curIndex", -1) == 0); // shown

            WallpaperShadow.lastSet = null; // the first slot of the first screen
            Robolectric.buildService(WidgetService.class, new Intent("com.jalmelio.widget.click.setwallpaper")).create().startCommand(0, 3);
            OldBackend.waitFor(() -> WallpaperShadow.lastSet != null);
        }
    }
}
