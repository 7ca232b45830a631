/*
 * Static helpers for the ad code: reading music-stream volume and screen metrics, checking screen
 * power and file presence, cancelling a notification, and posting an analytics event. reportEvent
 * is the only helper that uses the network. It gathers device, network and ad-task fields into a
 * URL-encoded form body and posts it to the report URL from SdkLoader. The other helpers answer
 * from a Context or the file system and fall back to 0, false or an empty string when a service or
 * call fails.
 */
package com.us.imp;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.us.utils.AdLog;
import com.us.utils.DeviceInfo;
import com.us.utils.HttpClient;
import com.us.utils.NetworkStatus;

import com.us.ads.api.AdSdk;
import com.us.ads.api.Const;
import com.us.imp.internal.loader.AttachInfo;
import com.us.imp.internal.loader.LoaderInfo;
import com.us.imp.internal.loader.LoaderTask;
import com.us.imp.internal.loader.SdkLoader;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@TargetApi(14)
public final class AdUtils {

    /**
     * Returns the raw volume index of the music stream, not a fraction; divide by getMaxVolume for
     * a ratio, e.g. index 7 with maximum 15 gives about 0.47.
     */
    public static float getCurrentVolume(Context context) {
        AudioManager audioManagerC = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManagerC != null) {
            return audioManagerC.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // No audio service available
        return 0f;
    }


    /**
     * Any failure, including a missing notification service, is swallowed, so a cancel that cannot
     * run leaves only the log line written first.
     */
    public static void cancelNotification(Context ctx, int notificationId) {
        logError("clearCommonNotification::context::id");
        try {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notificationId);
        } catch (Exception e) {
        }
    }


	/**
	 * Nothing is sent when SdkLoader disables reporting for pos or its check throws. extra must be
	 * non-null, since isEmpty is called on it before the loop.
	 */
	public static void reportEvent(Const.Event event, LoaderTask task, String pos, int errcode, long loadTime , Map<String,String> extra) {
        try{
            if(!SdkLoader.isReportEnabled(pos)){
                return;
            }
        }catch(Exception ex) {
            return;
        }
		StringBuffer logs = new StringBuffer();
		Context context = AdSdk.getContext();
        String mcc = DeviceInfo.getMcc(context);
        String mnc = DeviceInfo.getMnc(context);
        String spn = DeviceInfo.getSpn(context);
        String language = DeviceInfo.getLanguage(AdSdk.getContext());
        String country = DeviceInfo.getCountry(AdSdk.getContext());
        logs.append("sdk=1");
		// Empty carrier values are sent as an empty parameter rather than left out, so these keys
		// appear in every report.
		logs.append("&mcc=" + (TextUtils.isEmpty(mcc) ? "" : Uri.encode(mcc)));
		logs.append("&mnc=" + (TextUtils.isEmpty(mnc) ? "" : Uri.encode(mnc)));
		logs.append("&spn=" + (TextUtils.isEmpty(spn) ? "" : Uri.encode(spn)));
		logs.append("&brand=" + Uri.encode(DeviceInfo.getSystemProperty("ro.product.brand", "unknow")));
		logs.append("&model=" + Uri.encode(DeviceInfo.getSystemProperty("ro.product.model", "unknow")));
		logs.append("&at=" + System.currentTimeMillis());
		logs.append("&pos=" + Uri.encode(pos));
		logs.append("&mid=" + Uri.encode(AdSdk.getPublisherId()));
		logs.append("&aid=" + Uri.encode(LoaderInfo.getAndroidId()));
		logs.append("&gaid=" + Uri.encode(LoaderInfo.getAdvertisingId()));
		logs.append("&v=25&lv=4.3.5.3");
		logs.append("&nt=" + (NetworkStatus.isWifi(context) ? "1" : "2"));
		logs.append("&osl=" + Build.VERSION.SDK_INT);
		logs.append("&lan=" + Uri.encode(String.format("%s_%s",language,country)));
		logs.append("&pl=2");
		logs.append("&event=" + event.name());
        logs.append("&loadtime=" + String.valueOf(loadTime));
        logs.append("&per=" + LoaderInfo.getPer());
        logs.append("&eu=" + LoaderInfo.getEu());
        // Zero means no error, so errorcode is appended only for a non-zero code.
        if(errcode != 0){
            logs.append("&errorcode=" + errcode);
        }
        // The ad set, aps and source fields are added only when a task is given.
        if(task != null){
            logs.append("&adset_id=" + task.getAdsetId());
            logs.append("&aps=" + task.getAps());
            logs.append("&src=" + task.getSource());
        }
        if(!extra.isEmpty()){
            Set<String> keys = extra.keySet();
            for(String key : keys){
                String value = extra.get(key);
                // Entries with null or empty values are skipped. Keys and values are both
                // URL-encoded, so an '&' or '=' inside them cannot split the form body.
                if(!TextUtils.isEmpty(value)){
                    logs.append("&" + Uri.encode(key) + "=" + Uri.encode(value));
                }
            }
        }
		String logString = logs.toString();
        AttachInfo attInfo = new AttachInfo("",131,"",0 , 0);
        String attach = "&attach=[" + attInfo.toJson() + "]";
        if(TextUtils.isEmpty(logString)){
            return;
        }
        HttpClient.post(SdkLoader.getReportUrl(), logString + attach, null);
    }

    public static float getMaxVolume(Context context) {
        AudioManager audioManagerM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManagerM != null) {
            return audioManagerM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // No audio service available
        return 0f;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

	public static void logError(String error) {
		Log.e("ApkDownCtrlActivity", error);
	}

    /**
     * Height comes before width, so a 1080 by 1920 portrait display gives "1920*1080". Locale.US
     * keeps the digits ASCII. Any failure yields an empty string.
     */
    public static String getScreenSize(Context context){
        try {
            return String.format(Locale.US, "%d*%d",context.getResources()
                    .getDisplayMetrics().heightPixels, context.getResources()
                    .getDisplayMetrics().widthPixels);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any exception, such as a missing power service, is logged and reported as screen off.
     */
    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(Context ctx){
        try {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                return false;
            }
            return true;
        } catch (Exception e) {
            AdLog.error("adView exception:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

	/**
	 * True only for an existing regular file; an empty or null path, a missing path or a directory
	 * all give false.
	 */
	public static boolean fileExists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		File apkFile = new File(path);
		if (!apkFile.exists() || apkFile.isDirectory()) {
			return false;
		}

		return true;
	}
}
