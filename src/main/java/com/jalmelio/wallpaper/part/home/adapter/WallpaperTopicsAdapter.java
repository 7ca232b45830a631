/*
 * Feeds a RecyclerView of wallpaper or video topics, where each row shows a title and up to three
 * cover previews, with a native ad from StreamAdManager placed over one preview slot. setData and
 * addData fill topicList. While topicList is empty, the adapter reports three placeholder rows of
 * TYPE_EMPTY. Binding a row may call loadAd; its listener appends the scene's ads to adList and
 * refreshes the list, so later binds pick an ad from adList by row position. Tapping a row opens
 * the grid list screen for the first page of that row's topic.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import ads.openad.AdItem;
import ads.openad.AdLoadListener;
import ad.stream.loader.StreamAdManager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.jalmelio.wallpaper.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.ad.AdInfoManager;
import com.jalmelio.wallpaper.part.home.pojo.V4BaseItem;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperTopics.WallpaperTopicItem;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.alrevo.wallpaper.part.preview.WallpaperGridListActivity;
import app.home.ui.common.radius.RadiusHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The adapter is its own click listener: each bound row carries its topic under the R.id.title
 * tag, and onClick reads that tag back.
 */
public final class WallpaperTopicsAdapter extends RecyclerView.Adapter<WallpaperTopicsAdapter.WallpaperTopicHolder> implements View.OnClickListener {

    /**
     * View type values compared in onCreateViewHolder; TYPE_EMPTY rows get the placeholder layout
     * and TYPE_ITEM rows the topic layout.
     */
    private final int TYPE_ITEM = 1;
    public final int TYPE_EMPTY = 2;

    private final StreamAdManager adManager;
    /**
     * Scene id passed to both loadScene and getSceneAds. The constructor fixes it from isVideo, so
     * one adapter only ever asks for one scene.
     */
    private final int scene;

    /**
     * Holds the three preview slots of a row, each made of a cover image, an ad overlay container
     * and a duration label; a field stays null when the inflated layout lacks that view.
     */
    static final class WallpaperTopicHolder extends RecyclerView.ViewHolder {
        ImageView preview01ImageView;
        ImageView preview02ImageView;
        ImageView preview03ImageView;
        TextView titleTextView;

        FrameLayout adContainer01;
        FrameLayout adContainer02;
        FrameLayout adContainer03;

        TextView durationTextView01;
        TextView durationTextView02;
        TextView durationTextView03;

        WallpaperTopicHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                titleTextView = itemView.findViewById(R.id.title);
                preview01ImageView = itemView.findViewById(2131296904);
                preview02ImageView = itemView.findViewById(2131296905);
                preview03ImageView = itemView.findViewById(2131296906);

                adContainer01 = itemView.findViewById(2131296334);
                adContainer02 = itemView.findViewById(2131296335);
                adContainer03 = itemView.findViewById(2131296336);

                // Rounding of 10 dp goes on all six slot views only when the first preview exists,
                // so layouts without preview views skip it; once the first is found, the other
                // five are assumed present.
                if (preview01ImageView != null) {
                    int rounded = ScreenUtils.dp2px(AppApplication.instance, 10.f);
                    RadiusHelper.setRadius(preview01ImageView, rounded);
                    RadiusHelper.setRadius(preview02ImageView, rounded);
                    RadiusHelper.setRadius(preview03ImageView, rounded);

                    RadiusHelper.setRadius(adContainer01, rounded);
                    RadiusHelper.setRadius(adContainer02, rounded);
                    RadiusHelper.setRadius(adContainer03, rounded);
                }

