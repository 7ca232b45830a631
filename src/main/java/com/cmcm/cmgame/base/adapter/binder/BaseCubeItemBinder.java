package com.cmcm.cmgame.base.adapter.binder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.cube.CubeHost;

/**
 * One kind of row of the game list: which data it takes, its layout and its holder.
 */
public abstract class BaseCubeItemBinder {
    private final CubeHost host;

    public BaseCubeItemBinder(CubeHost host) {
        this.host = host;
    }

    public CubeHost getHost() {
        return host;
    }

    public abstract int getLayoutId();

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView);

    public abstract boolean matchesItem(Object data, int position);
}
