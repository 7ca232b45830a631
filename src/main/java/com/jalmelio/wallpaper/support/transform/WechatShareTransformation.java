/*
 * Glide transformation that centre-crops the image to a square and scales it onto a 64×64 white
 * ARGB_8888 bitmap. As a side effect, it writes that bitmap as PNG to
 * StoragePaths.SHARE_IMAGE_PATH. outWidth, outHeight and the pool are not used. All instances
 * compare equal and share one cache key, so Glide treats them as one transformation.
 */
package com.jalmelio.wallpaper.support.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.util.StringBytesUtil;

import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 复制微信分享图片
 */

public final class WechatShareTransformation extends BitmapTransformation {

    private static final byte[] cacheKeyBytes = StringBytesUtil.toUtf8Bytes("com.alrevo.bumptech.glide" +
            ".transformations.wechat.share");

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int
            outHeight) {
        Bitmap sourceBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int left = 0, top = 0, right = toTransform.getWidth(), bottom = toTransform.getHeight();
        // Trims the longer side to the shorter one around the centre: 300×200 gives left 50 and
        // right 250. With an odd difference such as 301×200, integer division still gives 50–250,
        // dropping the last column.
        if (toTransform.getWidth() > toTransform.getHeight()) {//宽大于高，需截取中间正方形
            left = (toTransform.getWidth() - toTransform.getHeight()) / 2;
            right = left + toTransform.getHeight();
        } else if (toTransform.getHeight() > toTransform.getWidth()) {//高大于宽，需截取中间正方形
            top = (toTransform.getHeight() - toTransform.getWidth()) / 2;
            bottom = top + toTransform.getWidth();
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(sourceBitmap);
        // Painted white first, so transparent source pixels come out white in the result and in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(toTransform, new Rect(left, top, right, bottom), new Rect(0, 0, 64, 64),
                paint);
        // A failed file write is only logged; the bitmap is still returned to Glide.
        try {
            try (FileOutputStream out = new FileOutputStream(StoragePaths.SHARE_IMAGE_PATH)) {
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return o instanceof WechatShareTransformation;
    }

    @Override
    public int hashCode() {
        // Same literal as cacheKeyBytes, keeping hashCode consistent with equals.
        return "com.alrevo.bumptech.glide.transformations.wechat.share".hashCode();
    }
}
