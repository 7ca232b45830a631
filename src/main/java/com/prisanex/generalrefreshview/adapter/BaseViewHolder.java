/*
 * ViewHolder that caches child views by id in a SparseArray, so each id is searched for in the
 * item view only once.
 */
package com.prisanex.generalrefreshview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View rootView;

    public BaseViewHolder(View v) {
        super(v);
        rootView = v;
    }

    /**
     * Only the first lookup of an id applies the width and height to its layout params. Later
     * calls return the cached view and ignore new sizes.
     */
    public <T extends View> T getView(int id, int width, int heigth) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = heigth;
            views.put(id, view);
        }
        return (T) view;
    }
}
