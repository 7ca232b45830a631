/*
 * Shows a list of wallpapers as grid rows of four cells, each with a thumbnail and an overlay mark
 * that a tap turns on or off. Selected item positions are kept in deletedIndexList, and their
 * DeleteData records are kept in vc_delete. vc_all holds the latest DeleteData bound for each
 * position, and select-all works from that set. deletBT removes the selected beans from the list,
 * deletes their files and reports the outcome to the host through DefaultActionBack codes.
 * Thumbnails come from a soft-reference cache, or else from a background task chosen by platform
 * level. The context must be an Activity that implements DefaultActionBack.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

/**
 * 本地管理适配器
 *
 */
public class LocalManagerAdapter extends BaseAdapter {
	private Context context;
	private Group<WallpaperInfoBean> tempDatas;
	ImageAndTextClass viewCache;
	private DefaultActionBack daback;


	public LocalManagerAdapter(Context mContext) {
		context = mContext;
		// The host context doubles as the callback target; a context that does not implement
		// DefaultActionBack fails here with a ClassCastException.
		daback = (DefaultActionBack) mContext;

	}

	/**
	 * Keeps the reference, not a copy, so deletBT later removes beans from the caller's own group.
	 */
	public void setDate(Group<WallpaperInfoBean> group) {
		tempDatas = group;
	}

	/*
	 * 标记已被选中的数据位置
	 */
	private ArrayList<Integer> deletedIndexList = new ArrayList<Integer>();

	/**
	 * 删除所有被选中的壁纸文件，并通知界面刷新
	 */
	public void deletBT() {
		// With nothing selected this returns without touching files or calling back.
		if(vc_delete.size()>0){
			// Beans are matched by contains/remove on the group, and a file is deleted only if its
			// bean was still in the list; the result of file.delete() is ignored.
			for (int i = vc_delete.size()-1; i >=0; i--) {
				DeleteData dd1 = vc_delete.get(i);
				WallpaperInfoBean bean =dd1.bean;
				if (tempDatas.contains(bean)) {
					tempDatas.remove(bean);
					File file = new File(bean.getFile_path());
					if (file.exists()) {
						file.delete();
					}
				}
			}
			// Static flag shared through JalmelioParam that marks the local wallpaper set as
			// changed.
			JalmelioParam.isLocalChange=true;
			vc_delete.clear();
			// Both selection records are cleared because removing beans shifts every later item's
			// position, so the stored positions no longer match.
			deletedIndexList.clear();
			/** 本地壁纸集合中删除已经被删掉的图片 **/
			WallpaperPageInfoBean page = Wallpaper_DataSet.getInstance().getWallpaperCollection(16384);
			// The shared collection receives the trimmed list only when it already holds a
			// non-empty list.
			if (page.getWallpaperInfoBeans() != null && page.getWallpaperInfoBeans().size() > 0) {
				page.setWallpaperInfoBeans(tempDatas);
			}
			// Callback code 1 means items remain, and 2 means the list is now empty.
			if (tempDatas.size() > 0) {
				setDate(tempDatas);
				daback.actionBack(1);
			} else {
				daback.actionBack(2);
			}
		}
	}
	/*
	 * 保存所有的DeleteData选项,用于全选
	 */
	Vector<DeleteData> vc_all = new Vector<DeleteData>();
	/*
	 * 保存被选择的选项,此选项用于保存被选择 的按钮
	 */
	Vector<DeleteData> vc_delete = new Vector<DeleteData>();
	/**
	 * 提供全选的方法接口
	 *
	 * @param is
	 */
	public void seleteAll(boolean is) {
		// true maps to mode 3 (select every bound cell), and false maps to mode 2 (clear the
		// selection).
		if (is) {
			addDeleteDD(null, 3);
		} else {
			addDeleteDD(null, 2);
		}
	}

