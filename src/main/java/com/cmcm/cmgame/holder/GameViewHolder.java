/*
 * Binds one game to a list cell and launches the game on tap. bindGameInfo fills the name, a
 * cached online count, the click handler and the cell's tracking data, registers with ListenerHub
 * and posts an icon load. The icon is requested at most once per bind, and only when the cell is
 * visible; each hub refresh retries it. A tap either waits for a first-packet preload while the
 * mask shows progress, or launches directly. recycle unregisters and clears the icon.
 */
package com.cmcm.cmgame.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.DrawableIds;
import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.SdkStrings;
import com.cmcm.cmgame.activity.LaunchTracker;
import com.cmcm.cmgame.callback.ListenerHub;
import com.cmcm.cmgame.common.view.GameItemView;
import com.cmcm.cmgame.common.view.MaskLoadingView;
import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportHelper;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.report.SectionReporter;
import com.cmcm.cmgame.ui.image.ImageLoader;
import com.cmcm.cmgame.utils.ActivityUtils;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.ClickUtils;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.VisibilityUtils;

public class GameViewHolder extends RecyclerView.ViewHolder {

    /**
     * Must be set through setTabProvider before bindGameInfo, because applyGameInfo and
     * reportClick read the tab id from it.
     */
    private CubeHost tabProvider;

    private ImageView iconView;
    private TextView nameView;
    private TextView onlineNumView;
    private MaskLoadingView maskView;
    private GameItemView gameItemView;

    private GameInfo gameInfo;

    /**
     * Cell position used in the reports. It is taken from the game's point in applyGameInfo; a
     * null point keeps the values from the earlier bind, which start at 0.
     */
    private int indexX = 0;
    private int indexY = 0;
    private String themeName = "";
    private boolean loadPending = true;

    /**
     * True while a first-packet load started by this holder has not finished yet.
     */
    private volatile boolean packetLoading = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on each hub notification. The load inside proceeds only if this bind's icon is still
     * pending and the cell is now visible.
     */
    private ListenerHub.Listener screenListener = new ListenerHub.Listener() {
        @Override
        public void onRefresh() {
            if (iconView != null && gameInfo != null) {
                loadIcon();
            }
        }
    };

    public GameViewHolder(@NonNull View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        iconView = itemView.findViewById(IdRes.cmgame_sdk_gameIconIv);
        nameView = itemView.findViewById(IdRes.cmgame_sdk_gameNameTv);
        onlineNumView = itemView.findViewById(IdRes.cmgame_sdk_onlineNumTv);
        maskView = itemView.findViewById(IdRes.mask_view);
        gameItemView = (GameItemView) itemView;
    }

    private void applyGameInfo() {
        gameItemView.setGameInfo(gameInfo);
        gameItemView.setThemeName(themeName);
        gameItemView.setStyleVer("v4");
        gameItemView.setTabId(tabProvider.getTabId());
        // The point's x goes to indexY and its y goes to indexX. For example, point (2, 5) gives
        // indexX 5 and indexY 2.
        Point point = gameInfo.getPoint();
        if (point != null) {
            indexY = point.x;
            indexX = point.y;
        }
        gameItemView.setRecycleViewIndexX(indexX);
        gameItemView.setRecycleViewIndexY(indexY);
    }

    private void registerListener() {
        ListenerHub.getInstance().addListener(screenListener);
    }

    private void reportClick() {

        new ReportHelper().report(3, gameInfo.getName(), indexX, indexY,
                ReportHelper.joinTypeTags(gameInfo.getTypeTagList()), themeName, 0, 1, tabProvider.getTabId());

        ReportManager.getInstance().reportGameClick(
                gameInfo.getGameId(), "", gameInfo.getTypeTagList(), "hp_list", themeName,
                "v4", indexX, indexY);
    }

    private void unregisterListener() {
        ListenerHub.getInstance().removeListener(screenListener);
    }

    private void loadIcon() {
        Context context = iconView.getContext();
        if (context instanceof Activity && ActivityUtils.isDestroyed((Activity) context)) {
            return;
        }

        // The icon is requested only while VisibilityUtils accepts the cell at the 0.1f threshold.
        // Clearing loadPending first makes later refreshes skip the request for this bind.
        if (loadPending && VisibilityUtils.isVisible(itemView, 0.1f)) {
            loadPending = false;
            ImageLoader.loadWithPlaceholder(context, gameInfo.getIconUrl(), iconView,
                    DrawableIds.cmgame_sdk_default_loading_game);
        }
    }

