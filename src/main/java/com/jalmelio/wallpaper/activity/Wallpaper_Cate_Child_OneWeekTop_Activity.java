/*
 * Shows one category's wallpapers ordered by view count in a paged list, fetching pages over the
 * network and caching them in the shared Wallpaper_DataSet. onResume calls update, which shows the
 * cached collection or starts a first-page request through getNetworkData. Each parsed page
 * arrives in appendCachedData, which appends it to the cached collection and refreshes the
 * adapter. Scrolling makes AutoLoadListener call callBack, which requests the next page. Tapping
 * an item opens Wallpaper_Online_Detail_Activity with the same cache key, base URL and next-page
 * URL.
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

/**
 * 分类下的一周精品
 */
public class Wallpaper_Cate_Child_OneWeekTop_Activity extends Activity implements EndlessListCallBack, KeyCallBack {

	private static final String LOG_TAG = "Wallpaper_Cate_Child_Activity";
	private CateListTopWallpaperAdapter wallpaperAdapter = null;
	private TextView titleView;
	private ListView mListView;
	private LinearLayout loadingLayout;
	private ProgressBar progress_loading;
	/**
	 * Category tag from the "tag" extra, used in every request URL and added to a fixed offset to
	 * form the cache key.
	 */
	private int fromTag;
	private Button mBtnToCate;
	private TextView loadingTextTip;
	/**
	 * Set when a request starts and cleared in appendCachedData, so update and a retry tap do not
	 * start a second first-page request while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Last page received; its nextPageUrl is passed on to the detail screen.
	 */
	private WallpaperPageInfoBean wallpaperPageInfo = null;
	private AutoLoadListener autoLoadListener = null;
	/**
	 * Holds only the items of the most recent page; the accumulated list lives in the
	 * Wallpaper_DataSet collection.
	 */
	public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();
	/**
	 * From the "index" extra: 0 picks the content URL and 1 the mood URL, and mIndex + 2 is given
	 * to the parser and to the detail screen.
	 */
	private int mIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		MobclickAgent.onEvent(Wallpaper_Cate_Child_OneWeekTop_Activity.this, "click_cate_one_week_top_number");
		Bundle bundle = null;
		bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent "tag" or "index" is read as 0.
		this.fromTag = bundle.getInt("tag");
		mIndex = bundle.getInt("index");
		String title = "一周精品";
		setContentView(R.layout.market_themetab_cate_child);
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

