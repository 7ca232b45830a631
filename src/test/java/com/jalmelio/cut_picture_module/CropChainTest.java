package com.jalmelio.cut_picture_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.jalmelio.cut_picture_module.activity.CutPageActivity;
import com.jalmelio.cut_picture_module.activity.CutPictureListActivity;
import com.jalmelio.cut_picture_module.activity.DetailPicActivity;
import com.jalmelio.cut_picture_module.activity.PictureActivity;
import com.jalmelio.testing.WallpaperShadow;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The crop chain: pick a picture, crop it, save it and set it as wallpaper, and list the cut pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class CropChainTest {

    /**
     * Takes the intent the previous screen started, checks it names the expected class, and builds
     * and sets up that activity from it.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void pickCropSaveAndList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cut file's name starts from this source name, as the 11@sea_ prefix check below
        // shows.
        File picture = new File(MXUniversalTools.createWallpaperSavePath(), "11@sea.jpg");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Activity folders = StartApp.start(PictureActivity.class.getName());
        GridView folderGrid = folders.findViewById(R.id.gridView);
        shadowOf(folderGrid).performItemClick(0);
        Activity pictures = next(folders, DetailPicActivity.class);
        shadowOf((GridView) pictures.findViewById(R.id.gridView)).performItemClick(0);
        CutPageActivity crop = (CutPageActivity) next(pictures, CutPageActivity.class);

        // Cleared just before the confirm click so a non-null value can only come from the crop.
        WallpaperShadow.lastSet = null;
        crop.findViewById(R.id.confirm_cut_btn).performClick();
        File customDir = new File(MXUniversalTools.createCustomPictureSavePath());
        // Up to 100 polls of 50 ms, about five seconds, until the folder exists and holds a file.
        for (int i = 0; i < 100 && (customDir.list() == null || customDir.list().length == 0); i++) {
            Thread.sleep(50);
        }
        String[] cut = customDir.list();
        assertEquals(1, cut.length);
        // The saved name is the source name without its extension, an underscore and a suffix,
        // ending in .jpg.
        assertTrue(cut[0].startsWith("11@sea_") && cut[0].endsWith(".jpg"));
        for (int i = 0; i < 100 && WallpaperShadow.lastSet == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(WallpaperShadow.lastSet != null);

        folders.findViewById(R.id.cut_show_layout).performClick();
        // Runs the click's posted work so the list activity has been started before next reads it.
        ShadowLooper.idleMainLooper();
        Activity list = next(folders, CutPictureListActivity.class);
        assertEquals(1, ((GridView) list.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
