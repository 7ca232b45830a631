/*
 * Loads images for the host image-loading hook through Glide. The same placeholder is shown while
 * loading and on error, and nothing is cached on disk.
 */
package com.jalmelio.wallpaper.common.ad;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cmcm.cmgame.HostImageLoader;

public final class CmGameImageLoader implements HostImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView i, int placeHolder) {
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url).placeholder(placeHolder)).error(placeHolder))
                .diskCacheStrategy(DiskCacheStrategy.NONE)).into(i);
    }
}
