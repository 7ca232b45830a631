/*
 * Builds the home screen's ordered tab list and picks logo and banner images by package name.
 * buildTabItems always adds picture, video and avatar fragment tabs, adds a game tab only when
 * AdEnabledChecker reports ads enabled, and ends with a tab that has no fragment. That last tab
 * instead launches another app or its market page. Every tab gets two bitmaps decoded from
 * drawable resources.
 */
package com.jalmelio.wallpaper.util;

import ad.stream.policy.AdEnabledChecker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.bus.event.TabPromotions;
import com.jalmelio.wallpaper.common.entity.TabItem;
import com.jalmelio.wallpaper.part.home.fragment.GameFragment;
import com.jalmelio.wallpaper.part.home.fragment.PicWallpaperFragment;
import com.jalmelio.wallpaper.part.home.fragment.VideoWallpaperFragment;
import com.alrevo.wallpaper.part.avatar.AvatarFragment;

import java.util.ArrayList;
import java.util.List;

public class TabItemFactory {

    /**
     * Assumes resId names a bitmap resource; any other drawable type makes the cast throw
     * ClassCastException.
     */
    private static Bitmap getDrawableBitmap(Context context, int resId) {
        return ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
    }

    public static List<TabItem> buildTabItems(Context context, TabPromotions promotions) {
        List<TabItem> tabs = new ArrayList<>();
        PicWallpaperFragment pictures = new PicWallpaperFragment();
        VideoWallpaperFragment videos = new VideoWallpaperFragment();
        tabs.add(new TabItem(context, "壁纸", "壁纸", pictures, null,
                getDrawableBitmap(context, R.drawable.wallpaper_main_img_autofocus), getDrawableBitmap(context, R.drawable.wallpaper_main_img_normal)));
        tabs.add(new TabItem(context, "视频", "视频", videos, null,
                getDrawableBitmap(context, R.drawable.wallpaper_main_videoimg_autofocus), getDrawableBitmap(context, R.drawable.wallpaper_main_videoimg_normal)));
        // The avatar tab's callback only writes a log line.
        tabs.add(new TabItem(context, "头像", "头像", new AvatarFragment(), () -> {
            Log.i("qqqqqq", "configMainFragmentOrder: avatar");
        }, getDrawableBitmap(context, R.drawable.wallpaper_main_headportrait_autofocus), getDrawableBitmap(context, R.drawable.wallpaper_main_headportrait_normal)));

        // The check runs once per build, so the list has four tabs when ads are off and five when
        // they are on.
        if (AdEnabledChecker.getInstance().isAdEnabled()) {
            GameFragment miniGame = new GameFragment();
            tabs.add(new TabItem(context, "小游戏", "小游戏", miniGame, null, getDrawableBitmap(context, R.drawable.wallpaper_main_game_autofocus), getDrawableBitmap(context, R.drawable.wallpaper_main_game_normal)));
        }
        // The launch callback captures the application context; since that is not an Activity, the
        // market Intent below needs FLAG_ACTIVITY_NEW_TASK.
        Context appContext = context.getApplicationContext();
        tabs.add(new TabItem(context, "魔法手指", "魔法手指", null, () -> {
            PackageManager packageManager = appContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.alrevo.maigcfinger");
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alrevo.maigcfinger"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            appContext.startActivity(intent);
        }, getDrawableBitmap(context, R.drawable.wallpaper_main_wonderfulfinger), getDrawableBitmap(context, R.drawable.wallpaper_main_wonderfulfinger)));
        return tabs;
    }

    /**
     * A package name containing "ugc" selects the alternate icon stretched with FIT_XY; any other
     * package shows the default icon with CENTER_INSIDE.
     */
    public static void applyLogo(Context context, ImageView view) {
        ImageView.ScaleType scaleType;
        if (context.getPackageName().contains("ugc")) {
            view.setImageResource(R.drawable.wallpaper_icon2);
            scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            view.setImageResource(R.drawable.wallpaper_icon);
            scaleType = ImageView.ScaleType.CENTER_INSIDE;
        }
        view.setScaleType(scaleType);
    }

    public static void applyBanner(Context context, ImageView banner) {
        int resId;
        // Same package-name test as applyLogo, choosing between a mipmap banner and a drawable
        // banner.
        if (context.getPackageName().contains("ugc")) {
            resId = R.mipmap.wallpaper_banner2;
        } else {
            resId = R.drawable.wallpaper_banner;
        }
        banner.setImageResource(resId);
    }
}
