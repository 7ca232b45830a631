/*
 * Constants copied from the app's R.drawable, so the game SDK reaches the app's drawables through
 * one class. The private constructor stops anyone from creating instances.
 */
package com.cmcm.cmgame;

import com.jalmelio.wallpaper.R;

/**
 * The game SDK's drawables, from the app's resources.
 */
public final class DrawableIds {
    public static final int cmgame_sdk_bg_quit_cancel_2_selector = R.drawable.cmgame_sdk_bg_quit_cancel_2_selector;
    public static final int cmgame_sdk_bg_quit_confirm_2_selector = R.drawable.cmgame_sdk_bg_quit_confirm_2_selector;
    public static final int cmgame_sdk_default_loading_game = R.drawable.cmgame_sdk_default_loading_game;

    private DrawableIds() {
    }
}
