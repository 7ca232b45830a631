/*
 * Shows a two-level tag browser: a list of main tags and a paged list of sub-tag rows that can
 * carry one promoted entry for the selected main tag. Picking a main tag, a pull-to-refresh or a
 * parent event 0 each call onInit. onInit fetches the current tag URL, replaces the sub-tag rows
 * and keeps the response's next link in mNextUrl. Scrolling near the end then calls onLoadMore,
 * which appends the following page. An ad list is fetched on attach, and the ad at
 * mCurrentMainIndex is appended to the rows; both loads share videoDisposable, so starting one
 * cancels any pending request, and mParentView must be set before a load ends.
 */
package com.jalmelio.wallpaper.part.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.common.net.api.ApiException;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.common.recycle.RecyclerViewClickListener;
import com.jalmelio.wallpaper.common.swipe.RefreshLayout;
import com.jalmelio.wallpaper.part.home.adapter.SubTagsContainerAdapter;
import com.jalmelio.wallpaper.part.home.adapter.TagsContainerAdapter;
import com.jalmelio.wallpaper.part.home.bean.WubaAdBean;
import com.jalmelio.wallpaper.part.home.model.TagsModel;
import com.jalmelio.wallpaper.part.home.model.TagsModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;
import com.prisanex.generalrefreshview.load.LoadChild;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

public class TagsMainView extends LinearLayout implements RefreshLayout.OnRefreshListener, LoadChild {
    private static final String TAG = "TagsMainView";
    private Context mContext;
    private RecyclerView mTagsContainerView;
    private RecyclerView mSubTagsContainerView;
    /**
     * Set while a page is being fetched so the scroll listener doesn't start a second load-more;
     * cleared by the load-more observer and by onInit's onComplete.
     */
    private boolean isLoading = false;
    private LinearLayout mEmptyView;
    /**
     * Next link from the last response; null or empty makes onLoadMore hide the footer instead of
     * fetching.
     */
    private String mNextUrl;
    private LinearLayoutManager mSubTagsLayoutManager;
    private RefreshLayout mRefreshLayout;
    private String mCurrentSubTagUrl;
    /**
     * Position of the selected main tag, also used as the index into mAdData to pick which ad is
     * shown.
     */
    private int mCurrentMainIndex = 0;
    private TagsModel mVideoModel;
    /**
     * Subscription of whichever request, initial or load-more, was started last; cancelRequest
     * disposes it.
     */
    private io.reactivex.disposables.Disposable videoDisposable = null;
    private TagsContainerAdapter mTagsAdapter;
    private SubTagsContainerAdapter mSubTagsAdapter;
    private LoadEventListener mParentView;
    private ArrayList<WubaAdBean> mAdData;
    /**
     * Last response whose tags were non-null; both map steps return its tags, so the observers'
     * emptiness check looks at the main tag list, not the sub-tag page.
     */
    TagsPOJO tempkk;


    public TagsMainView(Context context) {
        this(context, null);
    }

