package com.jalmelio.application.standard.utils;

import android.widget.LinearLayout;

/**
 * Asked by AutoLoadListener to load the next page when a list is scrolled to its end.
 */
public interface AutoLoadCallBack {

	void execute(String url, String nextPageUrl, LinearLayout progress);
}
