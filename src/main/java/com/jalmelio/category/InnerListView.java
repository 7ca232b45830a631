/*
 * A ListView nested in an OutterScrollView that decides, event by event, whether the outer scroll
 * view or the list handles a vertical drag. It calls requestDisallowInterceptTouchEvent on the
 * parent. The list takes the drag once the parent has scrolled past a 118 dp threshold or the list
 * is scrolled away from its top, and hands it back otherwise. Without a parent it behaves as a
 * plain ListView, and onMeasure can cap its height through maxHeight.
 */
package com.jalmelio.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jalmelio.tools.MXUniversalTools;

public class InnerListView extends ListView {
    OutterScrollView parentScrollView;
    /**
     * Y of the last touch point handled, used to tell the direction of a drag.
     */
    int currentY;
    /**
     * Parent scroll threshold in pixels. It is assigned only in onInterceptTouchEvent, so it stays
     * 0 until the first intercept call.
     */
    int myScrollY;

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

    public void setParentScrollView(OutterScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec = heightMeasureSpec;
        // A negative maxHeight, such as the WRAP_CONTENT (-2) set by MiddleFragment, leaves the
        // parent's spec unchanged. A value of 0 or more caps the height AT_MOST that many pixels.
        if (maxHeight > -1) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private int maxHeight;

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        myScrollY = MXUniversalTools.dip2px(getContext(), 118);
        if(null == parentScrollView) {
            return super.onInterceptTouchEvent(ev);
        }else {
            // On touch down, the list claims the gesture only if the parent has already scrolled
            // to the threshold. At density 2.0 the threshold is 236 px, so a parent scrollY of 240
            // stops the parent from intercepting.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                currentY = (int) ev.getY();
                int yy = parentScrollView.getScrollY();
                if (yy >= myScrollY) {
                    setParentScrollAble(false);
                } else {
                    setParentScrollAble(true);
                }
                return super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                setParentScrollAble(true);
            }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
                setParentScrollAble(false);
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag=false;
        View view = getChildAt(0);
        // With no rows there is nothing to scroll, so the event is left unhandled and false is
        // returned.
        if (view != null) {
            if(null == parentScrollView) {
                flag =super.onTouchEvent(ev);
            }else {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    int yy = parentScrollView.getScrollY();
                    if (yy >= myScrollY) {
                        setParentScrollAble(false);
                    } else {
                        setParentScrollAble(true);
                    }
                }
                int yy = parentScrollView.getScrollY();
                if(ev.getAction() == MotionEvent.ACTION_MOVE){
                    int scrollY = getScrollY();
                    int y1 = (int) ev.getY();
                    View c = getChildAt(0);
                    int firstVisiblePisition = getFirstVisiblePosition();
                    int top = c.getTop();
                    int height = c.getHeight();
                    // Estimates the list's scroll offset from the first visible row, treating all
                    // rows as the same height. First visible position 2, row height 100 and top
                    // -30 give 230.
                    scrollY = -top + firstVisiblePisition * height;

                    // Finger moving down: at the top of the list the parent scrolls and the event
                    // bypasses the list. Otherwise the list scrolls. An early return leaves
                    // currentY unchanged.
                    if(currentY<y1){
                        if(scrollY<=0){
                            setParentScrollAble(true);
                            return flag;
                        }else {
                            setParentScrollAble(false);
                        }
                    }else if(currentY>y1){
                        if(yy>=myScrollY){
                            setParentScrollAble(false);
                        }else {
                            setParentScrollAble(true);
                            return flag;
                        }
                    }
                    currentY = y1;
                }

                flag=super.onTouchEvent(ev);
            }

        }
        return flag;
    }

    /**
     * Turns "parent may scroll" into the inverse disallow flag. It is called only after
     * parentScrollView has been checked for null.
     */
    public void setParentScrollAble(boolean flag) {

        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

}
