package com.jalmelio.sdk.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalmelio.wallpaper.support.device.NetworkUtil;

/**
 * Waits for the network after an upload failed: when a connection comes up it starts the offline
 * report. One receiver is registered at a time; stop() removes it from any instance.
 */
public class NetworkCheckingReceiver extends BroadcastReceiver {

    private static NetworkCheckingReceiver registered;

    public void start() {
        synchronized (NetworkCheckingReceiver.class) {
            if (registered != null) {
                return;
            }
            registered = this;
        }
        StatisticsConfig.getContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        NetworkCheckingReceiver receiver;
        synchronized (NetworkCheckingReceiver.class) {
            receiver = registered;
            registered = null;
        }
        if (receiver != null) {
            StatisticsConfig.getContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Intent report = new Intent(context, ReportIntentService.class);
            report.setAction(ReportIntentService.ACTION_REPORT_OFFLINE);
            context.startService(report);
        }
    }
}
