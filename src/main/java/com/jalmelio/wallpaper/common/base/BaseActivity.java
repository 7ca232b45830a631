/*
 * Base screen for the app: on top of swipe-back behavior it opens other screens from links or
 * target objects, shows short toasts, and closes itself when any code calls sendFinishBroadcast.
 * Each instance registers its finish receiver in onCreate and removes it in onDestroy, so every
 * live BaseActivity receives the same broadcast and all of them finish together.
 */
package com.jalmelio.wallpaper.common.base;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.jalmelio.wallpaper.common.contract.SupperContext;
import com.jalmelio.wallpaper.common.contract.TargetAblePOJO;
import com.jalmelio.wallpaper.common.pojo.BaseTargetPOJO;
import com.jalmelio.wallpaper.part.home.activity.SpecialListActivity;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;
import com.prisanex.finish.view.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements SupperContext {

    //implements activity finish-self method
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips activities that are already closing, so a repeated broadcast does not call
            // finish twice.
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    };

    /**
     * Sends the action every BaseActivity listens for, which closes each one still registered.
     */
    public static void sendFinishBroadcast(Context context) {
        context.sendBroadcast(new Intent("intent_action_finish_activity"));
    }

    /**
     * BaseActivity拥有了 页面跳转的能力
     */

    @Override
    public void navigation(Uri data) {
        // Opens the screen that handles the link (an app link such as jalmelio://...); a link
        // that nothing handles is ignored.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, data));
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void navigation(TargetAblePOJO targetAble) {

        Uri uri = targetAble.getUri();
        // A target without a Uri is ignored.
        if (uri != null) {
            navigation(uri);
        }

    }

    @Override
    public void navigation2(BaseTargetPOJO pojo) {
        // The class must match exactly: only SubTags instances open SpecialListActivity, and
        // subclasses or other types do nothing.
        if (pojo.getClass() == TagsPOJO.SubTags.class) {
            Intent intent = new Intent(this, SpecialListActivity.class);
            TagsPOJO.SubTags subTags = (TagsPOJO.SubTags) pojo;
            intent.putExtra("subTagPoJo", subTags);
            startActivity(intent);
        }
    }

    /* activity生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter finishFilter = new IntentFilter("intent_action_finish_activity");
        // From Android 13 on, a receiver must state whether it is exported; registering it as not
        // exported keeps other apps' broadcasts with this action from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finishFilter);
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; skipping it would leak the receiver along with
        // the activity.
        unregisterReceiver(finishReceiver);
        finishReceiver = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /* 基本操作效果*/
    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
