package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.widget.WallpaperShadows;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadows.Manager.class, application = com.jalmelio.wallpaper.app.AppApplication.class)
public class LocalPreviewActivityTest {

    private ActivityController<LocalPreviewActivity> open(File video) {
        VideoBean bean = new VideoBean();
        bean.url = video.getAbsolutePath();
        bean.isLocal = true;
        Intent intent = new Intent().putExtra("video", bean).putExtra("is_wallpaper", false);
        return Robolectric.buildActivity(LocalPreviewActivity.class, intent).setup();
    }

    private File video() throws Exception {
        File f = File.createTempFile("clip", ".mxv");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /** Setting a local video with sound opens the live wallpaper chooser on the app's service. */
    @Test
    public void setsVideoAsLiveWallpaperWithSound() throws Exception {
        WallpaperShadows.Manager.reset();
        File f = video();
        LocalPreviewActivity activity = open(f).get();
        activity.findViewById(R.id.right_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName c = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperConst.SERVICE_NAME, c.getClassName());
        AppConfig config = AppConfig.getInstance(activity);
        assertEquals(f.getAbsolutePath(), config.getString("video_path"));
        assertTrue(config.getBoolean("open_voice", false));
    }

    /** Delete removes the file and hands the result back to the list. */
    @Test
    public void deletesLocalVideo() throws Exception {
        File f = video();
        LocalPreviewActivity activity = open(f).get();
        activity.findViewById(R.id.btn_share).performClick();
        assertFalse(f.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("delete", false));
    }
}
