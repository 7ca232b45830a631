/*
 * Shows a list of WallpaperInfoBean items as rows of three square thumbnails, putting items 3n,
 * 3n+1 and 3n+2 in row n. The Context must be both an Activity, for screen width, and a
 * KeyCallBack, which receives each cell click with the item's index in group as the view id.
 * getView inflates and sizes a row once, keeps the views in an ImageAndTextClass tag, and binds
 * each cell through loadImage. loadImage shows a cached drawable or falls back to excuxeTask for a
 * background BitmapWorkerTask. Only the first three items of the list get the visible badge.
 * Missing cells in a short last row are made invisible, so they keep their space.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.KeyCallBack;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

public class CateListTopWallpaperAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Points at the holder of the row currently being bound and is replaced on each getView call.
	 */
	private ImageAndTextClass viewCache = null;
	public Group<WallpaperInfoBean> group = null;
	/**
	 * Set by casting the Context in the constructor, which throws ClassCastException if the
	 * Context is not a KeyCallBack.
	 */
	private KeyCallBack kcb;

	public CateListTopWallpaperAdapter(Context context) {
		this.mContext = context;
		kcb = (KeyCallBack) mContext;
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged, which makes the list ask for the count
	 * and rows again.
	 */
	public void setDate(Group<WallpaperInfoBean> group) {
		this.group = group;
		notifyDataSetChanged();
	}

	public Group<WallpaperInfoBean> getGroup() {
		return group;
	}

	/**
	 * Shared by all cells; it relies on getView having set each clickable view's id to its item's
	 * index in group.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			kcb.appendCachedAction(v.getId(), v);
		}
	};

	@Override
	public int getCount() {
		// Rounds the item count up to whole rows of three: 8 items give 8/3+1 = 3 rows, 9 give 3,
		// and null gives 0.
		return group == null ? 0 : (group.size() % 3 > 0 ? group.size() / 3 + 1
				: group.size() / 3);
	}

	@Override
	public Object getItem(int paramInt) {
		// A row covers up to three items, so no single item or id is returned for it.
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sizing happens only when a row is first inflated; recycled rows keep their sizes and are
		// read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cate_top_grid_layout, null);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int screenW = dm.widthPixels;
			int len = mContext.getResources().getDimensionPixelSize(
					R.dimen.cate_grid_bg_size);
			viewCache = new ImageAndTextClass();
			// Cell side = (screen width - cate_grid_bg_size) / 3 with integer division: 720 px and
			// a 24 px dimen give 232 px, used for both width and height.
			int picW = (screenW - len) / 3;
			viewCache.icon1 = (ImageView) convertView
					.findViewById(R.id.iv_icon1);
			LayoutParams lp1 = viewCache.icon1.getLayoutParams();
			lp1.width = picW;
			lp1.height = picW;
			viewCache.icon11 = (ImageView) convertView
					.findViewById(R.id.iv_icon11);
			LayoutParams lp11 = viewCache.icon11.getLayoutParams();
			lp11.width = picW;
			lp11.height = picW;

			viewCache.icon2 = (ImageView) convertView
					.findViewById(R.id.iv_icon2);
			LayoutParams lp2 = viewCache.icon2.getLayoutParams();
			lp2.width = picW;
			lp2.height = picW;
			viewCache.icon22 = (ImageView) convertView
					.findViewById(R.id.iv_icon22);
			LayoutParams lp22 = viewCache.icon22.getLayoutParams();
			lp22.width = picW;
			lp22.height = picW;

			viewCache.icon3 = (ImageView) convertView
					.findViewById(R.id.iv_icon3);
			LayoutParams lp3 = viewCache.icon3.getLayoutParams();
			lp3.width = picW;
			lp3.height = picW;
			viewCache.icon33 = (ImageView) convertView
					.findViewById(R.id.iv_icon33);
			LayoutParams lp33 = viewCache.icon33.getLayoutParams();
			lp33.width = picW;
			lp33.height = picW;

			convertView.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}
		if (group != null) {
			// Index position*3 is always in range because getCount rounds up.
			WallpaperInfoBean wallpaperInfo = group.get(position * 3);
			loadImage(wallpaperInfo, viewCache.icon1);
			viewCache.icon11.setId(position * 3);
			viewCache.icon11.setOnClickListener(clickListener);
			// True only for row 0, so the badge marks items 0, 1 and 2 of the list and no others.
			if (position * 3 == 0) {
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.iv_icon1111);
				iv.setVisibility(View.VISIBLE);
			} else {
				// Rows past the first also clear the click cell's background.
				viewCache.icon11.setBackgroundDrawable(null);
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.iv_icon1111);
				iv.setVisibility(View.GONE);
			}
			// In a short last row, e.g. 8 items in row 2, index 7 passes and index 8 fails, so the
			// third cell is hidden.
			if (position * 3 + 1 < group.size()) {
				// Visibility is set back explicitly because a recycled row may have had this cell
				// hidden earlier.
				viewCache.icon2.setVisibility(View.VISIBLE);
				viewCache.icon22.setVisibility(View.VISIBLE);
				WallpaperInfoBean wallpaperInfo2 = group.get(position * 3 + 1);
				loadImage(wallpaperInfo2, viewCache.icon2);
				viewCache.icon22.setId(position * 3 + 1);
				viewCache.icon22.setOnClickListener(clickListener);
				if (position * 3 + 1 == 1) {
					ImageView iv_icon2222 = (ImageView) convertView
							.findViewById(R.id.iv_icon2222);
					iv_icon2222.setVisibility(View.VISIBLE);
				} else {
					viewCache.icon22.setBackgroundDrawable(null);
					ImageView iv = (ImageView) convertView
							.findViewById(R.id.iv_icon2222);
					iv.setVisibility(View.GONE);
				}
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's width, so the row keeps its
				// three-column spacing.
				viewCache.icon2.setVisibility(View.INVISIBLE);
				viewCache.icon22.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.iv_icon2222).setVisibility(View.GONE);
			}
			if (position * 3 + 2 < group.size()) {
				viewCache.icon3.setVisibility(View.VISIBLE);
				viewCache.icon33.setVisibility(View.VISIBLE);
				WallpaperInfoBean wallpaperInfo3 = group.get(position * 3 + 2);
				loadImage(wallpaperInfo3, viewCache.icon3);
				viewCache.icon33.setId(position * 3 + 2);
				viewCache.icon33.setOnClickListener(clickListener);
				if (position * 3 + 2 == 2) {
					ImageView iv_icon3333 = (ImageView) convertView
							.findViewById(R.id.iv_icon3333);
					iv_icon3333.setVisibility(View.VISIBLE);
				} else {
					viewCache.icon33.setBackgroundDrawable(null);
					ImageView iv = (ImageView) convertView
							.findViewById(R.id.iv_icon3333);
					iv.setVisibility(View.GONE);
				}
			} else {
				viewCache.icon3.setVisibility(View.INVISIBLE);
				viewCache.icon33.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.iv_icon3333).setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Uses the cache key "wallpaper_cate" + resid + "@" + title for both the cache lookup and the
	 * download (resid 7 and title Sky give wallpaper_cate7@Sky), with a URL built from getThumb.
	 */
	public void loadImage(WallpaperInfoBean wallpaperInfo, ImageView imageView) {

		// 以此url作为key,先从内存当中获取Drawble
		String url = JalmelioParam.getThumbCateDtailUrlNew(mContext,
				wallpaperInfo.getThumb());
		Drawable localDrawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(
				url, "wallpaper_cate" + wallpaperInfo.getResid() + "@"
						+ wallpaperInfo.getTitle());
		if (localDrawable != null) {
			// 内存有缓存或者sd卡有缓存,设置图片
			imageView.setImageDrawable(localDrawable);
		} else {
			// 既没有内存也没有sd卡缓存,启动异步加载任务
			imageView.setBackgroundResource(R.drawable.tu);
			// On a cache miss the placeholder sits in the background, behind whatever image is set
			// on the view later.
			excuxeTask(mContext, url,
					"wallpaper_cate" + wallpaperInfo.getResid() + "@"
							+ wallpaperInfo.getTitle(), imageView);
		}
	}

	// 以下是加载网络资源
	private void excuxeTask(Context mContext, String name, String id,
			ImageView imageView) {
		// Only when cancelPotentialWork returns true is a new task created and started for this
		// view.
		if (BitmapWorkerTask.cancelPotentialWork(name, imageView)) {
			// Failures while creating or starting the task are caught and ignored, leaving the
			// placeholder showing.
			try {
				BitmapWorkerTask task = new BitmapWorkerTask(mContext,
						imageView, id);
				// The task is wrapped in an AsyncDrawable with no bitmap and set on the view
				// before execute, so the view already points at its task when it runs.
				AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				// The URL goes to execute, while the cache key went to the constructor.
				task.execute(name);
			} catch (RejectedExecutionException localRejectedExecutionException) {
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Per-row holder: icon1, icon2 and icon3 show images, while icon11, icon22 and icon33 carry
	 * the item-index ids and the click listener.
	 */
	public class ImageAndTextClass {
		public ImageView icon1;
		public ImageView icon11;
		public ImageView icon2;
		public ImageView icon22;
		public ImageView icon3;
		public ImageView icon33;
	}
}
