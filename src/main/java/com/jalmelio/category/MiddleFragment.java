/*
 * Shows a paged list of online wallpapers for one category, mood or label inside an InnerListView,
 * reading its parameters from a Bundle handed to newInstance and kept across recreation. In
 * onResume it derives a cache key, fromTag, then either shows pages already held in the shared
 * Wallpaper_DataSet or starts a GetCommonThread download. Parsed pages passed to appendCachedData
 * are appended to that cache entry and pushed into the adapter. AutoLoadListener calls back into
 * undateAdapterDate for later pages, a tap on the loading area retries the first page, and change
 * opens the detail screen with the same cache key and feed URL.
 */
package com.jalmelio.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CateListWallpaperAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Online_Detail_Activity;

import java.util.concurrent.RejectedExecutionException;

public class MiddleFragment extends Fragment {
    /**
     * Key under which the argument bundle is saved and restored across recreation.
     */
    private static final String KEY_CONTENT = "MiddleFragment:Content";

    private CateListWallpaperAdapter wallpaperAdapter = null;
    private InnerListView mListView;
    private LinearLayout loadingLayout;
    private TextView loadingTextTip;
    /**
     * Set when a download starts. It is cleared only when a result arrives empty while the adapter
     * has no rows, and the retry tap does nothing while it is true.
     */
    private boolean isLoading = false;
    private WallpaperPageInfoBean wallpaperPageInfo = null;
    private AutoLoadListener autoLoadListener = null;
    boolean isfirst;
    LinearLayout innerPagerLL;
    private ProgressBar progress_loading;
    /**
     * Must be assigned before onCreateView, which passes it to the list. When it is null,
     * InnerListView falls back to default touch handling.
     */
    public OutterScrollView scrollView;

    /**
     * Keeps the bundle in a field rather than in arguments. onSaveInstanceState and onCreate carry
     * it across recreation, and onResume reads it without a null check.
     */
    public static MiddleFragment newInstance(Bundle  tmpBundle) {
        MiddleFragment fragment = new MiddleFragment();
            fragment.bundle =tmpBundle ;
        return fragment;
    }

