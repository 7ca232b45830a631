/*
 * Adds the feed-ad row type to the cube list: it claims items whose view field equals "flow_ad",
 * inflates the flow-ad item layout and wraps it in a FeedAdViewHolder.
 */
package com.cmcm.cmgame.feedad;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.base.adapter.binder.BaseCubeItemBinder;
import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * 条目---信息流广告
 */

public class FlowAdItem extends BaseCubeItemBinder {


    public FlowAdItem(CubeHost host) {
        super(host);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.cmgame_sdk_item_view_flow_ad;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return createFeedAdHolder(itemView);
    }

    @Override
    public boolean matchesItem(Object data, int position) {
        // data is cast without a check, so an item that is not a CubeLayoutInfo throws here.
        // isFlowAd ignores position.
        return isFlowAd((CubeLayoutInfo) data, position);
    }

    public boolean isFlowAd(CubeLayoutInfo info, int position) {
        return "flow_ad".equals(info.getView());
    }

    public FeedAdViewHolder createFeedAdHolder(View itemView) {
        return new FeedAdViewHolder(itemView);
    }

}
