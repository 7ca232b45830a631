/*
 * Drives the download button on a bare activity against the test backend, with
 * WallpaperShadows.Manager recording what is set as the wallpaper. In the first test, one tap
 * downloads a static image and the test waits until the file is on disk and the button text has
 * changed to its set prefix. A second tap must then set a bitmap. The second test saves an
 * untitled wallpaper, then binds a fresh bean with the same resid and URL to a new button and
 * expects its first tap to set the wallpaper.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Environment;
import android.widget.FrameLayout;

import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadows.Manager.class, application = com.jalmelio.wallpaper.app.AppApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DownloadProgressButtonTest {

    /** Download a static wallpaper with the button (progress shown), then set it with a second tap. */
    @Test
    public void downloadsThenSetsStaticWallpaper() throws Exception {
        // External storage is reported as mounted for this test before any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = HomeBackend.url();
        // The shadow keeps the bitmap, info and cached WallpaperManager in static fields, so they
        // are cleared here, not left over from an earlier test.
        WallpaperShadows.Manager.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadProgressButton button = new DownloadProgressButton(activity);
        activity.setContentView(button);
        VideoBean bean = new VideoBean();
        bean.iswallpaper = true;
        bean.resid = "w1";
        bean.title = "forest";
        bean.url = base + "/media/forest.png";
        button.bindData(bean, "detail");
        button.onClick(button);
        // The wait ends only when all three hold: the bean has a filePath, the file there is not
        // empty, and the button text begins with 设为.
        HomeBackend.await(() -> bean.filePath != null && new File(bean.filePath).length() > 0
                && button.getText().toString().startsWith("设为"));
        // The second tap on the same button, now in its downloaded state, is the one expected to
        // hand the image to WallpaperManager.
        button.onClick(button);
        assertNotNull(WallpaperShadows.Manager.bitmap);
    }

    /** A wallpaper saved without a title is found again when a later screen binds it afresh. */
    @Test
    public void untitledSavedWallpaperIsFoundWhenBoundAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = HomeBackend.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadProgressButton button = new DownloadProgressButton(activity);
        activity.setContentView(button);
        VideoBean saved = untitled(base);
        button.bindData(saved, "detail");
        button.onClick(button);
        HomeBackend.await(() -> saved.filePath != null && new File(saved.filePath).length() > 0
                && button.getText().toString().startsWith("设为"));

        // the saved file is set at once, not downloaded again
        WallpaperShadows.Manager.reset();
        // The new button and the new bean from untitled(base) carry no filePath, so only the file
        // saved by the first button can make this first tap set a bitmap.
        DownloadProgressButton again = new DownloadProgressButton(activity);
        again.bindData(untitled(base), "detail");
        again.onClick(again);
        assertNotNull(WallpaperShadows.Manager.bitmap);
    }

    /**
     * Each call builds a new bean with an empty title and the same resid and URL, so the two beans
     * in the test differ only as objects.
     */
    private static VideoBean untitled(String base) {
        VideoBean bean = new VideoBean();
        bean.iswallpaper = true;
        bean.resid = "w-untitled";
        bean.title = "";
        bean.url = base + "/media/forest.png";
        return bean;
    }
}
