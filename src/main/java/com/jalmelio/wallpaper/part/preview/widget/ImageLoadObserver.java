/*
 * Receives the image-wallpaper HTTP body on the io scheduler, decodes it into a Bitmap, saves it
 * through the button's saveBitmap to the bean's filePath, then reports success or failure to the
 * button's listener on the UI thread. The button and bean are held weakly so a pending request
 * keeps neither alive.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

class ImageLoadObserver implements Observer<ResponseBody> {
    final WeakReference buttonRef;
    final WeakReference beanRef;
    final FileEntity entity;

    ImageLoadObserver(DownloadProgressButton view, WeakReference buttonRef, WeakReference beanRef, FileEntity entity) {
        this.buttonRef = buttonRef;
        this.beanRef = beanRef;
        this.entity = entity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody response) {

        // Without a button there is no Activity to report to, so the body is closed and nothing is
        // reported.
        if (buttonRef.get()==null) {
            response.close();
            return;
        }

        boolean saved;

        final DownloadProgressButton button = (DownloadProgressButton) buttonRef.get();
        Activity activity = (Activity) button.context;

        if (beanRef.get()==null) {
            response.close();
            saved = false;
        } else {
            VideoBean bean = (VideoBean) beanRef.get();
            try {
                // The whole body is read into memory before decoding; a decode that yields no
                // bitmap makes saveBitmap return false.
                byte[] bytes = response.bytes();
                InputStream _out = new ByteArrayInputStream(bytes);
                Bitmap bitmap = BitmapFactory.decodeStream(_out);
                _out.close();

                saved = button.saveBitmap(entity, bean.filePath, bitmap);

            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
        }

        // Copied into a final local so the UI-thread Runnable can capture it.
        final boolean result = saved;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result)
                        button.downloadListener.onSuccess();
                    else
                        button.downloadListener.onError("");
                } catch (Exception e) {

                }
            }
        });


    }

    @Override
    public void onError(Throwable e) {
        // Without a button there is no Activity to post the error to, so the failure is dropped.
        if (buttonRef.get() == null)
            return;
        ((Activity)((DownloadProgressButton) buttonRef.get()).context).runOnUiThread(new ErrorNotifier(this));
    }

    @Override
    public void onComplete() {

    }
}
