/*
 * Callbacks a local-video presenter uses to deliver a loaded list, report a failure, or ask for
 * one item's thumbnail to be redrawn.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import androidx.annotation.NonNull;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import java.util.List;

public interface ILocalVideoView {

    void initData(@NonNull List<VideoBean> beans);

    void initError();

    void updateAdapterImage(int position);
}
