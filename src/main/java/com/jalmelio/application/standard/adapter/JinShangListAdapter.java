/*
 * Binds each partner theme item to a reusable grid cell and links the item to that cell's
 * LayoutVar, so the item's download progress is drawn in whichever cell currently shows it.
 * getView reuses a recycled cell's views through its tag and unlinks any other item that still
 * points at that cell. It then sets the name or a ready label, shows the download controls and
 * progress for some download states, and fills the thumbnail. The thumbnail comes from the image
 * cache, or else from a BitmapThreadWorkerTask tied to the ImageView.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.LayoutVar;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.wallpaper.R;

/**
 * Grid of the partner lock-screen themes: thumbnail, name or download state, and the download
 * controls. Each cell's views are handed to the item it shows (ThemeItemInfo.layoutVar), so the
 * list screen can draw the item's download progress into them.
 */
public class JinShangListAdapter extends BaseGroupAdapter<ThemeItemInfo> {

	private final Context context;

	public JinShangListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutVar layoutVar;
		ImageView thumb;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jinshang_list_item, parent, false);
			layoutVar = new LayoutVar();
			layoutVar.textView = (TextView) convertView.findViewById(R.id.jinshang_item_name);
			layoutVar.downProgress = (ProgressBar) convertView.findViewById(R.id.jinshang_item_progress);
			layoutVar.downBg = convertView.findViewById(R.id.jinshang_item_down_bg);
			layoutVar.pauseDown = (ImageView) convertView.findViewById(R.id.jinshang_item_pause);
			layoutVar.cancelDown = convertView.findViewById(R.id.jinshang_item_cancel);
			convertView.setTag(layoutVar);
		} else {
			layoutVar = (LayoutVar) convertView.getTag();
		}
		thumb = (ImageView) convertView.findViewById(R.id.jinshang_item_thumb);
		ThemeItemInfo item = group.get(position);
		// a recycled cell shows this item now
		for (ThemeItemInfo other : group) {
			// Unlinking by identity keeps at most one item per cell, so progress updates for an
			// item that scrolled away cannot overwrite the item shown here.
			if (other.layoutVar == layoutVar) {
				other.layoutVar = null;
			}
		}
		layoutVar.setName(item.getName());
		item.layoutVar = layoutVar;

		// When the theme file is already on disk, the cell shows the pingbao_ready string instead
		// of the name.
		boolean downloaded = JalmelioParam.checkFileExist(item.getThemeAbultePath());
		layoutVar.textView.setText(downloaded ? context.getString(R.string.pingbao_ready) : item.getName());
		// Only download states 3 to 6 inclusive show the progress bar, its background and the
		// pause and cancel controls; states such as 2 or 7 hide all four.
		int shown = item.downState >= 3 && item.downState <= 6 ? View.VISIBLE : View.GONE;
		layoutVar.downProgress.setVisibility(shown);
		layoutVar.downBg.setVisibility(shown);
		layoutVar.pauseDown.setVisibility(shown);
		layoutVar.cancelDown.setVisibility(shown);
		// The filesize check avoids dividing by zero; for example, 512 of 2048 bytes gives 25, and
		// Math.min caps the bar at 100 if more bytes than filesize were counted.
		if (item.filesize > 0) {
			layoutVar.downProgress.setProgress((int) Math.min(100, item.compelete_size * 100 / item.filesize));
		}

		// The same name is used for the cache lookup and is given to the task, so a thumbnail the
		// task downloads is saved under the key the next lookup uses.
		String name = "jinshang" + item.getResid();
		Drawable cached = AsyncImageLoader.loadDrawbleFromMemoryAndCache(item.getThumbUrl(), name);
		if (cached != null) {
			thumb.setImageDrawable(cached);
		} else if (item.getThumbUrl() != null && BitmapThreadWorkerTask.cancelPotentialWork(item.getThumbUrl(), thumb)) {
			BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(context, thumb, name);
			// The placeholder holds a weak link to the task, and the task only sets its bitmap
			// while the view still shows this placeholder.
			thumb.setImageDrawable(task.new AsyncDrawable(context.getResources(), null, task));
			task.execute(item.getThumbUrl());
		}
		return convertView;
	}
}
