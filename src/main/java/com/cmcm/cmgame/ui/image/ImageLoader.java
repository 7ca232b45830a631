/*
 * Every entry point leads to loadWithPlaceholder, which looks up the host's loader on each call
 * and forwards the request to it. load and loadImage pass placeholder 0.
 */
package com.cmcm.cmgame.ui.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.HostImageLoader;
import com.cmcm.cmgame.utils.AppConfigUtils;

/**
 * Loads the SDK's pictures through the host's image loader; without one nothing is loaded.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        loadWithPlaceholder(context, url, imageView, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadWithPlaceholder(context, url, imageView, 0);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView,
            int placeholderRes) {
        HostImageLoader loader = AppConfigUtils.getImageLoader();
        // A null loader or a null image view makes the call a silent no-op. A null url is still
        // passed through.
        if (loader != null && imageView != null) {
            loader.loadImage(context, url, imageView, placeholderRes);
        }
    }
}
