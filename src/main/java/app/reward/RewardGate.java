/*
 * Gates repeated uses and downloads behind a rewarded video, through one instance shared by the
 * whole process. guardUsage and guardDownload count their calls; when a call is gated while ads
 * are enabled, they store the action, reason and a pending flag, then load and show a rewarded
 * video; otherwise they run the action at once. grantPendingReward later shows a toast for the
 * stored reason and runs the stored action.
 */
package app.reward;

import ad.stream.loader.StreamAdManager;
import ad.stream.policy.AdEnabledChecker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardGate {
    private RewardCallback pendingAction;
    /**
     * Both counters only grow and are shared by all callers; nothing persists them, so they
     * restart at zero with the process.
     */
    private int useCount = 0;
    private int downloadCount = 0;
    private boolean pendingReward = false;
    private String pendingReason = "";

    public interface RewardCallback {
        void run();
    }

    public static RewardGate getInstance() {
        return instance;
    }

    private static RewardGate instance = new RewardGate();

    private RewardGate() {
    }

    public void guardUsage(Activity activity, RewardCallback action) {
        useCount++;
        // 每第 3 次使用且广告开启时，需先观看激励视频
        if (useCount % 3 == 0 && AdEnabledChecker.getInstance().isAdEnabled()) {
            Toast.makeText(activity, "你的应用次数不足， 观看视频增加2次机会", Toast.LENGTH_LONG).show();
            pendingReward = true;
            pendingReason = "use";
            // A second gated call before grantPendingReward replaces the stored action and reason,
            // so only the latest action runs.
            pendingAction = action;
            loadRewardVideo(activity);
        } else {
            action.run();
        }
    }

    public void loadRewardVideo(Activity activity) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setRewardAmount(1)  //奖励数量
                .setRewardName("应用次数")   //奖励名称
                .setOrientation(1) //期望视频的播放方向
                .build();

        StreamAdManager adManager = null;
        TTAdNative mTTAdNative = adManager.getInstance().getOpenAdProvider().getAdNative();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Load errors log, and tell the user while a gated action waits; the pending state
                // stays as the caller set it.
                Log.d("hjd", "onError: " + s);
                if (pendingReward) {
                    activity.runOnUiThread(() -> Toast.makeText(activity, "视频加载失败，请稍后重试", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("hjd", "onRewardVideoAdLoad: " + ttRewardVideoAd.toString());
                // The video is shown as soon as it loads, without waiting for the cached callback.
                ttRewardVideoAd.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("hjd", "onRewardVideoCached: ");
            }
        });

    }

    public void grantPendingReward(Context activity) {
        // Without a pending reward this does nothing, and clearing the flag first means the stored
        // action runs at most once per gated request.
        if (pendingReward) {
            pendingReward = false;
            if (pendingReason.equals("use")) {
                Toast.makeText(activity, "增加3次机会", Toast.LENGTH_SHORT).show();
            } else if (pendingReason.equals("down")) {
                Toast.makeText(activity, "增加2次机会", Toast.LENGTH_SHORT).show();
            }

            if (pendingAction != null) {
                pendingAction.run();
            }
        }
    }

    public void guardDownload(Activity activity, RewardCallback action) {
        downloadCount++;
        // 每第 2 次下载且广告开启时，需先观看激励视频
        if (downloadCount % 2 == 0 && AdEnabledChecker.getInstance().isAdEnabled()) {
            Toast.makeText(activity, "您的下载次数不足， 观看视频增加2次机会", Toast.LENGTH_LONG).show();
            pendingReward = true;
            pendingReason = "down";
            pendingAction = action;
            loadRewardVideo(activity);
        } else {
            action.run();
        }
    }
}