    private Bundle bundle;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_CONTENT,bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        if ((savedInstanceState != null)&&(savedInstanceState.containsKey(KEY_CONTENT))) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
        }
        isfirst = true;
    }
    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        innerPagerLL = (LinearLayout) inflater.inflate(R.layout.cate_item_inner_list, container, false);
        LinearLayout mainLayout = (LinearLayout) innerPagerLL.findViewById(R.id.mainView);
        JalmelioParam.fixBackgroundRepeat(mainLayout);
        mListView =(InnerListView) innerPagerLL.findViewById(R.id.list_view);
        progress_loading = (ProgressBar) innerPagerLL.findViewById(R.id.progress_small_title);
        progress_loading.setVisibility(View.VISIBLE);
        loadingTextTip = (TextView) innerPagerLL.findViewById(R.id.theme_fetch_loading);
        loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
        loadingLayout = (LinearLayout) innerPagerLL.findViewById(R.id.wait_layout);
        loadingLayout.setOnClickListener(onRefreshDataListener);
        // A cache colour hint of 0 (transparent) stops the list from painting a solid colour
        // behind its rows while scrolling.
        mListView.setCacheColorHint(0);
        // WRAP_CONTENT is negative, so InnerListView leaves the height spec uncapped.
        mListView.setMaxHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView.setParentScrollView(scrollView);
        setAdapterAndInitView();
        loadingLayout.setVisibility(View.VISIBLE);
        return innerPagerLL;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private int currentIndex;
    private int fromTag;
    private String mLabel;
    private int mIndex = 0; //是分类还是心情
    private int cateID = 0; //分类或者心情的ID

    private void setAdapterAndInitView(){
        // tag must be set before the view is created, because the adapter receives its value here.
        wallpaperAdapter = new CateListWallpaperAdapter(getActivity(),tag);
        mListView.setAdapter(wallpaperAdapter);
        LinearLayout progress_loadNextPage = (LinearLayout) innerPagerLL.findViewById(R.id.listwait_layout4);
        autoLoadListener = new AutoLoadListener(getActivity(),callBack,progress_loadNextPage);
        mListView.setOnScrollListener(autoLoadListener);
    }
    protected void getNetworkData(String url) {
        try {
            isLoading = true;
            WallpaperInfoParser wp = new WallpaperInfoParser();
            // Parser index 5 is the same value that change passes as index to the detail screen.
            wp.index = 5;
            // The IMEI from JalmelioParam is appended to the end of the URL.
            GetCommonThread thread = new GetCommonThread(getActivity(), wp,
                    url + JalmelioParam.getIMEI(getActivity()), tag);
            thread.start();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        currentIndex = bundle.getInt("index");
        // Cache key for this list: tagid times 100, plus 24576, plus index. For example, tagid 3
        // and index 1 give 300 + 24576 + 1 = 24877. appendCachedData uses the same key, so it
        // relies on onResume having run first.
        fromTag = (bundle.getInt("tagid") * 100 )+ 24576 + currentIndex;
        mLabel = bundle.getString("label");
        mIndex = bundle.getInt("isMood");
        cateID = bundle.getInt("tagid");
        // The "全部" label selects the id-based category or mood feed, sorted by downloads. Any
        // other label uses the tag feed with the label appended.
        if ("全部".equals(mLabel)){
            Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
            WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
            // Cached rows for this key are shown without a network request. Only a missing or
            // empty entry starts a download.
            if (wallpaperPage != null && wallpaperPage.getWallpaperInfoBeans() != null
                    && wallpaperPage.getWallpaperInfoBeans().size() > 0) {
                wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Both branches restore the next page url from the cache.
                if (wallpaperPage.getNextPageUrl() != null) {
                    autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
                }
            } else {
                // isMood 0 selects the category feed and 1 the mood feed. Any other value starts
                // no request but still shows the loading view.
                if (mIndex == 0){
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + cateID + "&order=downnum&sort=desc" );
                }else if (mIndex == 1){
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + cateID + "&order=downnum&sort=desc" );
                }

                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        }else {
            Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
            WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
            if (((wallpaperPage != null) && (wallpaperPage.getWallpaperInfoBeans() != null))
                    && wallpaperPage.getWallpaperInfoBeans().size() > 0) {
                wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (wallpaperPage.getNextPageUrl() != null) {
                    autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
                }
            } else {
                getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    public void onPause() {
        super.onPause();
    }
    public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();
    /**
     * Passed to the adapter and to each download thread; it stays -1 until the owner sets it.
     */
    public int tag = -1;

    /**
     * Appends a parsed page to the shared Wallpaper_DataSet entry for fromTag, creating the
     * entry's list on the first page. It then stores the page's next URL and rebinds the adapter
     * to the whole cached list. The entry must already exist for fromTag. Whatever the result, the
     * auto-load listener leaves its loading state and hides its progress view.
     */
    public void appendCachedData(BeanInterface bean) {
        wallpaperPageInfo = (WallpaperPageInfoBean) bean;
        if (bean != null && wallpaperPageInfo.wallpaperInfoBeans != null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
            Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
            WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
            if (wallpaperPage.getWallpaperInfoBeans() == null){
                wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
            }else {
                wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
            }
            wallpaperPage.setNextPageUrl(wallpaperPageInfo.nextPageUrl);
            wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
            autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
        } else {
            if (wallpaperAdapter.getGroup() == null || wallpaperAdapter.getGroup().size() == 0) {
                isLoading = false;
            }
        }
        autoLoadListener.setLoading(false);
        autoLoadListener.loadingViewVisible(false);
    }

    private AutoLoadCallBack callBack = new AutoLoadCallBack() {

        @Override
        public void execute(String url, String nextPageUrl,
                            LinearLayout progress) {
            undateAdapterDate(nextPageUrl, progress);
        }
    };

    /**
     * A null or empty next URL means there are no more pages, so a toast says so and loading
     * stops. Otherwise the next-page query is inserted after the id or label with "&". The
     * listener stays marked as loading until appendCachedData clears it.
     */
    private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
        try {
            if (nextPageUrl != null && !nextPageUrl.equals("")) {
                autoLoadListener.setLoading(true);
                autoLoadListener.loadingViewVisible(true);

                if (mLabel.equals("全部")){
                    if (mIndex == 0){
                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + cateID + "&" + nextPageUrl + "&order=downnum&sort=desc");
                    }else if (mIndex == 1){
                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + cateID + "&" + nextPageUrl + "&order=downnum&sort=desc");
                    }

                }else {
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel + "&" + nextPageUrl);
                }
            } else {
                ExtendsToast.makeText(getActivity(), "咚,到底啦！更多精彩图片敬请期待～", Toast.LENGTH_SHORT).show();
                autoLoadListener.setLoading(false);
                autoLoadListener.loadingViewVisible(false);
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Retries the first page. It acts only when no load is in progress and
     * JalmelioParam.getNetWorkThemTime reports the network as available; otherwise a toast is
     * shown.
     */
    View.OnClickListener onRefreshDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isLoading) {
                if (!JalmelioParam.getNetWorkThemTime(getActivity())) {
                    ExtendsToast.makeText(getActivity(), "现在网断了，请检查一下您的网络呦!",
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (mLabel.equals("全部")){
                        if (mIndex == 0){
                            getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + cateID + "&order=downnum&sort=desc");
                        }else if (mIndex == 1){
                            getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + cateID + "&order=downnum&sort=desc");
                        }

                    }else {

                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel);
                    }

                    progress_loading.setVisibility(View.VISIBLE);
                    loadingTextTip
                            .setText(getString(R.string.shop_givetheme_loading_dip));
                }
            }
        }
    };
    /**
     * Positions are one-based, and a position of 0 or less does nothing. The detail screen
     * receives position minus one, along with the cache key, the feed URL and, once a page has
     * arrived, its next URL.
     */
    public void change(int position) {
        // 点击listview查看项事件监听
        if (position > 0) {
            Intent intent = new Intent(getActivity(),
                    Wallpaper_Online_Detail_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position - 1);
            bundle.putInt("tag", fromTag);
            bundle.putInt("index", 5);
            // Defaults to the tag feed; "全部" swaps in the category or mood feed, as in onResume.
            String url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel;
            if ("全部".equals(mLabel)) {
                if (mIndex == 0) {
                    url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + cateID + "&order=downnum&sort=desc";
                } else if (mIndex == 1) {
                    url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + cateID + "&order=downnum&sort=desc";
                }
            }
            bundle.putString("url", url);
            if (wallpaperPageInfo != null) {
                bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /**
     * Shifts the zero-based key to the one-based position that change expects, so key 0 opens the
     * first wallpaper at position 0.
     */
    public void appendCachedAction(int key, View view) {
        int position = key;
        change(position+1);
    }
}
