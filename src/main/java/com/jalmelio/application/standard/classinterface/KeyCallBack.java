package com.jalmelio.application.standard.classinterface;

import android.view.View;

/**
 * A tap on an item of a list, by its position or key.
 */
public interface KeyCallBack {

	void appendCachedAction(int key, View view);
}
