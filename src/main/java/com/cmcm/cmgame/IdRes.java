/*
 * Re-exports the host app's generated R.id values as constants in the SDK's own package, so SDK
 * code can name its view ids through IdRes without importing the app's R class. Each field copies
 * exactly one R.id value under the same name, including mask_view, which has no cmgame_sdk prefix.
 * Nothing is computed; the class is only a table of ids.
 */
package com.cmcm.cmgame;

import com.jalmelio.wallpaper.R;

/**
 * The game SDK's view ids, from the app's resources.
 */
public final class IdRes {
    /**
     * Each value is read from the app's R.id, so an id that is renamed or removed from the app's
     * resources stops this file compiling rather than failing at run time.
     */
    public static final int cmgame_sdk_ad_container = R.id.cmgame_sdk_ad_container;
    public static final int cmgame_sdk_ad_desc = R.id.cmgame_sdk_ad_desc;
    public static final int cmgame_sdk_ad_logo = R.id.cmgame_sdk_ad_logo;
    public static final int cmgame_sdk_ad_title = R.id.cmgame_sdk_ad_title;
    public static final int cmgame_sdk_buttonlayout = R.id.cmgame_sdk_buttonlayout;
    public static final int cmgame_sdk_content_layout = R.id.cmgame_sdk_content_layout;
    public static final int cmgame_sdk_dialog_close = R.id.cmgame_sdk_dialog_close;
    public static final int cmgame_sdk_dialog_image = R.id.cmgame_sdk_dialog_image;
    public static final int cmgame_sdk_flow_ad_image = R.id.cmgame_sdk_flow_ad_image;
    public static final int cmgame_sdk_gameIconIv = R.id.cmgame_sdk_gameIconIv;
    public static final int cmgame_sdk_gameNameTv = R.id.cmgame_sdk_gameNameTv;
    public static final int cmgame_sdk_game_recommend_layout = R.id.cmgame_sdk_game_recommend_layout;
    public static final int cmgame_sdk_icon_iv = R.id.cmgame_sdk_icon_iv;
    public static final int cmgame_sdk_iv_close_btn = R.id.cmgame_sdk_iv_close_btn;
    public static final int cmgame_sdk_line = R.id.cmgame_sdk_line;
    public static final int cmgame_sdk_name_tv = R.id.cmgame_sdk_name_tv;
    public static final int cmgame_sdk_onlineNumTv = R.id.cmgame_sdk_onlineNumTv;
    public static final int cmgame_sdk_tv_cancel_btn = R.id.cmgame_sdk_tv_cancel_btn;
    public static final int cmgame_sdk_tv_quit_btn = R.id.cmgame_sdk_tv_quit_btn;
    public static final int cmgame_sdk_tv_tv_exit_tip = R.id.cmgame_sdk_tv_tv_exit_tip;
    public static final int cmgame_sdk_tv_tv_recommend_tip = R.id.cmgame_sdk_tv_tv_recommend_tip;
    public static final int mask_view = R.id.mask_view;

    /**
     * The constructor is private and never called, so the class only serves as a holder of
     * constants.
     */
    private IdRes() {
    }
}
