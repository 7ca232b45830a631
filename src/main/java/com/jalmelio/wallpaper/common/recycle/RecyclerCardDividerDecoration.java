/*
 * getItemOffsets reserves a strip of mSize pixels after each child, and onDraw paints that same
 * strip light grey. Both methods use the same size and side, so the line fills exactly the gap the
 * layout left.
 */
package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin divider line below each row of a vertical card list (orientation 1) or to the right of
 * each item of a horizontal one.
 */
public class RecyclerCardDividerDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();

    public RecyclerCardDividerDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // One density-scaled pixel, rounded and never below 1. For example, density 2.75 gives
        // Math.round(2.75) = 3 pixels, and the floor keeps the line visible on very low densities.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than RecyclerView.VERTICAL (1) is treated as horizontal.
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are drawn. ItemDecoration.onDraw runs before the
        // items themselves, so each strip lies in the reserved gap beneath them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == RecyclerView.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
            }
        }
    }
}
