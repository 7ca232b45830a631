/*
 * Shows wallpaper categories as two swipeable lists, content and mood, with clickable titles above
 * a ViewPager. On creation it resets a daily tip list in shared preferences, reads notification
 * extras, builds the titles and pages, and starts a background fetch with GetCommonThread and
 * CateInfoParser. The single-argument appendCachedData takes the parsed CategoryPageInfoBean,
 * merges it into the shared Album_DataSet collection and fills both adapters. A null result leaves
 * a tap-to-refresh prompt on the loading layout. When opened from a notification, the back button
 * and the back key both lead to ActivityMarket_main.
 */
package com.jalmelio.category;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.parsers.CateInfoParser;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.jalmelio.wallpaper.activity.Wallpaper_Label_Search_Acitivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class CateHomeActivity extends FragmentActivity implements EndlessListCallBack {
	private CategoryAdapter contentAdapter = null;
	private CategoryMoodAdapter moodAdapter = null;

	private CategoryPageInfoBean albumPageInfo = null;

	private int offset = 0;
	private int bmpW;
	private int currIndex = 0;
	protected ListView contentGrid;
	protected ListView moodGrid;

	private List<View> listViews;
	private ViewPager mPager;
	private ImageView cursor;

	private LinearLayout loadingLayout;
	// TextView即分类标题
	private TextView t1;
	private TextView t3;
	private boolean isLoading = false;
	private boolean isloadseccuss = true;
	private boolean isContinue = true;
	private ProgressBar progress_loading;
	private TextView loadingTextTip;

	private AtomicInteger what = new AtomicInteger(0);
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewPager advPager = null;

	boolean isNotifyCation;
	String type_notifycation, type_value_notifycation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tip list "cate_tip_ids" is cleared once per day. The year, month and day of the
		// month are compared together.
		SharedPreferences store1 = this.getSharedPreferences("jalmelio_wallpaper",
				1);
		Date nowTime = new Date(System.currentTimeMillis());
		// Packs the date into one comparable int; Date.getYear counts from 1900 and getMonth from
		// 0, so for year index 124, month index 2, day 5 this gives 1240000 + 200 + 5 = 1240205.
		int curDay = nowTime.getYear() * 10000 + nowTime.getMonth() * 100 + nowTime.getDate();
		int day = store1.getInt("todayCate", 0);

		// A stored day of 0 (first run) never matches, so the first launch also stores the day and
		// clears the tip ids.
		if (day != curDay) {
			store1.edit().putInt("todayCate", curDay).commit();
			store1.edit().putString("cate_tip_ids", "").commit();
		}

		Intent intent = getIntent();
		isNotifyCation = intent.getBooleanExtra("isNotifyCation", false);

		if (isNotifyCation) {
			MobclickAgent.onEvent(CateHomeActivity.this,
					"open_notifycation_number");
			Settings.mContext = CateHomeActivity.this;
		}

		type_notifycation = intent.getStringExtra("type");
		type_value_notifycation = intent.getStringExtra("type_value");

		setContentView(R.layout.market_themetab_category);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);

		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		loadingTextTip
				.setText(getString(R.string.shop_givetheme_loading_dip));

		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout); // 等待加载动画
		loadingLayout.setOnClickListener(onRefreshDataListener);

		Button mBtnToBack = (Button) findViewById(R.id.theme_back_togrid);
		mBtnToBack.setOnClickListener(onBackListener);

		// Start of the fetch; appendCachedData measures elapsed time from here.
		beforeTime = System.currentTimeMillis();

		// Order matters: InitViewPager calls t1.setSelected, so the titles must exist first, and
		// toNotifyCation needs both mPager and the titles.
		InitTextView();
		InitViewPager();
		toNotifyCation();
		initData();
	}

	private void initData() {
		// 获取第一个界面数据
		if (albumPageInfo == null) {
			loadingLayout.setVisibility(View.VISIBLE); // 加载的时候显示的界面
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CATEGORY);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
		// Only in this case does the loading layout consume rightward swipes through otl.
		if (!JalmelioParam.getNetWorkThemTime(this)) {
			loadingLayout.setOnTouchListener(otl);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Consumes a move only when it is mostly horizontal and rightward: down at (100,200), move to
	 * (160,220) gives absx1 60 > absy1 20 and 60 > 0, so true; a move to (40,220) gives -60 and
	 * returns false.
	 */
	View.OnTouchListener otl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mx = event.getX();
				my = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				float absy1 = Math.abs(event.getY() - my);
				float absx1 = event.getX() - mx;
				if (Math.abs(absx1) > absy1) {
					if (absx1 > 0) {
						return true;
					}
				}
				break;

			case MotionEvent.ACTION_UP:

				break;
			}

			return false;
		}
	};
	/**
	 * Touch-down point recorded by otl and compared on each move.
	 */
	float mx, my;
	private long beforeTime;

	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.content_text);
		t3 = (TextView) findViewById(R.id.mood_text);
		t1.setOnClickListener(new MyOnClickListener(0));
		t3.setOnClickListener(new MyOnClickListener(1));
	}

	public void toNotifyCation() {
		if (isNotifyCation) {
			// #99dfff marks the highlighted title and #ffffff the other one, the same colours
			// onPageSelected uses.
			if (type_notifycation.equals("style")) {
				mPager.setCurrentItem(1);

				t1.setTextColor(Color.parseColor("#99dfff"));
				t1.setShadowLayer(0, 0, 0,
						getResources().getColor(R.color.clear));
				t3.setTextColor(Color.parseColor("#ffffff"));
				t3.setShadowLayer(0, 0, 0,
						getResources().getColor(R.color.clear));

			} else if (type_notifycation.equals("mood")) {
				mPager.setCurrentItem(2);
				t1.setTextColor(Color.parseColor("#ffffff"));
				t1.setShadowLayer(0, 0, 0,
						getResources().getColor(R.color.clear));
				t3.setTextColor(Color.parseColor("#99dfff"));
				t3.setShadowLayer(8, 0, 0, getResources().getColor(
						R.color.wallpaper_text_shadow));
			}
		}

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		contentAdapter = new CategoryAdapter(this);
		moodAdapter = new CategoryMoodAdapter(this);

		LayoutInflater mInflater = getLayoutInflater();
		View contentView = mInflater.inflate(
				R.layout.market_category_home_page, null);
		View moodView = mInflater.inflate(
				R.layout.market_category_mood_home_page, null);

		// Both page layouts use the id market_category_home_list, so each list is looked up inside
		// its own inflated page rather than through the activity.
		contentGrid = (ListView) contentView
				.findViewById(R.id.market_category_home_list);
		contentGrid.setAdapter(contentAdapter);
		contentGrid.setWillNotCacheDrawing(true);

		moodGrid = (ListView) moodView
				.findViewById(R.id.market_category_home_list);
		moodGrid.setAdapter(moodAdapter);
		moodGrid.setWillNotCacheDrawing(true);

		// On first creation albumPageInfo is null, so both adapters start empty until
		// appendCachedData fills them.
		if (albumPageInfo != null) {
			contentAdapter.setAllGroup(albumPageInfo.getContentCateInfoBean());
			moodAdapter.setAllGroup(albumPageInfo.getMoodCateInfoBean());
		}

		listViews.add(contentView);

		listViews.add(moodView);

		// Page 0 is the content list and page 1 the mood list, matching the MyOnClickListener
		// indexes given to t1 and t3.
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0, true);
		t1.setSelected(true);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 网络抓取数据
	 * 
	 * @param url
	 */
	protected void getNetworkData(String url) {
		try {
			// isLoading is set before the thread starts so that onRefreshDataListener ignores taps
			// during the fetch; it is cleared again only in the failure branch of
			// appendCachedData.
			isLoading = true;
			GetCommonThread thread = new GetCommonThread(this,
					new CateInfoParser(), url + JalmelioParam.getIMEI(this));
			thread.start();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CateHomeActivity.this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(CateHomeActivity.this);
		// Drops decoded images held by the image loader whenever the screen leaves the foreground.
		ImageLoader.getInstance().clearMemoryCache();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Serves the fixed list of page views; the pager asks for as many pages as the list holds.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
			// rebuilds all of them.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Adds the page view to the pager at child index 0 and returns that same view, which
			// is what isViewFromObject compares by identity.
			if (arg1 < 3) {
				((ViewPager) arg0).addView(mListViews.get(arg1 % 3), 0);
			}

			// The tag is set on the pager itself, not on the page, so it holds the name of the
			// most recently instantiated position.
			if (arg1 == 0) {
				arg0.setTag("content");
			}
			if (arg1 == 1) {
				arg0.setTag("fashion");
			}
			if (arg1 == 2) {
				arg0.setTag("mood");
			}
			return mListViews.get(arg1 % 3);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 点击分类标题时切换到对应页面
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index to show when the title is clicked: 0 for content, 1 for mood.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index, true);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private boolean isMenu = false;
		private boolean isFirst = false;
		private int count = 0;
		/**
		 * Computed once, when the listener is built, from the values of offset and bmpW at that
		 * moment.
		 */
		int one = offset - bmpW / 2;
		int two = offset * 3 - bmpW / 2;

		boolean isChang = true;

		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {

			case 0:
				if (currIndex == 1) {
					new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 2) {
					new TranslateAnimation(two, 0, 0, 0);
				}
				// Recolours and reselects the titles so the highlighted one matches the page now
				// shown.
				t1.setTextColor(Color.parseColor("#99dfff"));
				t3.setTextColor(Color.parseColor("#ffffff"));

				t1.setSelected(true);
				t3.setSelected(false);
				break;
			case 1:
				if (currIndex == 0) {
					new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 1) {
					new TranslateAnimation(one, two, 0, 0);
				}

				t1.setTextColor(Color.parseColor("#ffffff"));
				t3.setTextColor(Color.parseColor("#99dfff"));

				t1.setSelected(false);
				t3.setSelected(true);

				break;

			}
			// Stored after the switch so the next call can see which page was left.
			currIndex = arg0;
		}

		/**
		 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比
		 * offsetPixels:当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// Zero offset and zero pixels mean the pager has settled on position arg0; isChang
			// then records whether that page is the first one.
			if (arg1 == 0 && arg2 == 0) {
				if (arg0 == 0) {

					if (!isChang) {

					}
					isChang = true;
				} else if (arg0 == 1) {

					isChang = false;
				} else if (arg0 == 2) {
					isChang = false;
				}

			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			isFirst = false;
			count = 0;
		}

	}

	View.OnClickListener onBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When started from a notification there may be no earlier screen, so the button opens
			// the main market screen instead.
			if (isNotifyCation) {
				Intent caetListIntent = new Intent();
				caetListIntent.setClass(CateHomeActivity.this,
						ActivityMarket_main.class);
				startActivity(caetListIntent);
			} else {
				int idNum = JalmelioParam.getNetId(CateHomeActivity.this);
				// A network id of 0 is taken as no connection: only a toast is shown and no screen
				// opens.
				if (idNum == 0) {
					ExtendsToast.makeText(CateHomeActivity.this,
							R.string.setting_network_tip, Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent caetListIntent = new Intent();
					caetListIntent.setClass(CateHomeActivity.this,
							Wallpaper_Label_Search_Acitivity.class);
					startActivity(caetListIntent);
				}
			}
		}
	};

	View.OnClickListener onRefreshDataListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Refetches only when no request is running and no data has arrived, so repeated taps
			// do not start parallel threads.
			if (!isLoading && albumPageInfo == null) {
				progress_loading.setVisibility(View.VISIBLE);
				loadingTextTip
						.setText(getString(R.string.shop_givetheme_loading_dip));
				initData();
			}
		}
	};

	/**
	 * The view-id variant does nothing here; only the single-argument callback handles data.
	 */
	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {

	}

	@Override
	public void appendCachedData(BeanInterface beanInterface) {
		long afterTime = System.currentTimeMillis();
		long elapsedTime = afterTime - beforeTime;

		// A null bean means the fetch or parse failed and is handled in the else branch.
		albumPageInfo = (CategoryPageInfoBean) beanInterface;

		if (albumPageInfo != null) {
			loadingLayout.setVisibility(View.GONE);
			Album_DataSet cate_DataSet = Album_DataSet.getInstance();

			// The category page is shared through the Album_DataSet singleton under key 12288, so
			// other screens can read the same lists.
			CategoryPageInfoBean catePage = cate_DataSet
					.getAlbumCollection(12288);

			// New content and mood items are appended only when all three lists already exist; if
			// any one is null, including fashion, the content and mood lists are replaced.
			if ((catePage.getContentCateInfoBean() != null
					&& catePage.getFashionCateInfoBean() != null && catePage
					.getMoodCateInfoBean() != null)) {

				catePage.getContentCateInfoBean().addAll(
						albumPageInfo.getContentCateInfoBean());

				catePage.getMoodCateInfoBean().addAll(
						albumPageInfo.getMoodCateInfoBean());

			} else {
				catePage.setContentCateInfoBean(albumPageInfo
						.getContentCateInfoBean());

				catePage.setMoodCateInfoBean(albumPageInfo
						.getMoodCateInfoBean());

				if (albumPageInfo.authorInfoBeans != null) {
					CategoryPageInfoBean albumPage = cate_DataSet
							.getAlbumCollection(20483);
					// Author info is stored in collection 20483 only if that collection has none
					// yet, so the first received list is kept.
					if (albumPage.getAuthorInfoBeans() == null) {
						albumPage
								.setAuthorInfoBeans(albumPageInfo.authorInfoBeans);
					}
				}
			}

			// The adapters get only the freshly fetched lists, not the merged ones in
			// Album_DataSet.
			contentAdapter.setAllGroup(albumPageInfo.getContentCateInfoBean());
			
			moodAdapter.setAllGroup(albumPageInfo.getMoodCateInfoBean());

			loadingLayout.setVisibility(View.GONE);

		} else {
			// 加载失败且列表为空时提示点击刷新
			if (contentAdapter.getGroup() == null
					|| contentAdapter.getGroup().size() == 0) {
				isloadseccuss = false;
				// Clearing isLoading lets a tap on the loading layout start a new fetch through
				// onRefreshDataListener.
				isLoading = false;
				progress_loading.setVisibility(View.GONE);
				loadingTextTip.setText(getString(R.string.click_and_refresh));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Outside the notification case the back key returns false without reaching the
			// superclass.
			if (!isNotifyCation) {
				return false;
			} else {
				// From a notification, back opens the main market screen and closes this one, then
				// the key still goes to the superclass.
				Intent caetListIntent = new Intent();
				caetListIntent.setClass(CateHomeActivity.this,
						ActivityMarket_main.class);
				startActivity(caetListIntent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
