/*
 * Shows a copied list of VideoBean as a grid of rounded thumbnails and opens LocalPreviewActivity
 * for the tapped one. When mIsLocalVideo is false, adapter position 0 is a header row whose more
 * button opens MyVideoActivity, and every list row sits one position lower. getItemCount,
 * getItemViewType, getItemSpan, binding and delete all apply that offset, so they must change
 * together. Each list bind stores the list index as the thumbnail's tagFirst tag. The click
 * listener, set once in VideoHolder, reads it back and checks it before starting the preview for
 * result with request code 5000.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.activity.MyVideoActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.LocalPreviewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class MyPhoneVideoAdapter extends RecyclerView.Adapter<MyPhoneVideoAdapter.VideoHolder> {

    public final int DEFAULT_SPAN_COUNT = 3;
    public final int VIEW_TYPE_LIST_ITEM = 1;
    /**
     * getItemViewType returns this only for position 0, and only when mIsLocalVideo is false.
     */
    public final int VIEW_TYPE_LIST_HEADER = 2;

    private Activity mContext;
    private ArrayList<VideoBean> mVideoList = new ArrayList<>();
    private SimpleDateFormat sdf;
    private int mSpanCount = DEFAULT_SPAN_COUNT;
    /**
     * Counts the rows ahead of the list in header mode and is used by delete and by binding.
     * getItemCount and the click tag use a literal 1, so both rely on this staying 1.
     */
    private int mOtherItemNum = 1;
    private LayoutInflater mInflater;
    //是否是下载的视频，已下载
    private boolean mIsLocalVideo = false;

    public MyPhoneVideoAdapter(Activity context, List<VideoBean> list, boolean isLocalVideo) {
        this.mIsLocalVideo = isLocalVideo;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mVideoList.addAll(list);
        // UTC makes the formatter read milliseconds as elapsed time rather than as a clock time in
        // the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.sdf = sdf;
    }

    private String formatTime(long time) {
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Changing the flag adds or removes the header row, so the count and every view type can
     * change; hence the full refresh.
     */
    public void addAll(List<VideoBean> list, boolean isLocalVideo) {
        this.mIsLocalVideo = isLocalVideo;
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mVideoList.clear();
        notifyDataSetChanged();
    }

    /**
     * The range update is skipped when the last row was removed. Example: with 5 items, deleting
     * index 4 leaves size 4 and skips it; deleting index 1 refreshes 3 rows from list index 1.
     */
    public void delete(int position) {
        // An index outside the list throws IndexOutOfBoundsException before any notification.
        mVideoList.remove(position);
        // Maps the list index to the adapter position. With the header, deleting list index 2
        // removes adapter row 3; without it the two are equal.
        int adapterPosition = mIsLocalVideo ? position : position + mOtherItemNum;
        notifyItemRemoved(adapterPosition);
        if (position != mVideoList.size()) {
            notifyItemRangeChanged(adapterPosition, mVideoList.size() - position);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Without the header every row is a list cell; with it the view type picks the list layout
        // or the header layout.
        if (mIsLocalVideo) {
            //本地视频列表
            View v = mInflater.inflate(R.layout.grid_video_item, parent, false);
            VideoHolder vh = new VideoHolder(v, viewType);
            return vh;
        } else {
            //在线视频列表
            if (viewType == VIEW_TYPE_LIST_ITEM) {
                View v = mInflater.inflate(R.layout.grid_video_item, parent, false);
                VideoHolder vh = new VideoHolder(v, viewType);
                return vh;
            } else {
                View v = mInflater.inflate(R.layout.mypaper_video_head, parent, false);
                VideoHolder vh = new VideoHolder(v, viewType);
                return vh;
            }
        }


    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // The header has no thumbnail to bind, and its button is wired once in VideoHolder.
        if (!mIsLocalVideo) {
            //在线视频列表
            if (position == 0) {
                return;
            }
        }
        if (mIsLocalVideo) {

            VideoBean videoBean = getItem(position);

            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
            request.load(videoBean.localPreview);
            // Shows a random placeholder color, then wraps the loaded bitmap in a drawable with a
            // 10 px corner radius.
            request.placeholder(WallpaperHelper.getRandomColor(mContext)).into(new BitmapImageViewTarget(holder.mImageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    rbd.setCornerRadius(10);
                    holder.mImageView.setImageDrawable(rbd);
                }
            });

            // The adapter position equals the list index here because there is no header.
            holder.mImageView.setTag(R.id.tagFirst, position);
            if (!mIsLocalVideo) {
                holder.mTimeText.setText("");
            }
        } else {
            //在线视频列表
            VideoBean videoBean = getItem(position - mOtherItemNum);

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
            // Binding skips the header, so adapter position 3 reads list index 2. The tag stores
            // that list index, not the adapter position, so the click listener can index
            // mVideoList directly.
            holder.mImageView.setTag(R.id.tagFirst, position - 1);
            if (!mIsLocalVideo) {
                // The time text is always left empty, so no duration shows in this list.
                holder.mTimeText.setText("");
            }
        }

    }


    public VideoBean getItem(int position) {
        return mVideoList.get(position);
    }

    public List<VideoBean> getAllItem() {
        return mVideoList;
    }
    @Override
    public int getItemCount() {
        if (mIsLocalVideo) {
            return mVideoList.size();
        }
        // Adds one extra row for the header.
        return mVideoList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsLocalVideo) {
            return VIEW_TYPE_LIST_ITEM;
        }
        if (position == 0) {
            return VIEW_TYPE_LIST_HEADER;
        }
        return VIEW_TYPE_LIST_ITEM;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public int getItemSpan(int position) {
        // In online mode position 0 takes all 3 columns; every other cell takes one.
        return !mIsLocalVideo && position == 0 ? 3 : 1;
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTimeText;

        public VideoHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_LIST_ITEM) {

                // The thumbnail's layout params are changed in place before the view is first
                // measured. Every list cell takes full width and the height held in
                // LivePaperCache.itemHeight.
                ViewGroup.LayoutParams params = itemView.findViewById(R.id.myvideo_thumbnail).getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = LivePaperCache.itemHeight;

                mImageView = itemView.findViewById(R.id.myvideo_thumbnail_img);
                mTimeText = itemView.findViewById(R.id.myvideo_time_text);

                //跳转预览
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag(R.id.tagFirst);
                        // Guards against a tag left stale by delete until the row is rebound.
                        if (position >= 0 && position < mVideoList.size()) {
                            Properties trackData = new Properties();
                            trackData.setProperty("where", "local");
                            trackData.setProperty("type", Boolean.toString(!mIsLocalVideo));
                            trackData.setProperty("isLocal", Boolean.toString(true));

                            Intent intent = new Intent(mContext, LocalPreviewActivity.class);
                            intent.putExtra("video", (Parcelable) mVideoList.get(position));
                            // is_download follows mIsLocalVideo and is_wallpaper is its opposite,
                            // so exactly one of the two is true.
                            intent.putExtra("is_download", mIsLocalVideo);
                            intent.putExtra("is_wallpaper", !mIsLocalVideo);
                            intent.putExtra("is_newlauncher", false);
                            intent.putExtra("position", position);
                            // The preview's result comes back to the Activity passed in, with
                            // request code 5000.
                            mContext.startActivityForResult(intent, 5000);
                        }
                    }
                });

            } else {
                //动态加载按钮
                View more = itemView.findViewById(R.id.mypaper_video_more);
                // This uses a plain startActivity, so no result comes back from MyVideoActivity.
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Properties back_event = new Properties();
                        back_event.setProperty("type", "wallpaper");

                        Intent intent = new Intent(mContext, MyVideoActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }


}
