/*
 * Shows one wallpaper category as a title bar, a header with four shortcut panels and a tabbed
 * ViewPager of MiddleFragment pages, one tab per label plus a leading tab for the whole category.
 * onCreate reads the launching extras into fields in initData and then builds the views in
 * initView, which must run second because the pager adapter and the title read what initData
 * stored. Pages are kept in a map keyed by tab position as a string. The adapter fills that map,
 * and the EndlessListCallBack and KeyCallBack methods use it to forward cached data and actions to
 * the matching page.
 */
package com.jalmelio.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.KeyCallBack;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Careful_Album_Activity;
import com.jalmelio.wallpaper.activity.Wallpaper_Cate_Child_HotestTop_Activity;
import com.jalmelio.wallpaper.activity.Wallpaper_Cate_Child_OneWeekTop_Activity;
import com.jalmelio.wallpaper.activity.Wallpaper_Cate_Child_TalksTop_Activity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateItemActivity extends FragmentActivity implements
		EndlessListCallBack, KeyCallBack {

	RelativeLayout barRL;
	OutterScrollView outerScrollView;
	FragmentPagerAdapter adapter;

	private RelativeLayout headerView;

	ViewPager pager;

	Bundle bundle;
	private int fromTag;
	private int mIndex;
	private String mLabels;
	private String[] names = new String[0];
	private RelativeLayout weekSelect;
	private RelativeLayout hotList;
	private RelativeLayout greatSelect;
	private RelativeLayout talkingSelect;

	/**
	 * Keys are the tab position as a decimal string, e.g. "2". Both instantiateItem and getItem
	 * fill it, so the callbacks below can also reach pages the fragment manager restored.
	 */
	Map<String, MiddleFragment> map = new HashMap<String, MiddleFragment>();
	/**
	 * Tab titles: a fixed first entry followed by the labels split from the "labels" extra. Its
	 * length is the page count.
	 */
	private String[] CONTENT;
	LinearLayout viewpagerLL;
	LinearLayout headerLL;
	private TextView titleView;
	private String title;
	private Button mBtnToCate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	/**
	 * Pairs with onResume to mark the analytics session for this screen.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Back button: closes this screen and returns to whatever started it.
	 */
	View.OnClickListener onToCateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.gc();
			CateItemActivity.this.finish();
		}
	};

	/**
	 * Each of the four header panels opens its own ranking or album screen, passing this
	 * category's id as "tag" and the mode as "index". Clicks from any other view id fall to
	 * default and do nothing.
	 */
	View.OnClickListener recommandListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.category_child_recommend_week:
				Intent oneweek = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("tag", fromTag);
				bundle.putInt("index", mIndex);
				oneweek.putExtras(bundle);
				oneweek.setClass(CateItemActivity.this,
						Wallpaper_Cate_Child_OneWeekTop_Activity.class);
				startActivity(oneweek);
				break;
			case R.id.category_child_recommend_select:
				Intent toCarefulSelect = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("tag", fromTag);
				bundle1.putInt("index", mIndex);
				toCarefulSelect.putExtras(bundle1);
				toCarefulSelect.setClass(CateItemActivity.this,
						Wallpaper_Careful_Album_Activity.class);
				startActivity(toCarefulSelect);
				break;
			case R.id.category_child_recommend_hot:
				Intent hottop = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("tag", fromTag);
				bundle2.putInt("index", mIndex);
				hottop.putExtras(bundle2);
				hottop.setClass(CateItemActivity.this,
						Wallpaper_Cate_Child_HotestTop_Activity.class);
				startActivity(hottop);
				break;
			case R.id.category_child_recommend_talk:
				Intent talsTop = new Intent();
				Bundle bundle3 = new Bundle();
				bundle3.putInt("tag", fromTag);
				bundle3.putInt("index", mIndex);
				talsTop.putExtras(bundle3);
				talsTop.setClass(CateItemActivity.this,
						Wallpaper_Cate_Child_TalksTop_Activity.class);
				startActivity(talsTop);
				break;
			default:
				break;
			}
		}

	};

	private void initData() {
		// Reads the extras written by CategoryAdapter's click handler. If getExtras returned null,
		// the first getInt would throw, so this screen needs those extras.
		bundle = this.getIntent().getExtras();
		fromTag = bundle.getInt("tag");
		mIndex = bundle.getInt("index");
		mLabels = bundle.getString("labels");
		try {
			// With no labels, names stays empty and the pager gets a single tab. Example: labels
			// "a、b" give CONTENT three entries, the fixed first title and then a and b.
			if (mLabels != null) {
				names = mLabels.split("、");
			}
			List<String> list = new ArrayList<String>();
			list.add("全部");
			for (int i = 0; i < names.length; i++) {
				String syncLabel = names[i];
				list.add(syncLabel);
			}
			int listSize = list.size();
			CONTENT = list.toArray(new String[listSize]);
		} catch (Exception E) {
			E.printStackTrace();
		}

		title = bundle.getString("title");

	}

	private void initView() {
		setContentView(R.layout.cate_item_activity);
		outerScrollView = (OutterScrollView) this.findViewById(R.id.scroll_view);
		barRL = (RelativeLayout) this.findViewById(R.id.market_album_bar);
		LinearLayout.LayoutParams barLP = (LinearLayout.LayoutParams) barRL.getLayoutParams();
		// Taken from the layout params, so this is the height declared in the layout. It is used
		// below to size the pager.
		int barHeight = barLP.height;
		
		
		
		titleView = (TextView) this.findViewById(R.id.page_title_text);
		titleView.setText(title);
		
		mBtnToCate = (Button) findViewById(R.id.theme_back_togrid);
		mBtnToCate.setOnClickListener(onToCateListener);

		// to week top, hot list,To carefulSelect
		headerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.wallpaper_cate_child_header, null);
		weekSelect = (RelativeLayout) headerView
				.findViewById(R.id.category_child_recommend_week);
		weekSelect.setOnClickListener(recommandListener);
		hotList = (RelativeLayout) headerView
				.findViewById(R.id.category_child_recommend_hot);
		hotList.setOnClickListener(recommandListener);
		greatSelect = (RelativeLayout) headerView
				.findViewById(R.id.category_child_recommend_select);
		greatSelect.setOnClickListener(recommandListener);
		talkingSelect = (RelativeLayout) headerView
				.findViewById(R.id.category_child_recommend_talk);
		talkingSelect.setOnClickListener(recommandListener);

		headerLL = (LinearLayout) this.findViewById(R.id.headerLL);
		// The header is inflated without a parent and is attached only here.
		headerLL.addView(headerView);

		// adapter of viewpager
		adapter = new CateLabelPagerAdapter(getSupportFragmentManager());

		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) this
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		viewpagerLL = (LinearLayout) this.findViewById(R.id.viewpagerLL);
		
		// the pager fills the screen below the title bar and the status bar
		LinearLayout.LayoutParams viewpagerLP = (LinearLayout.LayoutParams) viewpagerLL.getLayoutParams();
		// Example: a 1920 px screen, a 150 px bar and a 75 px status bar leave 1695 px for the
		// pager.
		int statusBarHeight = MXUniversalTools.getStatusBarHeight(this);
		viewpagerLP.height = MXUniversalTools.heightOfScreen(this) - barHeight - statusBarHeight;

	}

	/**
	 * Creates one MiddleFragment per entry of CONTENT and reuses the instance found in map, so
	 * each position keeps a single fragment.
	 */
	class CateLabelPagerAdapter extends FragmentPagerAdapter {
		public CateLabelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Fragments restored by the fragment manager skip getItem, so they are recorded here too.
			MiddleFragment f = (MiddleFragment) super.instantiateItem(container, position);
			// tag and scrollView are set on every instantiation, whether the fragment was restored
			// or new. This way the fragment knows its key in map and shares the activity's outer
			// scroll view.
			f.tag = position;
			f.scrollView = outerScrollView;
			map.put(position + "", f);
			return f;
		}

		@Override
		public Fragment getItem(int position) {
			MiddleFragment i = null;
			if (map.get(position + "") != null) {
				i = map.get(position + "");
			} else {
				Bundle bundle = new Bundle();
				// The page index is the tab position minus one, so the leading tab passes -1 and
				// label tabs start at 0. For example, position 2 sends index 1 with label
				// CONTENT[2].
				bundle.putInt("index", position - 1);
				bundle.putInt("tagid", fromTag);
				bundle.putString("label",
						CONTENT[position % CONTENT.length]);
				bundle.putBoolean("isSearch", false);
				// The screen's mode index travels to the fragment under the key "isMood".
				bundle.putInt("isMood", mIndex);

				i = MiddleFragment.newInstance(bundle);
				i.tag = position;
				i.scrollView = outerScrollView;
				map.put(position + "", i);
			}
			return i;
		}
	}

	/**
	 * Without a tag there is no page to choose, so this form does nothing.
	 */
	@Override
	public void appendCachedData(BeanInterface t) {
	}

	@Override
	public void appendCachedData(BeanInterface t, int tag) {
		// tag is the page's map key, its tab position. Data for a position with no page is
		// dropped.
		MiddleFragment testFragment = map.get(tag + "");
		if (testFragment != null) {
			testFragment.appendCachedData(t);
		}
	}

	@Override
	public void appendCachedAction(int action, View view) {
		// The view's tag, converted to a string, selects the page. An untagged view goes to page
		// 0, the leading tab.
		if (view.getTag() != null) {
			MiddleFragment testFragment = map.get("" + view.getTag());
			if (testFragment != null) {
				testFragment.appendCachedAction(action, view);
			}
		} else {
			MiddleFragment testFragment = map.get("0");
			if (testFragment != null) {
				testFragment.appendCachedAction(action, view);
			}
		}
	}
}
