/*
 * Applies a video or image as wallpaper. Entries flagged iswallpaper are cropped to the screen's
 * aspect ratio, set through WallpaperManager and recorded in AppConfig. Any other entry gets an
 * intent from WallpaperHelper, which is then started. applyVideoFile forces the second path for
 * the downloaded ".mxv" copy.
 */
package com.jalmelio.wallpaper.video.local;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import java.io.File;

public class WallpaperApplier {

    /**
     * is_wallpaper true takes precedence; after that, open_voice (default true) selects the voice
     * message, and the plain message is the last choice. A broadcast follows the toast in every
     * case.
     */
    public static void showAppliedToast(Activity act) {
        String msg = null;
        if (AppConfig.getInstance(act).getBoolean("is_wallpaper", false)) {
            msg = act.getResources().getString(R.string.mx_toast_video_wallpaper);
        } else if (AppConfig.getInstance(act).getBoolean("open_voice", true)) {
            msg = act.getResources().getString(R.string.mx_toast_video_applied_voice);
        } else {
            msg = act.getResources().getString(R.string.mx_toast_video_applied);
        }
        Toast toast = Toast.makeText(act.getApplicationContext(),msg,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();

        act.sendBroadcast(new Intent("action_video_applied"));
    }

    public static void applyVideoFile(Activity act, VideoBean vb) {
        vb.iswallpaper = false;
        // Clearing iswallpaper sends applyVideo down the live-video branch with the MD5-named
        // file.
        String videoPath = StoragePaths.videoDir + FileNameUtil.md5(vb.url) + ".mxv";
        applyVideo(act, videoPath, vb);
    }


    public static void applyVideo(Activity act, String filepath, VideoBean vb) {
        // A non-empty filePath on the bean overrides the filepath argument.
        if( vb!=null &&vb.filePath!=null && !TextUtils.isEmpty(vb.filePath) ){
            filepath=vb.filePath;
        }
        if (vb.iswallpaper) {
            int statusBarHeight = 0;
            try {
                // The status bar height is looked up by its platform resource name and stays 0 if
                // the lookup fails; it is added to the screen height.
                int resId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) {
                    statusBarHeight = act.getResources().getDimensionPixelSize(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 预览宽高比
            DisplayMetrics metrics = act.getResources().getDisplayMetrics();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, opts);
            int scalePreviewWidth = metrics.widthPixels;
            int scalePreviewHeight = metrics.heightPixels + statusBarHeight;
            float previewRatio = scalePreviewHeight * 1.0f / scalePreviewWidth;
            // 原图宽高比
            float originalRatio = opts.outHeight * 1.0f / opts.outWidth;

            // 根据原图和预览的宽高比, 决定如何裁剪图片
            int left = 0, top = 0, right = opts.outWidth, bottom = opts.outHeight;
            int errorValue = 0;
            // Example: screen 1080x2340 gives a ratio of about 2.17, and a 1920x1080 image gives
            // 0.5625. Full height is kept and a centered width h = 1080/2340*1080 ≈ 498 is cut, so
            // left = 710 and right = 1208. Ratios within 0.01 of each other are not cropped.
            if (previewRatio - originalRatio > 0.01) {
                // 屏幕竖长
                int r = right = opts.outWidth;
                float h = scalePreviewWidth * 1.0f / scalePreviewHeight * opts.outHeight;
                left = (int) ((r - h) * 0.5f);
                top = -errorValue;
                right = (int) (left + h);
                bottom += errorValue;
            } else if (previewRatio - originalRatio < -0.01){
                // 屏幕横长
                float dwidth = previewRatio * opts.outWidth;
                left = -errorValue;
                top = (int) (0.5f * opts.outHeight - 0.5f * dwidth);
                right += errorValue;
                bottom = top + (int) dwidth;
            } else {
                // do not need crop
            }

            BitmapRegionDecoder bitmapRegionDecoder = null;
            try {
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(filepath, false);
                Bitmap bitmap = bitmapRegionDecoder.decodeRegion(new Rect(left, top, right, bottom), null);
                WallpaperManager.getInstance(act.getApplicationContext()).setBitmap(bitmap);
                // App端的记录
                AppConfig defaultSp = AppConfig.getInstance(act);
                // The old is_wallpaper value is stored as pre_iswallpaper before is_wallpaper is
                // overwritten.
                boolean oldIsWP = defaultSp.getBoolean("is_wallpaper", false);
                defaultSp.putString("video_path", filepath);
                defaultSp.putBoolean("pre_iswallpaper", oldIsWP);
                defaultSp.putBoolean("is_wallpaper", vb.iswallpaper);
                WallpaperHelper.showAppliedToast(act);
            } catch (Exception e) {
                // A failure while decoding, setting or saving is printed and skipped; the decoder
                // is recycled in finally either way.
                e.printStackTrace();
            } finally {
                if (bitmapRegionDecoder != null) {
                    bitmapRegionDecoder.recycle();
                }
            }
        } else {
            Intent result = WallpaperHelper.setVideoWallpaper(act, filepath, vb);

            // Nothing is started when WallpaperHelper returns no intent.
            if (result != null) {
                WallpaperHelper.startActivitySafely(act, result, 0);
            }
        }
    }


    public static void openVideoFile(Context context, String filepath, VideoBean vb) {
        File file = new File(filepath);
        String resid="recommendation1";

        // The absolute path is used when the file exists; otherwise the fixed id "recommendation1"
        // goes to setWallpaper with 0.
        if (file.exists()) {
            resid=file.getAbsolutePath();
        }

        com.jalmelio.wallpaper.util.WallpaperHelper.setWallpaper(context,resid,0);

    }


}
