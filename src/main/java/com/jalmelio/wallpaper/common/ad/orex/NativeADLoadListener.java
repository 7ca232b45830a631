/*
 * Bridges the ad library's callbacks to overridable hooks that use the app's own types: each
 * library ad is wrapped in NativeADDataImpl and each library error is copied into the app's Error.
 * The library-facing methods are final, so subclasses override only the no-op hooks at the bottom,
 * and video events are dropped.
 */
package com.jalmelio.wallpaper.common.ad.orex;

import com.jalmelio.orex.open.GoldListenerlv2;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.open.XError;

import java.util.ArrayList;
import java.util.List;

public class NativeADLoadListener implements GoldListenerlv2 {

    @Override
    public final void goldLoaded(List<GoldNativelv2> ads) {
        // A null or empty result still reaches onAdLoaded as an empty list, so that hook never
        // receives null.
        if (ads == null || ads.size() == 0) {
            onAdLoaded(new ArrayList<NativeADData>());
        } else {
            List<NativeADData> adDatas = new ArrayList<>();
            for (GoldNativelv2 ad : ads) {
                NativeADDataImpl myAdData = new NativeADDataImpl(ad);
                adDatas.add(myAdData);
            }
            onAdLoaded(adDatas);
        }
    }

    @Override
    public final void loadFail(XError error) {
        // The library error is copied without a cause, so the new Error holds only the code and
        // message.
        onLoadFail(new Error(null, error.getErrorCode(), error.getErrorMessage()));
    }

    @Override
    public final void onAdExposed(GoldNativelv2 ad) {
        onAdExposed(new NativeADDataImpl(ad));
    }

    @Override
    public final void onAdClicked(GoldNativelv2 ad) {
        onAdClicked(new NativeADDataImpl(ad));
    }

    @Override
    public final void onVideoStart(GoldNativelv2 goldNativelv2) {

    }

    @Override
    public final void onVideoPause(GoldNativelv2 goldNativelv2) {

    }

    @Override
    public final void onVideoComplete(GoldNativelv2 goldNativelv2) {

    }

    @Override
    public final void onVideoError(GoldNativelv2 goldNativelv2, XError xError) {

    }

    public void onAdLoaded(List<NativeADData> ads) {

    }

    public void onLoadFail(Error error) {

    }

    public void onAdExposed(NativeADData ad) {

    }

    public void onAdClicked(NativeADData ad) {

    }


}
