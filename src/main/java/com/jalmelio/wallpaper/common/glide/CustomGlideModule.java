/*
 * Sets Glide-wide defaults when Glide starts. Bitmaps decode as RGB_565, which uses two bytes per
 * pixel instead of four and drops alpha, and the disk cache lives in the app's internal cache
 * folder.
 */
package com.jalmelio.wallpaper.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

public class CustomGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }
}
