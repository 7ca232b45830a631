/*
 * Shows WallpaperInfoBean items as a grid of rows with three square cells, putting items 3n to
 * 3n+2 in row n, with no badge. The Context must be an Activity and a KeyCallBack, and the
 * KeyCallBack gets each click with the item's index in group as the view id. An optional int given
 * at construction is written onto the clicked view's tag before the callback, so the receiver can
 * tell which list the click came from. Cells are sized once per inflated row and bound through
 * loadImage, which shows a cached drawable or starts a BitmapWorkerTask through excuxeTask.
 * Missing cells in a short last row are set GONE. setData does not notify the list itself.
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
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

public class CateListWallpaperAdapter extends BaseAdapter {
	private Context mContext;
	private ImageAndTextClass viewCache = null;
	public Group<WallpaperInfoBean> group = null;
	private KeyCallBack kcb;
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private int tag;

	public CateListWallpaperAdapter(Context context) {
		this.mContext = context;
		// The cast throws ClassCastException if the Context does not implement KeyCallBack.
		kcb = (KeyCallBack) mContext;
	}

	public CateListWallpaperAdapter(Context context, int temTag) {
		this.mContext = context;
		kcb = (KeyCallBack) mContext;
		tag = temTag;
	}

	/**
	 * Only stores the list; the grid redraws only after notifyDataSetChanged is called.
	 */
	public void setData(Group<WallpaperInfoBean> group) {
		this.group = group;
	}

	public Group<WallpaperInfoBean> getGroup() {
		return group;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sets the tag on the clicked cell, not on the row, so the holder stored as the row's
			// tag is untouched; with tag 5 the cell's tag becomes "5".
			v.setTag("" + tag);
			kcb.appendCachedAction(v.getId(), v);
		}
	};

	@Override
	public int getCount() {
		// Rows of three, rounded up: 4 items give 4/3+1 = 2 rows, 3 give 1, and null gives 0.
		return group == null ? 0 : (group.size() % 3 > 0 ? group.size() / 3 + 1
				: group.size() / 3);
	}

	@Override
	public Object getItem(int paramInt) {
		// A row holds up to three items, so no single item or id belongs to it.
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and sized here; recycled rows reuse the holder in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cate_grid_layout, null);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int screenW = dm.widthPixels;
			int len = mContext.getResources().getDimensionPixelSize(
					R.dimen.cate_grid_bg_size);
			// The cell size comes from the width minus 2 dp, split in three and rounded: 1080 px
			// with dip2px returning 4 gives 1076/3.0 + 0.5 = 359.17, truncated to 359.
			viewCache = new ImageAndTextClass();
			// 屏幕宽度减去2dp后三等分，四舍五入
			int picW = (int) (
					(MXUniversalTools.widthOfScreen(mContext)
						- MXUniversalTools.dip2px(mContext,  2))
			/ 3.0 + 0.5);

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

			// The holder tag lets recycled rows skip the six findViewById calls.
			convertView.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}
		if (group != null) {
			// The first cell never needs a range check, since getCount rounds up.
			WallpaperInfoBean wallpaperInfo = group.get(position * 3);
			loadImage(wallpaperInfo, viewCache.icon1);
			viewCache.icon11.setId(position * 3);
			viewCache.icon11.setOnClickListener(clickListener);

			// For a short last row, e.g. 4 items in row 1, index 4 is bound and indexes 5 and 6
			// fall outside the list.
			if (position * 3 + 1 < group.size()) {
				WallpaperInfoBean wallpaperInfo2 = group.get(position * 3 + 1);
				loadImage(wallpaperInfo2, viewCache.icon2);
				viewCache.icon22.setId(position * 3 + 1);
				viewCache.icon22.setOnClickListener(clickListener);
				// 显示
				viewCache.icon2.setVisibility(View.VISIBLE);
				viewCache.icon22.setVisibility(View.VISIBLE);
			} else {
				// GONE collapses the missing cells; since recycled rows may have hidden cells, the
				// branch above sets VISIBLE again.
				viewCache.icon2.setVisibility(View.GONE);
				viewCache.icon22.setVisibility(View.GONE);
			}
			if (position * 3 + 2 < group.size()) {
				WallpaperInfoBean wallpaperInfo3 = group.get(position * 3 + 2);
				loadImage(wallpaperInfo3, viewCache.icon3);
				viewCache.icon33.setId(position * 3 + 2);
				viewCache.icon33.setOnClickListener(clickListener);
				viewCache.icon3.setVisibility(View.VISIBLE);
				viewCache.icon33.setVisibility(View.VISIBLE);
			} else {
				viewCache.icon3.setVisibility(View.GONE);
				viewCache.icon33.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 加载图片
	 */
	public void loadImage(WallpaperInfoBean wallpaperInfo, ImageView imageView) {

		// 以此url作为key,先从内存当中获取Drawble
		String url = JalmelioParam.getThumbCateDtailUrlNew(mContext,
				wallpaperInfo.getThumb());
		// Lookup and download share the key "wallpaper_cate" + resid + "@" + title (resid 3 and
		// title Rain give wallpaper_cate3@Rain) and a thumbnail URL built from getThumb.
		Drawable localDrawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(
				url, "wallpaper_cate" + wallpaperInfo.getResid() + "@"
						+ wallpaperInfo.getTitle());
		if (localDrawable != null) {
			// 内存有缓存或者sd卡有缓存,设置图片
			imageView.setImageDrawable(localDrawable);
		} else {
			// 既没有内存也没有sd卡缓存,启动异步加载任务
			imageView.setBackgroundResource(R.drawable.tu);
			// The placeholder goes into the background, so it stays behind whatever image is set
			// on the view later.
			excuxeTask(mContext, url,
					"wallpaper_cate" + wallpaperInfo.getResid() + "@"
							+ wallpaperInfo.getTitle(), imageView);
		}
	}

	/**
	 * 以下是加载网络资源
	 * 
	 * @param mContext
	 * @param name
	 * @param id
	 * @param imageView
	 */
	private void excuxeTask(Context mContext, String name, String id,
			ImageView imageView) {
		// Nothing starts unless cancelPotentialWork returns true for this URL and view.
		if (BitmapWorkerTask.cancelPotentialWork(name, imageView)) {
			try {
				BitmapWorkerTask task = new BitmapWorkerTask(mContext,
						imageView, id);
				// The task rides in an AsyncDrawable with no bitmap, placed on the view before
				// execute, so the view is tied to its task before any work runs.
				AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				// Runs with the URL; the cache key went to the constructor.
				task.execute(name);
			} catch (RejectedExecutionException localRejectedExecutionException) {
				// A refused or failed start is only logged, and the view keeps its placeholder.
				localRejectedExecutionException.printStackTrace();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	/**
	 * Row holder: icon1, icon2 and icon3 show thumbnails, while icon11, icon22 and icon33 carry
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
