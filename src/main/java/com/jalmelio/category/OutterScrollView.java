package com.jalmelio.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The category page's outer scroll view, which holds the header and the InnerListView pages; the
 * inner list asks it for its scroll position and lets it intercept or not.
 */
public class OutterScrollView extends ScrollView {

	public OutterScrollView(Context context) {
		super(context);
	}

	public OutterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
