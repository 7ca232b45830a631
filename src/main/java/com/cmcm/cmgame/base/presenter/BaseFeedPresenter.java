package com.cmcm.cmgame.base.presenter;

import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * Puts one layout block's data into its view.
 */
public abstract class BaseFeedPresenter<V> {
    private final V view;
    private CubeHost cubeHost;

    public BaseFeedPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void setCubeHost(CubeHost cubeHost) {
        this.cubeHost = cubeHost;
    }

    public void bind(CubeLayoutInfo data, int position) {
        bindItem(data, position);
    }

    public abstract void bindItem(CubeLayoutInfo info, int position);

    /**
     * Called when the block is shown again; a block with nothing to renew does nothing.
     */
    public void refresh() {
    }
}
