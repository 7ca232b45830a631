/*
 * Item decoration that spaces grid cells by position: a separate top gap for the first row, a left
 * edge gap for the first column, inner gaps elsewhere, and a bottom gap only on the last row. Rows
 * come from position / spanCount, so the layout is taken to give each item exactly one span.
 */
package ad.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.LayoutManager layoutManager;
    private int spanCount;
    private int innerSpacing;
    private int leftSpacing;
    private int topFirstRowSpacing;
    private int bottomLastRowSpacing;
    private int topSpacing;

    public GridSpacingDecoration(RecyclerView.LayoutManager layoutManager, int spanCount, @Px int innerSpacing,
        @Px int leftSpacing, @Px int topFirstRowSpacing, @Px int bottomLastRowSpacing, @Px int topSpacing) {
        this.topSpacing = topSpacing;
        this.bottomLastRowSpacing = bottomLastRowSpacing;
        this.topFirstRowSpacing = topFirstRowSpacing;
        this.leftSpacing = leftSpacing;
        this.innerSpacing = innerSpacing;
        this.spanCount = spanCount;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = layoutManager.getPosition(view);
        outRect.top = position < spanCount ? topFirstRowSpacing : topSpacing;
        outRect.left = position % spanCount == 0 ? leftSpacing : innerSpacing;
        // With spanCount 2 and 5 items, the last row is (5-1)/2 = 2, so only position 4 gets the
        // bottom gap.
        outRect.bottom = position / spanCount == (parent.getAdapter().getItemCount() - 1) / spanCount
            ? bottomLastRowSpacing
            : 0;
    }
}
