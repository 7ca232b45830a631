/*
 * Re-exports the host app's R.layout values for the SDK's screens, dialogs and list rows as
 * constants in the SDK's package.
 */
package com.cmcm.cmgame;

import com.jalmelio.wallpaper.R;

/**
 * The game SDK's layouts, from the app's resources.
 */
public final class LayoutIds {
    public static final int cmgame_sdk_dialog_game_quit = R.layout.cmgame_sdk_dialog_game_quit;
    public static final int cmgame_sdk_item_view_flow_ad = R.layout.cmgame_sdk_item_view_flow_ad;
    public static final int cmgame_sdk_magic_dialog_activity = R.layout.cmgame_sdk_magic_dialog_activity;
    public static final int cmgame_sdk_native_feed_ad_layout = R.layout.cmgame_sdk_native_feed_ad_layout;
    public static final int cmgame_sdk_view_quit_game_for_horizontal = R.layout.cmgame_sdk_view_quit_game_for_horizontal;
    public static final int cmgame_sdk_item_game = R.layout.cmgame_sdk_item_game;

    /**
     * The constructor is private, so this holder of constants cannot be instantiated.
     */
    private LayoutIds() {
    }
}
