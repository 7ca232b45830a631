/*
 * Shows a flat list of wallpaper beans as rows of three square thumbnails. getCount packs the
 * beans into rows, and getView sizes each cell from the screen width, binds the beans at
 * position*3 to position*3+2 and hides cells past the end of the list. loadImage uses a
 * soft-reference cache first and otherwise hands off to excuxeTask, which picks a source path and
 * starts a background bitmap task for that view. setDate must supply the list before the adapter
 * is shown. The context must be an Activity that also implements DefaultActionBack, because both
 * casts are made without a check.
 */
package com.jalmelio.cut_picture_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

public class CutImageListAdapter extends BaseAdapter {

	private Context context;

	private Group<WallpaperInfoBean> tempDatas;

	/**
	 * Cells per row; getView indexes beans with it, but getCount and the width division use a
	 * literal 3, so all three must change together.
	 */
	private static final int COLUMN = 3;
	private DefaultActionBack daback;
	/**
	 * Side in pixels of each square cell, recomputed on every getView call.
	 */
	int picWidth;

	public CutImageListAdapter(Context mContext) {
		context = mContext;
		daback = (DefaultActionBack) mContext;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the grid to
	 * refresh.
	 */
	public void setDate(Group<WallpaperInfoBean> group) {
		tempDatas = group;
	}

	/**
	 * Shared field that getView overwrites on each call with the holder of the row being bound.
	 */
	ImageAndTextClass viewCache;

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		int len = context.getResources().getDimensionPixelSize(
				R.dimen.cut_grid_space_all_len);
		// Example: a 1080 px wide screen and a 30 px spacing dimen give (1080 - 30) / 3 = 350 px
		// per cell.
		picWidth = (screenW - len) / 3;
		// Cell sizes are set only when a row is inflated, so recycled rows keep the width computed
		// at that time.
		if (row == null) {
			viewCache = new ImageAndTextClass();
			row = LayoutInflater.from(context).inflate(
					R.layout.cut_image_row_adapter, null);
			viewCache.imageView1 = (ImageView) row
					.findViewById(R.id.imageview1);
			viewCache.imageView1.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para1 = viewCache.imageView1.getLayoutParams();
			para1.width = picWidth;
			para1.height = picWidth;
			viewCache.imageView2 = (ImageView) row
					.findViewById(R.id.imageview2);
			viewCache.imageView2.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para2 = viewCache.imageView2.getLayoutParams();
			para2.width = picWidth;
			para2.height = picWidth;
			viewCache.imageView3 = (ImageView) row
					.findViewById(R.id.imageview3);
			viewCache.imageView3.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para3 = viewCache.imageView3.getLayoutParams();
			para3.width = picWidth;
			para3.height = picWidth;
			row.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) row.getTag();
		}
		if (viewCache != null) {
			// The first cell is always filled because getCount rounds up; with 7 beans, row 2
			// starts at index 6, and indexes 7 and 8 fall through to the hidden branches.
			WallpaperInfoBean bean = tempDatas.get(position * COLUMN);
			loadImage(bean, viewCache.imageView1);
			if (position * COLUMN + 1 < tempDatas.size()) {
				viewCache.imageView2.setVisibility(View.VISIBLE);
				WallpaperInfoBean bean1 = tempDatas.get(position * COLUMN + 1);
				loadImage(bean1, viewCache.imageView2);
			} else {
				// Clearing the drawable keeps a recycled row from showing an old thumbnail, and
				// INVISIBLE rather than GONE keeps the remaining cells in their columns.
				viewCache.imageView2.setImageDrawable(null);
				viewCache.imageView2.setVisibility(View.INVISIBLE);
			}
			if (position * COLUMN + 2 < tempDatas.size()) {
				viewCache.imageView3.setVisibility(View.VISIBLE);
				WallpaperInfoBean bean2 = tempDatas.get(position * COLUMN + 2);
				loadImage(bean2, viewCache.imageView3);
			} else {
				viewCache.imageView3.setImageDrawable(null);
				viewCache.imageView3.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}

	/**
	 * The cache key must match the name built in excuxeTask, so that finished loads are found here
	 * on later binds.
	 */
	public void loadImage(WallpaperInfoBean bean, ImageView imageView) {
		Drawable d = null;
		d = AsyncImageLoader.getSoftReferenceImage("miniwallpaper"
				+ bean.getResid() + "@" + bean.getTitle());
		if (d != null) {
			imageView.setImageDrawable(d);
		} else {
			excuxeTask(context, bean, imageView);
		}
	}

	private void excuxeTask(Context mContext, WallpaperInfoBean bean,
			ImageView imageView) {
		// Uses the thumbnail URL by default; for local beans it prefers a cached file named by the
		// same key in the theme picture folder, else the bean's own file path.
		String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb());
		String name = "miniwallpaper" + bean.getResid() + "@" + bean.getTitle();
		if (bean.getIs_local() == 1) {
			File file = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
			if (file.exists()) {
				url = JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name;
			} else {
				url = bean.getFile_path();
			}
		}
		try {
			// Chooses BitmapThreadWorkerTask only above SDK 8 and when ArrayDeque is present,
			// otherwise the Low variant; both branches follow the same steps.
			if (android.os.Build.VERSION.SDK_INT > 8
					&& Tool.isHaveTheClass("java.util.ArrayDeque")) {
				// A task starts only when cancelPotentialWork returns true; the placeholder
				// background shows until the bitmap arrives, and the AsyncDrawable built around
				// the task ties the view to it.
				if (BitmapThreadWorkerTask.cancelPotentialWork(url, imageView)) {
					imageView
							.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					final BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(
							mContext, imageView, name);
					final BitmapThreadWorkerTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(
							mContext.getResources(), null, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(url);
				}
			} else {
				if (BitmapThreadWorkerLowTask.cancelPotentialWork(url,
						imageView)) {
					imageView
							.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					final BitmapThreadWorkerLowTask task = new BitmapThreadWorkerLowTask(
							mContext, imageView, name);
					final BitmapThreadWorkerLowTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(
							mContext.getResources(), null, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(url);
				}
			}
		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}
	}

	@Override
	public int getCount() {
		if (tempDatas == null) {
			return 0;
		}
		// Rounds up to whole rows: 7 beans give 7 / 3 = 2 plus 1 = 3 rows, and 6 beans give
		// exactly 2.
		int i = (tempDatas.size() % 3 > 0) ? 1 : 0;
		return tempDatas.size() / 3 + i;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the first bean of the row.
		return tempDatas.get(position * COLUMN);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row holder stored as the row's tag so that recycled rows skip findViewById.
	 */
	public class ImageAndTextClass {
		ImageView imageView1 = null;
		ImageView imageView2 = null;
		ImageView imageView3 = null;
	}

}
