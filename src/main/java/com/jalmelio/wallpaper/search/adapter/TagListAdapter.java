/*
 * Base for list adapters over tags: showTags copies the given elements into its own fixed list and
 * refreshes, leaving subclasses to build the rows.
 */
package com.jalmelio.wallpaper.search.adapter;

import android.widget.BaseAdapter;

import com.jalmelio.wallpaper.part.search.bean.TagBean;

import java.util.ArrayList;

public abstract class TagListAdapter extends BaseAdapter {
    protected final ArrayList<TagBean> tags = new ArrayList<>();

    public void showTags(ArrayList<TagBean> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }
}
