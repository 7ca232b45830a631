/*
 * Checks the live wallpaper service under Robolectric by taking one of its engines through the
 * steps a wallpaper host would take. showEngine creates the engine, attaches a host wrapper, hands
 * the engine its surface, marks it visible and then drains the main looper. Each test first writes
 * the settings the service reads into the shared AppConfig, such as the video path, is_wallpaper
 * and the sound or floating-window switches. Only then does it start the service, so the engine
 * finds those settings when it is shown.
 */
package com.jalmelio.wallpaper.part.home.service.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalmelio.wallpaper.permission.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieLiveWallpaperServiceTest {

    /**
     * Returns the engine in the state both tests check. The order matters: the surface is created
     * before visibility is reported, and the looper is idled last so that any work these callbacks
     * post has run before the caller looks.
     */
    private static WallpaperService.Engine showEngine(MovieLiveWallpaperService service) {
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The host's part: the engine is attached (not as a preview), gets its surface and is shown.
        Object wrapper = org.robolectric.shadow.api.Shadow.newInstanceOf(
                "android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // The field is not public, so ReflectionHelpers writes it on WallpaperService.Engine, the
        // class that declares it.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
        engine.onSurfaceCreated(holder);
        // The reported-visible flag is set before onVisibilityChanged(true), so the engine's own
        // isVisible() agrees with the callback it then receives.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        return engine;
    }

    /** The saved video plays on the engine's surface, with sound as "open_voice" says; command 2 mutes it. */
    @Test
    public void playsSavedVideoOnItsSurfaceWithSound() throws Exception {
        // An empty temp file is enough, because ShadowMediaPlayer plays from the media info
        // registered for its path: 5000 ms long with a preparation delay of 0.
        File video = File.createTempFile("clip", ".mxv");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.putString("video_path", video.getAbsolutePath());
        config.putBoolean("is_wallpaper", false);
        config.putBoolean("open_voice", true);

        // The service is created only after the settings above are saved.
        MovieLiveWallpaperService service = Robolectric.setupService(MovieLiveWallpaperService.class);
        WallpaperService.Engine engine = showEngine(service);
        // The engine keeps its player in a field named player; the volume checks below cast it to
        // VolumeMediaPlayer.
        MediaPlayer player = ReflectionHelpers.getField(engine, "player");
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadow.getDataSource());
        assertTrue(player.isPlaying());
        // With open_voice true the volume is full (1.0); a delta of 0 makes the match exact.
        assertEquals(1.0f, ((VolumeMediaPlayer) player).getVolume(), 0f);

        // The setting turned off: the player goes silent.
        service.onStartCommand(new Intent().putExtra("wallpaper_set", 2), 0, 1);
        // Command 2 in the wallpaper_set extra drops the same player to volume 0 without creating
        // a new engine.
        assertEquals(0.0f, ((VolumeMediaPlayer) player).getVolume(), 0f);
    }

    /** With the overlay permission and the floating window switched on, the shown wallpaper puts up the ball. */
    @Test
    public void showsFloatingWindowWhenSwitchedOn() throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.putString("video_path", File.createTempFile("clip", ".mxv").getAbsolutePath());
        config.putBoolean("is_wallpaper", false);
        config.putBoolean("flow_close", true);
        // The overlay permission is granted through Robolectric's settings shadow; the ball is
        // expected only with it.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MovieLiveWallpaperService service = Robolectric.setupService(MovieLiveWallpaperService.class);
        showEngine(service);
        // The ball is read from FloatWindowManager's static smallView field.
        android.view.View ball = ReflectionHelpers.getStaticField(
                com.jalmelio.wallpaper.part.home.widget.FloatWindowManager.class, "smallView");
        // Being attached to a window shows the view was actually added, not just created.
        assertTrue(ball != null && ball.isAttachedToWindow());
    }
}
