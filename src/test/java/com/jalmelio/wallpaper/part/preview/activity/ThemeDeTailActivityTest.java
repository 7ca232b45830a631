/*
 * Follows the path from app start to installing a theme's launcher, with BackendRule serving the
 * sample backend. The app is started and consent is accepted. A wallpaper detail activity is then
 * built for the "Blue sea" card, and its theme icon leads to ThemeDeTailActivity, whose previews
 * are checked in order by their view tags. The theme's button must start an install intent whose
 * file matches launcher.apk byte for byte.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalmelio.testing.BackendRule;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.widget.DownloadAppButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDeTailActivityTest {

    /**
     * The rule gives the test a running backend at backend.server.url().
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** A wallpaper's theme icon opens its theme; the theme's button downloads the launcher and installs it. */
    @Test
    public void wallpaperThemeShowsAndItsButtonDownloadsAndInstallsTheLauncher() throws Exception {
        // device() mounts storage and binds DownloadService, which the launcher download uses.
        Application app = VideoPreviewScrollActivityTest.device();
        // The app's start (it saves the Main config and sets up Fresco) up to its home screen.
        Activity protocol = StartApp.start(null);
        StartApp.tap(protocol, "consent_agree");
        // Follows the activities started after consent up to the home screen.
        StartApp.follow(protocol);

        // The "Blue sea" wallpaper card opens its detail (CardViewImageDesc).
        VideoBean card = new VideoBean();
        card.url = backend.server.url() + "/media/sea.png";
        card.preview = card.url;
        card.title = "Blue sea";
        card.resid = "1";
        card.iswallpaper = true;
        Activity wallpaper = Robolectric.buildActivity(WallDeTailActivity.class,
                new Intent(app, WallDeTailActivity.class).putExtra("video", card)).setup().get();
        View themeIcon = wallpaper.findViewById(R.id.check_theme_icon_cap);
        // Waits until the icon is shown before tapping it.
        HomeBackend.await(themeIcon::isShown);
        themeIcon.performClick();
        Activity theme = StartApp.follow(wallpaper);
        assertEquals(ThemeDeTailActivity.class, theme.getClass());

        ViewGroup previews = theme.findViewById(R.id.container);
        List<Object> shown = new ArrayList<>();
        // Each preview view's tag holds its image URL, and the expected order is sea, then sky.
        for (int i = 0; i < previews.getChildCount(); i++) shown.add(previews.getChildAt(i).getTag());
        assertEquals(List.of(backend.server.url() + "/media/sea.png", backend.server.url() + "/media/sky.png"), shown);

        DownloadAppButton button = theme.findViewById(R.id.preview_download_btn);
        assertEquals("应用该主题桌面", button.getText().toString());
        button.performClick();
        // A one-element array lets the lambda store the intent it found.
        Intent[] install = new Intent[1];
        // Polls the app's started activities, because the download finishes asynchronously.
        HomeBackend.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Comparing the bytes shows the file handed to the installer is the complete launcher.apk
        // that was served.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/sample/launcher.apk").toPath()),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }
}
