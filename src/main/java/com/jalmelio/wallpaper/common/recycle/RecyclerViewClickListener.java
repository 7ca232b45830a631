/*
 * A GestureDetector decides what counts as a tap. onInterceptTouchEvent feeds it each event that
 * lands over a row while a listener is set; the && short-circuits, so other events never reach it.
 * A tap's result from onItemClick decides whether RecyclerView consumes the gesture. Long presses
 * reach the listener through the detector's onLongPress callback instead.
 */
package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into item clicks with the row's adapter
 * position.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        /**
         * Returning true makes the RecyclerView intercept the gesture, so the row's own views do
         * not handle it; false lets the event pass on to them.
         */
        boolean onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector mGestureDetector;
    private final OnItemClickListener mListener;

    public RecyclerViewClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the finger lift of a tap returns true. Down and move events give false from
                // the detector, so scrolling and the row's own touch handling keep working.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            // A row whose holder is being removed, or whose adapter changes are not yet laid out,
            // reports NO_POSITION. No click is sent for such a row.
            if (position != RecyclerView.NO_POSITION) {
                return mListener.onItemClick(child, position);
            }
        }
        return false;
    }

    /**
     * Nothing to do here: the tap is already reported in onInterceptTouchEvent, and any later
     * events of that gesture arriving here are ignored.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
