/*
 * Lays out every item of a DetailManagerAdapter as a child of a linear layout, creating all views
 * at once when the adapter is set instead of recycling them.
 */
package com.jalmelio.application.standard.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmelio.application.standard.adapter.DetailManagerAdapter;
import com.jalmelio.application.standard.utils.DefaultActionBack;

public class PageDetailGallery extends LinearLayout {

    DetailManagerAdapter adapter;
    Context context;
    private DefaultActionBack actionBack;// 操作返回

    public PageDetailGallery(Context context, AttributeSet attrSet) {
	super(context, attrSet);
	this.context = context;

    }

    public void setDefaultActionBack(DefaultActionBack actionBack) {
	this.actionBack = actionBack;
    }

    public void setAdapter(DetailManagerAdapter adapter) {
	this.adapter = adapter;
	// Each view is requested with no convert view or parent. With -2 as WRAP_CONTENT, each item
	// keeps its own size plus 4 pixels of side padding, and existing children are not removed
	// first.
	for (int i = 0; i < adapter.getCount(); i++) {
	    View view = adapter.getView(i, null, null);
	    view.setPadding(4, 0, 4, 0);
	    this.addView(view, new LinearLayout.LayoutParams(-2,
		    -2));
	}

    }
}