	int picWidth;
	/**
	 * 初始化视图对象
	 */
	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		int len = context.getResources().getDimensionPixelSize(R.dimen.delete_grid_bg_size);
		// Four square cells share the screen width left after the background margin; for example a
		// 1080 px screen with len 40 gives (1080-40)/4 = 260 px, and integer division drops any
		// remainder.
		picWidth = (screenW-len) / 4;
		// A fresh row is inflated, its eight views are sized as squares of picWidth, and they are
		// cached in the row tag so recycled rows skip these lookups.
		if (row == null) {
			viewCache = new ImageAndTextClass();
			row = LayoutInflater.from(context).inflate(
					R.layout.local_manager_row_item, null);
			viewCache.imageView1 = (ImageView) row.findViewById(R.id.imageview1);
			viewCache.imageView11 =(ImageView) row.findViewById(R.id.imageview11);
			viewCache.imageView1.setVisibility(View.VISIBLE);
			viewCache.imageView11.setVisibility(View.INVISIBLE);
			LayoutParams para = viewCache.imageView1.getLayoutParams();
			para.width = picWidth;
			para.height = picWidth;
			LayoutParams para2 = viewCache.imageView11.getLayoutParams();
			para2.width = picWidth;
			para2.height = picWidth;

			viewCache.imageView2 = (ImageView) row.findViewById(R.id.imageview2);
			viewCache.imageView22 = (ImageView) row.findViewById(R.id.imageview22);
			viewCache.imageView2.setVisibility(View.VISIBLE);
			viewCache.imageView22.setVisibility(View.INVISIBLE);
			LayoutParams para0 = viewCache.imageView2.getLayoutParams();
			para0.width = picWidth;
			para0.height = picWidth;
			LayoutParams para3 = viewCache.imageView22.getLayoutParams();
			para3.width = picWidth;
			para3.height = picWidth;

			viewCache.imageView3 = (ImageView) row.findViewById(R.id.imageview3);
			viewCache.imageView33 = (ImageView) row.findViewById(R.id.imageview33);
			viewCache.imageView3.setVisibility(View.VISIBLE);
			viewCache.imageView33.setVisibility(View.INVISIBLE);
			LayoutParams para1 = viewCache.imageView3.getLayoutParams();
			para1.width = picWidth;
			para1.height = picWidth;
			LayoutParams para33 = viewCache.imageView33.getLayoutParams();
			para33.width = picWidth;
			para33.height = picWidth;

			viewCache.imageView4 = (ImageView) row.findViewById(R.id.imageview4);
			viewCache.imageView44 =(ImageView) row.findViewById(R.id.imageview44);
			viewCache.imageView4.setVisibility(View.VISIBLE);
			viewCache.imageView44.setVisibility(View.INVISIBLE);
			LayoutParams para4 = viewCache.imageView4.getLayoutParams();
			para4.width = picWidth;
			para4.height = picWidth;
			LayoutParams para444 = viewCache.imageView44.getLayoutParams();
			para444.width = picWidth;
			para444.height = picWidth;
			row.setTag(viewCache);

		} else {

			viewCache = (ImageAndTextClass) row.getTag();
		}

		// Visibility is reset on every bind, since a recycled row may have hidden trailing cells
		// or shown overlays from its previous position.
		viewCache.imageView1.setVisibility(View.VISIBLE);
		viewCache.imageView11.setVisibility(View.INVISIBLE);

		viewCache.imageView2.setVisibility(View.VISIBLE);
		viewCache.imageView22.setVisibility(View.INVISIBLE);

		viewCache.imageView3.setVisibility(View.VISIBLE);
		viewCache.imageView33.setVisibility(View.INVISIBLE);

		viewCache.imageView4.setVisibility(View.VISIBLE);
		viewCache.imageView44.setVisibility(View.INVISIBLE);

