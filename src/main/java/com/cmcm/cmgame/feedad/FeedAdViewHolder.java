/*
 * Shows one ad row inside the game list, using either a template (express) ad or a self-rendered
 * feed ad from the ad SDK. The presenter calls loadAd, which uses the template loader whenever an
 * express slot ID is configured and otherwise the feed loader. The loaded ad is then bound, and
 * only a successful render or bind expands the row, while null ads and feed-bind errors collapse
 * it. The size and visibility of contentLayout are the shared state that hideAdContainer and
 * showAdContainer toggle. A cube scroll-state listener, added in bind and removed in refresh, sets
 * a flag that makes the next show callback render the template ad again.
 */
package com.cmcm.cmgame.feedad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.ad.ExpressAdLoader;
import com.cmcm.cmgame.ad.FeedAdLoader;
import com.cmcm.cmgame.ad.FilterWordDialog;
import com.cmcm.cmgame.ui.image.ImageLoader;
import com.cmcm.cmgame.base.presenter.BaseFeedPresenter;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.common.view.cubeview.CubeViewManager;
import com.cmcm.cmgame.core.AdConfig;
import com.cmcm.cmgame.holder.CubeViewHolder;
import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.report.AdEventReport;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdViewHolder extends CubeViewHolder implements FeedAdView{
    private View adView;
    private ViewGroup contentLayout;
    private FrameLayout adContainer;
    private ImageView flowImage;
    private ImageView logoView;
    private TextView descView;
    private TextView titleView;
    private String feedId;
    private String expressFeedId;
    /**
     * Set by scrollListener when the cube state becomes non-zero. It is consumed by the template
     * ad's onAdShow, which renders once more and clears it.
     */
    private boolean renderOnShow = false;

    private CubeViewManager.CubeStateListener scrollListener = new CubeViewManager.CubeStateListener(){
        @Override
        public void onStateChanged(int i) {
            // Any state other than 0 arms a re-render, while state 0 leaves the flag as it is.
            if(i!=0){
                renderOnShow = true;
            }
        }
    };


    public FeedAdViewHolder(@NonNull View itemView) {
        super(itemView);
        // Both slot IDs are read once here. requestAd checks these cached values for emptiness but
        // reads the express ID from AdConfig again to choose the loader.
        feedId = AdConfig.getFeedAdId();
        expressFeedId = AdConfig.getExpressFeedAdId();
        // initViews must run before any hide or show call, because both dereference contentLayout
        // and its layout params.
        initViews();

    }

    /**
     * Uses the same report shape as reportExpressAction, but with the feed slot ID, an empty
     * reason and the self-rendered type label.
     */
    private void reportFeedAction(byte type){
        new AdEventReport().report("", feedId, "", type, "游戏列表信息流",
                "游戏列表信息流", "信息流", "穿山甲");
    }

    private void reportExpressAction(byte type, String reason){
        new AdEventReport().report("", expressFeedId, reason,type,
                "游戏列表信息流",
                "游戏列表信息流", "模板信息流", "穿山甲");
    }

    /**
     * 将穿山甲信息流广告绑定到视图。
     *
     * @param feedAd 穿山甲信息流广告实例。
     */
    private void bindExpressAd(TTNativeExpressAd feedAd, int pos) {
        // A null ad collapses the row so an empty slot takes no list space.
        if(feedAd == null){
            GameLog.warn("gamesdk_listAd",
                    "bindExpressFeedAd error ad is empty and mExpressFeedId: " + expressFeedId);
            hideAdContainer();
            return;
        }

        try {
            // The listener is attached before render() below so that the render callbacks reach
            // it.
            feedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    GameLog.info("gamesdk_listAd",
                            "bindExpressFeedAd onAdClicked and position: " + pos
                                    +" mExpressFeedId: " + expressFeedId);
                    // A click reports action 2 to the event report and to AdStatsReporter with
                    // category 12. The self-rendered path uses category 9 for the same actions.
                    reportSimpleAction((byte)2);
                    AdStatsReporter.report("", 12, 2) ;
                }

                @Override
                public void onAdShow(View view, int type) {
                    //这个回调表示当前广告在列表中展示了。
                    GameLog.info("gamesdk_listAd",
                            "bindExpressFeedAd onAdShow and position: " + pos
                            +" mExpressFeedId: " + expressFeedId);
                    // Renders again only when a scroll-state change armed the flag, then disarms
                    // it so later shows don't render until the next change.
                    if(renderOnShow){
                        feedAd.render();
                        renderOnShow = false;
                    }
                    reportSimpleAction((byte) 1);
                    AdStatsReporter.report("", 12, 1) ;
                }

                // On failure nothing is added or shown, so the row keeps its current state, which
                // is collapsed if no ad was shown before.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    //如果模板渲染失败就不回调更新列表了
                    GameLog.error("gamesdk_listAd","onRenderFail " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    GameLog.info("gamesdk_listAd",
                            "bindExpressFeedAd onRenderSuccess and position: " + pos
                            +" mExpressFeedId: " + expressFeedId);
                    // Replaces any previous ad view so a recycled holder holds only this ad, then
                    // expands contentLayout.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                    adContainer.setVisibility(View.VISIBLE);
                    showAdContainer();
                }
            });
            // Called with express=true, so setupDislike takes its filter-word dialog branch.
            setupDislike(feedAd, true);
            feedAd.render();
            GameLog.info("gamesdk_listAd",
                    "bindExpressFeedAd and position: " + pos +
                            " type: " + feedAd.getInteractionType() +
                            " mExpressFeedId: " + expressFeedId);
        } catch (Exception e) {
            Log.e("gamesdk_listAd", "Exception ", e);
            // Only adContainer is hidden here, and contentLayout keeps its current size and
            // visibility.
            adContainer.setVisibility(View.GONE);
            GameLog.error("gamesdk_listAd",
                    "bindExpressFeedAd error and mExpressFeedId: " + expressFeedId
                            + " message: " + e.getMessage());
        }
    }

    /**
     * 设置广告的不喜欢
     *
     * @param express 是否是模板广告
     */
    private void setupDislike(TTNativeExpressAd ad, boolean express) {
        // With express false, the SDK's dislike callback is bound to the hosting Activity, so the
        // context of contentLayout must be an Activity for this cast.
        if (!express) {
            final Activity activity = (Activity) contentLayout.getContext();
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    if(adContainer != null){
                        adContainer.removeAllViews();
                    }
                    reportExpressAction((byte)10,value);
                    hideAdContainer();
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        List<FilterWord> words = ad.getFilterWords();
        // Without filter words no dislike dialog is attached to the ad.
        if (words == null || words.isEmpty()) {
            return;
        }

        final FilterWordDialog dialog = new FilterWordDialog(contentLayout.getContext(),words);
        dialog.setFilterWordListener(new FilterWordDialog.FilterWordListener() {
            @Override
            public void onFilterWordSelected(FilterWord word) {
                if(adContainer != null){
                    adContainer.removeAllViews();
                }
                // A null word still reports the dislike with an empty reason. Both dislike paths
                // report action 10 and collapse the row.
                String actionReason = "";
                if (word != null) {
                    actionReason = word.getName();
                }
                reportExpressAction((byte)10,actionReason);
                hideAdContainer();
            }
        });
        ad.setDislikeDialog(dialog);
    }

    private void initViews(){
        contentLayout = itemView.findViewById(IdRes.cmgame_sdk_content_layout);
        adContainer = itemView.findViewById(IdRes.cmgame_sdk_ad_container);

        // Rows start collapsed (0×0 and GONE) until an ad binds successfully.
        hideAdContainer();
    }

    private void reportSimpleAction(byte type){
        reportExpressAction( type,"");
    }

    private void requestAd( final int pos) {

        // Loading is skipped only when both slot IDs are empty; one configured ID is enough to go
        // on.
        if (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(expressFeedId)) {
            GameLog.error("gamesdk_listAd", "loadAndShowAd error codeId is empty");
            hideAdContainer();
            return;
        }
        //配置了模板广告位时优先加载模板广告
        if (!TextUtils.isEmpty(AdConfig.getExpressFeedAdId())) {
            // The callback binds whatever ad the loader returns, including null, which
            // bindExpressAd handles by collapsing the row.
            ExpressAdLoader.getInstance().loadAd(pos, new ExpressAdLoader.ExpressAdCallback() {
                @Override
                public void onAdLoaded(TTNativeExpressAd expressAd) {
                    bindExpressAd(expressAd ,pos);
                }
            });
        } else {
            FeedAdLoader.getInstance().loadAd(pos,
                    new FeedAdLoader.FeedAdCallback() {
                        @Override
                        public void onAdLoaded(TTFeedAd feedAd) {
                            bindFeedAd(feedAd, pos);
                        }
                    });
        }
    }
    private void showAdContainer(){
        // Restores full width and content height after hideAdContainer shrank both to 0.
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setLayoutParams(layoutParams);
    }

    private void hideAdContainer(){
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // Zero size plus GONE makes the row take no space in the list. Setting the params again
        // applies the changed size.
        layoutParams.height = 0;
        layoutParams.width = 0;
        contentLayout.setVisibility(View.GONE);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * 初始化信息流图片广告视图
     */
    private void inflateAdView(){
        // Inflated without a parent and added to adContainer later in bindFeedAd. It is called
        // only while adView is null, so the holder reuses one view across rebinds.
        adView = LayoutInflater.from(adContainer.getContext())
                .inflate(LayoutIds.cmgame_sdk_native_feed_ad_layout, null);
        flowImage = adView.findViewById(IdRes.cmgame_sdk_flow_ad_image);
        logoView = adView.findViewById(IdRes.cmgame_sdk_ad_logo);
        descView = adView.findViewById(IdRes.cmgame_sdk_ad_desc);
        titleView = adView.findViewById(IdRes.cmgame_sdk_ad_title);
    }

    /**
     * 将穿山甲自渲染信息流广告绑定到视图。
     *
     * @param feedAd 穿山甲信息流广告实例。
     */
    public void bindFeedAd(TTFeedAd feedAd, final int pos) {
        if(feedAd == null){
           GameLog.warn("gamesdk_listAd",
                    "bindNativeFeedAd error ad is empty and mFeedId: " + feedId);
           hideAdContainer();
            return;
        }
        //获取广告的view
        if(adView == null){
            inflateAdView();
        }
        try {
            // The image loads only if the list exists and its first URL is non-empty. An empty
            // list makes get(0) throw, and the catch then collapses the row.
            if(feedAd.getImageList() != null && !TextUtils.isEmpty(feedAd.getImageList().get(0).getImageUrl())){
                ImageLoader.loadImage(AppConfigUtils.getAppContext(),
                        feedAd.getImageList().get(0).getImageUrl() , flowImage);
            }
            descView.setText(feedAd.getDescription());
            titleView.setText(feedAd.getTitle());
            logoView.setImageBitmap(feedAd.getAdLogo());
            // flowImage is the only interactive view and is passed as both the click list and the
            // creative-click list.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(flowImage);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // contentLayout is registered as the ad container, not the inner adContainer.
            feedAd.registerViewForInteraction(contentLayout, clickViews, clickViews,
                    new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    GameLog.info("gamesdk_listAd",
                            "onAdClicked and position: " + pos
                                    +" mFeedId: " + feedId);
                    // Both click callbacks report action 2 with category 9, so a plain click and a
                    // creative click are counted alike.
                    reportFeedAction((byte)2);
                    AdStatsReporter.report("", 9, 2) ;
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    GameLog.info("gamesdk_listAd",
                            "onAdCreativeClick and position: " + pos
                                    +" mFeedId: " + feedId);
                    reportFeedAction((byte)2);
                    AdStatsReporter.report("", 9, 2) ;
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    //这个回调表示当前广告在列表中展示了。
                    GameLog.info("gamesdk_listAd",
                            "onAdShow and position: " + pos
                            +" mFeedId: " + feedId);
                    reportFeedAction((byte)1);
                    AdStatsReporter.report("", 9, 1) ;
                }
            });
            // The row expands only after registration succeeds. An exception in any step above
            // goes to the catch, which collapses it.
            showAdContainer();
            GameLog.info("gamesdk_listAd",
                    "bindAd and pos: " + pos + " type: " + feedAd.getInteractionType() +
                             " title: " + feedAd.getTitle()
                             + " desc: " + feedAd.getDescription()
                             + " url: " + (feedAd.getImageList() != null
                                     ? feedAd.getImageList().get(0).getImageUrl() : null));

        } catch (Exception e) {
            Log.e("gamesdk_listAd", "context", e);
            GameLog.error("gamesdk_listAd",
                    "bindAd error and mFeedId: " + feedId + " message: " + e.getMessage());
        hideAdContainer();
        }
    }


    @Override
    public void refresh() {
        // Unregisters the scroll listener; it is registered again on the next bind.
        CubeViewManager.getInstance().removeListener(scrollListener);
    }

    @Override
    public void bind(CubeLayoutInfo layoutInfo, CubeHost host, int position) {
        super.bind(layoutInfo, host, position);
        // Registered after super.bind so that scroll-state changes while this row is bound can arm
        // renderOnShow.
        CubeViewManager.getInstance().addListener(scrollListener);
    }

    @Override
    public void loadAd(int position){
        // Each call starts a fresh ad request for this position, and nothing here cancels a
        // request from an earlier bind.
        requestAd( position);
    }

    @Override
    public BaseFeedPresenter createPresenter() {
        // Delegates to newPresenter, a public factory that returns a FeedAdPresenter tied to this
        // holder.
        return newPresenter();
    }

    public FeedAdPresenter newPresenter(){
        return new FeedAdPresenter(this);
    }

}
