/*
 * Renders album rows from the inherited group: getView inflates or reuses a row, keeps its child
 * views in an ImageAndTextClass tag, fills the text fields and passes the thumbnail to loadImage.
 * loadImage shows a cached drawable when there is one; otherwise it shows a default background and
 * starts a BitmapWorkerTask through excuxeTask. A month-day header is shown above a row only when
 * that row, on its first render, has a different day of month from the last labelled row. timeTag,
 * setList and visibleList carry this across getView calls, so the result depends on the order in
 * which rows are first drawn.
 */
package com.jalmelio.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.BaseGroupAdapter;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class AlbumAdapter extends BaseGroupAdapter<AlbumInfoBean> {


	private Context mContext;


	/**
	 * Day of month of the last labelled row. It starts at 0, which no day of month equals, so the
	 * first row rendered always gets a label.
	 */
	long timeTag = 0;
	/**
	 * Positions, stored as strings, that have been rendered once; a position's date-header
	 * decision is made only on its first render.
	 */
	List<String> setList = new ArrayList<String>();
	/**
	 * Positions whose date header is shown; it is read on every render to set visibility.
	 */
	List<String> visibleList = new ArrayList<String>();
	/**
	 * View holder stored as the row's tag so that reused rows skip findViewById.
	 */
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView userName;
		public TextView descripeText;
		public TextView countText;
		public TextView dateText;
		boolean isVisibilityOfDateText;
	}

	public AlbumAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageAndTextClass viewCache = null;

		AlbumInfoBean albumItemInfo = group.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.market_themetab_album_item, null);
			viewCache = new ImageAndTextClass();

			viewCache.imageView = (ExtendsImageView) convertView
					.findViewById(R.id.market_album_item_imageview);

			viewCache.userName = (TextView) convertView
					.findViewById(R.id.market_album_user_name);

			viewCache.descripeText = (TextView) convertView
					.findViewById(R.id.market_album_descripe);

			viewCache.countText = (TextView) convertView
					.findViewById(R.id.market_album_count_text);

			viewCache.dateText = (TextView) convertView
					.findViewById(R.id.date_text);

			// A fixed 272 by 153 dp thumbnail size, converted to pixels for the screen density and
			// set once when the row is inflated.
			int picWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 272, mContext.getResources()
							.getDisplayMetrics());

			int picHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 153, mContext.getResources()
							.getDisplayMetrics());

			RelativeLayout.LayoutParams mLayout = new RelativeLayout.LayoutParams(
					picWidth, picHeight);
			viewCache.imageView.setLayoutParams(mLayout);
			
			viewCache.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			convertView.setId(position);
			convertView.setTag(viewCache);

		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}

		loadImage(albumItemInfo, viewCache.imageView);

		viewCache.userName.setText(albumItemInfo.getUserName() + ":");

		viewCache.descripeText.setText(albumItemInfo.getDesc());

		viewCache.countText.setText(albumItemInfo.getTotal());

		// create_time is in seconds; appending "000" multiplies it by 1000 to get milliseconds, so
		// "12" becomes 12000. A non-numeric value makes Long.valueOf throw.
		long mTime = Long.valueOf(albumItemInfo.getCreate_time()+"000");
		Date mDate = new Date(mTime);
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(mDate);
		int month = cal.get(java.util.Calendar.MONTH) + 1;
		int day = cal.get(java.util.Calendar.DAY_OF_MONTH);

		// Trace with rows 0, 1 and 2 on days 5, 5 and 6, drawn in order: row 0 sets timeTag to 5
		// and is labelled, row 1 matches and is not, row 2 sets timeTag to 6 and is labelled. Only
		// the day of month is compared.
		if (!setList.contains(""+position)){
			setList.add(""+position);
			if(day != timeTag){
				timeTag = day;
				viewCache.dateText.setText(String.valueOf(month) + "月"
						+ String.valueOf(day) + "日");
				visibleList.add(""+position);
			}
		}
		else{
			// Revisited rows always get the text, because a recycled view may still hold another
			// row's date; visibility below decides whether it shows.
			viewCache.dateText.setText(String.valueOf(month) + "月"
					+ String.valueOf(day) + "日");
		}

		if(visibleList.contains(""+position)){
			viewCache.dateText.setVisibility(View.VISIBLE);
		}else{
			viewCache.dateText.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void loadImage(final AlbumInfoBean albumItemInfo,final ExtendsImageView imageView) {

		// The cache key is "album" plus the album id, the same name given to the worker task.
		String url = JalmelioParam.getThumbDtailUrlNew(mContext,
				albumItemInfo.getThumb());

		Drawable localDrawable = AsyncImageLoader
				.loadDrawbleFromMemoryAndCache(url, "album"
						+ albumItemInfo.getAlbum_id());
		if (localDrawable != null) {
			imageView.setImageDrawable(localDrawable);
		} else {
			// On a cache miss, the default thumbnail is set as the background while the task runs.
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.wallpaper_preview_thumb_default);
			excuxeTask(mContext, url, "album" + albumItemInfo.getAlbum_id(),
					imageView);
		}
	}

	private void excuxeTask(Context mContext, String url, String name,
			ExtendsImageView imageView) {

		// A task starts only when cancelPotentialWork returns true. The AsyncDrawable wrapping the
		// task is set on the view before execute, so the view is tied to its pending task.
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			final BitmapWorkerTask task;
			try {
				task = new BitmapWorkerTask(mContext, imageView, name);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
