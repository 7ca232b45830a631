package com.jalmelio.wallpaper.part.home.adapter;

import android.app.Activity;

import com.prisanex.generalrefreshview.adapter.CommonAdapter;

/**
 * The older screens' list adapter: one item layout with load-more, and the size and spacing that
 * ad rows take between items (every itemsPerAd items). Ad services are not rebuilt, so no ad row
 * is ever filled and the list shows its items only.
 */
public abstract class adAdapter<T> extends CommonAdapter<T> {
    protected final int itemsPerAd;
    protected int adWidth;
    protected int adHeight;

    public adAdapter(Activity activity, int layoutId, int itemsPerAd) {
        super(activity, layoutId);
        this.itemsPerAd = itemsPerAd;
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }
}
