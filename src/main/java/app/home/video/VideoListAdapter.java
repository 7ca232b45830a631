/*
 * A RecyclerView adapter for VideoListItem entries, with ads mixed in by AdInterleavedAdapter. It
 * uses the same grid cell layout plus a title view. childBindViewHolder loads the cover URL with
 * Glide at the item size, fills in the duration and title, and stores the item on the cover view.
 * The shared click listener then starts a preview screen chosen by the type of that stored object.
 */
package app.home.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoListItem;
import com.jalmelio.wallpaper.part.preview.activity.PreviewScrollActivity;
import com.jalmelio.wallpaper.part.preview.activity.VideoPreviewScrollActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.jalmelio.wallpaper.permission.FontHelper;
import com.jalmelio.wallpaper.permission.WallpaperHelper;

import ad.recycler.AdInterleavedAdapter;
import ad.recycler.AdViewHolder;
import app.home.ui.common.radius.RadiusHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class VideoListAdapter extends AdInterleavedAdapter<VideoListItem, VideoListAdapter.VideoListHolder> {
    /**
     * Formats in UTC so a duration counts from zero: 90 s becomes "01:30". Only minutes and
     * seconds are printed, so hours are not shown.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * A single listener for every cell. The tag decides the target: a VideoBean opens
     * PreviewScrollActivity with extras, and anything else is cast to VideoListItem and passed to
     * VideoPreviewScrollActivity.start.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object obj = view.getTag(R.id.preview);

            Context context = view.getContext();
            if (obj instanceof VideoBean) {
                VideoBean videoBean = (VideoBean) obj;

                Intent intent = new Intent(context, PreviewScrollActivity.class);
                intent.putExtra("video", videoBean);
                intent.putExtra("from", "tuijian");
                context.startActivity(intent);
            } else {
                // Views bound by this adapter carry a VideoListItem tag, which takes this branch.
                VideoListItem listItem = (VideoListItem) obj;
                VideoPreviewScrollActivity.start(context, listItem);
            }
        }
    };

    public VideoListAdapter(Context context, @Px int width, @Px int height, int adScene) {
        super(width, height, ScreenUtils.dipToPx(context, 10f), 3, 3, adScene, 0);
        dateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String formatTime(long duration) {
        // Seconds are turned into milliseconds for the formatter.
        Date date = new Date(1000 * duration);
        return dateFormat.format(date);
    }

    @Override
    protected void childBindViewHolder(@NonNull AdViewHolder holder, VideoListItem videoBean) {
        VideoListHolder videoListHolder = (VideoListHolder) holder;
        // Using the application context keeps the Glide request from being tied to the hosting
        // activity's lifecycle.
        Context context = holder.itemView.getContext().getApplicationContext();
        RequestBuilder requestBuilder = Glide.with(context).asBitmap();
        // The cover comes from the item's nested cover URL. It is decoded at the cell size, not
        // kept in the memory cache, and only the source data is cached on disk.
        requestBuilder.load(videoBean.cover.url);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestBuilder.apply(WallpaperHelper.getRequestOption(context))
                .override(itemWidth, itemHeight))
                .skipMemoryCache(true))
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(videoListHolder.cover);

        // The whole list item is stored so the click listener can pass it on.
        videoListHolder.cover.setTag(R.id.preview, videoBean);
        videoListHolder.cover.setOnClickListener(clickListener);
        // The duration is read from the item's src, while the title comes from the item itself.
        videoListHolder.duration.setText(formatTime(videoBean.src.duration));
        videoListHolder.title.setText(videoBean.title);
    }

    @Override
    protected VideoListHolder childCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_grid_item, parent, false);

        TextView textView = itemView.findViewById(2131297058);
        textView.setTypeface(FontHelper.getTypeface(parent.getContext()));

        // Rounded corners are applied once when the cell is created, not on every bind.
        RadiusHelper.applyRadius(itemView, itemRadius);
        return new VideoListHolder(itemView);
    }

    @Override
    public void scrolled(int dy) {
        super.scrolled(dy);
    }

    /**
     * Caches the cover, duration and title views found in the shared grid layout.
     */
    public static class VideoListHolder extends AdViewHolder {
        ImageView cover;
        TextView duration;
        TextView title;

        VideoListHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imageView);
            duration = itemView.findViewById(R.id.videoTimeView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
