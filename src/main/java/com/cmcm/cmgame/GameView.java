/*
 * Wraps a RecyclerView in a FrameLayout and fills it from the server layout of the current scene.
 * load asks CubeModel for the scene's blocks. showLayout, posted to the main thread, then rebuilds
 * one flat rows list that both the span lookup and the adapter read. Each row is either a
 * CubeLayoutInfo (an ad block, full width) or a GameInfo (a tile, one column). A static weak
 * reference to the last attached view lets showScene switch scenes from elsewhere. Scrolling of
 * the list, or anything that scrolls this view, notifies ListenerHub.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.callback.ListenerHub;
import com.cmcm.cmgame.common.view.cubeview.CubeViewManager;
import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.cube.CubeModel;
import com.cmcm.cmgame.feedad.FeedAdViewHolder;
import com.cmcm.cmgame.feedad.FlowAdItem;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.holder.GameViewHolder;
import com.cmcm.cmgame.magicdialog.MagicDialogManager;
import com.cmcm.cmgame.utils.MainThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The game list (the game tab): the layout the server gives for a scene, its game blocks as tiles
 * (four a row) and its ad blocks as feed ad rows. attach(Activity) binds it to its screen and loads
 * the "main" scene.
 */
public class GameView extends FrameLayout implements CubeHost {
    /**
     * Columns per row. A tile takes one column and an ad row takes all four.
     */
    private static final int SPAN = 4;
    private static final int TYPE_AD = 0;
    private static final int TYPE_GAME = 1;
    /**
     * The last attached view. The reference is weak so a closed screen can be collected, and
     * showScene does nothing before any attach or once the view is gone.
     */
    private static WeakReference<GameView> shown = new WeakReference<>(null);

    /**
     * The list's data, mixing CubeLayoutInfo and GameInfo rows. showLayout rebuilds it as a whole.
     */
    private final List<Object> rows = new ArrayList<>();
    private final RecyclerView list;
    /**
     * Decides which layout blocks are ad blocks and creates their view holders.
     */
    private final FlowAdItem adItem = new FlowAdItem(this);
    /**
     * The scene whose layout is shown. getTabId also reports it to the game tiles.
     */
    private String sceneId = "main";

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A GameInfo tile takes one column, and any other row takes the full width.
                return rows.get(position) instanceof GameInfo ? 1 : SPAN;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(new Adapter());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                // The new scroll state goes to the cube views, and the listener hub is notified.
                CubeViewManager.getInstance().notifyStateChanged(state);
                ListenerHub.getInstance().notifyListeners();
            }
        });
        // The home pager scrolls the tab in: tiles bound off screen retry their icons then.
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ListenerHub.getInstance().notifyListeners();
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attach(Activity activity) {
        // Registered before loading, so a showScene call that arrives during the load targets this
        // view.
        shown = new WeakReference<>(this);
        load();
        // The magic dialog is requested for the current scene whatever the outcome of the load.
        MagicDialogManager.getInstance().showMagicDialogAsync(activity, sceneId);
    }

    /**
     * Shows another scene's layout in the game list on screen (deep link cfgame://cube).
     */
    public static void showScene(String sceneId) {
        GameView view = shown.get();
        if (view != null) {
            // Sets the new scene, then reloads. The old rows stay on screen until the new layout
            // arrives.
            view.sceneId = sceneId;
            view.load();
        }
    }

    @Override
    public String getTabId() {
        return sceneId;
    }

    private void load() {
        // On success, showLayout is posted to the main thread because it changes rows and the
        // adapter.
        CubeModel.requestLayout(sceneId, new CubeModel.LayoutCallback() {
            @Override
            public void onSuccess(final List<CubeLayoutInfo> layoutInfoList) {
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        showLayout(layoutInfoList);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Ad blocks become one row each; game blocks become a tile per game the cache knows.
     */
    private void showLayout(List<CubeLayoutInfo> layoutInfoList) {
        // Cleared and refilled in one pass, followed by a single notifyDataSetChanged, so the
        // adapter never sees a half-built list.
        rows.clear();
        for (CubeLayoutInfo info : layoutInfoList) {
            // rows.size() is the adapter position this block would take.
            if (adItem.matchesItem(info, rows.size())) {
                rows.add(info);
            } else if (info.getGameIds() != null) {
                // The index counts only games found in the cache and restarts at 0 for each block.
                int index = 0;
                for (String gameId : info.getGameIds()) {
                    GameInfo game = GameInfoCache.getGameInfo(gameId);
                    // Ids the cache does not know are skipped and do not advance the index.
                    if (game != null) {
                        // Gives the tile's row and column within its block. For example, index 5
                        // gives Point(1, 1), the second tile of the second row.
                        game.setPoint(new Point(index / SPAN, index % SPAN));
                        rows.add(game);
                        index++;
                    }
                }
            }
        }
        list.getAdapter().notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Any row that is not a GameInfo is an ad block.
            return rows.get(position) instanceof GameInfo ? TYPE_GAME : TYPE_AD;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (type == TYPE_AD) {
                // Ad holders come from the FlowAdItem's own layout.
                return adItem.createViewHolder(inflater.inflate(adItem.getLayoutId(), parent, false));
            }
            GameViewHolder holder = new GameViewHolder(
                    inflater.inflate(LayoutIds.cmgame_sdk_item_game, parent, false));
            // Tiles ask this view for the tab (scene) id.
            holder.setTabProvider(GameView.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            // The holder's type follows getItemViewType for the same position, so each cast
            // matches its row.
            if (holder instanceof GameViewHolder) {
                ((GameViewHolder) holder).bindGameInfo((GameInfo) row);
            } else {
                ((FeedAdViewHolder) holder).bind((CubeLayoutInfo) row, GameView.this, position);
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // Only game tiles get recycle(), and ad holders are left as they are.
            if (holder instanceof GameViewHolder) {
                ((GameViewHolder) holder).recycle();
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
