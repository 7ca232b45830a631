/*
 * Shows a copied list of VideoBean as a grid of rounded thumbnails with an mm:ss duration badge
 * and opens LocalPreviewActivity for the tapped one. Creation and binding take the same steps for
 * either value of mIsLocal, which only changes the thumbnail scale type and the is_download and
 * is_wallpaper extras. Each bind stores the row position as the thumbnail's tagFirst tag. The
 * click listener, set once in VideoHolder, reads it back, checks it against the current list and
 * starts the preview for result with request code 5000. addAll, clear and delete change the list
 * and notify the RecyclerView.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ui.common.radius.RadiusHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.LocalPreviewActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.VideoHolder> {

    /**
     * This is the starting value of mSpanCount, and nothing in this class changes it.
     */
    public final int DEFAULT_SPAN_COUNT = 3;
    public final int VIEW_TYPE_LIST_ITEM = 1;

    private Activity mContext;
    /**
     * The constructor and addAll copy elements in, so later changes to the caller's list don't
     * reach the adapter; getAllItem hands out this live list.
     */
    private ArrayList<VideoBean> mVideoList = new ArrayList<>();
    private SimpleDateFormat sdf;
    private int mSpanCount = DEFAULT_SPAN_COUNT;
    private LayoutInflater mInflater;
    /**
     * One flag covers the whole adapter, so addAll can flip it for rows already shown.
     */
    private boolean mIsLocal = false;

    public LocalVideoAdapter(Activity context, List<VideoBean> list, boolean isLocal) {
        this.mIsLocal = isLocal;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list throws a NullPointerException here.
        mVideoList.addAll(list);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC makes the formatter read milliseconds as elapsed time rather than as a clock time in
        // the device zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.sdf = sdf;
    }

    public void addAll(List<VideoBean> list, boolean isLocal) {
        this.mIsLocal = isLocal;
        mVideoList.addAll(list);
        // A full refresh is used because the mode flag may have changed for every row.
        notifyDataSetChanged();
    }

    public void clear() {
        mVideoList.clear();
        notifyDataSetChanged();
    }

    public void delete(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException before anything is notified.
        mVideoList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their position tags match the shortened list.
        // Example: with 6 items, deleting index 2 leaves 5 and refreshes 3 rows starting at index
        // 2.
        notifyItemRangeChanged(position, mVideoList.size() - position);
        // new Handler() binds to the calling thread's Looper, so delete must run on a thread that
        // has one, normally the main thread. Half a second later every row is rebound.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        }, 500L);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both modes inflate the same layout with the same 10dp corners; mIsLocal only matters at
        // bind time.
        if (mIsLocal) {
            //本地视频列表
            View v = mInflater.inflate(R.layout.grid_video_item, parent, false);
            RadiusHelper.setCornerRadius(v, ScreenUtils.dipToPx(parent.getContext(), 10f));
            VideoHolder vh = new VideoHolder(v, viewType);
            return vh;
        } else {
            //在线视频列表
            View v = mInflater.inflate(R.layout.grid_video_item, parent, false);
            RadiusHelper.setCornerRadius(v, ScreenUtils.dipToPx(parent.getContext(), 10f));
            VideoHolder vh = new VideoHolder(v, viewType);
            return vh;
        }


    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        if (mIsLocal) {

            VideoBean videoBean = getItem(position);

            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
            request.load(videoBean.localPreview);
            // The random color shows until the bitmap arrives; setResource then wraps the bitmap
            // in a drawable with a 10 px corner radius.
            request.placeholder(WallpaperHelper.getRandomColor(mContext)).into(new BitmapImageViewTarget(holder.mImageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    rbd.setCornerRadius(10);
                    if (mIsLocal) {
                        // CENTER draws the bitmap at its own size without scaling, cropping it or
                        // leaving margins as the cell requires.
                        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    holder.mImageView.setImageDrawable(rbd);
                }
            });

            // The tag is the adapter position, which equals the list index because this adapter
            // has no header row.
            holder.mImageView.setTag(R.id.tagFirst, position);
            // INVISIBLE rather than GONE keeps the badge's space in the layout when there is no
            // duration.
            if (videoBean.duration > 0) {
                holder.timeContainer.setVisibility(View.VISIBLE);
                // DateFormat.format accepts a Number as milliseconds; for example, a duration of
                // 65 gives 65000 ms and "01:05".
                holder.mTimeText.setText(sdf.format(videoBean.duration * 1000));
            } else {
                holder.timeContainer.setVisibility(View.INVISIBLE);
            }

        } else {
            //在线视频列表
            VideoBean videoBean = getItem(position);

            Log.i("dadi", "videoBean=========videoBean.localPreview===========" + videoBean.localPreview);
            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
            request.load(videoBean.localPreview);
            request.placeholder(WallpaperHelper.getRandomColor(mContext)).into(new BitmapImageViewTarget(holder.mImageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    rbd.setCornerRadius(10);
                    holder.mImageView.setImageDrawable(rbd);
                }
            });
            holder.mImageView.setTag(R.id.tagFirst, position);
            if (videoBean.duration > 0) {
                holder.timeContainer.setVisibility(View.VISIBLE);
                holder.mTimeText.setText(sdf.format(videoBean.duration * 1000));
            } else {
                holder.timeContainer.setVisibility(View.INVISIBLE);
            }
        }

    }


    public VideoBean getItem(int position) {
        return mVideoList.get(position);
    }

    /**
     * Returns the live list, so changes made through it are not notified to the RecyclerView.
     */
    public List<VideoBean> getAllItem() {
        return mVideoList;
    }
    @Override
    public int getItemCount() {
        if (mIsLocal) {
            return mVideoList.size();
        }
        return mVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LIST_ITEM;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public int getItemSpan(int position) {
        return 1;
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTimeText;
        /**
         * This is looked up for every view type, unlike the thumbnail and the time text.
         */
        ViewGroup timeContainer;

        public VideoHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_LIST_ITEM) {
                mImageView = itemView.findViewById(R.id.myvideo_thumbnail_img);
                mTimeText = itemView.findViewById(R.id.myvideo_time_text);
                //跳转预览
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag(R.id.tagFirst);
                        // A tag can be stale after a delete until the row is rebound, so
                        // out-of-range positions are ignored instead of crashing.
                        if (position >= 0 && position < mVideoList.size()) {
                            Log.i("woaimx", "mVideoList.size()=======mm==========" + mVideoList.size() + "======position=======" + position);

                            Properties trackData = new Properties();
                            trackData.setProperty("where", "local");
                            trackData.setProperty("type", Boolean.toString(mIsLocal));
                            trackData.setProperty("isLocal", Boolean.toString(false));

                            Intent intent = new Intent(mContext, LocalPreviewActivity.class);
                            intent.putExtra("video", (Parcelable) mVideoList.get(position));
                            // is_download is the opposite of mIsLocal and is_wallpaper equals it,
                            // so exactly one of the two is true.
                            intent.putExtra("is_download", !mIsLocal);
                            intent.putExtra("is_wallpaper", mIsLocal);
                            intent.putExtra("is_newlauncher", false);
                            intent.putExtra("position", position);
                            // startActivityForResult delivers the preview's result to the Activity
                            // passed in, with request code 5000.
                            mContext.startActivityForResult(intent, 5000);
                        }
                    }
                });
            }

            timeContainer = itemView.findViewById(R.id.my_video_thumbnail_container);
        }
    }

}
