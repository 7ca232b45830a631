/*
 * Subclasses supply the presenter once, through createPresenter in the constructor, and the
 * presenter persists across binds. bind runs onBindExtra first, then gives the host to the
 * presenter, then passes the data and position. refresh forwards to the same presenter.
 */
package com.cmcm.cmgame.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.deeplink.DeepLinkRouter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.base.presenter.BaseFeedPresenter;

/**
 * 宫格管理类, 用于绑定数据, 并调用相应的 presenter 来呈现数据
 */
public abstract class CubeViewHolder<T extends BaseFeedPresenter> extends RecyclerView.ViewHolder {

    private T presenter;

    protected CubeViewHolder(@NonNull View itemView) {
        super(itemView);
        // createPresenter is called from this superclass constructor, so subclass fields are not
        // yet initialized while it runs.
        presenter = createPresenter();
    }

    public void refresh() {
        presenter.refresh();
    }

    protected void openUri(Uri uri) {
        if (uri == null) {
            return;
        }

        Context context = itemView.getContext();
        if (context == null) {
            return;
        }
        DeepLinkRouter.route(context, uri);
    }

    public void bind(CubeLayoutInfo data, CubeHost cubeHost, int position) {
        onBindExtra(data, cubeHost, position);
        // The host is handed over before bind, so it is already in place while the presenter binds
        // the data.
        presenter.setCubeHost(cubeHost);
        presenter.bind(data, position);
    }

    /**
     * 如果子类中有其他额外的 UI 需要绑定数据, 则可以在此方法中实现, 先于 presenter 绑定数据执行
     */
    protected void onBindExtra(CubeLayoutInfo data, CubeHost cubeHost, int position) {

    }

    protected abstract T createPresenter();

    public T getPresenter() {
        return presenter;
    }
}
