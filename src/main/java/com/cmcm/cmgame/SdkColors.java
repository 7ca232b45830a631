package com.cmcm.cmgame;

import com.jalmelio.wallpaper.R;

/**
 * The game SDK's colours, from the app's resources.
 */
public final class SdkColors {
    public static final int cmgame_sdk_game_red = R.color.cmgame_sdk_game_red;
    public static final int cmgame_sdk_game_yellow = R.color.cmgame_sdk_game_yellow;

    private SdkColors() {
    }
}