                durationTextView01 = itemView.findViewById(2131296652);
                durationTextView02 = itemView.findViewById(2131296653);
                durationTextView03 = itemView.findViewById(2131296654);
            }
        }
    }

    /**
     * Topics behind the real rows; while empty, the adapter shows placeholder rows instead.
     */
    private final List<WallpaperTopicItem> topicList = new ArrayList<>();
    /**
     * Ads gathered from the scene so far. The listener only appends to it and nothing here clears
     * it; rows pick from it round-robin.
     */
    private final List<AdItem> adList = new ArrayList<>();
    /**
     * Set by loadAd and cleared on success, error or no fill, so shouldLoadAd starts no second
     * request while one is pending.
     */
    private boolean isLoadingAd = false;
    private AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onLoadSucceed(List<AdItem> loadAdData) {
            isLoadingAd = false;
            int start = adList.size();
            adList.addAll(adManager.getSceneAds(scene));
            if (start == 0 || adList.size() == 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAdDataAutoChanged() {
            int start = adList.size();
            adList.addAll(adManager.getSceneAds(scene));
            if (start == 0 || adList.size() == 0) {
                notifyDataSetChanged();
            }
        }

        // Failure and no fill only release the loading flag; adList keeps what it had, so a later
        // bind may retry through shouldLoadAd.
        @Override
        public void onError(String type, int exceptionType, String describe) {
            isLoadingAd = false;
        }

        @Override
        public void onNoAd() {
            isLoadingAd = false;
        }
    };

    private final boolean isVideo;
    /**
     * Created only for video topics; every use sits behind an isVideo check, so it is null exactly
     * when those uses are skipped.
     */
    private final SimpleDateFormat durationFormat;

    public WallpaperTopicsAdapter(boolean isVideo) {
        this.isVideo = isVideo;
        // mm:ss in UTC turns a millisecond count into elapsed minutes and seconds without the
        // device time zone shifting them; for example, 95 s becomes Date(95000) and formats as
        // 01:35.
        this.durationFormat = isVideo ? new SimpleDateFormat("mm:ss", Locale.getDefault()) : null;
        if (durationFormat != null) {
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        this.adManager = StreamAdManager.getInstance();
        this.scene = isVideo ? 5 : 8;
    }

    /**
     * Marks the request as in flight before asking the manager, so a bind during the request sees
     * isLoadingAd and starts no other.
     */
    private void loadAd() {
        isLoadingAd = true;
        adManager.loadScene(scene, adListener);
    }

    /**
     * Shows or hides the label's parent container rather than the label itself, so everything in
     * that container goes with it; the parent must be a ViewGroup or the cast fails.
     */
    private void setDurationVisibility(boolean isVideo, TextView durationTextView) {
        ViewGroup durationParent = (ViewGroup) durationTextView.getParent();
        durationParent.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets one slot of a recycled holder: cancels any pending Glide load and hides the duration
     * and the ad overlay. Slots the topic does not fill keep this cleared state.
     */
    private void clearSlot(Context context, ImageView preview, TextView duration, FrameLayout adContainer) {
        Glide.with(context).clear(preview);
        setDurationVisibility(false, duration);
        adContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Allows a load only when topics exist, no request is pending, the ad type from AdInfoManager
     * is not "none" and fewer ads than topics are held. With 10 topics and 4 ads it returns true;
     * with 4 topics and 4 ads, false.
     */
    private boolean shouldLoadAd() {
        if (topicList.size() == 0) {
            return false;
        }
        if (isLoadingAd) {
            return false;
        }
        String adType = AdInfoManager.getInstance().getAdType();
        if ("none".equals(adType)) {
            return false;
        }
        return adList.size() < topicList.size();
    }

    /**
     * Appends a page of topics and ignores null or empty input. The first page goes through
     * setData because a range insert would not match the three placeholder rows. Later pages
     * insert at the old end: 20 held plus 10 new notifies positions 20 to 29.
     */
    public void addData(List<WallpaperTopicItem> list) {
        if (list != null && list.size() != 0) {
            if (topicList.size() == 0) {
                setData(list);
            } else {
                int position = topicList.size();
                topicList.addAll(list);
                notifyItemRangeInserted(position, list.size());
            }
        }
    }

    public int getDataSize() {
        return topicList.size();
    }

    @Override
    public int getItemCount() {
        // Three placeholder rows stand in while no topics are held.
        return topicList.size() == 0 ? 3 : topicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type, decided only by whether topicList is empty.
        return topicList.size() == 0 ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperTopicHolder holder, int position) {

        // Rows whose layout has no title view are not bound; this returns before topicList is
        // read.
        if (holder.titleTextView == null) {
            return;
        }

        Context context = holder.itemView.getContext();
        // Activity 已销毁时不再绑定数据
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                context = null;
            }
        }
        if (context == null) {
            return;
        }

        WallpaperTopicItem topic = topicList.get(position);
        // All three slots are cleared first, so a recycled holder keeps nothing from its previous
        // topic.
        clearSlot(context, holder.preview01ImageView, holder.durationTextView01, holder.adContainer01);
        clearSlot(context, holder.preview02ImageView, holder.durationTextView02, holder.adContainer02);
        clearSlot(context, holder.preview03ImageView, holder.durationTextView03, holder.adContainer03);
        // A topic with no show list binds only its title and click target, and its previews stay
        // cleared.
        if (topic.show == null) {
            holder.titleTextView.setText(topic.title);
            holder.itemView.setTag(R.id.title, topic);
            holder.itemView.setOnClickListener(this);
            return;
        }

        holder.titleTextView.setText(topic.title);

        AdItem adItem = null;
        int adPosition = 0;
        // With ads available, rows take them round-robin by position, and the slot alternates:
        // even rows use the last filled slot, odd rows the first. With 4 ads and 3 previews, row 6
        // gets ad 2 in slot 2 and row 5 gets ad 1 in slot 0; a topic with one preview always uses
        // slot 0.
        if (adList.size() > 0) {
            int maxIndex = Math.min(3, topic.show.size());
            adItem = adList.get(position % adList.size());
            adPosition = position % 2 == 0 ? maxIndex - 1 : 0;
        }

        // Only the first three show items are drawn; indexes past 2 match no case in the switch.
        for (int index = 0; index < topic.show.size(); index++) {

            V4BaseItem item;

            switch (index){
                case 0:
                    item = topic.show.get(index);
                    // Covers load as bitmaps; for video topics the duration label is shown and
                    // filled from the source duration in seconds, multiplied by 1000 for
                    // milliseconds.
                    Glide.with(context).asBitmap().load(item.cover.url).into(holder.preview01ImageView);
                    setDurationVisibility(isVideo, holder.durationTextView01);
                    if(isVideo){
                        holder.durationTextView01.setText(durationFormat.format(new Date(item.src.duration*1000)));
                    }

                    // The chosen ad is bound only into the overlay of its own slot; the other
                    // slots keep their overlays invisible.
                    if(adPosition == 0 && adItem != null){
                        holder.adContainer01.setVisibility(View.VISIBLE);
                        adItem.bind(holder.adContainer01, null);
                    }else{
                        holder.adContainer01.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    item = topic.show.get(index);
                    Glide.with(context).asBitmap().load(item.cover.url).into(holder.preview02ImageView);
                    setDurationVisibility(isVideo, holder.durationTextView02);
                    if(isVideo){
                        holder.durationTextView02.setText(durationFormat.format(new Date(item.src.duration*1000)));
                    }

                    if(adPosition == 1 && adItem != null){
                        holder.adContainer02.setVisibility(View.VISIBLE);
                        adItem.bind(holder.adContainer02, null);
                    }else{
                        holder.adContainer02.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    item = topic.show.get(index);
                    Glide.with(context).asBitmap().load(item.cover.url).into(holder.preview03ImageView);
                    setDurationVisibility(isVideo, holder.durationTextView03);
                    if(isVideo){
                        holder.durationTextView03.setText(durationFormat.format(new Date(item.src.duration*1000)));
                    }

                    if(adPosition == 2 && adItem != null){
                        holder.adContainer03.setVisibility(View.VISIBLE);
                        adItem.bind(holder.adContainer03, null);
                    }else{
                        holder.adContainer03.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

        }

        // The topic rides on the row view as a tag, so the shared onClick can find it.
        holder.itemView.setTag(R.id.title, topic);
        holder.itemView.setOnClickListener(this);

        // Binding rows drives ad loading, so more ads are requested as rows are bound, until there
        // are as many ads as topics.
        if(shouldLoadAd()){
            loadAd();
        }

    }

    @Override
    public void onClick(View view) {

        Object holderData = view.getTag(R.id.title);
        if (holderData instanceof WallpaperTopicItem) {
            WallpaperTopicItem topic = (WallpaperTopicItem) holderData;
            String contentUrl = ApiUrls.getTopicListUrl(topic.id, 1, isVideo);
            WallpaperGridListActivity.start(view.getContext(), topic.title, contentUrl, isVideo);
        }
    }

    @NonNull
    @Override
    public WallpaperTopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Views are inflated without attaching to parent, since RecyclerView adds the row view
        // itself.
        Context context = parent.getContext();
        View itemView;
        if(viewType == TYPE_EMPTY){
            // 空数据占位布局
            itemView = LayoutInflater.from(context).inflate(2131493054, parent, false);
        }else{
            // 专题条目布局
            itemView = LayoutInflater.from(context).inflate(2131493053, parent, false);
        }
        WallpaperTopicHolder holder = new WallpaperTopicHolder(itemView);
        return holder;
    }

    /**
     * Replaces all topics and redraws; null clears the list and brings back the placeholder rows.
     * The ad request comes after the copy because shouldLoadAd refuses while topicList is empty.
     */
    public void setData(List<WallpaperTopicItem> list) {
        topicList.clear();
        if (list != null) {
            topicList.addAll(list);
            if(list.size() > 0 && shouldLoadAd()){
                loadAd();
            }
        }
        notifyDataSetChanged();
    }
}
