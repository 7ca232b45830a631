/*
 * Loads popup configuration from the server and shows at most one popup per call for a given
 * scene. fetchConfig downloads a PopConfig, turns it into an id-to-item map and a scene-to-ids
 * map, and swaps both in under one lock. Until a fetch succeeds both maps are empty and nothing is
 * shown. showMagicDialog looks up the scene's items in config order and passes each through
 * DialogInterceptChain. It opens the first unblocked one as a PopDialog on the main thread. Each
 * show updates a cached count and timestamp that the interceptors read on later calls, and
 * PopDialog reports clicks back through markClicked.
 */
package com.cmcm.cmgame.magicdialog;

import android.app.Activity;

import com.cmcm.cmgame.account.net.Callback;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.action.DialogInterceptChain;
import com.cmcm.cmgame.magicdialog.action.DialogKeys;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.bean.PopSceneBean;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.MainThreadUtils;
import com.cmcm.cmgame.utils.SingletonHolder;
import com.cmcm.cmgame.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicDialogManager {
    /**
     * The base URL is read once, when the class is initialized, so this constant does not follow
     * later changes to it.
     */
    private static final String POPUPS_LIST_URL = AppConfigUtils.getBaseUrl() + "/operate/yunying/popups/list";

    private static final SingletonHolder<MagicDialogManager> INSTANCE_HOLDER = new SingletonHolder<MagicDialogManager>() {
        @Override
        protected MagicDialogManager create() {
            return createInstance();
        }

        protected MagicDialogManager createInstance() {
            return new MagicDialogManager();
        }
    };

    /**
     * Both maps are replaced as a whole in fetchConfig, never edited in place; readers take the
     * lock so they see a pair built from the same response.
     */
    private volatile Map<String, PopItemBean> itemsById = new HashMap<>();
    private volatile Map<String, List<String>> popupIdsByScene = new HashMap<>();
    private final Byte[] lock = new Byte[0];

    private MagicDialogManager() {
    }

    public static MagicDialogManager getInstance() {
        return INSTANCE_HOLDER.get();
    }

    /**
     * Maps each scene id to its ordered popup ids; a null scene list gives an empty map, and a
     * repeated scene id keeps the last entry.
     */
    private Map<String, List<String>> buildSceneMap(PopConfig popConfig) {
        List<PopSceneBean> scenes = popConfig.getScenes();
        Map<String, List<String>> popupIdsByScene = new HashMap<>();
        if (scenes != null) {
            for (PopSceneBean popupScene : scenes) {
                popupIdsByScene.put(popupScene.getScene_id(), popupScene.getPopups_ids());
            }
        }
        return popupIdsByScene;
    }

    /**
     * The liveness check runs on the calling thread while the dialog is built on the main thread;
     * the show is recorded right away, before the posted task runs, so the count and timestamp are
     * already updated when this returns.
     */
    private void showDialog(final Activity activity, final PopItemBean item) {
        if (isActivityAlive(activity)) {
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    new PopDialog(activity).show(item);
                }
            });
            recordShown(item.getPopups_id());
        }
    }

    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Same shape as buildSceneMap: a null list gives an empty map and a repeated popup id keeps
     * the later item.
     */
    private Map<String, PopItemBean> buildItemMap(PopConfig popConfig) {
        Map<String, PopItemBean> itemsById;
        List<PopItemBean> popupsList = popConfig.getList();
        itemsById = new HashMap<>();
        if (popupsList != null) {
            for (PopItemBean popupItem : popupsList) {
                itemsById.put(popupItem.getPopups_id(), popupItem);
            }
        }
        return itemsById;
    }

    private void recordShown(String popupId) {
        String showCountKey = DialogKeys.showCountKey(popupId);
        // The count starts at 0 when nothing is stored; a popup shown twice before reads 2 and is
        // written back as 3, which ShowCountInterceptor compares with the item's frequency.
        int showCount = CacheUtils.get(showCountKey, 0);
        CacheUtils.put(showCountKey, ++showCount);
        // Stored in milliseconds; ShowIntervalInterceptor turns the difference into seconds.
        CacheUtils.put(DialogKeys.lastShownKey(popupId), System.currentTimeMillis());
    }

    private List<PopItemBean> getItemsForScene(String sceneId) {
        List<PopItemBean> items = new ArrayList<>();
        synchronized (lock) {
            if (itemsById == null || popupIdsByScene == null) {
                return items;
            }
            // Items come back in the scene's id order, which sets their priority in
            // showMagicDialog. An id with no matching item adds null, which PicUrlInterceptor
            // blocks first in the chain.
            List<String> popupIds = popupIdsByScene.get(sceneId);
            if (popupIds != null) {
                for (String popupId : popupIds) {
                    items.add(itemsById.get(popupId));
                }
            }
        }
        return items;
    }

    /**
     * Runs the lookup and interceptor checks through TaskExecutor; the dialog itself is still
     * posted back to the main thread.
     */
    public void showMagicDialogAsync(final Activity activity, final String popId) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "asynShowMagicDialog";
            }

            @Override
            public void run() {
                showMagicDialog(activity, popId);
            }
        });
    }

    public void fetchConfig(final Callback<PopConfig> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", AppConfigUtils.getAppId());
        params.put("version", 1);

        HttpUtils.Builder builder = HttpUtils.create(PopConfig.class);
        builder.setParams(params);
        builder.setUrl(POPUPS_LIST_URL);
        builder.prepare();

        builder.setCallback(new Callback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig popConfig) {
                // The maps are built outside the lock and only the two reference swaps happen
                // inside it, so readers wait only for the swap.
                Map<String, PopItemBean> itemsById = buildItemMap(popConfig);
                Map<String, List<String>> popupIdsByScene = buildSceneMap(popConfig);
                synchronized (lock) {
                    MagicDialogManager.this.itemsById = itemsById;
                    MagicDialogManager.this.popupIdsByScene = popupIdsByScene;
                }
                // The callback is optional and is told only after the new maps are in place, so a
                // show started from onSuccess already sees them.
                if (callback != null) {
                    callback.onSuccess(popConfig);
                }
            }

            @Override
            public void onError(String errMsg) {
                if (callback != null) {
                    callback.onError(errMsg);
                }
            }
        });
        builder.build().execute();
    }

    /**
     * Read back by ClickedInterceptor, which blocks on it only for items whose own clicked flag is
     * set.
     */
    public void markClicked(String popupId) {
        CacheUtils.put(DialogKeys.clickedKey(popupId), true);
    }

    /**
     * popId is looked up as a scene id, so one call can consider several popups but shows at most
     * one.
     */
    public void showMagicDialog(Activity activity, String popId) {
        GameLog.i("MagicDialogManager", "showMagicDialog popId: " + popId);
        List<PopItemBean> dialogBeans = getItemsForScene(popId);
        // Shows the first item of the scene that no interceptor blocks
        for (PopItemBean item : dialogBeans) {
            // The holder is recycled as soon as the chain decides; the item stays in a local
            // variable, so showing it afterwards does not touch the holder.
            PopItemHolder popItemHolder = PopItemHolder.obtain();
            popItemHolder.setPopItem(item);
            boolean shouldCancel = DialogInterceptChain.shouldBlock(popItemHolder);
            popItemHolder.recycle();
            if (shouldCancel) {
                continue;
            }
            showDialog(activity, item);
            break;
        }
    }
}
