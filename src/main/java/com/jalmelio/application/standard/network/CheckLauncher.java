/*
 * Checks for updates to this app, or for a separate launcher app, downloads the chosen APK with a
 * progress dialog, and opens the package installer when the download finishes. One constructor
 * looks for the launcher package and opens its market activity, or offers to download it; the
 * other fetches a JSON update descriptor on a background thread. Results come back as Messages to
 * updateOwnerHeadIconHandler: what 1 offers an update, 2 reports no update or a failed check, and
 * 1280 carries download progress. DownloadThread reports through setCallBack, which turns byte
 * counts into a percentage and posts message 1280. The handler and the background code share the
 * fields myDialog, updateDownloadThread, downloadFileName and notification.
 */
package com.jalmelio.application.standard.network;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.model.download.DownloadThread;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.JsonUtils;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.application.standard.view.MyDialog;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLauncher implements ProgressCallBack{
    private Context context;
    private String notification = null;
    /**
     * When true, the "no update" and failed-check dialogs are suppressed, so a background check
     * stays silent unless an update exists.
     */
    private boolean autoUpdate = false;
    private MyDialog myDialog;
    private DownloadThread updateDownloadThread;
    /**
     * Reset to 0 before each download; the progress code in the handler and in setCallBack uses
     * local variables of the same name instead.
     */
    long pro = 1;
    /**
     * Base name of the APK that the finish branch of the handler installs; each download method
     * sets it before starting its thread.
     */
    private String downloadFileName = "jalmelioLauncher";
    /**
     * Goes straight to the launcher check; updateurl is used only as the download URL when the
     * launcher is not installed.
     */
    public CheckLauncher(Context context,String updateurl){
        this.context = context;
        getWallpaperAppOrIntent(updateurl);
    }
    /**
     * Takes the update URL from JalmelioParam according to autoUpdate, then starts the
     * asynchronous check.
     */
    public CheckLauncher(Context context,boolean autoUpdate) {
        this.context = context;
        this.autoUpdate = autoUpdate;
        String updateUrl = JalmelioParam.getUpdateUrl(context,autoUpdate);
        autoCheckUpdateSoft(updateUrl);
    }

    /**获取魔秀桌面是否存在，如果不存在则弹出dialog，存在则直接打开应用市场
     *
     */
    public void getWallpaperAppOrIntent(String updateurl){

        PackageInfo packageInfo = null;
        // getPackageInfo throws NameNotFoundException when the package is absent, so a null
        // packageInfo marks it as not installed.
        try {
             packageInfo = context.getPackageManager()
                    .getPackageInfo("com.jalmelio.launcher",  0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            showDialog(context,updateurl);
        } else {
            Intent intent = new Intent();
            ComponentName cName = new ComponentName("com.jalmelio.launcher",
                    "com.jalmelio.market.activity.ActivityMarket_main");
            // Even with the package installed, the specific market activity is looked up first; if
            // it is missing, the exception is printed and nothing opens.
            try {
                ActivityInfo info = context.getPackageManager().getActivityInfo(cName,0);// 检查com.jalmelio.launcher是否安装
                if (info != null) {
                    intent.setComponent(cName);
                    context.startActivity(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 没有安装魔秀桌面dialog
     */
    public void showDialog(final Context context, final String url){
        // The positive button, labelled with the cancel string, only dismisses; the negative
        // button, labelled for downloading, starts the download.
        new AlertDialog.Builder(context)
                .setMessage(R.string.market_themetab_more_moxiulauncher_tip)
                .setPositiveButton(R.string.market_btn_feedback_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.theme_shop_theme_downloading,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The download needs mounted external storage; otherwise a toast
                                // is shown and the dialog stays open.
                                if (!(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) {
                                    ExtendsToast.makeText(context, context.getResources().getString(R.string.aiJalmeLio_sdcard_info), Toast.LENGTH_LONG).show();
                                } else {
                                    // The analytics event is recorded only when the download
                                    // actually starts.
                                    MobclickAgent.onEvent(context, "click_download_jalmelio_launcher_number");
                                    downLoadLauncherApk(url);
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
    }
    public void autoCheckUpdateSoft(String updateUrl){
        upgradeSoftware(updateUrl);
    }
    public void upgradeSoftware(final String updateUrl){
        // The network fetch runs off the calling thread; every outcome is reported by posting a
        // Message to the handler rather than by touching the UI here.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String Url =updateUrl;
                    String bodyContent = JsonUtils.getContent(Url);
                    Elog.i("bodyContent", bodyContent);
                    if (bodyContent != null) {
                        JSONObject jsonObject = new JSONObject(bodyContent);
                        // org.json throws JSONException when "update" is missing or not a boolean,
                        // which falls into the catch below.
                        Boolean isupdate = jsonObject.getBoolean("update");
                        if (isupdate == false) {
                            Message m = new Message();
                            m.what = 2;
                            updateOwnerHeadIconHandler.sendMessage(m);
                        } else {
                            String url = jsonObject.getString("url");
                            // Stored in the field before message 1 is sent, so the handler's
                            // dialog can show it; it stays null when the update is false.
                            notification = jsonObject.getString("notification");
                            Message m = new Message();
                            m.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            m.setData(bundle);
                            updateOwnerHeadIconHandler.sendMessage(m);
                        }
                    } else if (!autoUpdate) {
                        Message m = new Message();
                        m.what = 2;
                        updateOwnerHeadIconHandler.sendMessage(m);
                    }
                } catch (JSONException e) {
                    if(!autoUpdate){
                        Message m = new Message();
                        m.what = 2;
                        updateOwnerHeadIconHandler.sendMessage(m);
                    }

                    e.printStackTrace();
                } catch (Exception e) {
                    if(!autoUpdate){
                        Message m = new Message();
                        m.what = 2;
                        updateOwnerHeadIconHandler.sendMessage(m);
                    }
                }
            }
        };
        t.start();
    }
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates this object.
     * Field initializers run before the constructor body, so the handler already exists when
     * either constructor starts work.
     */
    public Handler updateOwnerHeadIconHandler = new Handler() {
        public void handleMessage(Message msg) {
            OwnerHeadReciveMessage(msg);
            super.handleMessage(msg);
        }

        private void OwnerHeadReciveMessage(Message msg) {
            switch (msg.what) {
                // Update available: the positive button postpones; the negative button downloads
                // from the URL in the message bundle, provided external storage is mounted.
                case 1:
                    final String url = msg.getData().getString("url");
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.find_new_version)
                            .setMessage(notification)
                            .setPositiveButton(R.string.next_update_version,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.aiJalmeLio_httpbutton,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (!(Environment
                                                    .getExternalStorageState()
                                                    .equals(android.os.Environment.MEDIA_MOUNTED))) {
                                                ExtendsToast.makeText(
                                                        context,
                                                        context.getResources()
                                                                .getString(
                                                                R.string.aiJalmeLio_sdcard_info),
                                                        Toast.LENGTH_LONG).show();
                                            } else {
                                                downLoadApk(url);
                                                dialog.dismiss();
                                            }
                                        }
                                    }).create().show();
                    break;
                // No update or a failed check, shown only for manual checks. A net id of 0 selects
                // the dialog titled with the set-network string; any other value gives the
                // up-to-date title. notification is null here unless an earlier check set it.
                case 2:
                    if(!autoUpdate) {
                        if (!(JalmelioParam.getNetId(context)==0)) {
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.market_update_visition_isthenew)
                                    .setMessage(notification)
                                    .setPositiveButton(R.string.aiJalmeLio_httpbutton,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }else{
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.market_themeapply_manage_pause_setnet)
                                    .setMessage(notification)
                                    .setPositiveButton(R.string.aiJalmeLio_httpbutton,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }
                    }
                    break;
                // Progress reports posted by setCallBack, with the percentage under "DOWNLOAD" and
                // the completion flag under "isFinish".
                case 1280:


                    Bundle b = msg.getData();
                    int  pro = b.getInt("DOWNLOAD");
                    boolean isFinish = b.getBoolean("isFinish");
                    // On completion the bar is set to 100, the dialog closes and the installer
                    // opens the file at JALMELIO_MARKET_UNPDATE + downloadFileName + ".apk"; for
                    // an app update that is .../jalmelioWapaper.apk, which matches the base path
                    // given to DownloadThread.
                    if(isFinish){
                        myDialog.getPro().setProgress(100);
                        try {
                            myDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            myDialog.dismiss();
                        }catch (Exception e) {
                            myDialog.dismiss();
                        }
                        String fileName =downloadFileName;
                        File itemFileTemp =new File (JalmelioParam.JALMELIO_MARKET_UNPDATE+fileName+".apk");

                        Intent intentUpdate = new Intent();
                        intentUpdate.setAction(Intent.ACTION_VIEW);
                        intentUpdate.setDataAndType(Uri.fromFile(itemFileTemp),"application/vnd.android.package-archive");
                        context.startActivity(intentUpdate);
                    }else{
                        // Capped at 99 while the download runs, so 100% appears only through the
                        // finish branch; 995 of 1000 bytes shows 99%.
                        if(pro>99){
                            pro = 99;
                        }
                        myDialog.getPro().setProgress(pro);
                        myDialog.getProgressText().setText(pro+"%");
                    }
                    break;
            }
        }
    };
    /*
     * 下载更新的apk并显示进度dialog
     */
    protected void downLoadApk(String url) {
        try{
            // Clears the shared progress counter before a new download starts.
            pro = 0;
            // Any earlier progress dialog is closed and dropped so only one is on screen and
            // myDialog always refers to the current download.
            if (myDialog != null) {
                try {
                    myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    myDialog.dismiss();
                }catch (Exception e) {
                    myDialog.dismiss();
                }
                myDialog = null;
            }
            myDialog = new MyDialog(context);
            myDialog.showDialog(R.layout.new_dialog_main, 0, 0);

            // Must be set before the thread starts, because the finish branch of the handler
            // builds the install path from it.
            downloadFileName = "jalmelioWapaper";
            myDialog.getTitleText().setText("正在下载更新");
            myDialog.getPro().setMax(100);
            myDialog.getPro().setProgress(0);

            myDialog.getProgressText().setText("0%");
            myDialog.getCancelBtn().setText(R.string.theme_shop_local_apk_canel);
            // Cancel stops the running thread, deletes the partial .tmp file under the update
            // directory and an empty .apk under the JINSHANG directory, then closes the dialog.
            myDialog.getCancelBtn().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                updateDownloadThread.closeDownLoad();
                                String fileName ="jalmelioWapaper" ;
                                File itemFileTemp=new File(JalmelioParam.JALMELIO_MARKET_UNPDATE+fileName+".tmp");
                                if(itemFileTemp.exists()){
                                    itemFileTemp.delete();
                                }
                                File  itemFile =new File(JalmelioParam.JALMELIO_MARKET_JINSHANG+fileName+".apk");
                                if(itemFile.exists()){
                                    if(itemFile.length()<=0){
                                        itemFile.delete();
                                    }
                                }
                                myDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                myDialog.dismiss();
                            }catch (Exception e) {
                                myDialog.dismiss();
                            }
                        }
                    });

            // Describes the download to DownloadThread; the same instance comes back as the last
            // argument of setCallBack.
            ThemeItemInfo unpdateAppinfo =new ThemeItemInfo();
            unpdateAppinfo.setName("jalmelioWapaper");
            unpdateAppinfo.setFullName("jalmelioWapaper.apk");
            unpdateAppinfo.setDynamic("1");
            // DownloadThread receives the base path without an extension, this object as the
            // progress callback, and the handler.
            updateDownloadThread = new DownloadThread(url,this,JalmelioParam.JALMELIO_MARKET_UNPDATE+"jalmelioWapaper",
                    updateOwnerHeadIconHandler,unpdateAppinfo);
            updateDownloadThread.start();

        }catch (Exception e){
            return;
        }

    }
    /**
     * Same steps as downLoadApk, but for the launcher download: a different title and the base
     * name "jalmelioLauncher", which the finish handler then installs.
     */
    protected void downLoadLauncherApk(String url) {
        try{

            pro = 0;
            if (myDialog != null) {
                try {
                    myDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    myDialog.dismiss();
                }catch (Exception e) {
                    myDialog.dismiss();
                }
                myDialog = null;
            }
            myDialog = new MyDialog(context);
            myDialog.showDialog(R.layout.new_dialog_main, 0, 0);

            // Switches the install name so that completion opens jalmelioLauncher.apk and not the
            // app update.
            downloadFileName = "jalmelioLauncher";
            myDialog.getTitleText().setText("正在下载魔秀桌面");
            myDialog.getPro().setMax(100);
            myDialog.getPro().setProgress(0);

            myDialog.getProgressText().setText("0%");
            myDialog.getCancelBtn().setText(R.string.theme_shop_local_apk_canel);
            myDialog.getCancelBtn().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                updateDownloadThread.closeDownLoad();
                                String fileName ="jalmelioLauncher" ;
                                File itemFileTemp=new File(JalmelioParam.JALMELIO_MARKET_UNPDATE+fileName+".tmp");
                                if(itemFileTemp.exists()){
                                    itemFileTemp.delete();
                                }
                                File  itemFile =new File(JalmelioParam.JALMELIO_MARKET_JINSHANG+fileName+".apk");
                                if(itemFile.exists()){
                                    if(itemFile.length()<=0){
                                        itemFile.delete();
                                    }
                                }
                                myDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                myDialog.dismiss();
                            }catch (Exception e) {
                                myDialog.dismiss();
                            }
                        }
                    });

            ThemeItemInfo unpdateAppinfo =new ThemeItemInfo();
            unpdateAppinfo.setName("jalmelioLauncher");
            unpdateAppinfo.setFullName("jalmelioLauncher.apk");
            unpdateAppinfo.setDynamic("1");
            updateDownloadThread = new DownloadThread(url,this,JalmelioParam.JALMELIO_MARKET_UNPDATE+"jalmelioLauncher",
                    updateOwnerHeadIconHandler,unpdateAppinfo);
            updateDownloadThread.start();

        }catch (Exception e){
            return;
        }

    }


    /**
     * Runs with the byte counts from DownloadThread and forwards them to the handler as message
     * 1280; nothing is posted while no progress dialog exists.
     */
    @Override
    public void setCallBack(long countInBit, long allSize, boolean isFinish,ThemeItemInfo moxiutiteminfo) {
        if(myDialog != null || myDialog != null){
            long hasDownload = countInBit;
            // Multiplying before dividing keeps integer division from truncating to 0: 512 of 2048
            // bytes gives 100*512/2048 = 25. An allSize of 0 makes the long division throw
            // ArithmeticException.
            int  pro = (int)(100*hasDownload/allSize);
            if(pro > 100){
                pro = 100;
            }
            Bundle aBundle = new Bundle();
            aBundle.putBoolean("isFinish", isFinish);
            aBundle.putInt("DOWNLOAD", pro);
            Message m = new Message();
            m.what = 1280;
            m.setData(aBundle);

            updateOwnerHeadIconHandler.sendMessage(m);
            // Yields after each report so other threads can run between progress updates.
            Thread.yield();
        }
    }
}
