/*
 * Named int layout-id constants for the ad package. Like the other id classes, they are
 * compile-time constants copied into their readers, and their values rise down the list.
 */
package com.us.ads.api;

public final class AdLayoutIds {
	public static final int activity_app_web = 2131492892;
	/**
	 * The first five brand_ names come in pairs, a plain entry and a _small entry, with
	 * consecutive values such as 2131492915 and 2131492916.
	 */
	public static final int brand_learn_more = 2131492915;
	public static final int brand_learn_more_small = 2131492916;
	public static final int brand_mute_unmute = 2131492917;
	public static final int brand_mute_unmute_small = 2131492918;
	public static final int brand_replay = 2131492919;
	public static final int brand_replay_small = 2131492920;
	public static final int brand_skip = 2131492921;
	public static final int brand_skip_small = 2131492922;
	public static final int brand_sponsored_seconds = 2131492923;
	public static final int brand_sponsored_seconds_small = 2131492924;
	/**
	 * The brand_vc_ entries run without a gap from 2131492925 to 2131492933; the cm_ entries begin
	 * after one skipped value, at 2131492935.
	 */
	public static final int brand_vc_learn_more = 2131492925;
	public static final int brand_vc_mute_unmute = 2131492926;
	public static final int brand_vc_progress_bar = 2131492927;
	public static final int brand_vc_replay_layout = 2131492928;
	public static final int brand_vc_seconds = 2131492929;
	public static final int brand_vc_skip = 2131492930;
	public static final int brand_vc_sponsored = 2131492931;
	public static final int brand_vc_video = 2131492932;
	public static final int brand_vc_video_landscape = 2131492933;
	public static final int cm_activity_brand_incentive_video = 2131492935;
	public static final int cm_activity_incentive_video = 2131492936;
	public static final int cm_activity_video_detail = 2131492937;
	public static final int cm_picks_loading = 2131492938;
	public static final int cm_remoteview_layout = 2131492939;
	public static final int cm_vast_ad_layout_incentive = 2131492940;
}
