/*
 * Reacts to broadcasts. A Wi-Fi state change calls JalmelioParam.addotherAlterLater once Wi-Fi is
 * enabled. Any other action restarts the optional repeating wallpaper-change alarm from saved
 * preferences and then calls JalmelioParam.addotherAlter.
 */
package com.jalmelio.application.standard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;

public class BootCopletedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
			add(context, intent);
		}else{
			SharedPreferences sharedPref = context.getSharedPreferences(
					"jalmelio_wallpaper", 1);
			boolean isOpen = sharedPref.getBoolean("autoChangeWallpaper", false);
			if(isOpen) {
				AlarmManager aManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent alarmIntent = new Intent("ELITOR_CLOCK");
				// autoTime is in seconds and defaults to the sixth entry of R.array.time_int.
				// Multiplying by 1000 gives milliseconds, so 600 fires first 600000 ms from now
				// and then every 600000 ms, on elapsed time without waking the device.
				long time = sharedPref.getLong("autoTime",
						context.getResources().getIntArray(R.array.time_int)[5]);
				// The same action and request code 0 yield the same PendingIntent each time, so
				// setRepeating replaces an earlier alarm rather than adding another.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						alarmIntent, 0);
				aManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + time * 1000, time * 1000,
						pi);
			}
			
			// This runs whether or not the auto-change alarm is enabled.
			JalmelioParam.addotherAlter(context);
		}
	}
	
	void add(final Context context, Intent intent){
		
		// A missing extra defaults to 0, which is not WIFI_STATE_ENABLED and so falls to the
		// default branch, which does nothing.
		int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
		
		switch(wifiState) {
		case WifiManager.WIFI_STATE_ENABLED:
			JalmelioParam.addotherAlterLater(context);		//wifi状态变化
			
			break;
			
		default:
    		break;
		}
	}	
}
