/*
 * Feeds a two-column grid of wallpaper categories to a list; each row shows two CateInfo entries
 * side by side, each with a thumbnail, a name and a count of new items. setAllGroup supplies the
 * flat list. getCount halves its size rounding up, and getView fills row n from entries 2n and
 * 2n+1. Clicking a cell records the category id in the "cate_tip_ids" preference, so its new-count
 * badge stays hidden afterwards, and then opens CateItemActivity with the extras that activity
 * reads. Thumbnails come from a drawable cache or, on a miss, from a BitmapWorkerTask bound to the
 * image view.
 */
package com.jalmelio.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

public class CategoryAdapter extends BaseAdapter {

	/**
	 * Holder for the row being bound. This one field is reused by every getView call and is set
	 * either from a new row or from a recycled row's tag.
	 */
	ImageAndTextClass viewCache = null;

	/**
	 * Flat category list. It may be null until setAllGroup is called, in which case getCount
	 * reports no rows.
	 */
	private Group<CateInfo> tempDatas;
	private Context mContext;

	public void setAllGroup(Group<CateInfo> g) {
		tempDatas = g;
	}

	public Group<CateInfo> getGroup() {
		return tempDatas;
	}

	public CategoryAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Screen width in pixels, used only when a new row is sized.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.market_category_content_item_layout, null);
			viewCache = new ImageAndTextClass();
			viewCache.imageView = (ExtendsImageView) row.findViewById(R.id.market_cate_item_imageview);
			viewCache.cateName = (TextView) row.findViewById(R.id.market_category_name);
			viewCache.newNum = (TextView) row.findViewById(R.id.cate_content_tip);
			ImageView categroyBg = (ImageView) row
					.findViewById(R.id.market_cate_item_imageview_fade);
			
			// two pictures per row, each half the screen wide
			int picW = (int) (screenW / 2.0 + 0.5);
			// Height is the width times a fixed ratio, rounded. Example: a 1080 px screen gives
			// picW 540 and picH 442, from 441.6 rounded.
			int picH = (int) (picW * 0.8177777777777778 + 0.5);
			
			// The image, fade, wrapper and click-overlay views of both cells all get the same picW
			// by picH, so they stack exactly.
			ViewGroup.LayoutParams myLayout = viewCache.imageView
					.getLayoutParams();			
			myLayout.width = picW;
			myLayout.height = picH;
			ViewGroup.LayoutParams myLayoutBg = categroyBg.getLayoutParams();
			myLayoutBg.width = picW;
			myLayoutBg.height = picH;
			ViewGroup.LayoutParams R1Bg = ((RelativeLayout) row.findViewById(R.id.image_wrapper))
					.getLayoutParams();
			R1Bg.width = picW;
			R1Bg.height = picH;

			viewCache.cateName1 = (TextView) row.findViewById(R.id.market_category_name1);
			viewCache.newNum1 = (TextView) row.findViewById(R.id.cate_content_tip1);
			viewCache.imageView1 = (ExtendsImageView) row.findViewById(R.id.market_cate_item_imageview1);
			ViewGroup.LayoutParams myLayout1 = viewCache.imageView1
					.getLayoutParams();
			myLayout1.width = picW;
			myLayout1.height = picH;

			ViewGroup.LayoutParams myLayoutBg1 = ((ImageView) row
					.findViewById(R.id.market_cate_item_imageview_fade1))
					.getLayoutParams();
			myLayoutBg1.width = picW;
			myLayoutBg1.height = picH;
			ImageView categroyBg1_click = (ImageView) row
					.findViewById(R.id.cate_bg11);
			viewCache.categroyBg1_click = categroyBg1_click;
			ViewGroup.LayoutParams myLayoutBg1_click = categroyBg1_click
					.getLayoutParams();
			myLayoutBg1_click.width = picW;
			myLayoutBg1_click.height = picH;

			ViewGroup.LayoutParams R1Bg1 = ((RelativeLayout) row.findViewById(R.id.image_wrapper1))
					.getLayoutParams();
			R1Bg1.width = picW;
			R1Bg1.height = picH;
			ImageView categroyBg2_click = (ImageView) row
					.findViewById(R.id.cate_bg22);
			viewCache.categroyBg2_click = categroyBg2_click;
			ViewGroup.LayoutParams myLayoutBg2_click = categroyBg2_click
					.getLayoutParams();
			myLayoutBg2_click.width = picW;
			myLayoutBg2_click.height = picH;
			// The holder is stored on the row, so recycled rows skip the lookups and sizing above.
			row.setTag(viewCache);
		} else {
			viewCache = (ImageAndTextClass) row.getTag();
		}
		if (viewCache != null) {
			// Row n shows entry 2n on the left; for example, row 2 shows entry 4.
			CateInfo cateItemInfo = tempDatas.get(position * 2);
			loadImage(cateItemInfo, viewCache.imageView);
			viewCache.cateName.setText(cateItemInfo.getName());
			viewCache.categroyBg1_click
					.setBackgroundResource(R.drawable.cate_grid_selector);
			viewCache.categroyBg1_click.setTag(new CateAndTextClass(
					viewCache.newNum, cateItemInfo));
			viewCache.categroyBg1_click.setOnClickListener(onclick);

			// cate_tip_ids is a comma-terminated list of opened category ids, e.g. "4,12,".
			SharedPreferences sharePre = mContext.getSharedPreferences(
					"jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
			String tip_ids = sharePre
					.getString("cate_tip_ids", "");
			// getCate_Newly must be a decimal integer string, or parseInt throws. A category that
			// was already opened shows no badge, whatever its count.
			int num = Integer.parseInt(cateItemInfo.getCate_Newly());
			if (isTipOpened(tip_ids, cateItemInfo.getId())) {
				num = 0;
			}
			if (num > 0) {
				viewCache.newNum.setVisibility(View.VISIBLE);
				viewCache.newNum.setText("" + num);
			} else {
				viewCache.newNum.setVisibility(View.GONE);
			}
			// The right cell is filled only when entry 2n+1 exists. With 5 entries, row 2 would
			// need index 5, which is out of range. The right cell is then cleared and made
			// unclickable, so a recycled row does not show or open a stale category.
			if (position * 2 + 1 < tempDatas.size()) {
				CateInfo cateItemInfo1 = tempDatas.get(position * 2 + 1);
				loadImage(cateItemInfo1, viewCache.imageView1);
				int num1 = Integer.parseInt(cateItemInfo1.getCate_Newly());
				if (isTipOpened(tip_ids, cateItemInfo1.getId())) {
					num1 = 0;
				}
				if (num1 > 0) {
					viewCache.newNum1.setVisibility(View.VISIBLE);
					viewCache.newNum1.setText("" + num1);
				} else {
					viewCache.newNum1.setVisibility(View.GONE);
				}
				viewCache.cateName1.setText(cateItemInfo1.getName());
				viewCache.categroyBg2_click
						.setBackgroundResource(R.drawable.cate_grid_selector);
				viewCache.categroyBg2_click.setTag(new CateAndTextClass(
						viewCache.newNum1, cateItemInfo1));
				viewCache.categroyBg2_click.setOnClickListener(onclick);
			} else {
				viewCache.imageView1.setImageDrawable(null);
				viewCache.cateName1.setText("");
				viewCache.newNum1.setVisibility(View.GONE);
				viewCache.categroyBg2_click.setTag(null);
				viewCache.categroyBg2_click.setOnClickListener(null);
				viewCache.categroyBg2_click.setClickable(false);
			}
		}
		return row;
	}

	/**
	 * Shared by both cells. The clicked view's tag holds that cell's badge and its CateInfo.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent caetListIntent = new Intent();
			caetListIntent.setClass(mContext,
					CateItemActivity.class);
			Bundle bundle = new Bundle();
			CateAndTextClass inc = (CateAndTextClass) v.getTag();
			CateInfo info = inc.info;
			// Hides the badge at once. The id saved below makes getView treat this category as
			// opened on later binds.
			inc.cateName.setVisibility(View.GONE);
			int tag = info.getId();
			
			SharedPreferences sharePre = mContext.getSharedPreferences(
					"jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
			String tip_ids = sharePre
					.getString("cate_tip_ids", "");
			String labels = info.getLabels();
			// The id is appended only once, so repeated clicks do not grow the preference.
			if (!isTipOpened(tip_ids, tag)) {
				tip_ids += tag + ",";
			}
			sharePre.edit()
					.putString("cate_tip_ids", tip_ids)
					.commit();
			String title = info.getName();
			// index is always 0 from here. CateItemActivity forwards it to its header screens and
			// to its fragments.
			int currIndex = 0;
			bundle.putInt("tag", tag);
			bundle.putInt("index", currIndex);
			bundle.putString("labels", labels);
			bundle.putString("title", title);
			caetListIntent.putExtras(bundle);
			mContext.startActivity(caetListIntent);
			// Some category ids report their own analytics event; all other ids report none.
			switch (tag) {
			case 4:
				MobclickAgent.onEvent(mContext, "cate_sgmn_count");
				break;
			case 5:
				MobclickAgent.onEvent(mContext, "cate_dmkt_count");
				break;
			case 6:
				MobclickAgent.onEvent(mContext, "cate_gxkt_count");
				break;
			case 7:
				MobclickAgent.onEvent(mContext, "cate_fjjw_count");
				break;
			case 8:
				MobclickAgent.onEvent(mContext, "cate_qgsj_count");
				break;
			case 9:
				MobclickAgent.onEvent(mContext, "cate_dwcw_count");
				break;
			case 29:
				MobclickAgent.onEvent(mContext, "cate_mxmr_count");
				break;
			case 30:
				MobclickAgent.onEvent(mContext, "cate_yssj_count");
				break;
			case 34:
				MobclickAgent.onEvent(mContext, "cate_qt_count");
				break;
			case 35:
				MobclickAgent.onEvent(mContext, "cate_dgmc_count");
				break;
			case 37:
				MobclickAgent.onEvent(mContext, "cate_ymtd_count");
				break;
			case 41:
				MobclickAgent.onEvent(mContext, "cate_yxjh_count");
				break;
			default:
				break;
			}
		}
	};

	public void loadImage(CateInfo cateItemInfo, ExtendsImageView imageView) {
		// The cache key is "cate" plus the category name, and the same string is passed to the
		// worker task as its name.
		String url = JalmelioParam.getContentThumbUrl(mContext,
				cateItemInfo.getUrl());
		Drawable localDrawable = AsyncImageLoader.loadDrawbleCacheCatePic(url,
				"cate" + cateItemInfo.getName());
		if (localDrawable != null) {
			imageView.setImageDrawable(localDrawable);
		} else {
			// On a cache miss the placeholder goes into the background, while the task's drawable
			// takes the foreground.
			imageView.setBackgroundResource(R.drawable.tu);
			excuxeTask(mContext, url, "cate" + cateItemInfo.getName(),
					imageView);
		}
	}

	private void excuxeTask(Context mContext, String url, String name,
			ExtendsImageView imageView) {
		// A new task starts only when cancelPotentialWork returns true for this URL and view.
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			try {
				final BitmapWorkerTask task = new BitmapWorkerTask(mContext,
						imageView, name);
				// The AsyncDrawable carries the task and links the view to its pending load.
				// Starts that are rejected or fail are ignored and leave the placeholder showing.
				final AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			} catch (RejectedExecutionException e) {

			} catch (Exception e) {

			}
		}
	}

	private static boolean isTipOpened(String tip_ids, int id) {
		// The added leading comma lets each id be matched with commas on both sides. For "4,12,",
		// id 2 looks for ",2," in ",4,12," and is not found, while id 12 is found.
		return ("," + tip_ids).contains("," + id + ",");
	}

	@Override
	public int getCount() {
		// Each row holds two entries, so the count rounds up: 5 entries give 3 rows, 4 give 2.
		return tempDatas == null ? 0 : tempDatas.size() % 2 > 0 ? tempDatas
				.size() / 2 + 1 : tempDatas.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		return tempDatas.get(position);
	}

	/**
	 * Click tag for one cell: the badge view to hide and the category to open.
	 */
	public class CateAndTextClass {
		public CateAndTextClass(TextView cateName, CateInfo info) {
			this.cateName = cateName;
			this.info = info;
		}

		public CateInfo info;
		public TextView cateName;
	}

	/**
	 * Per-row view holder. Fields ending in 1 belong to the right cell, except the click overlays,
	 * which are numbered 1 for the left cell and 2 for the right.
	 */
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public ExtendsImageView imageView1;
		public TextView cateName;
		public TextView cateName1;
		public ImageView categroyBg1_click;
		public ImageView categroyBg2_click;
		public TextView newNum;
		public TextView newNum1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
