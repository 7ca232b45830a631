/*
 * Binding a layout item ignores its data and asks the feed-ad view to request an ad for that row
 * position.
 */
package com.cmcm.cmgame.feedad;

import com.cmcm.cmgame.base.presenter.BaseFeedPresenter;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * FeedPresenter实现
 */

class FeedAdPresenter extends BaseFeedPresenter<FeedAdView> {

    FeedAdPresenter(FeedAdView view) {
        super(view);
    }
    @Override
    public void bindItem(CubeLayoutInfo info, int position) {
        getView().loadAd(position);
    }
}
