// Stand-in for the closed GDT ad SDK's native ad. The stand-in SDK loads no ad, so nothing of this
// type is ever handed to the app; it gives the members the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {

    int getAdPatternType();

    String getImgUrl();

    String getTitle();

    String getDesc();

    boolean isAppAd();

    void bindAdToView(Context context, NativeAdContainer container,
                      FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void destroy();
}
