/*
 * SurfaceView that paints one still bitmap as the wallpaper frame. The constructor sets up a
 * one-entry model list, an LruCache sized to an eighth of the heap, and a filtering paint.
 * loadNextFrame chooses the bitmap and advances the model index with wraparound. The SurfaceHolder
 * callbacks draw that bitmap stretched onto the canvas and, when the surface is destroyed, recycle
 * what the cache holds. Nothing is drawn until loadNextFrame, directly or through onHolderReady,
 * has set currentBitmap.
 */
package com.jalmelio.wallpaper.part.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.LruCache;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.part.home.model.WallpaperServiceModel;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class LiveWallpaperView extends SurfaceView implements SurfaceHolder.Callback {

    private Context context;
    /**
     * The list loadNextFrame cycles through; modelIndex is kept a valid index into it.
     */
    private List<WallpaperServiceModel> models;
    private int modelIndex;
    /**
     * The bitmap drawn on each surface create or change; it keeps its last value when a load
     * fails.
     */
    private Bitmap currentBitmap;
    private WallpaperServiceModel currentModel;

    /**
     * Only bitmaps decoded from drawable resources are put here, keyed by model name. File or URL
     * bitmaps are never cached, so recycleBitmaps does not recycle them.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private Paint paint;

    public LiveWallpaperView(Context context) {
        super(context);
        this.context = context;
        modelIndex = 0;
        initModels();
        initCache();
        initPaint();
    }

    private void drawFrame(SurfaceHolder holder) {
        // Nothing is drawn before a bitmap is loaded or after it has been recycled.
        if (holder == null || currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }
        // lockCanvas can return null while the surface is not ready, in which case the frame is
        // skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            int toHeight = canvas.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth();
            Rect destRect = new Rect();
            destRect.top = 0;
            destRect.left = 0;
            // A null source rectangle draws the whole bitmap. Portrait or square bitmaps are
            // stretched to the full canvas. A landscape bitmap gets the canvas height and its own
            // pixel width, so 1920x1080 on a 1080x2340 canvas fills 1920x2340 and the part past
            // the right edge is clipped.
            if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
                destRect.bottom = canvas.getHeight();
                destRect.right = currentBitmap.getWidth();
            } else {
                destRect.bottom = canvas.getHeight();
                destRect.right = canvas.getWidth();
            }
            canvas.drawBitmap(currentBitmap, null, destRect, paint);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void initCache() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The budget is in bytes via sizeOf: a 256 MB heap gives a 32 MB cache, and the min keeps
        // the long-to-int cast in range.
        int cacheSize = (int) Math.min(maxMemory / 8, Integer.MAX_VALUE);
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes times height is the pixel memory of the bitmap, which matches the byte
                // budget above.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Filtering smooths the scaling that drawBitmap applies when fitting the bitmap into
        // destRect.
        paint.setFilterBitmap(true);
    }

    private void initModels() {
        // A single model, so loadNextFrame always uses index 0.
        models = new ArrayList<WallpaperServiceModel>(1) {{
            add(new WallpaperServiceModel("livewallpaper1",R.drawable.livewallpaper1));
        }};
    }
    /**
     * 更新bitmap，并载入下一幅
     */
    public void loadNextFrame() {
        // 载入当前model对应的bitmap
        currentModel = models.get(modelIndex);
        if (currentModel != null) {
            // "video_path" is first decoded as a file. It is tried as a URL only if decodeFile
            // yields no bitmap. The model's drawable is used when no bitmap results.
            String wallpaper_path = AppConfig.getInstance(context).getString("video_path");
            Bitmap bitmap = null;
            try {
                // decodeFile returns null for a file it cannot decode, which is what lets the URL
                // attempt below run.
                bitmap =  BitmapFactory.decodeFile(wallpaper_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                try {
                    URL imgUrl = new URL(wallpaper_path);
                    // A path that is not a valid URL makes the URL constructor throw, which is
                    // caught and leaves bitmap null for the drawable fallback.
                    bitmap = BitmapFactory.decodeStream(imgUrl.openStream());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            if(bitmap == null){
                Log.i("pww", "BitmapFactory.decodeFile======================");
                 bitmap = BitmapFactory.decodeResource(getResources(), currentModel.getType());
                if (bitmap != null) {
                    // Only this fallback bitmap is cached, under the model's name.
                    bitmapCache.put(currentModel.getName(), bitmap);
                }
            }
            // If all three attempts fail, the previous currentBitmap stays in place.
            if (bitmap != null) {
                currentBitmap = bitmap;
            }
        }
        // The index wraps to 0 after the last model; with one model it stays at 0.
        modelIndex++;
        if (modelIndex >= models.size()) {
            modelIndex = 0;
        }
    }

/**
     * holder准备好后调用，可以进行画面的刷新
     *
     * @param holder holder
     */

    public void onHolderReady(SurfaceHolder holder) {
        //预载首帧，非异步
        loadNextFrame();
    }

    /**
     * 释放bitmap占用的资源
     */
    public void recycleBitmaps() {
        try {
            // A snapshot is taken before evictAll so the bitmaps are still reachable for recycling
            // after the cache has dropped them.
            if (bitmapCache != null && bitmapCache.size() > 0) {
                Map<String, Bitmap> map = bitmapCache.snapshot();
                bitmapCache.evictAll();
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, Bitmap> entry : map.entrySet()) {
                        // Already recycled bitmaps are skipped. currentBitmap may be one of those
                        // recycled here, which drawFrame detects through isRecycled.
                        if (entry != null && entry.getValue() != null
                                && !entry.getValue().isRecycled()) {
                            entry.getValue()
                                    .recycle();
                        }
                    }
                    map.clear();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // After this call the holder stops notifying this view, so later change and destroy
            // callbacks from this holder no longer reach it.
            holder.removeCallback(this);
            drawFrame(holder);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws the same bitmap to fit the new surface size.
        drawFrame(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 释放图片
        recycleBitmaps();
    }

}
