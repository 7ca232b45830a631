/*
 * Sends one event about an advertised app as a form-encoded POST and does not wait for the answer.
 * It sends nothing when SdkLoader finds no report URL set.
 */
package com.us.imp.internal;

import android.net.Uri;

import com.us.ads.api.AdSdk;
import com.us.imp.internal.loader.LoaderTask;
import com.us.imp.internal.loader.SdkLoader;
import com.us.utils.HttpClient;

/** Reports download and install events of an advertised app to the report URL. */
public final class AdReporter {
    public static void report(String event, LoaderTask task, String posId, String appName) {
        if (!SdkLoader.isReportEnabled(posId)) {
            return;
        }
        // A null position or app name is sent as an empty value, so the "pos" and "name" keys are
        // always in the body.
        Uri.Builder body = new Uri.Builder()
                .appendQueryParameter("event", event)
                .appendQueryParameter("pos", posId == null ? "" : posId)
                .appendQueryParameter("mid", String.valueOf(AdSdk.getPublisherId()))
                .appendQueryParameter("name", appName == null ? "" : appName);
        // The "pkg" parameter is added only when a task is given.
        if (task != null) {
            body.appendQueryParameter("pkg", task.getPackageName());
        }
        HttpClient.post(SdkLoader.getReportUrl(), body.build().getEncodedQuery(), null);
    }
}
