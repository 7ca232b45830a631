/*
 * Extends Gallery to turn a horizontal drag of more than 100 pixels into a page action. onScroll
 * records the direction of the drag so far. When the finger lifts, onTouchEvent reports that
 * direction through the DefaultActionBack and resets the offset. It also tells the adapter when a
 * touch starts and ends.
 */
package com.jalmelio.application.standard.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.my.WallpaperNewDetailAdapter;

public class PageGallery extends Gallery {

    WallpaperNewDetailAdapter galleryadapter;
    private DefaultActionBack actionBack;// 操作返回

    private static final int SCOLL_DISTANS = 100;

    private static final byte viewActionLeft = 1;

    private static final byte viewActionRight = 2;

    private byte viewAction;

    public PageGallery(Context context, AttributeSet attrSet) {
	super(context, attrSet);

    }

    public void setAdapter(WallpaperNewDetailAdapter adapter,int index) {
        this.galleryadapter=adapter;
		super.setAdapter(adapter);
	}

    public void setDefaultActionBack(DefaultActionBack actionBack) {
	this.actionBack = actionBack;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
	return super.onFling(e1, e2, vX, vY);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
	    float distanceX, float distanceY) {

	// Uses the total distance from the down event, so the last onScroll decides. Dragging 130
	// pixels right sets the left action. Coming back to a 40-pixel drag clears it and moves the
	// content with the finger via scrollTo(-40, 0).
	if (isScrollingLeft(e1, e2)) {
	    viewAction = viewActionLeft;
	   
	} else if (isScrollingRight(e1, e2)) {
	    viewAction = viewActionRight;
	}else{
	    viewAction = 0;
	    scrollTo(-(int) (e2.getX() - e1.getX()), 0);
	}

	
	    
	return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

	int action = event.getAction();
	switch (action) {
	case MotionEvent.ACTION_DOWN: {
	    if(galleryadapter!=null){
	    galleryadapter.setKeyBack(1);}
	    viewAction = 0;
	    break;
	}
	case MotionEvent.ACTION_CANCEL:
	    if(galleryadapter!=null){galleryadapter.setKeyBack(2);}
	    viewAction = 0;
	    scrollTo(0, 0);
	    break;
	case MotionEvent.ACTION_UP:
	    if(galleryadapter!=null){galleryadapter.setKeyBack(2);}
	    // A left action reports 4101 and a right one 4100; both are skipped when no
	    // DefaultActionBack is set. scrollTo(0, 0) then undoes the small drag offset set in
	    // onScroll.
	    if (viewAction == viewActionLeft) {
		if (actionBack != null) {
		    actionBack.actionBack(4101);
		}

	    } else if (viewAction == viewActionRight) {
		if (actionBack != null) {
		    actionBack.actionBack(4100);
		}

	    }
	    scrollTo(0, 0);
	    break;
	}

	return super.onTouchEvent(event);
    }

    // 横向滑动,手指向右超过 SCOLL_DISTANS
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
	return e2.getX() - e1.getX() > SCOLL_DISTANS;
    }

    // 横向滑动,手指向左超过 SCOLL_DISTANS
    private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
	return e2.getX() - e1.getX() < -SCOLL_DISTANS;
    }
}
