/*
 * On each connectivity broadcast it reads the current network type from NetworkStatus and hands
 * that value to onPercentChanged on the download manager's getBitmap() result.
 */
package com.us.imp.down.broadcast;

import com.us.utils.NetworkStatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.us.imp.download.DownloadAppManager;

/**
 * 监听网络变化
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int nt = NetworkStatus.getNetworkType(context);
		DownloadAppManager.getInstance().getBitmap().onPercentChanged(nt);

	}
}
