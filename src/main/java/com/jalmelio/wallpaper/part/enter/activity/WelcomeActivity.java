/*
 * Runs the launch screen: when PrivacyManager reports the policy unaccepted it opens
 * ProtocolActivity first, and otherwise, or once that returns, runs initSplash. initSplash sets up
 * the ad, game and WubaCenter SDKs, checks permissions on Android 6.0 and later, and then calls
 * showSplashAd, which picks no ad, a custom image ad or a stream ad by AdInfoManager's ad type. It
 * also requests the main config. Skip clicks, an ad ending or failing, the custom countdown
 * reaching zero and a return after an ad click all lead to finishSplash, which starts
 * MainActivity.
 */
package com.jalmelio.wallpaper.part.enter.activity;

import ads.openad.AdShowCallback;
import ad.stream.loader.StreamAdManager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.ad.AdInfoManager;
import com.jalmelio.wallpaper.common.ad.CmGameImageLoader;
import com.jalmelio.wallpaper.common.ad.CustomSplashAd;
import com.jalmelio.wallpaper.common.ad.CustomSplashAdListener;
import com.jalmelio.wallpaper.common.bus.event.Wubaconfig;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.core.bus.RxBus;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.core.tracker.ActivityTracker;
import com.jalmelio.wallpaper.part.enter.bean.ADBean;
import com.jalmelio.wallpaper.part.enter.bean.MainEntity;
import com.jalmelio.wallpaper.part.home.activity.MainActivity;
import com.jalmelio.wallpaper.part.home.activity.ProtocolActivity;
import com.jalmelio.wallpaper.util.TabItemFactory;
import com.jalmelio.wallpaper.util.privacy.PrivacyManager;
import com.trello.rxlifecycle3.components.RxActivity;
import com.alrevo.wallpaper.common.ad.wuba.WubaCenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends RxActivity implements CustomSplashAdListener,
        View.OnClickListener{

    /**
     * showSplashAd casts this to FrameLayout, so the splash_container view in the layout must be
     * one.
     */
    private ViewGroup adContainer;
    /**
     * Hidden while an ad loads and shown once one is displayed; it is also the stream ad's skip
     * container, and onCountdown writes the seconds left into it.
     */
    private TextView skipButton;
    private ImageView splashImage;
    /**
     * Set by onADClicked; onResume reads it to move on once the user comes back.
     */
    private boolean adClicked=false;
    /**
     * True on every new instance, so onCreate always runs the privacy check; after that it holds
     * whether the policy is still unaccepted.
     */
    private boolean firstLaunch=true;
    private StreamAdManager splashController;
    /**
     * Runs the custom image splash and reports back through resourceLoaded and tickDown; the image
     * click listener reads its mAd.
     */
    private CustomSplashAd splashAd;
    private Disposable wubaSubscription;

    /**
     * Fetches the main config into MainEntity and saves it through AppConfig inside map, so saving
     * is a side effect of the stream; it emits 1L only so it can race the Long timer in
     * initSplash.
     */
    private Observable<Long> requestMainEntity(Context context){
        return ApiRequestHelper.fetchJson("https://wallpaper-api.example/v3/json.php?do=Main", MainEntity.class)
                .map(new Function<MainEntity, Long>() {
                    @Override
                    public Long apply(MainEntity entity) throws Exception {
                        AppConfig.getInstance(context).saveMainEntity(entity);
                        return 1L;
                    }
                });
    }

    /**
     * Chooses by AdInfoManager's ad type: "none" waits one second and moves on, "custom" shows the
     * first custom splash entry, and any other type, or "custom" with no splash entries, uses the
     * stream ad manager.
     */
    private void showSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                              int defBackground) {
        //展示自定义广告时，使用自己的图片实现方式
        String adType = AdInfoManager.getInstance().getAdType();
        // With no ad, a one-second timer delivers onNext on the main thread, which calls
        // finishSplash.
        if(TextUtils.equals("none", adType)) {
            skipButton.setVisibility(View.INVISIBLE);
            Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            finishSplash();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return;
        } else if(TextUtils.equals("custom", adType)) {
            ADBean customAd = AdInfoManager.getInstance().getCustomAd();
            // A null bean, a null list or an empty list leaves this branch without returning, so
            // the stream ad is shown instead.
            if(null != customAd && null != customAd.splash && customAd.splash.size() > 0) {
                splashAd.start(customAd.splash.get(0));
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(this);
                return;
            }
        }
        //展示普通广告
        splashController.showAd(activity, (FrameLayout) adContainer, skipContainer, new AdShowCallback() {
            // The skip button, hidden at the end of showSplashAd, is shown and wired to onClick
            // only once an ad displays.
            @Override
            public void onAdShown() {
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(WelcomeActivity.this);
            }

            @Override
            public void onCountdown(long millisUntilFinished) {
                // Long division truncates before Math.round, so 2500 ms gives 2 and the text reads
                // 点击跳过 2.
                skipButton.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000)));
            }

            @Override
            public void onAdFailed() {
                finishSplash();
            }

            @Override
            public void onAdFinished() {
                finishSplash();
            }

            @Override
            public void onADClicked() {
                // Only records the click; onResume moves on when the user returns.
                adClicked = true;
            }

            @Override
            public void onADDismissed() {
                finishSplash();
            }
        }, defBackground);
        skipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Initializes TTAdSdk with this activity and the debug flag, then the game SDK and WubaCenter,
     * before any ad is requested.
     */
    private void initAdSdk(boolean debug) {
        //TTAd sdk初始化
        TTAdConfig.Builder builder=new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useTextureView(false)
                .appName("魔法壁纸_android")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(debug)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(true);

        TTAdSdk.init(this, builder.build());

        //初始化游戏sdk
        initGameSdk(debug);
        //初始化Wuba sdk
        WubaCenter.instance().init(getApplicationContext());
    }

    /**
     * Collects the storage permissions not yet granted, plus READ_PHONE_STATE below API 28. With
     * none missing, the splash shows at once. Otherwise they are requested with code 1024, and
     * onRequestPermissionsResult shows the splash whatever was granted. It is only called on API
     * 23 and later, where these calls exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (Build.VERSION.SDK_INT < 28) {
            if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        if (lackedPermission.size() == 0) {
            showSplashAd(WelcomeActivity.this, adContainer, skipButton, 0);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
            Log.i("double","========lackedPermission=========22===");
        }
    }

    /**
     * Configures the game SDK's app id, host and five ad slots; skipped unless isAppProcessRunning
     * finds this process under the package name.
     */
    private void initGameSdk(boolean debug) {
        if (!isAppProcessRunning()) {
            return;
        }

        com.cmcm.cmgame.CmGameAppInfo config = new com.cmcm.cmgame.CmGameAppInfo();
        config.setAppId("YOUR_CMGAME_APP_ID");
        config.setAppHost("https://game-service.example");
        com.cmcm.cmgame.CmGameAppInfo.AdSlots mAdSlotDto = new com.cmcm.cmgame.CmGameAppInfo.AdSlots();
        mAdSlotDto.setRewardVideoId("YOUR_AD_SLOT_ID_1");
        mAdSlotDto.setInterstitialId("YOUR_AD_SLOT_ID_2");
        mAdSlotDto.setExpressFeedId("YOUR_AD_SLOT_ID_3");
        mAdSlotDto.setFeedId("YOUR_AD_SLOT_ID_4");
        mAdSlotDto.setBannerId("YOUR_AD_SLOT_ID_5");
        config.setAdSlots(mAdSlotDto);

        com.cmcm.cmgame.CmGameSdk.init(getApplication(), config, new CmGameImageLoader(), debug);
    }

    /**
     * Bit value 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so builds marked debuggable turn on
     * the SDKs' debug mode.
     */
    private boolean isDebuggable() {
        int flags = getApplicationInfo().flags;
        return (flags & 2) != 0;
    }

    /**
     * Runs once the policy is accepted, either from onCreate or after ProtocolActivity returns;
     * the SDKs are set up before StreamAdManager is fetched and an ad is shown. The config request
     * races a 12-second timer in ambArray: the first to emit wins and the other is disposed, so a
     * request slower than 12 s is dropped unsaved. bindToLifecycle ends the stream with the
     * activity, and the empty observer ignores results and errors.
     */
    private void initSplash() {
        initAdSdk(isDebuggable());
        splashController = StreamAdManager.getInstance();

        //android 6.0申请读写权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 the splash waits for the permission check; older versions show it
            // directly.
            checkPermissions();
        } else {
            showSplashAd(WelcomeActivity.this, adContainer, skipButton, 0);
            Log.i("double","========lackedPermission=========33===");
        }


        //从server端请求配置数据
        Observable.ambArray(requestMainEntity(getApplicationContext()),
                Observable.timer(12000L, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        //获取广告信息
        AdInfoManager.getInstance().fetchAdInfoFromRemote();
        ActivityTracker.getInstance().register(this);
        // Reports once now, and again each time a Wubaconfig event is posted on RxBus.
        WubaCenter.instance().reportOnce();
        wubaSubscription = RxBus.getInstance().subscribe(Wubaconfig.class, new Consumer<Wubaconfig>() {
            @Override
            public void accept(Wubaconfig wubaconfig) throws Exception {
                WubaCenter.instance().reportOnce();
            }
        });
    }

    /**
     * Finishes the welcome screen after starting MainActivity, so Back does not return here.
     */
    private void startMainActivity(boolean initOk) {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        intent.putExtra("init_ok", initOk);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the skip button is handled here; the custom splash image has its own listener.
        if (v != skipButton) {
            return;
        }
        finishSplash();
    }

    /**
     * Common exit for the splash endings. After the first call, finish() marks the activity as
     * finishing, so later triggers such as a countdown or onResume do nothing.
     */
    private void finishSplash() {
        if(!isFinishing() && !isDestroyed()) {
            startMainActivity(true);
            finish();
        }
    }

    /**
     * Registers the finish receiver, binds the views and creates the custom splash before deciding
     * whether the privacy screen comes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter finishFilter = new IntentFilter("intent_action_finish_activity");
        // From API 33, runtime receivers take an export flag; RECEIVER_NOT_EXPORTED admits only
        // this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finishFilter);
        }
        setContentView(R.layout.activity_welcome);
        TabItemFactory.applyLogo(this, (ImageView) findViewById(R.id.logo_img));
        View gdtLayout = findViewById(R.id.bottom_gdt);
        TabItemFactory.applyBanner(this, (ImageView) gdtLayout.findViewById(R.id.banner_img));
        adContainer = findViewById(R.id.splash_container);
        skipButton = findViewById(R.id.btn_skip);
        splashImage=findViewById(R.id.custom_splash_image);
        splashAd = new CustomSplashAd(splashImage, WelcomeActivity.this, this);
        // Opens the custom ad's url with ACTION_VIEW when its target is "app" or "web"; other
        // targets do nothing.
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = splashAd.mAd.target;
                if(target.equals("app") || target.equals("web")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(splashAd.mAd.url));
                    startActivity(intent);
                }

            }
        });
        // An unaccepted policy opens ProtocolActivity with request 111 and defers initSplash to
        // onActivityResult; otherwise initSplash runs now.
        if(firstLaunch){
            //判断是否过第一次启动APP
            firstLaunch = !PrivacyManager.getInstance().isPolicyAccepted();
            if (firstLaunch && firstLaunch) {
                //请先同意隐私协议
                startActivityForResult(new Intent(this, ProtocolActivity.class), 111);

            } else
                initSplash();
        }

    }

    /**
     * True only when an entry in the running process list has this pid and a process name equal to
     * the package name.
     */
    private boolean isAppProcessRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // get runningApps
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        String pgkName = getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningApps) {
            if (runningProcessInfo.pid == pid && pgkName.equals(runningProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the welcome screen on an "intent_action_finish_activity" broadcast, unless it is
     * already finishing or destroyed.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    };

    /**
     * Undoes the receiver registration and the RxBus subscription, and clears the stream ad
     * manager's ads if initSplash fetched it.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        RxBus.getInstance().unsubscribe(wubaSubscription);
        super.onDestroy();
        if(null != splashController) {
            splashController.clearAds();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events, so Back does not leave the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the splash whatever was granted, so a denial never blocks the way to MainActivity.
        if (requestCode == 1024) {
            showSplashAd(WelcomeActivity.this, adContainer, skipButton, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7000 with a live wallpaper active just closes. 111 means ProtocolActivity returned, and
        // initSplash runs whatever its result. Anything else, including 7000 with no live
        // wallpaper, calls finishSplash.
        if (requestCode == 7000 && WallpaperHelper.isLiveWallpaperActive(this)) {
            finish();
        }else if(requestCode==111){
            initSplash();
        } else {
                finishSplash();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adClicked)
        finishSplash();
    }

    @Override
    public void resourceLoaded() {
    }

    /**
     * Custom splash countdown: a value of 3 logs 3000ms, and at 0 the custom ad is torn down and
     * finishSplash starts MainActivity.
     */
    @Override
    public void tickDown(int second) {
        Log.i("AD_DEMO", "SplashADTick " + second * 1000 + "ms");
        if (second == 0) {
            splashAd.tearDown();
            finishSplash();
        }
    }
}
