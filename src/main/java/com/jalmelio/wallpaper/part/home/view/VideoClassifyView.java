/*
 * Shows video categories as a two-column grid of titled tiles and opens VideoListActivity for the
 * tapped category. onFinishInflate works out spacing and tile size from the screen width, then
 * builds the grid, a spacing decoration and the adapter; setData swaps the list shown. Each tile's
 * background is one of twelve numbered drawables picked by its position, and the click handler
 * reads the position that onBindViewHolder stored on the tile.
 */
package com.jalmelio.wallpaper.part.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.activity.VideoListActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoClassify;
import com.jalmelio.wallpaper.part.home.bean.VideoListInfoBean;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.util.ArrayList;

public class VideoClassifyView extends LinearLayout {


    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    PicTagsAdapter mAdapter;
    private int spacePx, mItemWidth, mItemHeight;

    public VideoClassifyView(Context context) {
        super(context);
    }

    public VideoClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initParams();
        initViews();
    }


    private void initParams() {
        // Gap is 8dp; tiles start half a screen wide and half as tall as wide, e.g. a 1080 px
        // screen gives 540 x 270.
        spacePx = ScreenUtils.dipToPx(getContext(), 8.0f);
        mItemWidth = (int) (WallpaperHelper.getScreenWidth(getContext()) * 0.5f);
        mItemHeight = (int) (mItemWidth * 0.5f);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mGridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The decoration later resets each tile's width, so the width from initParams is replaced
        // while the height stays.
        mRecyclerView.addItemDecoration(new PicTagItemDecoration(2, spacePx
                , WallpaperHelper.getScreenWidth(getContext())));
        mAdapter = new PicTagsAdapter(getContext(), mItemWidth, mItemHeight);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Replaces the list and redraws every row; must follow inflation, since mAdapter is made in
     * onFinishInflate. A null list shows no tiles.
     */
    public void setData(ArrayList<VideoClassify> data) {
        mAdapter.setData(data);
    }


    private static class PicTagItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;
        private int mSpanCount, mParentWidth;

        PicTagItemDecoration(int spanCount, int space, int parentWidth) {
            mSpanCount = spanCount;
            mSpace = space;
            mParentWidth = parentWidth;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The column is the layout position modulo the span count: with two columns, even
            // positions are left, odd are right.
            int currentColumn = parent.getChildLayoutPosition(view) % mSpanCount;
            //设置第一行item的顶边间隔
            if (parent.getChildLayoutPosition(view) < mSpanCount) {
                // The first row gets a double top gap.
                outRect.top = mSpace * 2;
            } else {
                outRect.top = 0;//其他行top不设置间隔
            }
            outRect.bottom = mSpace;//设置底边间隔
            // The left column gets a full gap on its left and the right column a half gap; with
            // each tile's half gap on the right, the space between columns adds up to one full
            // gap.
            outRect.left = (currentColumn == 0) ? mSpace : mSpace / 2;//设置左边间隔
            outRect.right = mSpace / 2;//设置右边间隔
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Fits span count tiles and span count + 1 gaps into the parent width: with 1080 px
            // and a 24 px gap, (1080 - 3 * 24) / 2 = 504 px.
            int itemWidth = (mParentWidth - (mSpanCount + 1) * mSpace) / mSpanCount;
            lp.width = itemWidth;
            view.setLayoutParams(lp);
        }
    }


    private static class PicTagsViewHolder extends RecyclerView.ViewHolder {
        ImageView mBackgroundImageView;
        TextView mTitleTextView;

        PicTagsViewHolder(View itemView) {
            super(itemView);
            mBackgroundImageView = itemView.findViewById(R.id.background);
            mTitleTextView = itemView.findViewById(R.id.title);
        }
    }


    private static class PicTagsAdapter extends RecyclerView.Adapter<PicTagsViewHolder> {
        Resources mRes;
        String mPackageName;
        ArrayList<VideoClassify> mData;
        Context mContext;
        private int mWidth, mHeight;

        PicTagsAdapter(Context context, final int itemWidth, final int itemHeight) {
            mContext = context;
            mRes = context.getResources();
            mPackageName = context.getPackageName();
            mWidth = itemWidth;
            mHeight = itemHeight;
        }

        @Override
        public PicTagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout snapView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_video_tag_item, parent, false);
            // Fixed size from initParams; the decoration changes the width afterwards.
            snapView.setLayoutParams(new RelativeLayout.LayoutParams(this.mWidth, this.mHeight));
            PicTagsViewHolder holder = new PicTagsViewHolder(snapView);
            // The listener is made once per holder, so it reads the tile's current position from
            // the view tag set in onBindViewHolder instead of capturing one.
            snapView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    VideoClassify data = mData.get(position);
                    VideoListInfoBean videoListInfoBean = new VideoListInfoBean();
                    videoListInfoBean.name = data.name;
                    videoListInfoBean.listId = data.id;
                    Intent intent = new Intent(mContext, VideoListActivity.class);
                    // The activity receives the category name and id under the key info-bean.
                    intent.putExtra("info-bean", videoListInfoBean);
                    mContext.startActivity(intent);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(PicTagsViewHolder holder, int position) {
            VideoClassify data = mData.get(position);
            holder.itemView.setTag(position);
            holder.mTitleTextView.setText(data.name);
            holder.mBackgroundImageView.setBackgroundResource(
                    getItemBackground(position, mRes, mPackageName));
        }

        private int getItemBackground(int index, Resources res, String packageName) {
            // Clamps index into the list range before choosing a background.
            if (index < 0) {
                index = 0;
            } else if (index >= mData.size()) {
                index = mData.size() - 1;
            }
            // Cycles through twelve drawables: position 0 uses pic_tag_bg_1, position 13 uses
            // pic_tag_bg_2; getIdentifier returns 0 when no drawable has that name.
            String drawableName = "pic_tag_bg_" + (index % 12 + 1);
            return res.getIdentifier(drawableName, "drawable", packageName);
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mData == null ? 0 : mData.size();

        }

        public void setData(ArrayList<VideoClassify> data) {
            mData = data;
            notifyDataSetChanged();
        }
    }
}
