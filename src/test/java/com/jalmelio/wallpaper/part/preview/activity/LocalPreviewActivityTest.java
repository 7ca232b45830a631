/*
 * Tests the local preview screen with WallpaperShadows.Manager in place of the wallpaper manager
 * and the app's own Application. The two open helpers build the activity from a VideoBean sent as
 * the "video" extra with is_wallpaper false. One builds the bean from a file path; the other takes
 * a bean made elsewhere. The tests set a video as live wallpaper with sound, delete from the
 * preview, open and delete a downloaded picture reached from LocalActivity, and copy a content-URI
 * video into a folder that does not exist yet.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.activity.LocalActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.widget.WallpaperShadows;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadows.Manager.class, application = com.jalmelio.wallpaper.app.AppApplication.class)
public class LocalPreviewActivityTest {

    private ActivityController<LocalPreviewActivity> open(File video) {
        VideoBean bean = new VideoBean();
        bean.url = video.getAbsolutePath();
        bean.isLocal = true;
        return open(bean);
    }

    private ActivityController<LocalPreviewActivity> open(VideoBean bean) {
        Intent intent = new Intent().putExtra("video", bean).putExtra("is_wallpaper", false);
        // setup() runs create, start, resume and visible, so the returned controller holds an
        // activity that is already shown.
        return Robolectric.buildActivity(LocalPreviewActivity.class, intent).setup();
    }

    private File video() throws Exception {
        File f = File.createTempFile("clip", ".mxv");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes 64 zero bytes so the file is not empty.
            out.write(new byte[64]);
        }
        return f;
    }

    /** Setting a local video with sound opens the live wallpaper chooser on the app's service. */
    @Test
    public void setsVideoAsLiveWallpaperWithSound() throws Exception {
        // Resets what WallpaperShadows.Manager has recorded, so this test starts from a clean
        // state.
        WallpaperShadows.Manager.reset();
        File f = video();
        LocalPreviewActivity activity = open(f).get();
        // right_btn opens the sound dialog; its ok_btn is the with-sound choice, as the open_voice
        // check below confirms.
        activity.findViewById(R.id.right_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName c = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The chooser names the app's own live wallpaper service through
        // LiveWallpaperConst.SERVICE_NAME.
        assertEquals(LiveWallpaperConst.SERVICE_NAME, c.getClassName());
        AppConfig config = AppConfig.getInstance(activity);
        // The path and the sound flag are already in AppConfig when the chooser starts, which is
        // where the service reads them.
        assertEquals(f.getAbsolutePath(), config.getString("video_path"));
        assertTrue(config.getBoolean("open_voice", false));
    }

    /** Delete removes the file and hands the result back to the list. */
    @Test
    public void deletesLocalVideo() throws Exception {
        File f = video();
        LocalPreviewActivity activity = open(f).get();
        // Clicking btn_share on this screen deletes the file and finishes the activity.
        activity.findViewById(R.id.btn_share).performClick();
        assertFalse(f.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // RESULT_OK with delete set to true is what hands the deletion back to the calling list.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("delete", false));
    }

    /** A downloaded wallpaper tapped in 本地 → 我的壁纸 opens as a picture, and its delete removes it. */
    @Test
    public void opensAndDeletesDownloadedWallpaperFromMyWallpapers() throws Exception {
        // The picture is placed in StoragePaths.wallpaperDir, which is where listLocalJpgs looks.
        File jpg = new File(StoragePaths.wallpaperDir, "7@Sea.jpg");
        jpg.getParentFile().mkdirs();
        Files.copy(new File("stubs/backend/sample/sea.png").toPath(), jpg.toPath());
        // Listed as the app's start lists the downloaded wallpapers.
        LivePaperCache.jpgFiles = LivePaperCache.listLocalJpgs();
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // Waits until the decor view contains a RecyclerView, because the grid fills in after
        // setup.
        HomeBackend.await(() -> !Screens.lists(local.getWindow().getDecorView()).isEmpty());
        // Layout creates the grid's view holders, so position 0 can be found.
        Screens.layout(local);
        RecyclerView grid = Screens.lists(local.getWindow().getDecorView()).get(0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.myvideo_thumbnail_img).performClick();
        // The intent LocalActivity started is used to build the preview, as the system would.
        LocalPreviewActivity preview = Robolectric.buildActivity(LocalPreviewActivity.class,
                shadowOf(local).getNextStartedActivity()).setup().get();
        // A preview that is not finishing shows the picture was opened rather than turned away.
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.btn_share).performClick();
        assertFalse(jpg.exists());
        // isvideo false marks the deleted item as a picture; the default of true makes a missing
        // extra fail the check.
        assertFalse(shadowOf(preview).getResultIntent().getBooleanExtra("isvideo", true));
    }

    /**
     * A phone video that has only its content URI (Android 10+, as MediaStoreVideoModel gives it)
     * is copied into the video folder, which no download made yet, and previews from there.
     */
    @Test
    public void copiesPhoneVideoIntoNewVideoFolder() throws Exception {
        VideoBean bean = new VideoBean();
        bean.contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7);
        bean.isLocal = true;
        // The resolver returns 64 bytes for this content URI, which stand in for the phone's video
        // data.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(bean.contentUri, new ByteArrayInputStream(new byte[64]));
        // A phone that never downloaded a video has no video folder.
        File folder = new File(StoragePaths.videoDir);
        // This precondition holds only if no earlier step has created the video folder.
        assertFalse(folder.exists());
        LocalPreviewActivity activity = open(bean).get();
        // The test treats the listener on right_btn being set as the point where the copy has
        // finished.
        HomeBackend.await(() -> activity.findViewById(R.id.right_btn).hasOnClickListeners());
        // The single file in the new folder holds exactly the 64 bytes read from the content URI.
        assertEquals(64, folder.listFiles()[0].length());
    }
}
