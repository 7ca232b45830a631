/*
 * A RecyclerView adapter for a grid of VideoBean items, with ads mixed in by the
 * AdInterleavedAdapter base. childCreateViewHolder inflates each cell once, setting the duration
 * font and the corner radius. childBindViewHolder then loads the cover with Glide at the item
 * size, shows the duration as mm:ss, and stores the bean on the cover view. A single shared click
 * listener reads that bean back and opens PreviewScrollActivity with it.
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
import com.jalmelio.wallpaper.part.preview.activity.PreviewScrollActivity;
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

public final class VideoGridAdapter extends AdInterleavedAdapter<VideoBean, VideoGridAdapter.VideoGridHolder> {
    /**
     * Formats in UTC so a duration counts from zero without a time-zone offset. For example, 75 s
     * becomes "01:15". Only minutes and seconds are printed, so 3725 s shows as "02:05".
     */
    private final SimpleDateFormat timeFormat;
    /**
     * One listener serves every cell. It reads the bean from the view tag set at bind time, so a
     * recycled cell opens the item it currently shows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoBean videoBean = (VideoBean) view.getTag(R.id.preview);

            Context context = view.getContext();
            Intent intent = new Intent(context, PreviewScrollActivity.class);
            intent.putExtra("video", videoBean);
            intent.putExtra("from", "tuijian");
            context.startActivity(intent);
        }
    };

    public VideoGridAdapter(Context context, @Px int width, @Px int height, int adScene) {
        // The remaining arguments are passed to AdInterleavedAdapter unchanged.
        super(width, height, ScreenUtils.dipToPx(context, 10f), 3, 3, adScene, 0);
        timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String formatTime(long duration) {
        // The duration is in seconds and is turned into milliseconds since the epoch for the
        // formatter.
        Date date = new Date(1000 * duration);
        return timeFormat.format(date);
    }

    @Override
    protected void childBindViewHolder(@NonNull AdViewHolder holder, VideoBean videoBean) {
        VideoGridHolder videoGridHolder = (VideoGridHolder) holder;
        // Using the application context ties the Glide request to the app lifecycle rather than to
        // the hosting activity.
        Context context = holder.itemView.getContext().getApplicationContext();
        RequestBuilder requestBuilder = Glide.with(context).asBitmap();
        // The bitmap is decoded at the cell's size and skips the memory cache. DATA disk caching
        // keeps only the downloaded source, not resized copies.
        requestBuilder.load(videoBean.preview);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestBuilder.apply(WallpaperHelper.getRequestOption(context))
                .override(itemWidth, itemHeight))
                .skipMemoryCache(true))
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(videoGridHolder.cover);

        // The bean is tagged on each bind, before the click listener is set, so clicks always see
        // the current item.
        videoGridHolder.cover.setTag(R.id.preview, videoBean);
        videoGridHolder.cover.setOnClickListener(clickListener);
        videoGridHolder.duration.setText(formatTime(videoBean.duration));
    }

    @Override
    protected VideoGridHolder childCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_grid_item, parent, false);

        TextView textView = itemView.findViewById(2131297058);
        // The font is set once when the cell is created, not on every bind.
        textView.setTypeface(FontHelper.getTypeface(parent.getContext()));

        // Rounded corners are applied once per created view, using the radius held by the base
        // adapter.
        RadiusHelper.applyRadius(itemView, itemRadius);
        return new VideoGridHolder(itemView);
    }

    @Override
    public void scrolled(int dy) {
        super.scrolled(dy);
    }

    /**
     * Caches the cover and duration views so binding does not look them up again.
     */
    public static class VideoGridHolder extends AdViewHolder {
        ImageView cover;
        TextView duration;

        VideoGridHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.imageView);
            duration = itemView.findViewById(R.id.videoTimeView);
        }
    }
}
