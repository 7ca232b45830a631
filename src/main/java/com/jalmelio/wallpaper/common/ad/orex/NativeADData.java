/*
 * Common view of a native ad, whatever source the SRC constants mark, with text, images and a
 * bind-into-layout call.
 */
package com.jalmelio.wallpaper.common.ad.orex;

import android.view.ViewGroup;

import java.util.List;

public interface NativeADData {
    int SRC_JUCHUAN = 0x1;
    int SRC_GDT = 0x2;

    int getSrc();
    String getIcon();
    String getTitle();
    String getMainCover();
    List<String> getCovers();
    String getDesc();
    String getMark();
    void bindAdView(ViewGroup root);
}
