package com.cmcm.cmgame;

import com.jalmelio.wallpaper.R;

/**
 * The game SDK's styles, from the app's resources.
 */
public final class SdkStyles {
    public static final int cmgamesdk_dialog = R.style.cmgamesdk_dialog;

    private SdkStyles() {
    }
}
