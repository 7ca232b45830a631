/*
 * Shows a pull-to-refresh grid that merges a "newest" list with pages of wallpapers and loads
 * further wallpaper pages as the user scrolls. An initial load runs through onInit into
 * makeInitMixed, which zips the newest request with wallpaper page 1 and hands the merged list to
 * the adapter. Scrolling near the end runs onLoadMore into loadMoreMixed, which appends the next
 * page. isLoading, mMeta's URLs and the mWallpaperMeta page counter are shared by both paths, and
 * cancelRequest disposes any running request before a new one starts. onInit calls mParentView
 * with no null check, so setOnChildViewListener has to be called before any load.
 */
package com.jalmelio.wallpaper.part.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.net.api.ApiException;
import com.jalmelio.wallpaper.common.recycle.RecyclerAdapterGridList;
import com.jalmelio.wallpaper.common.recycle.RecyclerMixChannelDecoration;
import com.jalmelio.wallpaper.common.swipe.RefreshLayout;
import com.jalmelio.wallpaper.part.home.bean.GridMainViewInnerMeta;
import com.jalmelio.wallpaper.part.home.model.HotThemeModel;
import com.jalmelio.wallpaper.part.home.model.HotThemeModelImpl;
import com.jalmelio.wallpaper.part.home.model.NewestModel;
import com.jalmelio.wallpaper.part.home.model.NewestModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.home.pojo.NewestPOJO;
import com.jalmelio.wallpaper.part.home.pojo.V4Meta;
import com.jalmelio.wallpaper.permission.DisplayUtil;
import com.jalmelio.wallpaper.util.NpaGridLayoutManager;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.prisanex.generalrefreshview.load.LoadChild;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

