/*
 * Shows the most-downloaded wallpapers ("order=downnum") of one category (index 0, content URL) or
 * one mood (index 1, mood URL), identified by the "tag" extra. Pages are fetched on a
 * GetCommonThread with a WallpaperInfoParser. appendCachedData merges each page, with its
 * next-page query, into the Wallpaper_DataSet entry at fromTag + 3145728. onResume calls update,
 * which shows that cached list if it has items and otherwise requests the first page.
 * AutoLoadListener triggers callBack for further pages, and item taps reach changeTo through
 * appendCachedAction, which opens Wallpaper_Online_Detail_Activity with the same cache key.
 */
package com.jalmelio.wallpaper.activity;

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

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CateListTopWallpaperAdapter;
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
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

public class Wallpaper_Cate_Child_HotestTop_Activity extends Activity implements
		EndlessListCallBack, KeyCallBack {
	private static final String LOG_TAG = "Wallpaper_Cate_Child_Activity";

	/* 适配器 */
	private CateListTopWallpaperAdapter wallpaperAdapter = null;

	/* 页面标题 */
	private TextView titleView;

	/* 跳转按钮 */
	private Button mBtnToCate;

	/* 分类ID */
	private int fromTag;
	/**
	 * 0 picks the content URL and 1 the mood URL; any other value builds no request. mIndex + 2 is
	 * also used as the parser index and the detail screen's "index".
	 */
	private int mIndex;

	private ListView mListView;
	// 判断保存是否调用异步获取数据方法
	private boolean isLoading = false;

	/* 壁纸分类页信息 */
	private WallpaperPageInfoBean wallpaperPageInfo = null;

	/* 滚动监听 */
	private AutoLoadListener autoLoadListener = null;

	/* 等待布局 */
	private LinearLayout loadingLayout;

	/* 等待的文字提示 */
	private TextView loadingTextTip;

	/* 联网等待的进度条 */
	private ProgressBar progress_loading;

	/* 壁纸集合 */
	public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();

	/**
	 * Handles two views by id: the wait layout retries the first page when no load is running and
	 * the network is up, and the back button finishes the activity.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.wait_layout) {
				if (!isLoading) {
					if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Cate_Child_HotestTop_Activity.this)) {
						ExtendsToast.makeText(Wallpaper_Cate_Child_HotestTop_Activity.this,
								"现在网断了，请检查一下您的网络呦!", Toast.LENGTH_SHORT).show();
					} else {
						if (mIndex == 0) {
							getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT
									+ fromTag + "&order=downnum");
						} else if (mIndex == 1) {
							getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD
									+ fromTag + "&order=downnum");
						}
						progress_loading.setVisibility(View.VISIBLE);
						loadingTextTip
								.setText(getString(R.string.shop_givetheme_loading_dip));
					}
				}
			} else if (id == R.id.theme_back_togrid) {
				finish();
			}

		}
	};

	/**
	 * Forwards the listener's next-page value to undateAdapterDate; the url argument is not used.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url, String nextPageUrl,
				LinearLayout progress) {
			undateAdapterDate(nextPageUrl, progress);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		MobclickAgent.onEvent(this,"click_cate_hotest_top_number");
		Bundle bundle = this.getIntent().getExtras();
		fromTag = bundle.getInt("tag");
		mIndex = bundle.getInt("index");
		String title = "最热榜单";
		this.setContentView(R.layout.market_themetab_cate_child);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		titleView = (TextView) findViewById(R.id.page_title_text);
		titleView.setText(title);
		mListView = (ListView) findViewById(R.id.list_view);
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
		loadingLayout.setOnClickListener(onclick);
		mBtnToCate = (Button) findViewById(R.id.theme_back_togrid);
		mBtnToCate.setOnClickListener(onclick);
		setAdapterAndInitView();
		mListView.setCacheColorHint(0);
		// autoLoadListener was created in setAdapterAndInitView above, so this call must come
		// after it. onCreate requests nothing itself; the first fetch starts from update in
		// onResume.
		mListView.setOnScrollListener(autoLoadListener);

	}

	/**
	 * 设置适配器和初始化界面
	 */
	private void setAdapterAndInitView() {
		wallpaperAdapter = new CateListTopWallpaperAdapter(this);
		View headerView = getLayoutInflater().inflate(
				R.layout.cate_list_header, null);
		// The header goes in before setAdapter, which older ListView versions require, and takes
		// list position 0.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(wallpaperAdapter);

		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout3);
		autoLoadListener = new AutoLoadListener(this, callBack,
				progress_loadNextPage);
	}

	/**
	 * 获取muxiu网络数据
	 * 
	 * @param url
	 */
	protected void getNetworkData(String url) {
		try {
			isLoading = true;

			final WallpaperInfoParser wp = new WallpaperInfoParser();
			// Parser index is 2 for a category and 3 for a mood.
			wp.index = mIndex + 2;
			// The IMEI string from JalmelioParam.getIMEI is appended to the URL. Exceptions from
			// creating or starting the thread are caught and dropped.
			final GetCommonThread thread = new GetCommonThread(this, wp, url
					+ JalmelioParam.getIMEI(this));
			thread.start();
		} catch (RejectedExecutionException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the screen from the shared cache, so a list loaded earlier, or extended from
	 * another screen using the same key, is shown without a new request.
	 */
	public void update() {
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
				.getWallpaperCollection(fromTag + 3145728);

		// Only a non-empty cached list counts as data; an empty list falls through to the fetch
		// branch.
		if ((wallpaperPage != null & wallpaperPage.getWallpaperInfoBeans() != null)
				&& wallpaperPage.getWallpaperInfoBeans().size() > 0) {
			wallpaperAdapter.setDate(wallpaperPage.getWallpaperInfoBeans());
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.GONE);
			}
			// Restores the paging position from the cache, so scrolling continues after the last
			// cached page rather than the first.
			if (wallpaperPage.getNextPageUrl() != null) {
				autoLoadListener
						.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
			}
		} else {
			// The isLoading checks stop a second request while one is pending; the wait layout is
			// shown either way.
			if (!isLoading && mIndex == 0) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=downnum");
			} else if (!isLoading && mIndex == 1) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD
						+ fromTag + "&order=downnum");
			}
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void appendCachedData(BeanInterface t) {
		wallpaperPageInfo = (WallpaperPageInfoBean) t;

		// An empty but non-null list still goes to the merge branch and clears the wait layout.
		if (t == null || wallpaperPageInfo.wallpaperInfoBeans == null) {
			if (wallpaperAdapter.getGroup() == null
					|| wallpaperAdapter.getGroup().size() == 0) {
				// 列表无数据时才显示此提示
				isLoading = false;
				progress_loading.setVisibility(View.GONE);
				loadingTextTip.setText(getString(R.string.click_and_refresh));
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
			wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();

			Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet
					.getInstance();
			WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag + 3145728);

			// The first page becomes the cached list and later pages are appended, e.g. 30 cached
			// plus a 30-item page gives 60 rows.
			if (wallpaperPage.getWallpaperInfoBeans() == null) {
				wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
			} else {
				wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
			}

			// Each page's next-page query overwrites the cached one, which update uses to resume
			// paging.
			wallpaperPage.setNextPageUrl(wallpaperPageInfo.nextPageUrl);

			wallpaperAdapter.setDate(wallpaperPage.getWallpaperInfoBeans());

			autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
		}
		// Cleared in both branches so retry and update can request again.
		isLoading = false;
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}

	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {
	}

	/**
	 * 通过urll更新数据集
	 * 
	 * @param nextPageUrl
	 * @param progress
	 */
	private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
		String url = nextPageUrl;
		// A null or empty value means no further pages. Otherwise, e.g. mood 7 with a next-page
		// value of p=2 requests the mood base plus "7&order=downnum&p=2", followed by the IMEI.
		if (url != null && !url.equals("")) {
			autoLoadListener.setLoading(true);
			autoLoadListener.loadingViewVisible(true);
			if (mIndex == 0) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT+ fromTag + "&order=downnum&" + nextPageUrl);
			} else if (mIndex == 1) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD
						+ fromTag + "&order=downnum&" + nextPageUrl);
			}
		} else {
			ExtendsToast.makeText(this, "咚,到底啦！更多精彩图片敬请期待～",
					Toast.LENGTH_SHORT).show();
			autoLoadListener.setLoading(false);
			autoLoadListener.loadingViewVisible(false);
		}
	}

	/**
	 * 进入详细页
	 */
	public void changeTo(int position) {
		// position counts the header as 0, so position n opens wallpaper n - 1.
		if (position > 0) {
			Intent intent = new Intent(this,
					Wallpaper_Online_Detail_Activity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("position", position - 1);
			// For mood 7 this passes tag 3145735, the cache key used here, and index 3, the parser
			// index used here.
			bundle.putInt("tag", fromTag + 3145728);
			bundle.putInt("index", mIndex + 2);
			// The first-page URL is passed without the IMEI; nexturl is added only after a page
			// has arrived.
			String url = null;
			if (mIndex == 0) {
				url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT+ fromTag + "&order=downnum";
			} else if (mIndex == 1) {
				url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD
						+ fromTag + "&order=downnum";
			}
			bundle.putString("url", url);
			if (wallpaperPageInfo != null) {
				bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
			}

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void appendCachedAction(int key, View view) {
		// Adds 1 to key so it matches a header-offset list position; key 0 becomes position 1, and
		// the detail screen gets position 0.
		changeTo(key + 1);
	}

}
