/*
 * Attribute arrays, each followed by index constants that select positions in the array sharing
 * their prefix.
 */
package com.us.ads.api;

public final class AdStyleables {
	public static final int[] CustomTheme = {
		2130968944
	};

	public static final int CustomTheme_gifMoviewViewStyle = 0;

	public static final int[] DynamicImageView_incentive = {
		2130968949,
		2130969377
	};

	public static final int DynamicImageView_incentive_height_aspect_view = 0;

	/**
	 * For example, index 1 selects the second entry, 2130969377; reordering an array changes what
	 * each index picks.
	 */
	public static final int DynamicImageView_incentive_width_aspect_view = 1;

	public static final int[] GifMoviewView = {
		2130968943,
		2130969162
	};

	public static final int GifMoviewView_gif = 0;

	public static final int GifMoviewView_paused = 1;
}