		if (viewCache != null) {
			// Row p covers items 4p to 4p+3; the first always exists because getCount rounds up.
			// For example, with 10 items row 2 shows items 8 and 9, and cells 3 and 4 are hidden.
			WallpaperInfoBean bean = tempDatas.get(position * 4);
			loadImage(bean, viewCache.imageView1);
			// 为显示按钮初始化各自的数据类
			DeleteData dd = new DeleteData((LinearLayout) row, bean,
					0, position * 4);
			// The thumbnail and its overlay carry the same DeleteData, so the overlay's state can
			// be restored from it further down.
			viewCache.imageView1.setTag(dd);
			viewCache.imageView11.setTag(dd);
			// addVcAllDD replaces any earlier entry for this position, so select-all reaches only
			// cells that have been bound at least once.
			addVcAllDD(dd);// 加入全选的记录集
					// The column passed to clickView does not pick the item; the DeleteData in the
					// tapped view's tag does.
					viewCache.imageView1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clickView(v, 0);
						}
					});
					// Cells past the end of the list are hidden with their overlays; their tags
					// may still hold old data, and the overlay pass below skips them because the
					// thumbnail is INVISIBLE.
					if (position * 4 + 1 < tempDatas.size()) {
						WallpaperInfoBean bean1 = tempDatas.get(position * 4 + 1);
						loadImage(bean1, viewCache.imageView2);
						DeleteData dd1 = new DeleteData((LinearLayout) row,
								bean1, 1, position * 4 + 1);
						viewCache.imageView2.setTag(dd1);
						viewCache.imageView22.setTag(dd1);
						addVcAllDD(dd1);// 加入全选的记录集
						viewCache.imageView2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								clickView(v, 1);
							}
						});
					} else {
						viewCache.imageView2.setVisibility(View.INVISIBLE);
						viewCache.imageView22.setVisibility(View.INVISIBLE);
					}
					if (position * 4 + 2 < tempDatas.size()) {
						WallpaperInfoBean bean2 = tempDatas.get(position * 4 + 2);
						loadImage(bean2, viewCache.imageView3);
						DeleteData dd2 = new DeleteData((LinearLayout) row,
								bean2, 2, position * 4 + 2);
						viewCache.imageView3.setTag(dd2);
						viewCache.imageView33.setTag(dd2);
						addVcAllDD(dd2);// 加入全选的记录集
						viewCache.imageView3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								clickView(v, 2);
							}
						});
					} else {
						viewCache.imageView3.setVisibility(View.INVISIBLE);
						viewCache.imageView33.setVisibility(View.INVISIBLE);
					}
					if (position * 4 + 3 < tempDatas.size()) {
						WallpaperInfoBean bean3 = tempDatas.get(position * 4 + 3);
						loadImage(bean3, viewCache.imageView4);
						DeleteData dd3 = new DeleteData((LinearLayout) row,
								bean3, 3, position * 4 + 3);
						viewCache.imageView4.setTag(dd3);
						viewCache.imageView44.setTag(dd3);
						addVcAllDD(dd3);// 加入全选的记录集
						viewCache.imageView4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								clickView(v, 3);
							}
						});
					} else {
						viewCache.imageView4.setVisibility(View.INVISIBLE);
						viewCache.imageView44.setVisibility(View.INVISIBLE);
					}
		}
		// Overlays are set from deletedIndexList rather than left as they were, because a recycled
		// row can now show different positions.
		if(viewCache.imageView1.getVisibility()!=View.INVISIBLE){
			if(viewCache.imageView11.getTag()!=null){
				DeleteData dd = (DeleteData) viewCache.imageView11.getTag();
				if (deletedIndexList.contains(dd.position)) {
					viewCache.imageView11.setVisibility(View.VISIBLE);
				}else{
					viewCache.imageView11.setVisibility(View.INVISIBLE);
				}
			}
		}
		if(viewCache.imageView2.getVisibility()!=View.INVISIBLE){
			if(viewCache.imageView22.getTag()!=null){
				DeleteData dd = (DeleteData) viewCache.imageView22.getTag();
				if (deletedIndexList.contains(dd.position)) {
					viewCache.imageView22.setVisibility(View.VISIBLE);
				}else{
					viewCache.imageView22.setVisibility(View.INVISIBLE);
				}
			}
		}
		if(viewCache.imageView3.getVisibility()!=View.INVISIBLE){
			if(viewCache.imageView33.getTag()!=null){
				DeleteData dd = (DeleteData) viewCache.imageView33.getTag();
				if (deletedIndexList.contains(dd.position)) {
					viewCache.imageView33.setVisibility(View.VISIBLE);
				}else{
					viewCache.imageView33.setVisibility(View.INVISIBLE);
				}
			}
		}
		if(viewCache.imageView4.getVisibility()!=View.INVISIBLE){
			if(viewCache.imageView44.getTag()!=null){
				DeleteData dd = (DeleteData) viewCache.imageView44.getTag();
				if (deletedIndexList.contains(dd.position)) {
					viewCache.imageView44.setVisibility(View.VISIBLE);
				}else{
					viewCache.imageView44.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		return row;
	}

	/**
	 * Number of currently selected cells.
	 */
	public int getDeleteLen(){
		return vc_delete.size();
	}
	/**
	 * 对DeleteData进行操作 0,为删除，1为添加，2为取消全选，3为全选
	 *
	 * @param dd
	 * @param is
	 */
	public void addDeleteDD(DeleteData dd, int is) {
		// Mode 1 adds without duplicates; DeleteData does not override equals, so contains and
		// remove match the same instance.
		if (is == 1) {
			if (!vc_delete.contains(dd))
				vc_delete.add(dd);
		} else if (is == 0) {
			if (vc_delete.contains(dd))
				vc_delete.remove(dd);
		} else if (is == 2) {
			// Each clickData(dd, false) call re-enters this method with mode 0 and removes from
			// vc_delete, so the loop runs backwards to keep the remaining indexes valid.
			for (int i = vc_delete.size()-1; i >=0; i--) {
				DeleteData dd1 = vc_delete.get(i);
				clickData(dd1, false);
			}
			vc_delete.clear();
		} else if (is == 3) {
			// Select-all rebuilds both lists from scratch and then marks each vc_all entry, which
			// adds it back through mode 1.
			vc_delete.clear();
			deletedIndexList.clear();
			for (int i = 0; i < vc_all.size(); i++) {
				DeleteData dd1 = vc_all.get(i);
				clickData(dd1, true);
			}
		}
		// Every mode ends with a report (3 if any cell is selected, 4 if none); nested calls
		// report too, so the host's last report matches the final state.
		if (vc_delete.size() > 0) {
			daback.actionBack(3);
		} else {
			daback.actionBack(4);
		}
	}
	/**
	 * 加入全选的记录集
	 *
	 * @param dd
	 */
	public void addVcAllDD(DeleteData dd) {
		for (int i = vc_all.size() - 1; i >= 0; i--) {
			if (vc_all.get(i).position == dd.position)
				vc_all.remove(i);
		}
		vc_all.add(dd);
	}

	/**
	 * 全选或取消全选时设置选项的选中状态
	 * @param dd
	 * @param isAll
	 */
	public void clickData(DeleteData dd, boolean isAll) {

		// Used only by select-all (true) and clear-all (false) and never toggles; the
		// single-argument overload handles taps.
		if (isAll) {
			deletedIndexList.add(dd.position);
			// dd.row is the row view captured at bind time, and the overlay switched is the one in
			// column dd.index of that row's current holder.
			ImageAndTextClass tmpViewTemp = (ImageAndTextClass) dd.row.getTag();
			switch (dd.index) {
			case 0:
				tmpViewTemp.imageView11.setVisibility(View.VISIBLE);
				break;
			case 1:
				tmpViewTemp.imageView22.setVisibility(View.VISIBLE);
				break;
			case 2:
				tmpViewTemp.imageView33.setVisibility(View.VISIBLE);
				break;
			case 3:
				tmpViewTemp.imageView44.setVisibility(View.VISIBLE);
				break;
			}
			addDeleteDD(dd, 1);
		} else {
			// Clearing drops every recorded position, not just dd's, which suits the clear-all
			// loop that calls this for each selected cell.
			deletedIndexList.clear();
			ImageAndTextClass tmpViewTemp = (ImageAndTextClass) dd.row.getTag();
			switch (dd.index) {
			case 0:
				tmpViewTemp.imageView11.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tmpViewTemp.imageView22.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tmpViewTemp.imageView33.setVisibility(View.INVISIBLE);
				break;
			case 3:
				tmpViewTemp.imageView44.setVisibility(View.INVISIBLE);
				break;
			}
			addDeleteDD(dd, 0);
		}

	}

	/**
	 * 对处于是否处于点击状态进行相关操作
	 *
	 * @param dd
	 */
	public void clickData(DeleteData dd) {
		// Toggles one cell: a recorded position is removed and its overlay hidden, otherwise the
		// position is added and its overlay shown, and then vc_delete is updated to match.
		int index = dd.index;
		if (deletedIndexList.contains(dd.position)) {
			// The cast makes remove take the value, not the list index; with [2, 5], removing
			// position 5 as an int index would throw IndexOutOfBoundsException.
			deletedIndexList.remove((Object) dd.position);
			ImageAndTextClass tmpViewTemp = (ImageAndTextClass) dd.row.getTag();
			switch (index) {
			case 0:
				tmpViewTemp.imageView11.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tmpViewTemp.imageView22.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tmpViewTemp.imageView33.setVisibility(View.INVISIBLE);
				break;
			case 3:
				tmpViewTemp.imageView44.setVisibility(View.INVISIBLE);
				break;
			}
			addDeleteDD(dd, 0);
		} else {
			deletedIndexList.add(dd.position);
			ImageAndTextClass tmpViewTemp = (ImageAndTextClass) dd.row.getTag();
			switch (index) {
			case 0:
				tmpViewTemp.imageView11.setVisibility(View.VISIBLE);
				break;
			case 1:
				tmpViewTemp.imageView22.setVisibility(View.VISIBLE);
				break;
			case 2:
				tmpViewTemp.imageView33.setVisibility(View.VISIBLE);
				break;
			case 3:
				tmpViewTemp.imageView44.setVisibility(View.VISIBLE);
				break;
			}
			addDeleteDD(dd, 1);
		}
	}

	/**
	 * 点击事件监听
	 *
	 * @param v
	 * @param index
	 */
	public void clickView(View v, int index) {
		// The DeleteData stored on the thumbnail in getView identifies which item was tapped.
		DeleteData dd = (DeleteData) v.getTag();
		boolean isclick = dd.isclick;
		clickData(dd);
	}

	/**
	 * 加载图片函数
	 *
	 * @param bean
	 * @param imageView
	 *            图片视图
	 */
	public void loadImage(WallpaperInfoBean bean, ImageView imageView) {

		// The cache key "miniwallpaper" + resid + "@" + title is the same name that excuxeTask
		// passes to the loader task.
		Drawable d = AsyncImageLoader.getSoftReferenceImage("miniwallpaper" + bean.getResid()
				+ "@" + bean.getTitle());
		if (d != null) {
			imageView.setImageDrawable(d);
		} else {

			excuxeTask(context, bean, imageView);
		}
	}

	/**
	 * 启动线程加载图片资源
	 *
	 * @param mContext
	 * @param bean
	 * @param imageView
	 */
	private void excuxeTask(Context mContext, WallpaperInfoBean bean,
			ImageView imageView) {
		// The default source is the thumbnail URL; for local beans (getIs_local() == 1) a cached
		// file under the theme picture folder is preferred, and otherwise the wallpaper's own file
		// path is used.
		String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb());
		String name = "miniwallpaper" + bean.getResid()
				+ "@" + bean.getTitle();
		if(bean.getIs_local()==1){
			File file = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC+name);
			if(file.exists()){
				url = JalmelioParam.JALMELIO_FOLDER_THEME_PIC+name;
			}else{
				url = bean.getFile_path();
			}
		}
		// Any failure while starting a task, including RejectedExecutionException, is printed and
		// swallowed, and the cell keeps whatever it showed before.
		try {
			// The task class is chosen by platform level (above SDK 8) and by whether
			// java.util.ArrayDeque can be loaded.
			if (Build.VERSION.SDK_INT > 8
					&& Tool.isHaveTheClass("java.util.ArrayDeque")) {
				// A new task starts only when cancelPotentialWork returns true; the view then gets
				// the default background and an AsyncDrawable tied to that task before execute
				// runs.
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
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 操作数据类，用于存储相关的操作参数
	 *
	 */
	class DeleteData {
		/**
		 * The wallpaper shown in this cell.
		 */
		WallpaperInfoBean bean;
		/**
		 * The row view at bind time, whose tag holds the ImageAndTextClass holder.
		 */
		LinearLayout row;
		/**
		 * Column inside the row, 0 to 3, which picks the overlay view to switch.
		 */
		int index;
		/**
		 * Index into tempDatas, equal to row * 4 + column; the selection lists use it as the key.
		 */
		int position;// 位置点
		boolean isclick;

		public DeleteData(LinearLayout row, WallpaperInfoBean bean,
				int index, int position) {
			this.bean = bean;
			this.row = row;
			this.index = index;
			this.position = position;
		}
	}


	/**
	 * Row view holder: imageView1 to imageView4 are the thumbnails by column, and imageView11 to
	 * imageView44 are their matching overlays.
	 */
	public class ImageAndTextClass {
		ImageView imageView1 = null;
		ImageView imageView2 = null;
		ImageView imageView3 = null;
		ImageView imageView4 = null;
		ImageView imageView11 = null;
		ImageView imageView22 = null;
		ImageView imageView33 = null;
		ImageView imageView44 = null;

	}

	/**
	 * Rows are the item count divided by four and rounded up: 10 items give 3 rows, 8 give 2, and
	 * no data gives 0.
	 */
	@Override
	public int getCount() {
		return tempDatas == null ? 0
				: tempDatas.size() % 4 > 0 ? tempDatas.size() / 4 + 1
						: tempDatas.size() / 4;
	}

	/**
	 * Returns the first item in the row.
	 */
	@Override
	public Object getItem(int position) {
		return tempDatas.get(position * 4);
	}

	/**
	 * Derived from the list size alone, so 10 items give 2 for every row.
	 */
	@Override
	public long getItemId(int position) {
		return tempDatas.size() / 4;
	}

}
