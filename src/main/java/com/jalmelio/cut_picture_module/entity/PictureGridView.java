/*
 * Image view that shows a picture thumbnail, taken from the persistent CacheStore as PNG bytes
 * when present, otherwise built on an AsyncTask and then stored there. Keys are the MediaStore id
 * as a string for fetchImage and the file path for fetchImageFromPath. Each call cancels the
 * view's previous task, so when the view is reused for another image the older request does not
 * set its bitmap.
 */
package com.jalmelio.cut_picture_module.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmelio.cut_picture_module.tools.BitmapUtil;
import com.jalmelio.cut_picture_module.tools.CacheStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

public class PictureGridView extends ImageView {

    public final static int FETCH_END = 10001;
    private Context context;
    /**
     * The single outstanding load for this view, replaced on each fetch call.
     */
    private AsyncTask<ImageView, String, Bitmap> task;

    public PictureGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * start async task to fetch picture.
     */
    public void fetchImage(final Long id, final int imageSize) {
        byte[] r = (byte[]) CacheStore.persistentStore().get(id + "");
        // Also runs on a cache hit. cancel(false) lets a running doInBackground finish and store
        // its bytes, but a cancelled AsyncTask skips onPostExecute.
        if (task != null) {
            task.cancel(false);
        }

        if (r == null) {
            task = new AsyncTask<ImageView, String, Bitmap>() {

                @Override
                protected Bitmap doInBackground(ImageView... params) {
                    // Runs off the UI thread and may return null, in which case imgToByte also
                    // passes null to the store.
                    Bitmap bitmap = PictureCommFunction.thumbnail(id, context, imageSize);
                    CacheStore.persistentStore().put("" + id, imgToByte(bitmap));
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    PictureGridView.this.setImageBitmap(result);
                }

            }.execute(this);

        } else {
            // Cache hits decode synchronously on the calling thread.
            Bitmap b = BitmapFactory.decodeByteArray(r, 0, r.length);
            this.setImageBitmap(b);
        }
    }

    /**
     * start async task to fetch picture.
     */
    public void fetchImageFromPath(final String pathID, final int imageSize) {
        byte[] r = (byte[]) CacheStore.persistentStore().get(pathID);
        if (task != null) {
            task.cancel(false);
        }

        if (r == null) {

            task = new AsyncTask<ImageView, String, Bitmap>() {
                @Override
                protected Bitmap doInBackground(ImageView... params) {
                    Bitmap bitmap = null;
                    // Before Froyo the file is decoded through BitmapUtil, with 2*imageSize passed
                    // as width and height, then stretched to an imageSize square without keeping
                    // the aspect ratio. Later versions center-crop the MINI_KIND thumbnail to that
                    // square and recycle the intermediate bitmap.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                        try {
                            bitmap = BitmapUtil.getBitmapByPath(pathID, BitmapUtil.getOptions(pathID), 2 * imageSize, 2 * imageSize);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, false);
                        }
                    } else {
                        bitmap = ThumbnailUtils.createImageThumbnail(pathID, MediaStore.Images.Thumbnails.MINI_KIND);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, imageSize, imageSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }

                    CacheStore.persistentStore().put(pathID, imgToByte(bitmap));
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    PictureGridView.this.setImageBitmap(result);
                }
            }.execute(this);
        } else {
            Bitmap b = BitmapFactory.decodeByteArray(r, 0, r.length);
            this.setImageBitmap(b);
        }
    }

    /**
     * convert bitmap to byte array;
     */
    public byte[] imgToByte(Bitmap bp) {
        // Null in gives null out, so a failed load passes null to the store.
        if (bp == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not affect the output.
        bp.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] b = baos.toByteArray();
        return b;
    }
}
