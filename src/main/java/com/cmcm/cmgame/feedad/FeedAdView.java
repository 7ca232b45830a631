package com.cmcm.cmgame.feedad;

import com.cmcm.cmgame.cube.CubeItem;

/**
 * 信息流广告视图
 */
public interface FeedAdView extends CubeItem{
    /**
     * 请求广告
     * */
    void loadAd(int position);
}
