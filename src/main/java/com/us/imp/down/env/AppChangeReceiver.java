package com.us.imp.down.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.us.imp.download.install.DownloadManager;

/** Turns a package install into the "installed, tap to open" notification and report. */
public class AppChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && data != null) {
            DownloadManager.getInstance(context).showInstallComplete(data.getSchemeSpecificPart());
        }
    }
}
