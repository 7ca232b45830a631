/*
 * Announces a download state change by broadcasting an intent that carries the state string and
 * the FileEntity as extras.
 */
package com.jalmelio.downloader.utils;

import android.content.Context;
import android.content.Intent;

import com.jalmelio.downloader.FileEntity;

public class DownloadBroadcaster {

    public static void sendStateBroadcast(Context context, String data, FileEntity info) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.jalmelio.http.download.task.state");
            intent.putExtra("filedata", data);
            intent.putExtra("itemdata", info);
            // Setting the package limits delivery to receivers inside this app. Any failure to
            // send is swallowed.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }
}