    public TagsMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mVideoModel = TagsModelImpl.create();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ad request runs again on a later attach only while no ad list has been stored.
        if (null == mAdData) requestAd();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The init calls look up children by id, so they can run only after inflation has added
        // them.
        initTagsContainerView();
        initSubTagsContainerView();
        initPageEvent();
    }

    private void initPageEvent() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.app_swipe_layout);
        mRefreshLayout.setOnRefreshListener(this);

    }

    private void initSubTagsContainerView() {
        mSubTagsContainerView = findViewById(R.id.sub_tag_view);
        mSubTagsAdapter = new SubTagsContainerAdapter(mContext);
        mSubTagsLayoutManager = new LinearLayoutManager(mContext);
        mSubTagsContainerView.setAdapter(mSubTagsAdapter);
        mSubTagsContainerView.setLayoutManager(mSubTagsLayoutManager);
        mSubTagsContainerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips upward scrolls and scrolls made while a fetch is running.
                if (isLoading || dy < 0) return;
                // Loads ahead when the last visible row is within three of the end: with 20 rows,
                // last visible position 17 meets 17 >= 20 - 3.
                if (mSubTagsLayoutManager.findLastVisibleItemPosition() >= mSubTagsLayoutManager.getItemCount() - 3) {
                    onLoadMore();
                }
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
    }

    private void initTagsContainerView() {
        mTagsContainerView = (RecyclerView) findViewById(R.id.tags_view);
        mTagsAdapter = new TagsContainerAdapter(mContext);
        mTagsContainerView.setAdapter(mTagsAdapter);
        mTagsContainerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTagsContainerView.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mTagsContainerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                TagsPOJO.Tags tag = mTagsAdapter.getItemData(position);
                Log.i(TAG, "tag---name" + tag.name + "---position" + position);

                Properties properties = new Properties();
                properties.setProperty("level", "1");
                properties.setProperty("tag", tag.name);
                properties.setProperty("position", String.valueOf(position));

                // Tells the sub-tag adapter which main tag it now belongs to before its rows are
                // reloaded.
                mSubTagsAdapter.setSupData(tag.name, position);
                mTagsAdapter.setSelectedPosition(position);
                mCurrentSubTagUrl = mTagsAdapter.getItemData(position).url;
                mCurrentMainIndex = position;
                // A tag without a URL only changes the selection and leaves the current sub-tag
                // rows in place.
                if (!TextUtils.isEmpty(mCurrentSubTagUrl)) {
                    // Clears old rows and the paging link so the new tag starts from its first
                    // page.
                    mSubTagsAdapter.initData();
                    mNextUrl = null;
                    onInit(false);
                }
                return true;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void onInit(final boolean isRefresh) {
        // Disposes any pending request so its late result can't overwrite the new tag's rows.
        cancelRequest();
        mVideoModel.loadTags(mCurrentSubTagUrl)
                .map(new Function<TagsPOJO, ArrayList<TagsPOJO.Tags>>() {

                    @Override
                    public ArrayList<TagsPOJO.Tags> apply(TagsPOJO kk) {
                        // Responses without tags keep the main tag list as it is; only the sub-tag
                        // rows are replaced.
                        if (kk.tags != null) {
                            mTagsAdapter.setData(kk.tags);
                        }
                        mSubTagsAdapter.setData(kk.list);
                        // The ad is added only once mAdData has arrived and has an entry for the
                        // selected main tag; its first show URL is reported each time the ad is
                        // added.
                        if (null != mAdData && mCurrentMainIndex<mAdData.size()) {
                            WubaAdBean adBean = mAdData.get(mCurrentMainIndex);
                            mSubTagsAdapter.addData(adConvert(adBean));
                            ApiRequestHelper.fireUgc(adBean.creative.show_url.get(0));
                        }
                        // Jumps back to the top so the new list doesn't keep the old scroll
                        // offset.
                        mSubTagsContainerView.scrollToPosition(0);

                        // The footer is enabled only when a next link is present; otherwise the
                        // footer is left as it was and mNextUrl is cleared.
                        if (!TextUtils.isEmpty(kk.meta.next)) {
                            mSubTagsAdapter.setFooterEnable(true);
                            mNextUrl = kk.meta.next;
                        } else {
                            mNextUrl = null;
                        }
                        handleEmptyView(mSubTagsAdapter.getItemCount());
                        if (kk.tags != null) {
                            tempkk = kk;
                        }

                        // Returns the cached main tags when this response carries none.
                        return tempkk.tags;
                    }
                })
                .subscribe(new Observer<ArrayList<TagsPOJO.Tags>>() {


                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        videoDisposable = d;
                    }

                    // Set when onNext finds an empty tag list, so the onComplete that follows
                    // doesn't also report success.
                    private boolean failed = false;

                    @Override
                    public void onNext(ArrayList<TagsPOJO.Tags> videoPOJOS) {
                        if (null == videoPOJOS || videoPOJOS.isEmpty()) {
                            failed = true;
                            // Called directly, so the stream keeps running and onComplete still
                            // arrives afterwards; failed then stops the success event.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A refresh shows the error in the refresh layout; any other load tells
                        // the parent with event 2.
                        if (isRefresh) {
                            ApiException exception = new ApiException(e, getContext());
                            mRefreshLayout.setMessage(false,
                                    exception.getMessage(), 1000);
                        } else {
                            mParentView.onEvent(2, "noload");
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Also resets a flag that onLoadMore left set when it found no next page.
                        isLoading = false;
                        if (failed) return;
                        mParentView.onEvent(1);
                        if (isRefresh) {
                            mRefreshLayout.setMessage(false, "刷新成功", 1000);
                        }
                    }
                });
    }

    /**
     * Posts the ad request and parses the body as a list of WubaAdBean; a null result leaves
     * mAdData unset, and errors are only logged.
     */
    private void requestAd() {
        Type type = new TypeToken<ArrayList<WubaAdBean>>() {
        }.getType();
        ApiRequestHelper.postUgc(ApiUrls.getIconUrl(),
                ApiUrls.buildAdRequestBody(mContext), type)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object adWubaBeans) {
                        if (null == adWubaBeans) return;
                        mAdData = (ArrayList<WubaAdBean>) adWubaBeans;
                        // Appends the ad to whatever rows the adapter holds now; each later onInit
                        // adds it again after replacing the rows.
                        if (mCurrentMainIndex < mAdData.size()) {
                            mSubTagsAdapter.addData(adConvert(mAdData.get(mCurrentMainIndex)));
                            ApiRequestHelper.fireUgc(mAdData.get(mCurrentMainIndex).creative.show_url.get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "accept: ", throwable);
                    }
                });
    }

    /**
     * Turns an ad creative into a sub-tag row, taking the first entry of its picture, show and
     * click URL lists.
     */
    private TagsPOJO.SubTags adConvert(WubaAdBean wubaAdBean) {
        TagsPOJO tagsPOJO = new TagsPOJO();
        TagsPOJO.SubTags subTags = tagsPOJO.new SubTags();
        subTags.desc = wubaAdBean.creative.desc;
        subTags.icon = wubaAdBean.creative.picture_url.get(0);
        subTags.name = wubaAdBean.creative.title;
        try {
            // The target is URL-encoded and wrapped in the app's own h5 link; if encoding throws,
            // targetUri stays unset while the other fields are still filled.
            subTags.targetUri = "jalmelio://wallpaper/h5?url=" + URLEncoder.encode(wubaAdBean.creative.target_url, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        subTags.id = wubaAdBean.creative.id;
        subTags.showUrl = wubaAdBean.creative.show_url.get(0);
        subTags.clickUrl = wubaAdBean.creative.click_url.get(0);
        return subTags;
    }

    private void onLoadMore() {
        // Set before the branch, so with no next page it stays true and further scrolls don't
        // retry until onInit completes.
        isLoading = true;

        if (mNextUrl == null || TextUtils.isEmpty(mNextUrl)) {
            //没有更多加载
            mSubTagsAdapter.setFooterEnable(false);
        } else {
            // Shares videoDisposable with onInit, so a new page request disposes any request still
            // pending.
            cancelRequest();
            mVideoModel.loadTags(mNextUrl)
                    .map(new Function<TagsPOJO, ArrayList<TagsPOJO.Tags>>() {


                        @Override
                        public ArrayList<TagsPOJO.Tags> apply(TagsPOJO videoPOJOS) {
                            // The new next link replaces the old one; an empty one stops paging on
                            // the next scroll.
                            mNextUrl = videoPOJOS.meta.next;
                            // Appends rather than replaces, so earlier pages stay in the list.
                            mSubTagsAdapter.addListData(videoPOJOS.list);
                            handleEmptyView(mSubTagsAdapter.getItemCount());
                            // Returns the cached main tags, so the observer's emptiness check
                            // tests the main list, not this page.
                            return tempkk.tags;
                        }
                    })
                    .subscribe(new Observer<ArrayList<TagsPOJO.Tags>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            videoDisposable = d;

                        }

                        @Override
                        public void onNext(ArrayList<TagsPOJO.Tags> videoPOJOS) {
                            if (null == videoPOJOS || videoPOJOS.isEmpty()) {
                                // Resets isLoading and hides the footer.
                                onError(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed page hides the footer; rows already loaded stay, and the
                            // next scroll asks for the page again.
                            isLoading = false;
                            mSubTagsAdapter.setFooterEnable(false);
                        }

                        @Override
                        public void onComplete() {
                            isLoading = false;
                        }
                    });
        }


    }

    @Override
    public void onRefresh() {
        // Reloads the current tag URL; results and errors are shown in the refresh layout.
        onInit(true);
    }

    private void handleEmptyView(int showCount) {
        // Does nothing until inflation has found both views.
        if (null != mEmptyView && null != mSubTagsContainerView) {
            if (showCount > 0) {
                mEmptyView.setVisibility(GONE);
                mSubTagsContainerView.setVisibility(VISIBLE);
            } else {
                mEmptyView.setVisibility(VISIBLE);
                mSubTagsContainerView.setVisibility(GONE);
            }
        }

    }


    @Override
    public void setOnChildViewListener(LoadEventListener listener) {
        mParentView = listener;
    }

    @Override
    public void onParentEvent(int event) {
        // Event 0 from the parent starts a load of the current URL.
        if (event == 0) {
            onInit(false);
        }
    }

    public void cancelRequest() {
        // Only disposes the shared request; isLoading is left as it is.
        if (videoDisposable != null && !videoDisposable.isDisposed()) {
            videoDisposable.dispose();
        }
    }

    public void setUrl(String url) {
        // Starts over at main index 0, which also selects the ad at index 0; onInit replaces the
        // rows when the response arrives.
        mCurrentSubTagUrl = url;
        mCurrentMainIndex = 0;
        onInit(false);
    }
}