public class GridMainView extends RefreshLayout implements RefreshLayout.OnRefreshListener
        , LoadChild {

    private static final String TAG = GridMainView.class.getSimpleName();
    private Context mContext;
    private RecyclerAdapterGridList mAdapter;
    private NpaGridLayoutManager mLayoutManager;
    private RecyclerView mListContainer;
    /**
     * Parent loader, told 0 when an initial load starts, 1 when its data is shown, and 2 with
     * "noload" when a non-refresh initial load fails.
     */
    private LoadEventListener mParentView;

    /**
     * Replaced with page 1 by each successful initial load; mNextUrl is set in the same step, so
     * the scroll path only reaches loadMoreMixed after this exists.
     */
    private V4Meta mWallpaperMeta;
    private NewestModel mVideoModel;
    private HotThemeModel mPicModel;
    private NewestPOJO mCurData = new NewestPOJO();
    /**
     * Set from the start of a request until its onError or onComplete; onInit and the scroll
     * listener do nothing while it is true.
     */
    private boolean isLoading = false;
    /**
     * Holds the newest-list URL, the next wallpaper link, the keyword and the classify id, and
     * builds wallpaper URLs from them.
     */
    private GridMainViewInnerMeta mMeta = new GridMainViewInnerMeta();

    /**
     * Kept so cancelRequest can stop the running initial load or page load.
     */
    private Disposable videoDisposable = null;
    private Disposable picDisposable = null;

    public GridMainView(Context context) {
        this(context, null);
    }

    public GridMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mVideoModel = NewestModelImpl.create();
        mPicModel = HotThemeModelImpl.create();
    }

    /**
     * 加载图片数据
     */
    private Observable<HotThemePOJO> getLoadPicRequest(String picUrl) {
        // Results arrive on the main thread because every subscriber updates the adapter or views.
        return mPicModel.loadHotThemes(picUrl).observeOn(AndroidSchedulers.mainThread());
    }

    private void loadMoreMixed(boolean isReset) {
        isLoading = true;
        // Requests the page after the current one; the counter only advances in onNext, so a
        // failed request asks for the same page next time.
        getLoadPicRequest(mMeta.getWallpaperUrl4Mixed(mWallpaperMeta.page + 1, mContext))
                .subscribe(new Observer<HotThemePOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        picDisposable = d;
                    }

                    @Override
                    public void onNext(HotThemePOJO picPojo) {
                        // The next wallpaper page joins the grid under the page it came from.
                        mWallpaperMeta.page++;
                        // Replaced on every page; once the server sends an empty next link,
                        // onLoadMore shows the end-of-list footer instead of requesting.
                        mMeta.mNextUrl = picPojo.next;
                        mAdapter.addListData(mMeta.wallpaperBridge(picPojo, mWallpaperMeta));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The footer is reset and loading cleared on failure as on success, so
                        // scrolling can trigger another attempt.
                        mAdapter.footerReset();
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        mAdapter.footerReset();
                        isLoading = false;
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void makeInitMixed(boolean isReset) {
        isLoading = true;
        // zip emits only when both requests succeed; if either fails, onError runs once and
        // neither part is shown.
        Observable.zip(mVideoModel.loadNewest(mMeta.mUrl),
                getLoadPicRequest(mMeta.getWallpaperUrl4Mixed(1, mContext)),
                new BiFunction<NewestPOJO, HotThemePOJO, NewestPOJO>() {
                    @Override
                    public NewestPOJO apply(NewestPOJO newestPOJO, HotThemePOJO hotThemePOJO) {
                        // The first wallpaper page follows the newest list; its next link pages on.
                        mWallpaperMeta = new V4Meta();
                        mWallpaperMeta.page = 1;
                        mMeta.mNextUrl = hotThemePOJO.next;
                        // Guards against a newest response without a list, so the wallpapers can
                        // still be added.
                        if (newestPOJO.list == null) {
                            newestPOJO.list = new ArrayList<>();
                        }
                        newestPOJO.list.addAll(mMeta.wallpaperBridge(hotThemePOJO, mWallpaperMeta));
                        return newestPOJO;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewestPOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        videoDisposable = d;
                    }

                    @Override
                    public void onNext(NewestPOJO pojo) {
                        mCurData = pojo;
                        // initData replaces the adapter content, so a refresh drops pages loaded
                        // earlier.
                        mAdapter.initData(mCurData.cards, mCurData.listHeader, mCurData.list);
                        mParentView.onEvent(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        // A pull refresh shows the error in the refresh header for 1000 ms and
                        // stops the spinner; any other load shows a toast and reports failure to
                        // the parent.
                        if (isReset) {
                            ApiException ex = new ApiException(e, getContext());
                            setMessage(false, ex.getMessage(), 1000);
                            setRefreshing(false);
                        } else {
                            // The toast is only shown when a URL is set.
                            if (!TextUtils.isEmpty(mMeta.mUrl)) {
                                ToastUtil.showLongToast(mContext, "当前网络不好，刷新看看！");
                            }
                            mParentView.onEvent(2, "noload");
                        }
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                        if (isReset) {
                            setRefreshing(false);
                        }
                    }
                });
    }

    private void onInit(boolean isReset) {
        // Without a newest-list URL there is nothing to load.
        if (TextUtils.isEmpty(mMeta.mUrl)) {
            return;
        }
        // Calls made while a request runs are dropped rather than restarting it.
        if (isLoading) {
            return;
        }
        // Any page load still running is cancelled before the initial load replaces the data.
        cancelRequest();
        makeInitMixed(isReset);
        mParentView.onEvent(0);
    }

    private void onLoadMore(boolean isReset) {
        // An empty next link means the last page was reached.
        if (TextUtils.isEmpty(mMeta.mNextUrl)) {
            mAdapter.footerMessage("木有更多了");
        } else {
            cancelRequest();
            loadMoreMixed(isReset);
        }
    }

    private void pageEventInit() {
        mAdapter = new RecyclerAdapterGridList(mContext);
        // Span count and per-item span sizes come from the adapter, so some items can cover
        // several columns.
        mLayoutManager = new NpaGridLayoutManager(mContext, mAdapter.getSpanCount());
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemSpan(position);
            }
        });
        mListContainer = findViewById(R.id.gv_list_container);
        mListContainer.setAdapter(mAdapter);
        mListContainer.setLayoutManager(mLayoutManager);
        mListContainer.addItemDecoration(new RecyclerMixChannelDecoration(mContext, 1, DisplayUtil.dpToPx(6.0F), mAdapter.getSpanCount()));
        setOnRefreshListener(this);
        mListContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward or initial scrolls count; for example with 20 items, a last
                // visible position of 17 or more reaches the threshold 20 - 3 and loads more.
                if (!isLoading && dy >= 0) {
                    int out = mLayoutManager.findLastVisibleItemPosition();
                    int itemCount = mLayoutManager.getItemCount();
                    if (out >= itemCount - 3) {//滑动到接近列表末尾时加载更多
                        onLoadMore(itemCount < 9);
                    }
                }
            }
        });
    }

    /**
     * 取消进行中的请求
     */
    public void cancelRequest() {
        if (videoDisposable != null && !videoDisposable.isDisposed()) {
            videoDisposable.dispose();
        }
        if (picDisposable != null && !picDisposable.isDisposed()) {
            picDisposable.dispose();
        }
        // Cleared so the next request stores fresh handles.
        videoDisposable = picDisposable = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, since gv_list_container has to exist in the inflated layout.
        pageEventInit();
    }

    @Override
    public void onParentEvent(int eventCode) {
        // Only event code 0 starts a load; other codes are ignored.
        switch (eventCode) {
            case 0:
                onInit(false);
                break;
        }
    }

    @Override
    public void onRefresh() {
        onInit(true);
    }

    public void refresh(Boolean is_reset, String url) {
        // Stores the URL before onInit, which returns early when it is empty.
        mMeta.mUrl = url;
        onInit(is_reset);
    }

    public void refresh(boolean is_reset, String url, String meta) {
        // An empty keyword is stored as null.
        mMeta.mKeyword = TextUtils.isEmpty(meta) ? null : meta;
        refresh(is_reset, url);
    }

    /**
     * 绑定父控件的加载事件监听
     */
    @Override
    public void setOnChildViewListener(LoadEventListener listener) {
        mParentView = listener;
    }

    public void setUrl(String url) {
        mMeta.mUrl = url;
        onInit(false);
    }

    public void setUrl(String url, String wallpaperClassifyId) {
        // The classify id is stored before setUrl starts the load.
        mMeta.mWallpaperClassifyId = wallpaperClassifyId;
        setUrl(url);
    }

}
