/*
 * Runs an Android service that lets clients start, pause, resume and remove ad downloads through a
 * Messenger, and passes each request to the DownloadHelper singleton. A broadcast receiver
 * registered in onCreate does the same for connectivity changes and for pause, resume and delete
 * broadcasts: connectivity changes restore downloads, and the other three act on the key carried
 * in the intent. Bind, unbind and start calls are reported to ExitTimingManager, which decides
 * when this process may stop. Any exception inside a message case is caught and logged or ignored,
 * so one bad request never stops the Handler.
 */
package com.us.imp.init;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.us.ads.api.AdSdk;
import com.us.imp.AdUtils;
import com.us.imp.down.env.DownloadEnvironment;
import com.us.imp.down.logic.net.DownloadManager;
import com.us.imp.download.DownloadHelper;
import com.us.imp.download.DownloadTaskRecord;
import com.us.imp.internal.AdInfo2;
import com.us.imp.internal.DownloadNotifier;
import com.us.imp.internal.loader.LoaderTask;
import com.us.imp.internal.loader.SdkLoader;

import java.io.File;

import com.us.utils.AdLog;
import com.us.utils.NetworkStatus;
import com.us.utils.UiThread;

public class DownloadService extends Service {
    
    /**
     * When onStartCommand finds a non-empty value under this extra key, it initialises AdSdk with
     * that value.
     */
    public static String midExtraKey = "picks_mid";

    /**
     * This field is created and registered in onCreate and unregistered in onDestroy.
     */
    private DownloadReceiver downloadReceiver;

    /**
     * Every Messenger returned from onBind wraps this Handler. The no-argument Handler constructor
     * binds it to the looper of the thread that builds the service instance.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            Context context = getApplicationContext();
            switch (msg.what) {
                case 2: // register the client messenger
                    AdUtils.logError("DownloadService::init replayto");
                    if (msg.replyTo != null) {
                        AdUtils.logError("DownloadService::init replayto have messenger");
                    }
                    // This runs whether or not replyTo is null, because the check above only logs.
                    DownloadHelper.getInstance(context).setMessenger(msg.replyTo);
                    return;

                case 3: // start a download, or install an already downloaded file
                    try {
                        Bundle data = msg.getData();
                        String posId = data.getString("posid");
                        String toast = data.getString("toast");
                        // If the extra is missing, ad is null and a later ad call throws. If the
                        // extra has the wrong type, the cast throws. In both cases the catch at
                        // the end of this case logs the exception.
                        AdInfo2 ad = (AdInfo2) data.getSerializable("ad");

                        // A non-null file means the download already exists, so this request
                        // installs that file instead of downloading it again.
                        File file = DownloadHelper.getInstance(context).getDownloadedFile(ad, posId);
                        if (file != null) {
                            String name = "";
                            String path = (file.getPath() == null) ? name : file.getPath();
                            AdLog.log("picks_download", "installapk" + ":" + path);
                            com.us.imp.download.install.DownloadManager.getInstance(context).installApk(file, context);

                            // report the finished download back to the client
                                String downloadKey;
                                // The reply goes to the messenger attached to this message, not to
                                // the one stored by code 2.
                                Messenger m = msg.replyTo;
                                AdUtils.logError("MyDownloadProgress:: have Messenger ");
                                Bundle aData = new Bundle();
                                // The client receives message code 4 with state 2, progress 100
                                // and the download key under "pkg". A null key is sent as an empty
                                // string.
                                aData.putInt("state", 2);
                                aData.putInt("progress", 100);
                                downloadKey = ad.getDownloadKey();
                                String str1 = (downloadKey == null) ? name : downloadKey;
                                aData.putString("pkg", str1);
                                Message mm = Message.obtain();
                                mm.what = 4;
                                mm.setData(aData);
                                // Any send failure is swallowed, including the one that occurs
                                // when the message has no replyTo, so the install task below is
                                // still recorded.
                                try {
                                    m.send(mm);
                                } catch (Exception e) {

                                }

                            LoaderTask task = DownloadHelper.getInstance(context).toLoaderBean(ad);
                            // The install is recorded under the ad's download key, and the return
                            // skips both the toast and a new download.
                            DownloadHelper.getInstance(context).addInstallTask(ad.getDownloadKey(), new DownloadTaskRecord("", task, posId));
                            return;
                        }

                        // A toast appears only if the caller supplied text. When no network is
                        // available, a fixed fallback message is shown in its place.
                        if (!TextUtils.isEmpty(toast)) {
                            AdLog.log("picks_download", "toast" + ":" + toast);
                            Toast t;
                            if (NetworkStatus.isNetworkAvailable(context)) {
                                t = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
                            } else {
                                t = Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT);
                            }
                            t.show();
                        }

                        String name = "";
                        String title = (ad.getTitle() == null) ? name : ad.getTitle();
                        String url = (ad.getDownloadKey() == null) ? name : ad.getDownloadKey();
                        AdUtils.logError("start_down:" + posId + "," + title + "," +url);
                        // The download starts with this message's replyTo, not the messenger
                        // registered earlier.
                        DownloadHelper.getInstance(context).startDownloadTask(ad, posId, true, true,msg.replyTo);
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                    return;

                case 5: // pause
                    try {
                        Bundle data = msg.getData();
                        AdInfo2 ad = (AdInfo2) data.getSerializable("ad");
                        // A null ad or an empty key makes the pause, and the resume below, a
                        // silent no-op.
                        if (ad != null && !TextUtils.isEmpty(ad.getDownloadKey())) {
                            String key = ad.getDownloadKey();
                            DownloadHelper.getInstance(DownloadService.this).pauseDownload(key);
                        }
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                    return;

                case 6: // resume
                    try {
                        Bundle data = msg.getData();
                        AdInfo2 ad = (AdInfo2) data.getSerializable("ad");
                        if (ad != null && !TextUtils.isEmpty(ad.getDownloadKey())) {
                            String key = ad.getDownloadKey();
                            DownloadHelper.getInstance(DownloadService.this).resumeDownload(key);
                        }
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                    return;

                case 7: // remove

                    try {
                        AdUtils.logError("DownloadService::HandleMessage::DownloadDefine.MSG_PAUSE");
                        Bundle data = msg.getData();
                        AdInfo2 ad = (AdInfo2) data.getSerializable("ad");
                        String key = "";

                        if (ad != null && !TextUtils.isEmpty(ad.getDownloadKey())) {
                            key = ad.getDownloadKey();
                            // This path passes false as the second argument, while the delete
                            // broadcast in DownloadReceiver passes true.
                            DownloadHelper.getInstance(DownloadService.this).removeDownload(key, false);
                        }
                    } catch (Exception e) {}

                    return;
                default:
                    break;
            }

            // Message codes not handled above fall through to the default Handler behaviour.
            super.handleMessage(msg);
        }
    };

    /**
     * The service starts only if DownloadNotifier's stored count is positive. ExitTimingManager
     * writes that count as the number of ready downloads, so with ready ids {5, 7} the count is 2
     * and the service starts, while with a count of 0 nothing happens.
     */
    public static void startIfEnabled(Context context) {
        if (context == null)
            return;

        int count = DownloadNotifier.getCount(context);

        if (count <= 0)
            return;
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind raises the counter that stops ExitTimingManager's countdown, and onUnbind
        // lowers it. Every bind gets a new Messenger, but all of them share one Handler.
        ExitTimingManager.getInstance().notifyBind();
        Messenger messenger = new Messenger(this.messageHandler);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        downloadReceiver = new DownloadReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(DownloadManager.ACTION_PAUSE);
        filter.addAction("download_resume");
        filter.addAction("download_delete");

        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }

