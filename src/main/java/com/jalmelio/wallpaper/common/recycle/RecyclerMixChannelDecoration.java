package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid that mixes full-width cards with grid cells: cells get the gap between
 * columns (shared evenly) and below; rows spanning the whole width get only the gap below.
 */
public class RecyclerMixChannelDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSpace;
    private final int mSpanCount;

    public RecyclerMixChannelDecoration(Context context, int orientation, int space, int spanCount) {
        mOrientation = orientation;
        mSpace = space;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (!(lp instanceof GridLayoutManager.LayoutParams)) {
            outRect.set(0, 0, 0, mSpace);
            return;
        }
        GridLayoutManager.LayoutParams glp = (GridLayoutManager.LayoutParams) lp;
        if (glp.getSpanSize() >= mSpanCount) {
            outRect.set(0, 0, 0, mSpace);
            return;
        }
        int column = glp.getSpanIndex();
        outRect.left = column * mSpace / mSpanCount;
        outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
        outRect.bottom = mSpace;
    }
}
