/*
 * Shows one custom splash ad and counts it down. start loads the ad image as a bitmap, with the
 * original data cached on disk, into the target view. When a non-null bitmap arrives and a
 * listener is set, it reports resourceLoaded and starts a once-a-second countdown on the main
 * thread. tearDown drops the view, listener and context. Each tick checks the listener, so ticks
 * after tearDown report nothing, though the countdown itself runs to its end.
 */
package com.jalmelio.wallpaper.common.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.wallpaper.part.enter.bean.ADBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

/**
 * 自定义广告
 */

public class CustomSplashAd {

    private Context mContext;
    private ImageView mTarget;
    private CustomSplashAdListener mListener;
    /**
     * The ad passed to the last start call, kept public for callers to read.
     */
    public ADBean.AD mAd;

    public CustomSplashAd(ImageView target, CustomSplashAdListener listener, Context context) {
        mTarget = target;
        mListener = listener;
        mContext = context;
    }

    private void tickDown() {
        // interval emits 0, 1, 2, and so on; takeUntil passes the value 5 and then completes. That
        // gives six ticks reporting 5, 4, 3, 2, 1, 0 seconds left.
        Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).takeUntil(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) {
                return aLong >= 5;
            }
        }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
                if (mListener != null) {
                    mListener.tickDown((int) (5 - aLong));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void start(ADBean.AD data) {
        mAd = data;
        RequestBuilder builder = Glide.with(mContext).asBitmap();
        builder.load(data.image);
        ((RequestBuilder) ((RequestBuilder) builder.skipMemoryCache(false)).diskCacheStrategy(DiskCacheStrategy.DATA)).into(new BitmapImageViewTarget(mTarget) {

            @Override
            protected void setResource(Bitmap resource) {
                // The target's own view: tearDown drops mTarget, and Glide still clears the image
                // when the screen stops.
                view.setImageBitmap(resource);
                view.setVisibility(View.VISIBLE);
                // A null bitmap, or no listener, leaves the view shown but starts no countdown.
                if (resource != null && mListener != null) {
                    mListener.resourceLoaded();
                    tickDown();
                }
            }
        });
    }

    /**
     * Clears only this object's references. A load still in progress delivers to the view held by
     * its Glide target.
     */
    public void tearDown() {
        mTarget = null;
        mListener = null;
        mContext = null;
    }
}