        // The exit timer is initialised only when SdkLoader reports that it is not enabled.
        // ExitTimingManager.init ignores every call after the first, so the callback from the
        // first created service is the one kept.
        if (!SdkLoader.isEnabled(this)) {
            ExitTimingManager.getInstance().init(new ServiceStopCallback(this), getApplicationContext());
        }

        super.onCreate();
        DownloadEnvironment.getInstance().init(this,false);
    }

    @Override
    public void onDestroy() {
        // The null check guards unregistering a receiver that onCreate never set.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("bei", "onStartCommand");
        if (intent != null) {
            String mid = intent.getStringExtra(midExtraKey);
            if (!TextUtils.isEmpty(mid)) {
                // This initialises AdSdk only when a start intent carries a non-empty mid.
                AdSdk.init(this.getApplicationContext(), mid, "", false, true);
                AdUtils.logError("the mid =" + mid);
            }
        }
        int networkType = NetworkStatus.getNetworkType(this);
        // For any network type other than 1, 2 or 5, downloads are restored on the UI thread after
        // a 1000 ms delay.
        if(networkType != 1 && networkType != 2&&networkType != 5){
            UiThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadHelper.getInstance(DownloadService.this).restoreDownloads(true,DownloadService.this,true);
                }
            }, 1000);
        }

        // After any start command, the exit-check thread leaves its loop and skips System.exit, so
        // a started service never triggers the self-exit.
        ExitTimingManager.getInstance().setSticky();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // All notifications posted by this app are cancelled before the task-removal callback
        // continues.
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // This balances the increment in onBind. If unbinds outnumber binds, the count can go
        // below zero.
        ExitTimingManager.getInstance().notifyUnbind();
        return super.onUnbind(intent);
    }

    /**
     * This receiver handles the four actions added in onCreate and acts only through
     * DownloadHelper.
     */
    final class DownloadReceiver extends BroadcastReceiver {

        private DownloadReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A connectivity change restores downloads in both branches; the last argument is true
            // on Wi-Fi and false otherwise.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkStatus.isWifi(context)) {
                    DownloadHelper.getInstance(DownloadService.this).restoreDownloads(true,context,true);
                }else{
                    DownloadHelper.getInstance(DownloadService.this).restoreDownloads(true,context,false);
                }
            } else if (DownloadManager.ACTION_PAUSE.equals(action)) {
                String resumeData = intent.getStringExtra(DownloadManager.pauseDataKey);
                // A pause broadcast without a key is ignored, and so are resume and delete
                // broadcasts without one.
                if (TextUtils.isEmpty(resumeData)) {
                    return;
                }

                DownloadHelper.getInstance(DownloadService.this).pauseDownload(resumeData);
            } else if ("download_resume".equals(action)) {
                String resumeData = intent.getStringExtra(DownloadManager.resumeDataKey);
                if (TextUtils.isEmpty(resumeData)) {
                    return;
                }
                Log.e("pei",resumeData+" is resume");
                DownloadHelper.getInstance(DownloadService.this).resumeDownload(resumeData);
            } else if ("download_delete".equals(action)) {
                String deleteData = intent.getStringExtra(DownloadManager.deleteDataKey);
                if (TextUtils.isEmpty(deleteData)) {
                    return;
                }
                // Unlike message code 7, this path removes the download with the second argument
                // set to true.
                DownloadHelper.getInstance(DownloadService.this).removeDownload(deleteData, true);
            }
        }
    }
}
