/*
 * Checks a remote endpoint for a newer app build, then either asks the user, sets a flag or
 * downloads at once, depending on the update type and the autoUpdate flag. The constructor starts
 * the check on a background thread, which parses the JSON into a Bundle, records the MD5 and the
 * wifi-alert preference, and posts a message code to updateOwnerHeadIconHandler. Starting a
 * download makes this object a DownloadThread's progress callback; setCallBack turns byte counts
 * into percent messages that the handler draws into a notification before launching the installer.
 * State is shared through the jalmelio_wallpaper preferences and the static NotificationManager.
 */
package com.jalmelio.application.standard.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.model.download.DownloadThread;
import com.jalmelio.application.standard.utils.JsonUtils;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查升级
 */
public class CheckUpdate implements ProgressCallBack {

    /**
     * Release text from the server, stored by message case 1 just before the dialog reads it.
     */
    private String notification = null;

    /**
     * When true the check runs in the background without a user request, so "no update" and
     * failure results stay silent except for the 304 reply.
     */
    private boolean autoUpdate = false;
    private Context context;

    /**
     * Static, so every instance and hiddenDownloadBar share one manager; it stays null until
     * downLoadApk or setNm sets it.
     */
    private static NotificationManager nm;

    private DownloadThread updateDownloadThread;

    Dialog dialog;

    private Notification notification1;
    private PendingIntent mcontentIntent;
    long pro = 1;


    /**
     * Loaded from preferences in doBeforeDownload; decides both whether the wifi checkbox is shown
     * and whether a forced update may skip the dialog.
     */
    private Boolean isShowWifiAlert = true;
    /**
     * Starts true, so unless the user unchecks the box, confirming the dialog turns the wifi alert
     * off for later checks.
     */
    private Boolean isWifiChecked = true;

    /**
     * Must be built on a thread with a Looper, because the handler field is created during
     * construction and binds to the current thread; the Context must also be an Activity for the
     * update dialog to inflate.
     */
    public CheckUpdate(Context context, boolean autoUpdate) {

        this.context = context;
        this.autoUpdate = autoUpdate;

        String updateUrl = JalmelioParam.getUpdateUrl(context, autoUpdate);

        this.upgradeSoftware(updateUrl);

    }

    /**
     * When the server's MD5 differs from the one last seen, leftover .tmp and .apk files are
     * deleted so a different build is never resumed from or installed over stale data. Afterwards
     * the new MD5 is saved, and the wifi-alert flag is read into the field and written back
     * unchanged.
     */
    private void doBeforeDownload(Bundle bundle) {

        String curVersionMD5 = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE).getString("current_version_md5", "");

        if (!curVersionMD5.equals(bundle.getString("MD5"))) {
            String tmpFilePath = JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper" + ".tmp";
            String apkFilePath = JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper" + ".apk";

            File tmpFile = new File(tmpFilePath);
            File apkFile = new File(apkFilePath);

            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            if (apkFile.exists()) {
                apkFile.delete();
            }
        }

