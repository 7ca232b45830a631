/*
 * Keeps the resolved ad settings for the app. getInstance builds the singleton from the config
 * AppConfig saved earlier and passes its stream-ad part to StreamAdManager. fetchAdInfoFromRemote
 * requests the ad configuration and the stream-ad info together. It picks the entry for the
 * install channel, or the default, and filters custom ads by date and by whether they can be
 * opened. It then stores, saves and pushes the result; on failure it clears the stored settings,
 * so getAdType reports none. The same call fetches tab promotions and posts them on RxBus.
 */
package com.jalmelio.wallpaper.common.ad;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.bus.event.TabPromotions;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.core.bus.RxBus;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.part.enter.bean.ADBean;
import com.alrevo.ad.bean.AdInfo;
import app.deviceinfo.DeviceInfo;
import ad.stream.loader.StreamAdManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;

public class AdInfoManager {

    private final static String TAG = "AdInfoManager";

    /**
     * Volatile, combined with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private volatile static AdInfoManager singleton;

    /**
     * Replaced from the fetch callbacks and read by the getters. Null means no settings, and the
     * getters then fall back to none and null.
     */
    private volatile AdInfoBeanLocal infoBean;

    private Disposable fetchAdInfoDisposable;

    private AdInfoManager() {

    }

