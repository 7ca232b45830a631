package com.cmcm.cmgame;

import com.jalmelio.wallpaper.R;

/**
 * The game SDK's strings, from the app's resources.
 */
public final class SdkStrings {
    public static final int cmgame_sdk_format_online_num = R.string.cmgame_sdk_format_online_num;
    public static final int cmgame_sdk_label_game_recommend = R.string.cmgame_sdk_label_game_recommend;

    private SdkStrings() {
    }
}
