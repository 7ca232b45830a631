/*
 * RecyclerView adapter that mixes a subclass's data rows with ad rows at positions chosen by
 * StreamAdPolicy. Ads for its scene are copied from StreamAdManager at construction and again
 * whenever the scene loader calls back. Row count, ad positions and data indexes depend only on
 * the data list size and on whether the ad list is empty. Loads start from setData, setVisible,
 * binding a data row in auto mode, or scrolled in manual mode, each gated by shouldLoadAd. destroy
 * releases the scene and restores any music volume muted by onAdShown.
 */
package ad.recycler;

import ads.openad.AdExposureListener;
import ads.openad.AdItem;
import ads.openad.AdLoadListener;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ui.common.radius.RadiusHelper;

import ad.stream.loader.StreamAdManager;
import ad.stream.policy.StreamAdPolicy;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.app.AppApplication;
import com.alrevo.wallpaper.common.ad.wuba.WubaCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AdInterleavedAdapter<T, VH extends AdViewHolder> extends RecyclerView.Adapter<AdViewHolder> implements AdExposureListener {

    private static final String TAG = "WithAdAdapter";

    public static final int TYPE_AD = 1;
    protected static final int TYPE_ITEM = 2;

    protected static final int AD_LOAD_MODE_AUTO = 0;
    protected static final int AD_LOAD_MODE_MANUAL = 1;

    private final StreamAdManager adManager;
    private final StreamAdPolicy streamAdController;
    private final List<T> dataList = new ArrayList<>();
    /**
     * Local snapshot of the scene's ads, replaced as a whole on each loader callback rather than
     * appended to.
     */
    private final List<AdItem> adList = new ArrayList<>();
    private final int adScene;
    private final int mode;
    /**
     * Stops overlapping loadScene calls; cleared by every callback except onAdDataAutoChanged.
     */
    private boolean isLoadingAd;

    protected final int itemWidth;
    protected final int itemHeight;
    protected final int itemRadius;

    public AdInterleavedAdapter(@Px int itemWidth, @Px int itemHeight, @Px int itemRadius, int firstAdIndex, int adInterval,
                                int adScene, int mode) {
        streamAdController = new StreamAdPolicy(firstAdIndex, adInterval);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemRadius = itemRadius;
        this.adScene = adScene;
        this.mode = mode;
        this.isLoadingAd = false;
        this.adManager = StreamAdManager.getInstance();
        // Picks up ads the scene loader already holds, so an adapter recreated for the same scene
        // can show them without a new load.
        adList.addAll(adManager.getSceneAds(this.adScene));
    }

    /**
     * Counts failure callbacks; once it reaches 3, shouldLoadAd refuses further loads, and nothing
     * in this class resets it.
     */
    private int adErrorCount = 0;

    private AdLoadListener loadAdListener = new AdLoadListener() {

        @Override
        public void onAdDataAutoChanged() {
            int preSize = adList.size();
            adList.clear();
            adList.addAll(adManager.getSceneAds(adScene));
            // Only a change to or from an empty list alters the row count and ad positions,
            // because StreamAdPolicy checks only whether the ad count is positive; other size
            // changes keep the layout and leave bound ads as they are.
            if (preSize == 0 || adList.size() == 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError(String platform, int code, String msg) {
            isLoadingAd = false;
            Log.e(TAG, "onError: ", new Throwable(code + "  " + msg));
            Properties properties = new Properties();
            properties.put("code", code);
            properties.put("msg", msg);
            properties.put("platform", platform);
            adErrorCount += 1;
        }


        @Override
        public void onLoadSucceed(List<AdItem> adItems) {
            int preSize = adList.size();
            adList.clear();
            // Reads back the loader's whole accumulated list rather than adItems, which holds only
            // the new batch.
            adList.addAll(adManager.getSceneAds(adScene));
            isLoadingAd = false;
            Log.i(TAG, "onStreamADChanged: size=" + adList.size());
            if (preSize == 0 || adList.size() == 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onNoAd() {
            isLoadingAd = false;
            Log.i(TAG, "onNoAd");
        }
    };

    private void loadAd() {
        if (isLoadingAd) {
            return;
        }
        Log.i(TAG, "begin loadAd " + this);
        isLoadingAd = true;
        adManager.loadScene(adScene, loadAdListener);
    }

    private boolean isVisible = false;

    /**
     * Returns false when ads are disabled, any ads are already held, the adapter is hidden, or
     * three errors have occurred; once those pass, a negative lastPosition (from setData or
     * setVisible) returns true.
     */
    private boolean shouldLoadAd(int lastPosition) {
        if (!streamAdController.isAdEnabled()) {
            return false;
        }
        if (adList.size() != 0) {
            return false;
        }

        if (!isVisible) {
            return false;
        }

        if (adErrorCount >= 3) {
            return false;
        }

        if (!isVisible) {
            return false;
        }

        if (lastPosition < 0) {
            return true;
        }

        // Past the earlier checks adList is empty, so isAdPosition gets zero ads and returns
        // false; in manual mode only a negative position leads to a load.
        if (mode == AD_LOAD_MODE_MANUAL) {
            if (!streamAdController.isAdPosition(lastPosition, dataList.size(), adList.size())) {
                return false;
            }

            int adIndex = streamAdController.getAdIndex(lastPosition, dataList.size(), adList.size());
            return adIndex >= adList.size() - 2;
        }

        // With adList empty here, getAdCount returns 0, so leftCount is 0 and auto mode loads from
        // any bound data row.
        int adCount = streamAdController.getAdCount(dataList.size(), adList.size());
        int leftCount = adList.size() - adCount;
        return leftCount < 2;
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdViewHolder holder;
        // Ad rows use one fixed layout whose root must be a FrameLayout, since onBindViewHolder
        // casts itemView to one.
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_inner_web_nativ_view,
                parent, false);
            holder = new AdViewHolder(view);
        } else {
            holder = childCreateViewHolder(parent, viewType);
        }
        // Every holder, ad or data, is sized to itemWidth by itemHeight, so the item view must
        // already carry layout params, as an inflate with a parent and attachToRoot false gives.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);
        if (this.itemRadius > 0) {
            RadiusHelper.applyRadius(holder.itemView, this.itemRadius);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
        int dataType = getItemViewType(position);
        // Reached only when a subclass overrides getItemViewType with another type; the child then
        // binds with a null item.
        if (dataType != TYPE_AD && dataType != TYPE_ITEM) {
            childBindViewHolder(holder, null);
            return;
        }

        if (dataType == TYPE_AD) {
            // Position 10 with firstAdIndex 3 and interval 6 gives adIndex 1; the modulo cycles
            // through the held ads when ad rows outnumber them.
            int adIndex = streamAdController.getAdIndex(position, dataList.size(), adList.size());
            adList.get(adIndex % adList.size()).bind((FrameLayout) holder.itemView, this);
            Log.i(TAG, "onBindViewHolder: " + position);
        } else {
            childBindViewHolder(holder, dataList.get(streamAdController.getDataPosition(position, dataList.size(), adList.size())));
            // In auto mode, binding a data row is what triggers loading more ads.
            if (mode == AD_LOAD_MODE_AUTO) {
                if (shouldLoadAd(position)) {
                    loadAd();
                }
            }
        }

        // The report call runs on the first bind and on every third bind after it (counts 0, 3, 6
        // and so on).
        if (bindCount % 3 == 0) {
            WubaCenter.instance().reportOnce();
        }
        bindCount += 1;
    }
    private int bindCount = 0;

    /**
     * Uses equals, so a duplicate returns its first match and a missing item gives -1; the result
     * is a data index, not an adapter position.
     */
    protected int getDataIndex(T item) {
        return dataList.indexOf(item);
    }

    @Override
    public int getItemCount() {
        // For example, 10 data items with first ad 3, interval 6 and a non-empty ad list give 10 +
        // 2 = 12 rows; with no ads the count is just 10.
        return dataList.size() + streamAdController.getAdCount(dataList.size(), adList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return streamAdController.isAdPosition(position, dataList.size(), adList.size())
            ? TYPE_AD
            : TYPE_ITEM;
    }

    /**
     * Acts only in manual mode; dy is passed to shouldLoadAd as its position argument.
     */
    public void scrolled(int dy) {
        if (mode != AD_LOAD_MODE_MANUAL) {
            return;
        }
        Log.i(TAG, "scrolled: " + dy);
        if (shouldLoadAd(dy)) {
            loadAd();
        }
    }

    /**
     * Resets the scene loader and drops its listeners from the platforms, then restores the volume
     * saved by onAdShown, with -1 marking that nothing was saved.
     */
    public void destroy() {
        Log.i(TAG, "destroy");
        adManager.clearScene(adScene);
        adList.clear();
        if (savedMusicVolume >= 0) {
            AudioManager audioManager = (AudioManager) AppApplication.instance.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
            savedMusicVolume = -1;
        }
    }

    public int getRealDataCount() {
        return dataList.size();
    }

    public void addData(List<T> itemData) {
        Log.i(TAG, "addData: will add data");
        if (itemData == null || itemData.size() == 0) {
            return;
        }
        // An empty list goes through setData, so the first load check and a full refresh run
        // instead of a range insert.
        if (dataList.size() == 0) {
            setData(itemData);
            return;
        }
        // The inserted range counts rows, so it includes new ad slots: 10 data items growing to 16
        // moves the count from 12 to 19, inserting 7 rows at 12.
        int preCount = getItemCount();
        dataList.addAll(itemData);
        int curCount = getItemCount();

        Log.i(TAG, "addData: preItemCount=" + preCount + ";  curItemCount=" + curCount + ";  addedDataCount=" +
            itemData.size());
        notifyItemRangeInserted(preCount, curCount - preCount);
    }

    protected abstract VH childCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void childBindViewHolder(@NonNull AdViewHolder holder, @Nullable T item);

    /**
     * Replaces all data, and null clears the list; the load check runs before the refresh.
     */
    public void setData(List<T> itemData) {
        dataList.clear();
        if (itemData != null) {
            dataList.addAll(itemData);
        }
        if (shouldLoadAd(-1)) {
            loadAd();
        }
        notifyDataSetChanged();
    }

    /**
     * Visibility gates loading; becoming visible while no ads are held starts a load.
     */
    public void setVisible(boolean visible) {
        Log.i(TAG, "setVisible: " + visible + "  " + this);
        this.isVisible = visible;
        if (shouldLoadAd(-1)) {
            loadAd();
        }
    }

    /**
     * Returns null when there is no data or the position is past the end; an ad position maps to
     * the data item just before it, so position 3 with firstAdIndex 3 gives data index 2.
     */
    public T getData(int position) {
        if (dataList.size() == 0 || position >= getItemCount()) {
            return null;
        }
        int itemIndex = streamAdController.getDataPosition(position, dataList.size(), adList.size());
        return dataList.get(itemIndex);
    }

    private int savedMusicVolume = -1;

    // Mutes the music stream while an ad is shown, except in scene 3.
    @Override
    public void onAdShown(AdItem adItem) {
        if (adScene == 3) {
            return;
        }
        AudioManager audioManager = (AudioManager) AppApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        // Saves the volume only the first time, so a second ad shown while muted does not record 0
        // as the value destroy restores.
        if (savedMusicVolume < 0) {
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
    }
}
