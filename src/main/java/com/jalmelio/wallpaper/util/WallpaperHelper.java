/*
 * Sets the device wallpaper from a bundled picture, a file path or a URL, resizing the decoded
 * bitmap before handing it to WallpaperManager. setWallpaper first runs parseDisplayVersion and
 * detectVivo, which only ever set the static flags displayVersionOk and vivoDevice to true.
 * scaleBitmap reads those flags, so if it is called before setWallpaper it sees their false
 * defaults. The result goes in as JPEG bytes through setWallpaperStream, with setWallpaperBitmap
 * as the out-of-memory fallback.
 */
package com.jalmelio.wallpaper.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalmelio.wallpaper.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WallpaperHelper {

    private static boolean vivoDevice;

    private static boolean displayVersionOk;

    /**
     * Draws a centred region of mBitmap into a new ARGB_8888 bitmap aimed at a (2 * width) :
     * height aspect; startX and startY trim both sides equally. Returns null for a null input, on
     * OutOfMemoryError or on any exception.
     */
    public static Bitmap scaleBitmap(Bitmap mBitmap, int width, int height) {

        if (mBitmap != null) {
            try {
                int bmW = mBitmap.getWidth();
                int bmH = mBitmap.getHeight();
                float bmR = bmW / (float) bmH;
                float scrR = width * 2 / (float) height;
                int startX, startY;
                int dstW, dstH;
                startX = startY = 0;
                dstW = width * 2;
                dstH = height;

                // Wide or equal-aspect source. With displayVersionOk, width 540, height 1920 and a
                // 2000x1600 bitmap: dstW = 1080 * 1600 / 1920 = 900 and startX = (2000 - 900) / 2
                // = 550, so the centre 900x1600 strip is copied unscaled.
                if (bmR >= scrR) {
                    if (displayVersionOk) {
                        dstW = width * 2 * bmH / height;
                        startX = (bmW - dstW) / 2;
                        dstH = bmH;
                    } else {
                        // Without the flag, a source taller than height and wider than 2 * width
                        // has its sides trimmed and is scaled to 2 * width by height. Other
                        // tall-enough sources are drawn whole at that size. A short source is
                        // stretched whole on vivoDevice, or else cropped at its own height as in
                        // the flag path.
                        if (bmH >= height) {
                            if (bmH > height && bmW > width * 2) {
                                startX = (bmW - dstW * bmH / height) / 2;
                            }
                        } else {
                            if (vivoDevice) {
                                startX = 0;
                            } else {
                                dstW = width * 2 * bmH / height;
                                startX = (bmW - dstW) / 2;
                                dstH = bmH;
                            }
                        }
                    }
                } else {
                    // Narrow source. One narrower than 2 * width keeps its full width and is cut
                    // vertically, unless vivoDevice is set. For example, 800x2400 with width 540
                    // and height 1920 gives dstH = 800 * 1920 / 1080 = 1422 and startY = 489.
                    if (bmW < width * 2) {
                        if (vivoDevice) {
                            startX = 0;
                        } else {
                            dstW = bmW;
                            dstH = bmW * height / (width * 2);
                            startY = (bmH - dstH) / 2;
                        }
                    } else if (bmW > width * 2 && bmH > height) {
                        startY = (bmH - bmW * height / dstW) / 2;
                    }

                }

                Bitmap dstbmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);

                Rect dst = new Rect();
                Rect src = new Rect();
                src.set(startX, startY, bmW - startX, bmH - startY);
                dst.set(0, 0, dstW, dstH);

                Canvas canvas = new Canvas();

                Paint paint = new Paint();
                paint.setDither(true);
                if (width < 480) {
                    paint.setFilterBitmap(true);
                }

                canvas.setBitmap(dstbmp);
                canvas.drawBitmap(mBitmap, src, dst, paint);

                if (Build.VERSION.SDK_INT >= 14) {
                    canvas.setBitmap(null);
                }
                return dstbmp;
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Reads the first and third characters of the third space-separated token of Build.DISPLAY as
     * digits. A token like 4.1.0 gives 4 and 1 and sets the flag; 3.5 or 4.0 does not. Too few
     * tokens or non-digits throw and leave the flag unchanged.
     */
    private static void parseDisplayVersion() {
        try {
            String display = Build.DISPLAY;
            String version = display.split(" ")[2].trim();
            int first = Integer.parseInt(version.substring(0, 1));
            int second = Integer.parseInt(version.substring(2, 3));
            if (first > 3 && second > 0) {
                displayVersionOk = true;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Synchronized on the class, like setWallpaper. After setting, it requests a garbage
     * collection and pauses 100 ms; exceptions are only printed.
     */
    public synchronized static void setWallpaperBitmap(WallpaperManager wallpaperManager, Bitmap bitmap) {
        try {
            wallpaperManager.setBitmap(bitmap);
            System.gc();
            Thread.sleep(100);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized static void setWallpaperStream(WallpaperManager wallpaperManager, InputStream is) {
        try {
            wallpaperManager.setStream(is);
            is.close();
            System.gc();
            Thread.sleep(100);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private static void detectVivo() {
        if (Build.BRAND.toLowerCase().contains("vivo")) {
            if (Build.VERSION.SDK_INT >= 14) {
                vivoDevice = true;
            }
        }
    }


    /**
     * Mode 1 suggests twice the portrait width by the portrait height, and mode 2 one screen. Mode
     * 0, other values or a null Context suggest nothing. A 1920x1080 landscape reading gives width
     * 1080 and height 1920, so mode 1 suggests 2160x1920.
     */
    @SuppressLint("ServiceCast")
    public static void suggestDimensions(Context mContext, int mode) {
        if (mode == 0) {
            return;
        }
        if (mContext == null) {
            return;
        }
        WallpaperManager mWallpaperManager = (WallpaperManager) mContext.getSystemService(Context.WALLPAPER_SERVICE);
        int width = 0;
        int height = 0;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        boolean isPortait = dm.widthPixels < dm.heightPixels;
        width = isPortait ? dm.widthPixels : dm.heightPixels;
        height = isPortait ? dm.heightPixels : dm.widthPixels;
        switch (mode) {
            case 1:
                mWallpaperManager.suggestDesiredDimensions(width * 2, height);
                break;
            case 2:
                mWallpaperManager.suggestDesiredDimensions(width, height);
                break;
        }

    }


    /**
     * Both detections rerun on every call. "recommendation1" selects the bundled picture. Any
     * other value is decoded as a file path, and read as a URL if that yields no bitmap.
     */
    public synchronized static void setWallpaper(final Context mContext, String sdownpath, int meth) {
        parseDisplayVersion();

        detectVivo();

        Bitmap bitmap = null;
        try {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
            if ("recommendation1".equals(sdownpath)) {
                int resourceId = R.mipmap.wallpaper_def_localpic;
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
            } else {
                try {
                    bitmap = BitmapFactory.decodeFile(sdownpath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(new URL(sdownpath).openStream());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            // With the display flag, every bitmap targets one screen, because scaleBitmap doubles
            // the halved width. Otherwise a portrait bitmap targets one screen and stays unscaled
            // if its height already equals the screen height. A landscape or square one targets
            // twice the screen width; 3000x2000 on 1080x1920 targets 2160x1920.
            if (bitmap != null) {
                Bitmap tempBitmap = null;
                if (displayVersionOk) {
                    tempBitmap = scaleBitmap(bitmap, dm.widthPixels / 2, dm.heightPixels);
                } else {
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        WallpaperHelper.suggestDimensions(mContext, 2);
                        if (bitmap.getHeight() == dm.heightPixels) {
                            tempBitmap = bitmap;
                        } else {
                            tempBitmap = scaleBitmap(bitmap, dm.widthPixels / 2, dm.heightPixels);
                        }
                    } else {
                        WallpaperHelper.suggestDimensions(mContext, 1);
                        tempBitmap = scaleBitmap(bitmap, dm.widthPixels, dm.heightPixels);
                    }
                }

                // A null from scaleBitmap falls back to the unscaled bitmap.
                if (null == tempBitmap) {
                    tempBitmap = bitmap;
                }

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encodes at JPEG quality 100 into memory. An OutOfMemoryError from encoding
                    // or setting the stream re-suggests dimensions by the bitmap's orientation and
                    // passes the bitmap to setBitmap directly.
                    tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    InputStream is = new ByteArrayInputStream(baos.toByteArray());
                    setWallpaperStream(wallpaperManager, is);
                } catch (OutOfMemoryError e) {
                    WallpaperHelper.suggestDimensions(mContext, tempBitmap.getWidth() > tempBitmap.getHeight() ? 1 : 2);
                    setWallpaperBitmap(wallpaperManager, tempBitmap);
                }
            }

            // When a bitmap was loaded, any meth other than 1 shows the toast, and mContext must
            // then be an Activity. Otherwise the cast throws, and the outer catch only logs it.
            if (meth != 1 && bitmap != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // runOnUiThread posts the toast to the main thread, so setWallpaper itself
                        // can run on a worker thread.
                        ToastUtil.showShortToast(mContext, "设置壁纸成功");
                    }
                });
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
