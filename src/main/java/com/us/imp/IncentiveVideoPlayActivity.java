/*
 * A full-screen portrait activity that shows a cached video ad and relays what happens to a show
 * listener. start stores the loader and the listener in static fields before launching, so
 * onCreate can read them, and a later start overwrites both. onCreate takes the ad, attaches
 * playerListener and adds the ad's view to the root, or reports an error and closes when there is
 * no ad. The pause, resume and destroy lifecycle calls are forwarded to the ad controller.
 */
package com.us.imp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.us.ads.api.AdController;
import com.us.ads.api.AdLayoutIds;
import com.us.ads.api.AdLoader;
import com.us.ads.api.AdViewIds;
import com.us.ads.api.Const;

/**
 * 激励视频Activity.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IncentiveVideoPlayActivity extends Activity {

    private static AdLoader sLoadListener;

    private static AdLoader.AdListener sShowListener;

    /** Plays the loader's ad; the show listener hears when it was shown or that there was none. */
    public static void start(Context context, AdLoader loader, AdLoader.AdListener showListener) {
        sLoadListener = loader;
        sShowListener = showListener;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity launch this screen.
        context.startActivity(new Intent(context, IncentiveVideoPlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void finish() {
        com.us.utils.AdLog.log("IncentiveVideoPlayActivity", "video activity:finish");
        super.finish();
    }
    
    private AdController.AdStateListener playerListener = new AdController.AdStateListener() {
        
        // The view's skip, once it allows skipping, closes the screen.
        @Override
        public final void onAdStart() {
            finish();
        }
        
        @Override
        public final void onAdPause() {
        }

        @Override
        public final void onAdEnd() {
            // When the ad ends, the show listener is told the ad was shown through UiThread.post
            // rather than called directly.
            if (sShowListener != null) {
                com.us.utils.UiThread.post(new Runnable() {
                    public final void run() {
                        sShowListener.onAdShow();
                    }
                });
            }
        }

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.us.utils.AdLog.log("IncentiveVideoPlayActivity", "video activity:onCreate");
        // Orientation is fixed before the content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(AdLayoutIds.cm_activity_brand_incentive_video);

        // adPlayer is assigned inside the condition, so both a loader and a loaded ad are needed
        // to show anything.
        if (sLoadListener != null && (this.adPlayer = sLoadListener.getAd()) != null) {
            this.adPlayer.setAdStateListener(playerListener);
            // GET_VIEW is tracked before the ad's view is added to the root.
            this.adPlayer.trackEvent(Const.Event.GET_VIEW, 0, 0L);
            ((ViewGroup) findViewById(AdViewIds.full_screen_brand_root_view)).addView(this.adPlayer.getView(this));
        } else {
            // The error goes only to a listener that is present; the activity finishes either way.
            if (sShowListener != null) {
                com.us.utils.UiThread.post(new Runnable() {
                    public final void run() {
                        sShowListener.onAdError("no cache ad");
                    }
                });    
            }
            
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.us.utils.AdLog.log("IncentiveVideoPlayActivity", "video activity:onDestroy");
        // adPlayer is null when no ad was found, which is why this method, onPause and onResume
        // all check it.
        if (this.adPlayer != null) {
            this.adPlayer.destroy();
        }
    }

    private boolean closed = false;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back returns false without calling super.onKeyDown, so the Activity's default handling
        // of this key is skipped here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }
    
    private AdController adPlayer;

    @Override
    protected void onPause() {
        super.onPause();
        com.us.utils.AdLog.log("IncentiveVideoPlayActivity", "video activity: onPause");
        if (this.adPlayer != null) {
            this.adPlayer.pause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.us.utils.AdLog.log("IncentiveVideoPlayActivity", "video activity:onResume");
        if (this.adPlayer != null) {
            this.adPlayer.resume();
        }
    }

}
