/*
 * Adapts one loaded native ad object to the app's NativeADData interface by forwarding each getter
 * and the view binding to the wrapped object.
 */
package com.jalmelio.wallpaper.common.ad.orex;

import android.view.ViewGroup;

import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.orig.GoldAdContainer;

import java.util.List;

public class NativeADDataImpl implements NativeADData {
    private GoldNativelv2 mJuchuan;

    NativeADDataImpl(GoldNativelv2 juchuan) {
        this.mJuchuan = juchuan;
    }

    @Override
    public int getSrc() {
        // Every instance reports source 1, whatever ad it wraps.
        return 1;
    }

    @Override
    public List<String> getCovers() {
        return (mJuchuan.getCovers());
    }

    @Override
    public String getMainCover() {
        return (mJuchuan.getMainCover());
    }

    @Override
    public String getIcon() {
        return (mJuchuan.getIcon());
    }

    @Override
    public String getTitle() {
        return (mJuchuan.getTitle());
    }

    @Override
    public String getDesc() {
        return (mJuchuan.getDesc());
    }

    @Override
    public String getMark() {
        return (mJuchuan.getMark());
    }

    @Override
    public void bindAdView(ViewGroup adContainer) {
        // The container must really be a GoldAdContainer, since any other ViewGroup fails this
        // cast with a ClassCastException.
        if (mJuchuan != null)
            mJuchuan.bindAdView((GoldAdContainer) adContainer);
    }
}
