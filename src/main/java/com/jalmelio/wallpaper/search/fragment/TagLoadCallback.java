/*
 * Receives the result of a tag request: the tags on success, or an error notice.
 */
package com.jalmelio.wallpaper.search.fragment;

import com.jalmelio.wallpaper.part.search.bean.TagBean;

import java.util.ArrayList;

public interface TagLoadCallback {
    void onInitSuccess(ArrayList<TagBean> tags);
    void onInitError();
}
