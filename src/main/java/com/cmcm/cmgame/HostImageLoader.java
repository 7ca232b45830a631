package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/**
 * The host's image loader, handed to the SDK in CmGameSdk.init.
 */
public interface HostImageLoader {
    void loadImage(Context context, String url, ImageView imageView, int placeholderRes);
}
