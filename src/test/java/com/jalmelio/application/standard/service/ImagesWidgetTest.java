package com.jalmelio.application.standard.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.testing.WallpaperShadow;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The home-screen widget shows four wallpapers of the old API, sets one as the wallpaper and
 * goes on to the next screens and page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class ImagesWidgetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetWidgetPages() { // the widget's pages are kept in a static pool
        for (int page = 1; page <= 2; page++) {
            Wallpaper_DataSet.getInstance().getWallpaperCollection(1048576 + page).setWallpaperInfoBeans(null);
        }
    }

    /** Writes a catalogue of the given number of sky wallpapers into the test folder. */
    private File skyCatalogue(int wallpapers) throws Exception {
        File dir = folder.getRoot();
        Files.copy(new File("stubs/backend/sample/sky.png").toPath(), new File(dir, "sky.png").toPath());
        StringBuilder catalogue = new StringBuilder();
        for (int i = 1; i <= wallpapers; i++) {
            catalogue.append("wallpaper | sky.png | Sky ").append(i).append(" | Nature/Sky | sky\n");
        }
        Files.writeString(new File(dir, "catalogue.txt").toPath(), catalogue);
        return dir;
    }

    @Test
    public void widgetShowsWallpapersAndSetsOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC).mkdirs(); // as the app makes it on a mounted card
        Application app = RuntimeEnvironment.getApplication();
        // a catalogue of two widget pages (the widget reads pages of twenty)
        File dir = skyCatalogue(40);
        try (OldBackend backend = new OldBackend(dir)) {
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

            // next steps through the page's five screens of four, then to the next page's first
            for (int i = 0; i < 5; i++) {
                Robolectric.buildService(WidgetService.class, new Intent("com.jalmelio.widget.click.next")).create().startCommand(0, 4 + i);
            }
            OldBackend.waitFor(() -> app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curPage", 0) == 2
                    && app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curIndex", -1) == 0);
        }
    }

    @Test
    public void nextOnAShortLastPageShowsWhatIsLeft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // thirty wallpapers: the second widget page holds only ten
        File dir = skyCatalogue(30);
        try (OldBackend backend = new OldBackend(dir)) {
            WidgetService.wt = null;
            shadowOf(AppWidgetManager.getInstance(app)).createWidget(ImagesWidgetProvider.class, R.layout.widget);
            Robolectric.buildService(WidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Robolectric.buildService(WidgetService.class, new Intent("com.jalmelio.widget.click.refresh")).create().startCommand(0, 2);
            OldBackend.waitFor(() -> app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curIndex", -1) == 0);
            for (int i = 0; i < 5; i++) {
                Robolectric.buildService(WidgetService.class, new Intent("com.jalmelio.widget.click.next")).create().startCommand(0, 3 + i);
            }
            OldBackend.waitFor(() -> app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curPage", 0) == 2
                    && app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curIndex", -1) == 0);
            // the third screen of the last page holds items 8 and 9 only
            for (int i = 0; i < 2; i++) {
                Robolectric.buildService(WidgetService.class, new Intent("com.jalmelio.widget.click.next")).create().startCommand(0, 8 + i);
            }
            OldBackend.waitFor(() -> app.getSharedPreferences("jalmelio_wallpaper", 0).getInt("curIndex", -1) == 8);
        }
    }
}
