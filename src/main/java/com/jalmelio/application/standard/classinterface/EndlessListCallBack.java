package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.BeanInterface;

/**
 * Receives the bean a request of the old API returned (null when it failed), optionally with the
 * id of the view or page it was asked for.
 */
public interface EndlessListCallBack {

	void appendCachedData(BeanInterface t);

	/** Screens that ask for one list only need not take this form. */
	default void appendCachedData(BeanInterface t, int viewId) {
	}
}
