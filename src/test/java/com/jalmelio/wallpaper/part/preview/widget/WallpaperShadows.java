package com.jalmelio.wallpaper.part.preview.widget;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;

/**
 * Test shadows for setting wallpapers: Robolectric 4.18.1's own WallpaperManager shadow names
 * android.app.wallpaper.WallpaperDescription, which SDK 35 lacks, so the class can't load; this
 * one keeps the set bitmap and the active live wallpaper. BitmapRegionDecoder's shadow refuses
 * null options, which the platform allows.
 */
public final class WallpaperShadows {
    private WallpaperShadows() {
    }

    @Implements(WallpaperManager.class)
    public static class Manager {
        public static Bitmap bitmap;
        public static WallpaperInfo info;
        private static WallpaperManager instance;

        @Implementation
        protected static WallpaperManager getInstance(android.content.Context context) {
            if (instance == null) {
                instance = Shadow.newInstanceOf(WallpaperManager.class);
            }
            return instance;
        }

        @Implementation
        protected void setBitmap(Bitmap b) {
            bitmap = b;
        }

        @Implementation
        protected void setStream(InputStream in) {
            bitmap = BitmapFactory.decodeStream(in);
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return info;
        }

        @Implementation
        protected void clear() {
            bitmap = null;
        }

        public static void reset() {
            bitmap = null;
            info = null;
            instance = null;
        }
    }
}
