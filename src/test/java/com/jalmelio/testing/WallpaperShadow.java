package com.jalmelio.testing;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host's wallpaper service: keeps the last picture set. (Robolectric 4.18.1's own shadow
 * needs android.app.wallpaper.WallpaperDescription, which SDK 35 lacks.)
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    public static Bitmap lastSet;

    @Implementation
    protected int setStream(InputStream in, Rect visibleCropHint, boolean allowBackup, int which) {
        lastSet = BitmapFactory.decodeStream(in);
        return 1;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        lastSet = bitmap;
        return 1;
    }
}
