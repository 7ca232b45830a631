/*
 * Scroll listener for a list that asks its callback to load the next page when scrolling comes to
 * rest or flings at the last item, and that shows the month and day of an album item in two text
 * views as the first visible row changes. The owner supplies the next-page URL, the loading flag
 * and the album list through setters. The callback receives a loading message, the stored URL and
 * the loading layout. isLoading changes only through setLoading; this class only reads it, to skip
 * a new request.
 */
package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.wallpaper.R;

import java.util.Calendar;
import java.util.Date;

public class AutoLoadListener implements OnScrollListener {

	/**
	 * Compared with the current last position and its screen y before a load; the shown code only
	 * ever writes zero here.
	 */
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	private AutoLoadCallBack mCallback;
	private TextView mDayText;
	private TextView mMonthText;
	private Context mcontext;

	/**
	 * Starts as an empty group so onScroll works before setAlbumInfoList; passing null turns the
	 * date update off.
	 */
	private Group<AlbumInfoBean> albumInfoList = new Group<AlbumInfoBean>();
	/**
	 * Null until setNextPageThemeUrl is called, and passed to the callback unchanged.
	 */
	private String nextPageThemeUrl = null;
	private boolean isLoading = false;

	private LinearLayout loadNextLayout;

	public AutoLoadListener(Context context, AutoLoadCallBack callback,
			LinearLayout loadingLayout) {
		mcontext = context;
		mCallback = callback;
		loadNextLayout = loadingLayout;
	}

	public String getNextPageThemeUrl() {
		return nextPageThemeUrl;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setNextPageThemeUrl(String nextPageThemeUrl) {
		this.nextPageThemeUrl = nextPageThemeUrl;
	}

	public void setAlbumInfoList(Group<AlbumInfoBean> albumInfoList) {
		this.albumInfoList = albumInfoList;
	}

	public void loadingViewVisible(boolean isVisible) {
		// A null layout makes this a no-op.
		if (loadNextLayout != null) {
			if (!isVisible) {
				loadNextLayout.setVisibility(View.GONE);
			} else {
				loadNextLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 当滑动的状态改变时回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling is ignored; only idle and fling states can trigger a load.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// 判断是否已滑动到最后一项，如果是则加载下一页
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Because the last visible position equals count - 1, the last child is the view
				// of the final item.
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				try {
					v.getLocationOnScreen(location);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If getLocationOnScreen threw, location stays {0, 0} and y is 0.
				int y = location[1];
				// With both stored values at zero, a list whose last position is 19 at y 1200
				// loads; a one-item list (last position 0) never does.
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					if (!isLoading) {

						mCallback.execute(
								mcontext.getString(R.string.shop_givetheme_loading_dip),
								nextPageThemeUrl,
								loadNextLayout);
					}
					// Returns before the reset below, so the stored values are left as they are.
					return;

				}

			}
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	/**
	 * firstVisibleItem : 可见的第一个item的位置 visibleItemCount : 可见item数目 totalItemCount :
	 * 总item数目
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (albumInfoList != null) {
			if (firstVisibleItem == 0 && albumInfoList.size() > 0) {
				AlbumInfoBean bean = albumInfoList.get(0);
				// Appending "000" turns a seconds string into milliseconds, e.g. "1400000000"
				// becomes 1400000000000; a non-numeric value throws NumberFormatException.
				long mTime = Long.valueOf(bean.getCreate_time() + "000");
				Date mDate = new Date(mTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(mDate);

				if (mMonthText != null && mDayText != null) {
					// Calendar.MONTH is zero-based, so January is shown as "1".
					mMonthText.setText(cal.get(Calendar.MONTH) + 1 + "");
					mDayText.setText(cal.get(Calendar.DATE) + "");
				}
			}

			// Rows after the first map to the album one position earlier, e.g. first visible 5
			// reads item 4; the size check keeps that index in range.
			if (firstVisibleItem > 0
					&& albumInfoList.size() > firstVisibleItem - 1) {
				AlbumInfoBean bean = albumInfoList.get(firstVisibleItem - 1);
				long mTime = Long.valueOf(bean.getCreate_time() + "000");
				Date mDate = new Date(mTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(mDate);

				if (mMonthText != null && mDayText != null) {
					mMonthText.setText(cal.get(Calendar.MONTH) + 1 + "");
					mDayText.setText(cal.get(Calendar.DATE) + "");
				}
			}
		}

	}
}
