/*
 * Renders album rows with a square thumbnail, the author, the description, the download count in
 * tens of thousands, an author logo and the creation date. getView reuses rows through the
 * ImageAndTextClass tag. loadImage shows a cached drawable, or else shows a default background and
 * starts a BitmapWorkerTask through excuxeTask. No state is kept between getView calls, so each
 * row depends only on its bean.
 */
package com.jalmelio.application.standard.adapter;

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
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.concurrent.RejectedExecutionException;

public class CarefulSelectAlbumAdapter extends BaseGroupAdapter<AlbumInfoBean> {


	private Context mContext;

	/**
	 * View holder stored as the row's tag so that recycled rows skip findViewById.
	 */
	public class ImageAndTextClass {
		public ExtendsImageView imageView;
		public TextView userName;
		public TextView descripeText;
		public TextView downloadNum;
		public ImageView userLogo;
		public TextView albumCreateTime; //专辑创建时间


	}

	public CarefulSelectAlbumAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageAndTextClass viewCache = null;

		AlbumInfoBean albumItemInfo = group.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.market_themetab_careful_album_item, null);
			viewCache = new ImageAndTextClass();

			viewCache.imageView = (ExtendsImageView) convertView
					.findViewById(R.id.market_album_item_imageview);

			viewCache.userName = (TextView) convertView
					.findViewById(R.id.market_album_user_name);

			viewCache.descripeText = (TextView) convertView
					.findViewById(R.id.market_album_descripe);

			viewCache.downloadNum = (TextView) convertView
					.findViewById(R.id.careful_album_download_num);
			
			viewCache.userLogo =(ImageView) convertView.findViewById(R.id.market_album_userlogo);
			
			viewCache.albumCreateTime =(TextView) convertView.findViewById(R.id.market_album_createtime);

			// A 118 dp square converted to pixels for the screen density; it is set once when the
			// row is inflated, and the scale type is left unchanged.
			int picWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 118, mContext.getResources()
							.getDisplayMetrics());

			int picHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 118, mContext.getResources()
							.getDisplayMetrics());

			RelativeLayout.LayoutParams mLayout = new RelativeLayout.LayoutParams(
					picWidth, picHeight);
			viewCache.imageView.setLayoutParams(mLayout);
			convertView.setId(position);
			convertView.setTag(viewCache);

		} else {
			viewCache = (ImageAndTextClass) convertView.getTag();
		}
		

		loadImage(albumItemInfo, viewCache.imageView);

		viewCache.userName.setText(albumItemInfo.getUserName());

		viewCache.descripeText.setText(albumItemInfo.getDesc());
		// Counts become tens of thousands with one decimal. For example, "25600" gives 25.6, which
		// rounds to 26, and times 0.1 gives about 2.6; the ".#" format then trims any floating
		// error to "2.6". Non-numeric input throws NumberFormatException.
		double mid_downNum = Math.round((Double.parseDouble(albumItemInfo.getDownNum())/1000))*0.1; 
		// Locale.US forces a dot as the decimal separator, so Double.parseDouble can read the
		// formatted text back.
		double real_downNum = Double.parseDouble(new java.text.DecimalFormat(".#", new java.text.DecimalFormatSymbols(java.util.Locale.US)).format(mid_downNum)); 
		viewCache.downloadNum.setText(String.valueOf(real_downNum));
		// Logo is chosen by exact user-name match; other names clear the logo view.
		if(albumItemInfo.getUserName().equals("作者甲")){
			viewCache.userLogo.setBackgroundResource(R.drawable.market_careful_album_author_logo_1);
		}else if(albumItemInfo.getUserName().equals("作者乙")){
			viewCache.userLogo.setBackgroundResource(R.drawable.market_careful_album_author_logo_2);
		}else if(albumItemInfo.getUserName().equals("作者丙")){
			viewCache.userLogo.setBackgroundResource(R.drawable.market_careful_album_author_logo_3);
		}else{
			viewCache.userLogo.setBackgroundResource(0);
		}  
		
		// Seconds become milliseconds by appending "000"; java.sql.Date.toString prints yyyy-mm-dd
		// in the default time zone.
		long mTime = Long.valueOf(albumItemInfo.getCreate_time()+"000");
		java.sql.Date date = new java.sql.Date(mTime);
		viewCache.albumCreateTime.setText(date.toString());
		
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
			imageView.setVisibility(View.VISIBLE);
			// On a cache miss, a default background shows while the task runs.
			imageView.setBackgroundResource(R.drawable.tu);
			excuxeTask(mContext, url, "album" + albumItemInfo.getAlbum_id(),
					imageView);
		}
	}

	private void excuxeTask(Context mContext, String url, String name,
			ExtendsImageView imageView) {

		// A task starts only when cancelPotentialWork returns true. The AsyncDrawable holding the
		// task goes on the view before execute, so the view is tied to its pending task.
		if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
			final BitmapWorkerTask task;
			try {
				task = new BitmapWorkerTask(mContext, imageView, name);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(
						mContext.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);
			} catch (RejectedExecutionException e) {
			} catch (Exception e) {
			}
		}
	}

}