        // Runs whether or not the MD5 changed, so isShowWifiAlert is always refreshed before the
        // caller branches on it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
        isShowWifiAlert = sharedPreferences.getBoolean("is_show_wifi_alert", true);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_show_wifi_alert", isShowWifiAlert);
        editor.putString("current_version_md5", bundle.getString("MD5"));
        editor.commit();

    }

    /**
     * 区分升级类型
     *
     * @param updateUrl
     */
    public void upgradeSoftware(final String updateUrl) {

        // 开线程升级
        Thread t = new Thread() {
            public void run() {
                try {

                    // When the response is missing or carries another code this yields null, so
                    // the next call throws and control ends in the catch block below.
                    Bundle bundle = parseUpdateRespond(updateUrl);
                    doBeforeDownload(bundle);

                    Message m = new Message();
                    m.setData(bundle);

                    // 不需要更新
                    if ("304".equals(bundle.getString("StatusCode"))) {
                        m.what = 2;
                        updateOwnerHeadIconHandler.sendMessage(m);
                    } else if ("force".equals(bundle.getString("UpdateType")) || "force2".equals(bundle.getString("UpdateType"))) { // 强制更新
                        // A forced update downloads straight away, with no dialog, only when the
                        // user has switched the wifi alert off, the check is automatic and the
                        // network helper returns 1; every other forced case marks an update as
                        // available and shows the dialog.
                        if (!isShowWifiAlert && autoUpdate && JalmelioParam.getNetWorkForWifiOrG(context) == 1) { //没有勾选 wifi下提示
                            downLoadApk(bundle.getString("AppDownloadLink"), bundle.getString("MD5"));
                        } else {
                            SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
                            SharedPreferences.Editor editor = sharePre.edit();
                            editor.putBoolean("is_have_update", true).commit();
                            m.what = 1;
                            updateOwnerHeadIconHandler.sendMessage(m);
                        }
                    } else {
                        // A manual update only sets the flag (case 4) in automatic mode, but shows
                        // the dialog (case 1) when the user asked; any other type counts as "no
                        // update" and is reported only on a user request.
                        if ("manual".equals(bundle.getString("UpdateType"))) { //手动更新
                            if (autoUpdate) {
                                m.what = 4;
                                updateOwnerHeadIconHandler.sendMessage(m);
                            } else {
                                m.what = 1;
                                updateOwnerHeadIconHandler.sendMessage(m);
                            }
                        } else {
                            if (!autoUpdate) {
                                m.what = 2;
                                updateOwnerHeadIconHandler.sendMessage(m);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (!autoUpdate) {
                        Message m = new Message();
                        m.what = 2;
                        updateOwnerHeadIconHandler.sendMessage(m);
                    }
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Turns the server JSON into the Bundle keys read elsewhere: code 200 gives the link,
     * notification text, type, MD5, version name and StatusCode "200", code 304 gives only
     * StatusCode "304", and anything else returns null.
     */
    private Bundle parseUpdateRespond(final String updateUrl) throws JSONException {

        String jsonResult = JsonUtils.getContent(updateUrl);

        if (jsonResult != null) {
            JSONObject jsonObject = new JSONObject(jsonResult);

            int statusCode = jsonObject.getInt("code");
            Bundle bundle;

            // Read before the code is checked, so the response must carry a data object even for
            // 304, or JSONException is thrown.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (200 == statusCode && !dataObject.equals("")) {

                String type = dataObject.getString("type");
                String appDownloadLink = dataObject.getString("url");
                String notificationContent = dataObject.getString("notification");
                String md5 = dataObject.getString("md5");
                String versionCode = dataObject.getString("version_name");

                bundle = new Bundle();
                bundle.putString("AppDownloadLink", appDownloadLink);
                bundle.putString("NotificationContent", notificationContent);
                bundle.putString("UpdateType", type);
                bundle.putString("MD5", md5);
                bundle.putString("VersionCode", versionCode);
                bundle.putString("StatusCode", "200");

                return bundle;
            } else if (304 == statusCode) {
                bundle = new Bundle();
                bundle.putString("StatusCode", "304");

                return bundle;
            }
        }
        return null;
    }

    /**
     * Message codes: 1 shows the version dialog, 2 reports no update, 4 silently sets
     * is_have_update, and 1280 carries download progress; messages run on the thread that
     * constructed this object.
     */
    public Handler updateOwnerHeadIconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ownerHeadReciveMessage(msg);
            super.handleMessage(msg);
        }

        private void ownerHeadReciveMessage(Message msg) {
            switch (msg.what) {
                case 1280:
                    Bundle b = msg.getData();
                    int pro = b.getInt("DOWNLOAD");
                    boolean isFinish = b.getBoolean("isFinish");

                    // Redraws only on multiples of 4 to limit notification churn: 37 is skipped,
                    // 40 redraws. setCallBack forces 100 on completion, which passes the test, so
                    // the final state is always drawn while a notification exists.
                    if (notification1 != null && pro % 4 == 0) {
                        // A fresh RemoteViews is built for each update, so image, percent text and
                        // bar are all set again here.
                        notification1.contentView = new RemoteViews(context.getPackageName(),
                                R.layout.market_update_content_view);

                        notification1.contentView.setImageViewResource(R.id.content_view_image,
                                R.drawable.ic_launcher);

                        notification1.contentView.setTextViewText(R.id.content_view_text1, pro + "%");
                        notification1.contentView.setProgressBar(R.id.content_view_progress, 100, pro, false);
                        if (isFinish) {
                            notification1.tickerText = "下载完成,请安装~";
                            notification1.contentView.setTextViewText(R.id.content_view_textupdate,
                                    context.getResources().getString(R.string.jalmelio_wallpaper_download_apk_progress_title_done));
                        }

                        // Uses id 100, the same id downLoadApk posts with, so this replaces the
                        // initial notification instead of adding one.
                        nm.notify(100, notification1);

                        if (isFinish) {
                            // On completion the notification is posted with its finished text and
                            // then removed immediately, just before the installer opens.
                            nm.cancelAll();
                        }
                    }
                    if (isFinish) {
                        String fileName = "jalmelioWapaper";

                        // This path must match the target handed to DownloadThread in downLoadApk
                        // plus the .apk extension, or the installer opens a missing file.
                        File fileUpdate = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + fileName + ".apk");
                        Intent intentUpdate = new Intent();
                        intentUpdate.setAction(Intent.ACTION_VIEW);
                        intentUpdate.setDataAndType(Uri.fromFile(fileUpdate),
                                "application/vnd.android.package-archive");

                        context.startActivity(intentUpdate);
                    }
                    break;

                case 2:  //主动更新,提示没有更新
                    // Clears the update flag so other screens stop showing an update marker.
                    SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
                    SharedPreferences.Editor editor = sharePre.edit();
                    editor.putBoolean("is_have_update", false).commit();
                    // A net id of 0 gets a toast instead of the "latest version" dialog.
                    if (JalmelioParam.getNetId(context) == 0) {
                        ExtendsToast
                                .makeText(context,
                                        context.getString(R.string.market_themeapply_manage_pause_setnet),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.market_update_visition_isthenew)
                                .setPositiveButton(R.string.aiJalmeLio_httpbutton,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();

                                            }
                                        }).create().show();
                    }
                    break;

                case 1:
                    Bundle bundle = msg.getData();

                    final String appDownloadLink = bundle.getString("AppDownloadLink");
                    String notificationContent = bundle.getString("NotificationContent");
                    final String md5 = bundle.getString("MD5");
                    final String versionCode = bundle.getString("VersionCode");

                    // Kept in a field because showVersionInformationDialog reads the text from
                    // there rather than from a parameter.
                    notification = notificationContent;
                    showVersionInformationDialog(appDownloadLink, md5, versionCode);
                    break;

                case 4:
                    SharedPreferences sharePres = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
                    SharedPreferences.Editor editors = sharePres.edit();
                    editors.putBoolean("is_have_update", true).commit();
                    break;
                default:
                    break;
            }
        }

    };

    public static NotificationManager getNm() {
        return nm;
    }

    public static void setNm(NotificationManager nm) {
        CheckUpdate.nm = nm;
    }

    /**
     * Posts the starting download notification under the given id; the pending intent's action
     * embeds that id, for example "id===100". The contentTitle, contentText and mcontext arguments
     * do not affect what is posted.
     */
    private void showNotification(int icon, String tickerText,
                                  String contentTitle, String contentText, int id, Context mcontext) {
        notification1 = new Notification(icon, tickerText,
                System.currentTimeMillis());

        Intent downloadIntent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putInt("down", 0);
        downloadIntent.setAction("id===" + id);
        downloadIntent.putExtras(mBundle);

        // Request code and flags are both 0, so a later call with an equal intent gets the same
        // PendingIntent back.
        mcontentIntent = PendingIntent.getActivity(context, 0, downloadIntent,
                0);

        notification1.tickerText = tickerText;
        notification1.contentView = new RemoteViews(context.getPackageName(),
                R.layout.market_update_content_view);
        notification1.contentView.setTextViewText(R.id.content_view_textupdate,
                context.getResources()
                        .getString(R.string.jalmelio_wallpaper_download_apk_progress_title));
        notification1.contentView.setImageViewResource(R.id.content_view_image,
                R.drawable.ic_launcher);
        notification1.contentIntent = mcontentIntent;
        nm.notify(id, notification1);

    }

    /**
     * Shows the custom update dialog; the context is cast to Activity to inflate the layout, so a
     * non-Activity context throws ClassCastException here.
     */
    public void showVersionInformationDialog(final String url, final String md5, final String versionCode) {
        dialog = new Dialog(context, R.style.MyDialog);
        RelativeLayout versioninformation = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.alert_dialog_updateinformation, null);
        dialog.setContentView(versioninformation);

        Button okButton = (Button) versioninformation.findViewById(R.id.updateinformation_ok);
        ImageView dialogCancle = (ImageView) versioninformation.findViewById(R.id.dialog_updateinformation_cancle);
        TextView tx_title = (TextView) versioninformation.findViewById(R.id.updateversiontitle);
        tx_title.setText(R.string.find_new_version);

        // Prefixes the version to the localized title, for example versionCode "2.1" gives "v2.1 "
        // followed by the title text.
        String tmpStr = "v" + versionCode + " " + tx_title.getText().toString();
        tx_title.setText(tmpStr);

        TextView tx = (TextView) versioninformation.findViewById(R.id.update_version_content);

        tx.setText(notification);

        //wifi下提示勾选框
        CheckBox wifiCheckBox = (CheckBox) versioninformation.findViewById(R.id.select_all);
        wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isWifiChecked = true;
                }else{
                    isWifiChecked = false;
                }

            }
        });

        // The checkbox only matters while the alert is on; once turned off it is hidden and its
        // state is never saved again.
        if (isShowWifiAlert) {
            wifiCheckBox.setVisibility(View.VISIBLE);
        } else {
            wifiCheckBox.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads go to external storage, so without a mounted card the user gets a
                // toast and the dialog stays open.
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    ExtendsToast.makeText(context, context.getResources().getString(R.string.aiJalmeLio_sdcard_info),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Checking the box stores false, which later lets automatic forced updates
                    // download without asking.
                    if (isShowWifiAlert && isWifiChecked) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_show_wifi_alert", !isWifiChecked);
                        editor.commit();
                    }

                    // Avoids starting a second download while one is running; the dialog closes
                    // either way.
                    if (JalmelioParam.isDownloading) {

                        ExtendsToast
                                .makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.update_package_downloading),
                                Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                    } else {
                        downLoadApk(url, md5);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Gets the notification manager, posts the starting notification under id 100, and starts a
     * DownloadThread that reports back through setCallBack and the handler. It may run on the
     * check thread for silent forced updates or on the UI thread from the dialog.
     */
    protected void downLoadApk(String url, String md5) {

        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String share = "魔秀壁纸有新版本啦~"
                + "正在后台下载中...";

        showNotification(R.drawable.ic_launcher,
                share, "contentTitle",
                "contentText", 100, context);

        try {

            pro = 0;

            // Describes the APK for the download thread; the MD5 passed along is the one stored by
            // doBeforeDownload.
            ThemeItemInfo unpdateAppinfo = new ThemeItemInfo();
            unpdateAppinfo.setName("jalmelioWapaper");
            unpdateAppinfo.setFullName("jalmelioWapaper" + ".apk");
            unpdateAppinfo.setDynamic("1");
            unpdateAppinfo.setMD5(md5);

            updateDownloadThread = new DownloadThread(url, this,
                    JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper",
                    updateOwnerHeadIconHandler, unpdateAppinfo);

            updateDownloadThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress callback from the DownloadThread; it may run off the UI thread, so it only computes
     * a percent and posts code 1280 to the handler. allSize must be positive, since the long
     * division by zero throws.
     */
    @Override
    public void setCallBack(long countInBit, long allSize, boolean isFinish,ThemeItemInfo moxiutiteminfo) {
        long hasDownload = countInBit;

        // Multiplies before dividing in long arithmetic, for example 3,500,000 of 10,000,000 bytes
        // gives 35.
        int pro = (int) (100 * hasDownload / allSize);

        if (pro > 100) {
            pro = 100;
        }

        // Completion forces 100 so the handler always redraws and launches the installer on the
        // last message.
        if (isFinish) {
            pro = 100;
        }

        Bundle aBundle = new Bundle();
        aBundle.putBoolean("isFinish", isFinish);
        aBundle.putInt("DOWNLOAD", pro);

        Message m = new Message();
        m.what = 1280;
        m.setData(aBundle);

        updateOwnerHeadIconHandler.sendMessage(m);
        Thread.yield();
    }

    /**
     * Removes every notification posted through the shared manager; does nothing if no download
     * has set it yet.
     */
    public static void hiddenDownloadBar() {
        if (getNm() != null) {
            getNm().cancelAll();
        }
    }

}
