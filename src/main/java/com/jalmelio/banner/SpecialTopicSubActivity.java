/*
 * Lists the wallpapers of one category or tag topic opened from the banner. onCreate reads the
 * bean from the intent and wires the list, scroll paging and refresh tap. initData then clears the
 * shared cache group chosen by the topic type, and update() either shows cached items or fetches
 * the first page. getNetworkData starts a background parse whose result comes back through
 * appendCachedData, which appends to the cached group, rebinds the adapter and hands the next-page
 * URL to the scroll listener. Tapping an item opens the detail screen with the same cache tag and
 * parser index.
 */
package com.jalmelio.banner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CateListWallpaperAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.KeyCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.tools.MXServer;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Online_Detail_Activity;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class SpecialTopicSubActivity extends Activity implements EndlessListCallBack, KeyCallBack {

    /**
     * Distinct keys into the shared wallpaper data set, one for category topics and one for tag
     * topics.
     */
    private static final int CachePoolTagAboutCate = 12345;

    private static final int CachePoolTagAboutLabel = 54321;

    private ListView mListView = null;

    private AutoLoadListener autoLoadListener = null;

    private CateListWallpaperAdapter wallpaperAdapter = null;

    private ProgressBar progress_loading;  //进度

    private TextView loadingTextTip;

    /**
     * Set when a request starts; while it is true the refresh tap is ignored.
     */
    private boolean isLoading = false;

    private LinearLayout loadingLayout;  //载入提示

    private WallpaperPageInfoBean wallpaperPageInfo = null;

    public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();

    SpecialTopicData.SpecialTopicBean specialTopicBean = null;

    /**
     * Stays 0 when the topic type is neither "cate" nor "tag".
     */
    int cachePoolTag = 0;

    /**
     * Called by AutoLoadListener with the next-page URL; only that URL is used, and the footer
     * passed in is ignored.
     */
    private AutoLoadCallBack callBack = new AutoLoadCallBack() {
        @Override
        public void execute(String url,
                            String nextPageUrl, LinearLayout progress) {
            undateAdapterDate(nextPageUrl, progress);
        }
    };

    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cate_special_topic_sub_activity);
        // The banner view pager puts this parcelable under the same key; its title is read at
        // once, so the extra must be present.
        specialTopicBean = getIntent().getParcelableExtra("SpecialTopicBean");
        TextView titleView = ((TextView) findViewById(R.id.title_text));
        titleView.setText(specialTopicBean.getTitle());

        mListView = (ListView) findViewById(R.id.list_view);
        wallpaperAdapter = new CateListWallpaperAdapter(this);
        mListView.setAdapter(wallpaperAdapter);

        LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout3);
        autoLoadListener = new AutoLoadListener(this, callBack,
                progress_loadNextPage);

        // A zero cache colour hint keeps the list from drawing a solid colour behind its rows
        // while scrolling.
        mListView.setCacheColorHint(0);
        mListView.setOnScrollListener(autoLoadListener);

        progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
        progress_loading.setVisibility(View.VISIBLE);

        loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
        loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));

        loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
        // Tapping the loading area retries the first-page request.
        loadingLayout.setOnClickListener(onRefreshDataListener);

        backBtn = (Button) findViewById(R.id.theme_back_togrid);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initData();

    }

    /**
     * Resume and pause report to the analytics agent so it can bracket this screen's session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 首次获取网络数据
     */
    private void initData(SpecialTopicData.SpecialTopicBean specialTopicBean) {
        MXServer.get("api.php" + specialTopicBean.getDataUrl(), null, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                super.onFailure(throwable, jsonObject);
            }
        });
    }

    /**
     * Chooses the cache tag from the topic type and empties that group in the shared data set
     * before update() looks at it, because every topic of the same type shares one tag and would
     * otherwise show items left by an earlier topic.
     */
    private void initData() {
        if ("cate".equals(specialTopicBean.getType())) {
            cachePoolTag = SpecialTopicSubActivity.CachePoolTagAboutCate;
        } else if ("tag".equals(specialTopicBean.getType())) {
            cachePoolTag = SpecialTopicSubActivity.CachePoolTagAboutLabel;
        }
        Group<WallpaperInfoBean> pages = Wallpaper_DataSet.getInstance().getWallpaperCollection(cachePoolTag).getWallpaperInfoBeans();
        if (pages != null) pages.clear();
        update();
    }

    /*刷新缓存*/
    public void update() {
        Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
        WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(cachePoolTag);
        // Cached items are bound directly, and the stored next-page URL is restored to the scroll
        // listener.
        if (wallpaperPage != null && wallpaperPage.getWallpaperInfoBeans() != null && wallpaperPage.getWallpaperInfoBeans().size() > 0) {
            wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (wallpaperPage.getNextPageUrl() != null) {
                autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
            }
        } else {
            // With nothing cached, the first page is requested and the loading layout is shown
            // until appendCachedData hides it.
            getNetworkData(JalmelioParam.getHomeUrl()+specialTopicBean.getDataUrl());
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @param nextPageUrl 字符串为空，表示到底啦
     * @param progress
     */
    private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
        // A null or empty next-page URL means the last page was reached: a toast is shown and the
        // footer is cleared. Otherwise the request is the first-page URL plus "&" and the given
        // query, e.g. data URL "?id=7" with "page=2" gives "?id=7&page=2" after the home URL.
        if (nextPageUrl == null || nextPageUrl.equals("")) {//表示到达底部
            ExtendsToast.makeText(this, "\u549a,\u5230\u5e95\u5566\uff01\u66f4\u591a\u7cbe\u5f69\u56fe\u7247\u656c\u8bf7\u671f\u5f85\uff5e", Toast.LENGTH_SHORT).show();
            autoLoadListener.setLoading(false);
            autoLoadListener.loadingViewVisible(false);
        } else {
            autoLoadListener.setLoading(true);
            autoLoadListener.loadingViewVisible(true);
            getNetworkData(JalmelioParam.getHomeUrl()+specialTopicBean.getDataUrl() + "&" + nextPageUrl);
        }
    }

    /**
     * 实际执行网络请求
     *
     * @param str 网址
     */
    protected void getNetworkData(String str) {
        try {
            isLoading = true;
            WallpaperInfoParser wp = new WallpaperInfoParser();
            // mIndex is not reassigned in this class, so the parser index is 2; changeTo sends the
            // same value to the detail screen.
            wp.index = 2 + mIndex;
            // The IMEI string is appended directly to the request URL with no separator.
            GetCommonThread thread = new GetCommonThread(this, wp,
                    str + JalmelioParam.getIMEI(this));
            thread.start();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int mIndex = 0;

    @Override
    public void appendCachedData(BeanInterface t) {
        // The cast comes before the null check, which works because casting null does not throw.
        wallpaperPageInfo = (WallpaperPageInfoBean) t;
        if (t == null || wallpaperPageInfo.wallpaperInfoBeans == null) {
            // The retry prompt replaces the spinner only when nothing is shown yet; an empty
            // result for a later page leaves the current list as it is.
            if (wallpaperAdapter.getGroup() == null
                    || wallpaperAdapter.getGroup().size() == 0) {
                isLoading = false;
                progress_loading.setVisibility(View.GONE);
                loadingTextTip.setText(getString(R.string.click_and_refresh));
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
            Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
            WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(cachePoolTag);
            // The first page sets the cached group and later pages append to it, so the adapter
            // always receives the full accumulated list.
            if (wallpaperPage.getWallpaperInfoBeans() == null) {
                wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
            } else {
                wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
            }
            wallpaperPage.setNextPageUrl(wallpaperPageInfo.nextPageUrl);
            wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
            autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
        }
        // Runs on both paths so the scroll listener can request another page and the footer
        // spinner is hidden.
        autoLoadListener.setLoading(false);
        autoLoadListener.loadingViewVisible(false);
    }

    View.OnClickListener onRefreshDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignored while a request is in flight; with no network, a toast is shown instead of a
            // request.
            if (!isLoading) {
                if (!JalmelioParam.getNetWorkThemTime(SpecialTopicSubActivity.this)) {
                    ExtendsToast.makeText(SpecialTopicSubActivity.this, "\u73b0\u5728\u7f51\u65ad\u4e86\uff0c\u8bf7\u68c0\u67e5\u4e00\u4e0b\u60a8\u7684\u7f51\u7edc\u5466!", Toast.LENGTH_SHORT).show();
                } else {

                    getNetworkData(JalmelioParam.getHomeUrl()+specialTopicBean.getDataUrl());

                    progress_loading.setVisibility(View.VISIBLE);
                    loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
                }
            }
        }
    };


    @Override
    public void appendCachedData(BeanInterface beanInterface, int viewId) {

    }

    @Override
    public void appendCachedAction(int key, View view) {
        changeTo(key);
    }

    /**
     * Negative positions are ignored. The detail screen gets the position, the cache tag whose
     * group holds the items, the parser index, the first-page URL and, once a page has loaded, the
     * next-page URL, so it works from the same cache group and paging state.
     */
    public void changeTo(int position) {
        if (position >= 0) {
            Intent intent = new Intent(this, Wallpaper_Online_Detail_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("tag", cachePoolTag);
            bundle.putInt("index", 2 + mIndex);
            String url = JalmelioParam.getHomeUrl()+specialTopicBean.getDataUrl();
            bundle.putString("url", url);
            if (wallpaperPageInfo != null) {
                bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