    /**
     * Posts promotions on RxBus only when list or items has at least one entry. Errors are only
     * printed.
     */
    private void fetchTabPromotions() {
        String url = ApiUrls.PromoteUrls.getPromoteUrl();
        ApiRequestHelper.fetchJson(url, TabPromotions.class).subscribe(new Observer<TabPromotions>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TabPromotions promotions) {
                if ((promotions.list == null || promotions.list.size() == 0)
                        && (promotions.items == null || promotions.items.size() == 0)) {
                    return;
                }
                RxBus.getInstance().post(promotions);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static AdInfoManager getInstance() {
        if (singleton == null) {
            synchronized (AdInfoManager.class) {
                if (singleton == null) {
                    AdInfoManager instance = new AdInfoManager();
                    // Starting from the saved settings means the getters answer from the last
                    // successful fetch before any new fetch finishes.
                    instance.infoBean = AppConfig.getInstance(AppApplication.instance.getApplicationContext()).getAdConfig();
                    if (instance.infoBean != null) {
                        StreamAdManager.getInstance().updateConfig(instance.infoBean.adInfo);
                    }
                    singleton = instance;
                }
            }
        }
        return singleton;
    }

    /**
     * With a null entry, it returns a fresh default: adType none, the default priority list and no
     * custom ad. An entry with a valid version limit below the installed version also yields none;
     * for example, max 120 with versionCode 130. Otherwise display and priority are copied. For
     * the custom type, the four custom lists are rebuilt so they keep only the items that pass
     * isCustomeAdItemValid.
     */
    private AdInfoBeanLocal getLocalInfoOrDefault(@Nullable AdInfoDetailRemote remote, @Nullable ADBean defaultAd) {
        AdInfoBeanLocal local = new AdInfoBeanLocal();
        if (remote != null) {
            if (remote.isValidVersion() && getVersion() > remote.appversion.max) {
                //不合适版本的，直接返回，不显示开屏广告
                local.adType = AdInfoConstants.ADTYPE_NONE;
                return local;
            }
            local.adType = remote.display;
            // The entry's own custom ads win over the passed-in fallback. The filtered lists are
            // written back into that ADBean object.
            local.customAd = remote.custom != null ? remote.custom : defaultAd;
            local.priority = remote.priority;
            if (!TextUtils.equals(local.adType, AdInfoConstants.ADTYPE_CUSTOM)) {
                //非自定义，没必要检测其它字段
                local.customAd = null;
            } else {
                //检测自定义广告数据是否可用
                Date now = new Date();
                ArrayList<ADBean.AD> splash = new ArrayList<>();
                PackageManager manager = AppApplication.instance.getPackageManager();
                for (ADBean.AD ad : local.customAd.splash) {
                    if (isCustomeAdItemValid(ad, now, manager)) {
                        splash.add(ad);
                    }
                }
                local.customAd.splash = splash;

                ArrayList<ADBean.AD> quite = new ArrayList<>();
                for (ADBean.AD ad : local.customAd.quite) {
                    if (isCustomeAdItemValid(ad, now, manager)) {
                        quite.add(ad);
                    }
                }
                local.customAd.quite = quite;

                ArrayList<ADBean.AD> today = new ArrayList<>();
                for (ADBean.AD ad : local.customAd.today) {
                    if (isCustomeAdItemValid(ad, now, manager)) {
                        today.add(ad);
                    }
                }
                local.customAd.today = today;

                ArrayList<ADBean.AD> recommend = new ArrayList<>();
                for (ADBean.AD ad : local.customAd.recommend) {
                    if (isCustomeAdItemValid(ad, now, manager)) {
                        recommend.add(ad);
                    }
                }
                local.customAd.recommend = recommend;
            }
        }
        return local;
    }

    /**
     * On failure this returns Integer.MAX_VALUE, so every entry with a valid max is treated as too
     * old and turns ads off.
     */
    private int getVersion() {
        PackageManager manager = AppApplication.instance.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(AppApplication.instance.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "getVersion: ", e);
            return Integer.MAX_VALUE;
        }
    }

    /**
     * An item passes only if begin is strictly before now and expiration strictly after now; an
     * item that begins exactly now fails. For the "app" target, its URL must also resolve to an
     * installed activity through ACTION_VIEW. Other targets need only the date check.
     */
    private boolean isCustomeAdItemValid(@Nullable ADBean.AD item, Date now, PackageManager manager) {
        if (item == null) {
            return false;
        }
        if (!item.begin.before(now) || !item.expiration.after(now)) {
            //日期不合乎条件
            return false;
        }
        if (manager == null) {
            return false;
        }
        if (TextUtils.equals(item.target, "app")) {
            Uri uri = Uri.parse(item.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            return intent.resolveActivity(manager) != null;
        } else {
            return true;
        }
    }

    public void fetchAdInfoFromRemote() {
        // zip waits for both responses. If either request fails, the error consumer runs instead
        // of the combiner.
        fetchAdInfoDisposable = Observable.zip(ApiRequestHelper.fetchJson("https://www.wallpaper.example/wallpaper/api/wpadconfigv1", AdInfoBeanRemote.class),
                ApiRequestHelper.fetchJson("https://www.wallpaper.example/wallpaper/api/wpadinfov4", AdInfo.class),
                new BiFunction<AdInfoBeanRemote, AdInfo, AdInfoBeanLocal>() {
                    @Override
                    public AdInfoBeanLocal apply(AdInfoBeanRemote adInfoBeanRemote, AdInfo adInfo) {
                        AdInfoBeanLocal info = new AdInfoBeanLocal();
                        // With no channel list, the default entry and the shared custom ads are
                        // used.
                        if (adInfoBeanRemote.channels == null || adInfoBeanRemote.channels.size() == 0) {
                            //默认
                            info = getLocalInfoOrDefault(adInfoBeanRemote.defaultv, adInfoBeanRemote.custom);
                        } else {
                            String channel = DeviceInfo.getInstallChannel(AppApplication.instance);
                            // When the install channel is empty, info stays the fresh default with
                            // adType none, even if a default entry exists.
                            if (!TextUtils.isEmpty(channel)) {
                                boolean found = false;
                                for (AdInfoDetailRemote item : adInfoBeanRemote.channels) {
                                    if (TextUtils.equals(item.name, channel)) {
                                        // A matching channel entry uses its own custom ads if
                                        // present, otherwise the shared set.
                                        info = getLocalInfoOrDefault(item, item.custom != null ? item.custom : adInfoBeanRemote.custom);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    info = getLocalInfoOrDefault(adInfoBeanRemote.defaultv, adInfoBeanRemote.custom);
                                }
                            }
                        }
                        // The stream-ad info is attached whichever branch produced info.
                        info.adInfo = adInfo;
                        return info;
                    }
                }
        ).subscribe(new Consumer<AdInfoBeanLocal>() {
            @Override
            public void accept(AdInfoBeanLocal adInfoBean) {
                // Stored in memory first, then saved, then pushed to StreamAdManager. The next
                // getInstance on a cold start reads this saved copy.
                AdInfoManager.this.infoBean = adInfoBean;
                AppConfig.getInstance(AppApplication.instance.getApplicationContext()).saveAdConfig(AdInfoManager.this.infoBean);
                StreamAdManager.getInstance().updateConfig(infoBean.adInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Only the in-memory settings are cleared; the saved copy is left unchanged.
                AdInfoManager.this.infoBean = null;
            }
        });

        // Promotions are requested alongside the ad fetch without waiting for it.
        fetchTabPromotions();
    }

    public String getAdType() {
        return infoBean == null ? AdInfoConstants.ADTYPE_NONE : infoBean.adType;
    }

    @Nullable
    public ADBean getCustomAd() {
        return infoBean == null ? null : infoBean.customAd;
    }

}
