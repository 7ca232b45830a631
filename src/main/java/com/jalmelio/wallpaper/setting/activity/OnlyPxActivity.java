/*
 * Runs a one-pixel activity that finishes on request and records the current day in shared
 * preferences. onCreate shrinks the window, registers the finish receiver and stores the date;
 * onDestroy unregisters that same receiver, so each registration is paired with its removal.
 */
package com.jalmelio.wallpaper.setting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jalmelio.wallpaper.basic.utils.SharedPrefsHelper;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a 1x1 pixel window at the top-left corner. It closes on the
 * "com.prisanex.only.FinishOnlyPxActivity" broadcast or the back key.
 */
public class OnlyPxActivity extends Activity {

    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent delivered here finishes the activity; the filter in onCreate limits
            // delivery to the finish action.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Width and height are in pixels, with x and y at 0 against the top-left gravity.
        params.width = 1;
        params.height = 1;

        window.setAttributes(params);
        registerReceiver(finishReceiver, new IntentFilter("com.prisanex.only.FinishOnlyPxActivity"));
        Log.i("pww", "BroadcastReceiver=======ACTION_SCREEN_OFF===onCreate====");
        recordUsageDate();
    }

    /**
     * 记录一像素壁纸当天的使用
     */
    private void recordUsageDate() {
        Log.i("pww", "BroadcastReceiver=======ACTION_SCREEN_OFF===useOwnPxpaper====");
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        //统计一天使用
        String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        String ds = SharedPrefsHelper.getInstance(this).getString("onepx_day_use");
        // equals is called on the fresh string, so a null stored value counts as a different day.
        if (!dateString.equals(ds)) {//一天只记录一次
            Log.i("pww", "BroadcastReceiver=======ACTION_SCREEN_OFF===useOwnPxpaper==mm==");
            SharedPrefsHelper.getInstance(this).putString("onepx_day_use", dateString);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        Log.e("GifHeaderParser", "GifHeaderParseronDestory");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, back included, so no key press is reported as handled.
        return false;
    }


}
