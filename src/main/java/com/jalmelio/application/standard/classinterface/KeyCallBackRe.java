package com.jalmelio.application.standard.classinterface;

import android.view.View;

/**
 * A tap on an item of the recommendation strip, by its key.
 */
public interface KeyCallBackRe {

	void appendCachedActionRe(int key, View view);
}
