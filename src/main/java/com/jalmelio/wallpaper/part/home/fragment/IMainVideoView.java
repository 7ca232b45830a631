/*
 * Paged-list callbacks: the init methods report the first page, and the load methods report each
 * later page or its failure.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface IMainVideoView<T> {

    void onInitSuccess(ArrayList<T> data);

    void onInitError();

    void onLoadSuccess(ArrayList<T> data);

    void onLoadError(@Nullable String msg);

}
