/*
 * Main screen that holds the home pager and its indicator and runs app-wide checks at start.
 * onCreate records a first-launch time, wires the pager, and compares the app's signing
 * certificate and package name with expected values. It also subscribes to Wubaconfig events on
 * the RxBus. A back press either opens the exit dialog, when ExitDialogChecker allows it, or needs
 * a second press within 1.5 seconds before a finish broadcast is sent. onDestroy releases the bus
 * subscription and the exit timer and clears two kinds of download tasks.
 */
package com.jalmelio.wallpaper.part.home.activity;

import app.resourceids.dialog.ExitDialogChecker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.bus.event.Wubaconfig;
import com.jalmelio.wallpaper.core.bus.RxBus;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.part.home.view.MXDialog;
import com.jalmelio.wallpaper.part.home.widget.main_indicator.MainIndicator;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.SignatureVerifier;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.alrevo.wallpaper.common.ad.wuba.WubaCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;


    /**
     * True during the 1.5-second window after a first back press; a second press while it is set
     * exits.
     */
    private boolean exitPending = false;

    /**
     * Held so that onDestroy can cancel a pending reset of exitPending.
     */
    private Disposable exitTimerDisposable;


    private MXDialog exitDialog;




    /**
     * 创建退出对话框
     */
    private MXDialog createExitDialog(Context context) {
        return  new MXDialog(context).dialog1();

    }



    /**
     * 获取当前版本安装时间
     */
    private Long getInstallTime() {
        // Returns null when no time has been stored yet. A stored value that is not a decimal
        // number makes parseLong throw.
        String installDate = AppConfig.getInstance(this).getString("app_install_time");
        if (installDate != null && !TextUtils.isEmpty(installDate))
            return Long.parseLong(installDate);
        else
            return null;
    }



    /**
     * 检测到为盗版，则弹窗提示
     */
    private void showPirateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String appName = getResources().getString(2131755169);
        String msg = String.format("检测到您使用的%s为盗版（会有恶意广告），请卸载此版本后，" +
                "到应用市场搜索“%s”下载官方正版应用。", appName, appName);
        builder.setMessage(msg);
        builder.setTitle("提示");
        // The dialog cannot be cancelled, so back and outside taps do not dismiss it. Its only
        // button attempts to uninstall this package, and any exception from that call is ignored.
        builder.setCancelable(false);
        builder.setPositiveButton("卸载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    LiveWallpaperConst.uninstallApp(context, context.getPackageName());
                } catch (Exception e) {
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    private void initViewPager() {
        viewPager = findViewById(2131296821);
        // The activity itself receives page events through the OnPageChangeListener methods at the
        // end of the class.
        viewPager.addOnPageChangeListener(this);

        // 首页指示器
         MainIndicator indicator = findViewById(2131296813);
         indicator.bind(viewPager,getSupportFragmentManager());
    }




    private void saveInstallTime() {
        // Writes only on the first run, so the stored value stays the earliest launch time, in
        // milliseconds since the epoch.
        if (getInstallTime() == null) {
            Calendar calendar = Calendar.getInstance();
            AppConfig.getInstance(this).putString("app_install_time", String.valueOf(calendar.getTimeInMillis()));
        }
    }


    /**
     * 盗版检测
     */
    public void checkOfficialApp(Context context) {
        SignatureVerifier signatureVerifier = new SignatureVerifier(this, "EC:3F:EE:FB:30:57:AC:2A:F3:2E:B5:62:87:FE:D0:07:A2:22:01:51");
        String packageName = context.getPackageName();
        // The dialog appears when the certificate check fails or when the package name matches
        // neither of the two accepted names; either condition alone is enough.
        if (!signatureVerifier.verify() || (!TextUtils.equals(packageName, "com.jalmelio.wallpaper")
                && (!TextUtils.equals(packageName, "com.alrevo.wallpaper")))) {
            showPirateDialog(context);
        }

    }


    public void showExitDialog(final Context context) {
        // A new dialog is built on each call and replaces the previous reference in exitDialog.
        exitDialog = createExitDialog(this);
        if (exitDialog != null) {
            exitDialog.titleTV.setText("退出应用");
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(true);
            exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on key-down dismisses the dialog. The listener returns true only for
                    // the search key, so only that key is consumed and all others continue to
                    // default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        exitDialog.dismiss();
                    }
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });

            exitDialog.seemoretime.setText("确定");
            exitDialog.okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    sendFinishBroadcast(AppApplication.instance);
                }
            });

            exitDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });


            // The Handler binds to the calling thread's looper, so this must run on the main
            // thread. The dialog appears about 200 ms after the call.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitDialog.show();
                }
            }, 200);


        }
    }


    @Override
    public void onBackPressed() {
        if (ExitDialogChecker.shouldShowExit(this)) {
            showExitDialog(this);
        } else {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, 2131755089, Toast.LENGTH_SHORT).show();
                // Worked case: a first press at 0 ms sets the flag and starts a 1500 ms timer. A
                // second press at 1000 ms finds the flag set and sends the finish broadcast. A
                // press at 1600 ms finds it cleared and starts over with a new toast. The reset is
                // observed on the main thread, the same thread that reads the flag.
                exitTimerDisposable = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                exitPending = false;
                            }
                        });
            } else {
                sendFinishBroadcast(MainActivity.this);
            }
        }
    }


    Disposable wubaDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        // The low memory category shrinks Glide's memory cache below its default size.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        // 保存应用安装时间
        saveInstallTime();
        // 创建占位布局
        initViewPager();
        Fresco.initialize(getApplicationContext());
        // 盗版检测
        checkOfficialApp(this);
        Log.i("double","=======checkIsOfficialApp=============");
        Properties properties = new Properties();
        properties.setProperty("from","WelcomeActivity");
        properties.setProperty("to","MainActivity");



        // Kept so that onDestroy can unregister it. Events are delivered on the main thread.
        wubaDisposable =  RxBus.getInstance().register(Wubaconfig.class, AndroidSchedulers.mainThread(),
                new Consumer<Wubaconfig>(){
                    @Override
                    public void accept(Wubaconfig obj) {
                        WubaCenter.instance().reportOnce();
                        WubaCenter.instance().reportOnce();
                        WubaCenter.instance().reportOnce();
                        WubaCenter.instance().reportOnce();
                    }
                });



    }

    @Override
    protected void onDestroy() {
        Log.e("dadi","onDestroy()=================mainactivity=================");
        // Releases the bus subscription first; the field is cleared whether or not one was
        // registered.
        if (wubaDisposable!=null){
            RxBus.getInstance().unregister(wubaDisposable);
        }
        wubaDisposable = null;
        if (exitTimerDisposable != null) {
            exitTimerDisposable.dispose();
        }
        // Download tasks of type OTHER and PHOTO are dropped when this screen is destroyed. A
        // failure here is only printed, so super.onDestroy still runs.
        try {
            DownloadManager.getInstance().removeTasksByType(DownType.OTHER);
            DownloadManager.getInstance().removeTasksByType(DownType.PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        Properties properties = new Properties();
        properties.setProperty("position", String.valueOf(i));


    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