		// Must run before the scroll listener is set, because it creates autoLoadListener.
		setAdapterAndInitView();
		mListView.setCacheColorHint(0);
		mListView.setOnScrollListener(autoLoadListener);
	}

	/**
	 * Builds the adapter and a header row, then wires the next-page progress view into
	 * AutoLoadListener, with callBack as its callback.
	 */
	private void setAdapterAndInitView() {
		wallpaperAdapter = new CateListTopWallpaperAdapter(this);
		View header = getLayoutInflater().inflate(R.layout.cate_list_header, null);
		// The header is added before setAdapter, as older ListView versions require.
		mListView.addHeaderView(header);
		mListView.setAdapter(wallpaperAdapter);
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout3);
		autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
	}

	protected void getNetworkData(String url) {
		try {
			isLoading = true;
			WallpaperInfoParser wp = new WallpaperInfoParser();
			// With mIndex 1 the parser gets index 3.
			wp.index = mIndex + 2;
			// The device IMEI is appended to the end of whatever URL the caller built.
			GetCommonThread thread = new GetCommonThread(this, wp, url + JalmelioParam.getIMEI(this));
			thread.start();

		} catch (RejectedExecutionException e) {
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on each resume. A non-empty cached collection is shown directly with no request;
	 * otherwise a first-page fetch starts and the wait layout stays visible.
	 */
	public void update() {
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		// cache key for this category's one-week list
		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(2097152 + fromTag);
		// A collection that exists but has no items is treated like a missing one, so the list is
		// fetched again.
		if (wallpaperPage != null && (wallpaperPage.getWallpaperInfoBeans() != null) && (wallpaperPage.getWallpaperInfoBeans().size() > 0)) {
			wallpaperAdapter.setDate(wallpaperPage.getWallpaperInfoBeans());
			if ((loadingLayout != null)) {
				loadingLayout.setVisibility(View.GONE);
			}
			// Restores the paging cursor, so scrolling resumes after the cached pages instead of
			// starting over.
			if (wallpaperPage.getNextPageUrl() != null) {
				autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
			}
		} else {
			// For example, with mIndex 0 and fromTag 5 the request URL is the content URL +
			// "5&order=viewnum" + IMEI.
			if (!isLoading) {
				if (mIndex == 0) {
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=viewnum");
				}else if(mIndex == 1){
					getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&order=viewnum");
				}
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
		if (t != null && wallpaperPageInfo.wallpaperInfoBeans != null) {
			loadingLayout.setVisibility(View.GONE);
			wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
			Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
			WallpaperPageInfoBean temp = wallpaper_DataSet.getWallpaperCollection(fromTag + 2097152);
			// The first page becomes the collection's list, and later pages are appended to it, so
			// the cache grows page by page.
			if (temp.getWallpaperInfoBeans() == null)
				temp.setWallpaperInfoBeans(wallpaperInfoList);
			else
				temp.getWallpaperInfoBeans().addAll(wallpaperInfoList);
			temp.setNextPageUrl(wallpaperPageInfo.nextPageUrl);
			wallpaperAdapter.setDate(temp.getWallpaperInfoBeans());
			autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
		} else if (wallpaperAdapter.getGroup() == null || wallpaperAdapter.getGroup().size() == 0) {
			isLoading = false;
			progress_loading.setVisibility(View.GONE);
			loadingTextTip.setText(getString(R.string.click_and_refresh));
			
		}
		// Loading state is cleared on success and failure alike, so the next scroll or tap can
		// start a new request.
		isLoading = false;
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}

	@Override
	public void appendCachedData(BeanInterface t, int key) {

	}

	/**
	 * Tapping the wait layout retries the first page; the back button closes the screen.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wait_layout:
				if (!isLoading) {
					// With no network a toast is shown and no request is made.
					if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Cate_Child_OneWeekTop_Activity.this)) {
						ExtendsToast.makeText(Wallpaper_Cate_Child_OneWeekTop_Activity.this, "现在网断了，请检查一下您的网络呦!", Toast.LENGTH_SHORT).show();
						break;
					}
					if (mIndex == 0) {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=viewnum");
					}else if(mIndex == 1){
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&order=viewnum");
					}
					progress_loading.setVisibility(View.VISIBLE);
					loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
				}
				break;
			case R.id.theme_back_togrid:
				finish();
                break;
			default:
				break;
			}
		}
	};

	private AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute(String url1, String nexturl, LinearLayout loadView) {
			// Only nexturl is passed on; url1 and loadView are not used here.
			undateAdapterDate(nexturl, loadView);
		}
	};

	/**
	 * Loads the next page when a cursor exists. An empty or null cursor means the end of the list:
	 * a toast is shown and the loading state is reset.
	 */
	private void undateAdapterDate(String url1, LinearLayout loadView) {

		if (url1 != null && !url1.equals("")) {
			autoLoadListener.setLoading(true);
			autoLoadListener.loadingViewVisible(true);
			if (mIndex == 0) {
				// The cursor is joined with "&", e.g. base + "5&order=viewnum&" + cursor, before
				// the IMEI is appended.
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=viewnum&" + url1);
			}else if(mIndex == 1){
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&order=viewnum&" + url1);
			}
		} else {
			ExtendsToast.makeText(Wallpaper_Cate_Child_OneWeekTop_Activity.this, "咚,到底啦！更多精彩图片敬请期待～", Toast.LENGTH_SHORT).show();
			autoLoadListener.setLoading(false);
			autoLoadListener.loadingViewVisible(false);
		}
	}

	@Override
	public void appendCachedAction(final int position, View view) {
		// The +1 here and the -1 in changeTo cancel out: position 3 leads to changeTo(4), which
		// sends "position" 3.
		changeTo(position + 1);
	}
	
	public void changeTo(final int position) {
		if (position > 0) {			
			Intent intent = new Intent(this, Wallpaper_Online_Detail_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position - 1);
			// Same key used by update and appendCachedData, so the detail screen reads the same
			// cached collection.
			bundle.putInt("tag", 2097152 + fromTag);
			bundle.putInt("index", mIndex + 2);
			String mUrl = null;
			if (mIndex == 0) {
				mUrl = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=viewnum";
			}else if(mIndex == 1){
				mUrl = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&order=viewnum";
			}
			bundle.putString("url", mUrl);
			if (wallpaperPageInfo != null) {
				// Sent only once a page has been received; before that the detail screen gets no
				// "nexturl".
				bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
