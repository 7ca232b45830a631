/*
 * Named int constants for the ad package's drawables. Each one is a compile-time constant, so any
 * class that reads it copies the value when that class is compiled; a changed number here reaches
 * those classes only after they are rebuilt too. Values rise down the list, which is ordered by
 * name.
 */
package com.us.ads.api;

public final class AdDrawableIds {
	/**
	 * The seven app_wall_rating entries take consecutive values, 2131230814 through 2131230820.
	 */
	public static final int app_wall_rating_bar_selector_small = 2131230814;
	public static final int app_wall_rating_full_star = 2131230815;
	public static final int app_wall_rating_full_star_small = 2131230816;
	public static final int app_wall_rating_half_star = 2131230817;
	public static final int app_wall_rating_half_star_small = 2131230818;
	public static final int app_wall_rating_none_star = 2131230819;
	public static final int app_wall_rating_none_star_small = 2131230820;
	/**
	 * brand_replay also exists in AdLayoutIds with a different value; the two never clash because
	 * each is reached through its own class name.
	 */
	public static final int brand_replay = 2131230841;
	public static final int brand_vc_button_bg = 2131230842;
	/**
	 * brand_vc_progress_bar likewise appears in AdLayoutIds and AdViewIds, with three distinct
	 * values.
	 */
	public static final int brand_vc_progress_bar = 2131230843;
	public static final int brand_volume_off = 2131230844;
	public static final int brand_volume_on = 2131230845;
	public static final int brand_watch_button_bg = 2131230846;
	public static final int broswer_close_icon = 2131230847;
	public static final int browser_background = 2131230848;
	/**
	 * The browser entries run consecutively from 2131230848 to 2131230854, directly after
	 * broswer_close_icon at 2131230847.
	 */
	public static final int browser_close = 2131230849;
	public static final int browser_left_arrow = 2131230850;
	public static final int browser_refresh = 2131230851;
	public static final int browser_right_arrow = 2131230852;
	public static final int browser_unleft_arrow = 2131230853;
	public static final int browser_unright_arrow = 2131230854;
	public static final int clean_title_background_img = 2131230863;
	public static final int cm_ads_tag_incentive = 2131230866;
	public static final int cm_btn_calltoaction_bg = 2131230867;
	public static final int cm_btn_calltoaction_bg_rect = 2131230868;
	public static final int cm_interstital_body_bg = 2131230869;
	public static final int cm_loading_pbar = 2131230870;
	public static final int cm_market_top_gp = 2131230871;
	public static final int cm_vast_close_incentive = 2131230872;
	public static final int cm_vast_download_bg_incentive = 2131230873;
	public static final int cm_video_cm_tag = 2131230874;
	/**
	 * The common_rating entries follow the same selector, full, half and none pattern as
	 * app_wall_rating, without small variants, at 2131230958 to 2131230961.
	 */
	public static final int common_rating_bar_selector = 2131230958;
	public static final int common_rating_full_star = 2131230959;
	public static final int common_rating_half_star = 2131230960;
	public static final int common_rating_none_star = 2131230961;
	public static final int del = 2131230962;
	public static final int load_more_arrow_icon = 2131231027;
	public static final int main_menu_btn_normal = 2131231034;
	public static final int main_menu_btn_press = 2131231035;
	public static final int nc_icon_network_error = 2131231069;
	public static final int pause = 2131231102;
	public static final int pick_loading_circle = 2131231115;
	public static final int play = 2131231116;
	public static final int title_btn_bg = 2131231171;
	public static final int title_left_btn_pressed_bg = 2131231172;
	public static final int vast_fullview_close_incentive = 2131231288;
	public static final int vast_progress_style = 2131231289;
	public static final int vast_volume_off_incentive = 2131231290;
	public static final int vast_volume_on_incentive = 2131231291;
	public static final int vast_watchagain_incentive = 2131231292;
	public static final int web_progress_bar_style = 2131231313;
}