    private void postLoadIcon() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadIcon();
            }
        });
    }

    private void postRefreshItem() {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                gameItemView.refresh();
            }
        });
    }

    /**
     * The start time and the loading section are recorded even when the tap is then ignored
     * because the mask or a first-packet load is still loading.
     */
    void startGame(Context context) {
        LaunchTracker.getInstance().setStartTime(System.currentTimeMillis());
        SectionReporter sectionReporter = new SectionReporter();
        sectionReporter.report("section_home_game_loading", "a");
        // A tap is dropped while the mask shows a load in progress or this holder's preload is
        // unfinished, so one load cannot launch twice.
        if ((maskView.isShown() && maskView.isLoading()) || packetLoading) {
            return;
        }
        // 判断首包加载策略
        final FirstPacketManager firstPacketManager = new FirstPacketManager(context);
        firstPacketManager.setGameUrl(gameInfo.getH5Game().getH5_game_url());
        // The preload path is taken only when the manager is both enabled and reports its packet
        // ready for this game's URL. Otherwise the game launches at once.
        boolean isOpenFirstPacket =
                firstPacketManager.isEnabled()
                        && firstPacketManager.isPacketReady();
        if (isOpenFirstPacket) {
            // Set before load starts, so taps during the preload are dropped. It is cleared in
            // finish.
            packetLoading = true;
            firstPacketManager.load(gameInfo.getH5Game().getH5_game_url(), new FirstPacketManager.OnLoadFinishCallback() {
                @Override
                public void finish(boolean isSuccess) {
                    // finish launches the game and marks the first packet as used, whether
                    // isSuccess is true or false.
                    packetLoading = false;
                    maskView.stopLoading();
                    LaunchTracker.getInstance().setFirstPacketUsed(true);
                    ReportManager.HotPageEvent hotPageEvent = new ReportManager.HotPageEvent(
                            "hp_list", themeName, "v4", indexX, indexY);
                    ClickUtils.launchGame(gameInfo, hotPageEvent);
                }

                @Override
                public void onProgress(final int progress) {
                    Log.d("GameHolder", "onProgress: " + progress);
                    // Posted through the mask view so that setProgress runs on its UI thread.
                    maskView.post(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setProgress(progress);
                        }
                    });
                }
            });
        } else {
            LaunchTracker.getInstance().setFirstPacketUsed(false);
            ReportManager.HotPageEvent hotPageEvent = new ReportManager.HotPageEvent(
                    "hp_list", themeName, "v4", indexX, indexY);
            ClickUtils.launchGame(gameInfo, hotPageEvent);
        }
    }

    public void bindGameInfo(final GameInfo info) {
        // Reset before the null check, so even a null game leaves the holder ready to load on the
        // next bind.
        loadPending = true;
        this.gameInfo = info;

        if (gameInfo == null) {
            return;
        }

        nameView.setText(gameInfo.getName());
        // onlineNum 用于更新当前在线人数
        int onlineNum = CacheUtils.getInt(gameInfo.getGameId(),
                RandomUtils.nextIntInRange(10000, 20000)) + RandomUtils.nextInt(50);
        CacheUtils.putInt(gameInfo.getGameId(), onlineNum);
        onlineNumView.setText(String.format(onlineNumView.getResources()
                .getString(SdkStrings.cmgame_sdk_format_online_num), onlineNum));
        onlineNumView.setVisibility(View.VISIBLE);

        // Reads the info captured at bind. A blank name skips the launch but the click is still
        // reported. A fast repeat tap is neither launched nor reported.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(info.getName())) {
                    if(ClickUtils.isFastClick()){
                        return ;
                    }
                    startGame(view.getContext());
                }
                reportClick();
            }
        });

        applyGameInfo();
        postRefreshItem();
        registerListener();
        postLoadIcon();
    }

    public void setTabProvider(CubeHost tabProvider) {
        this.tabProvider = tabProvider;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void recycle() {
        // Removing the listener stops the hub from holding this holder and refreshing a cell it no
        // longer shows.
        unregisterListener();
        iconView.setImageBitmap(null);
        loadPending = true;
    }

}
