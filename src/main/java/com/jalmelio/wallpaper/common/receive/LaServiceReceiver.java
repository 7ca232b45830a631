/*
 * Receives broadcasts and only logs each one's action under the LaServiceReceiver tag, doing
 * nothing else with them.
 */
package com.jalmelio.wallpaper.common.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LaServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("LaServiceReceiver", "onReceive " + intent.getAction());
	}
}
