/*
 * Lists wallpapers with a thumbnail, a description and a collect button in each row. getView
 * reuses rows through a tag holder and reads the collect state from CollectDataDao on every bind.
 * It then fills the thumbnail from the memory cache or a background BitmapWorkerTask. A tap on the
 * button toggles the wallpaper in the collection table and swaps the button image to match.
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
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

public class WallpaperAdapter extends BaseGroupAdapter<WallpaperInfoBean>
{
	private Context mContext;
	/**
	 * Only holds the holder of the row currently being bound; getView sets it on each call before
	 * using it.
	 */
	private ImageAndTextClass viewCache = null;

	public WallpaperAdapter(Context mContext)
	{
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WallpaperInfoBean wallpaperInfo = group.get(position);
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_themetab_wallpaper_item, null);
			viewCache = new ImageAndTextClass();
			viewCache.imageView = (ExtendsImageView) convertView.findViewById(R.id.market_album_item_imageview);
			viewCache.descripeText = (TextView) convertView.findViewById(R.id.market_album_descripe);
			viewCache.collectImage = (ImageView) convertView.findViewById(R.id.market_collect_image);
			// Converted from dp, so the size follows screen density: 274 x 153 dp is 548 x 306 px
			// at density 2.
			int picWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 274,
					mContext.getResources().getDisplayMetrics());
			int picHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153,
					mContext.getResources().getDisplayMetrics());
			ViewGroup.LayoutParams mLayout = new android.widget.RelativeLayout.LayoutParams(picWidth, picHeight);
			viewCache.imageView.setLayoutParams(mLayout);
			viewCache.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(viewCache);
		}
		else
		{
			viewCache = (ImageAndTextClass) convertView.getTag();
		}
		// The tag must be refreshed on every bind because a recycled row may be showing a
		// different wallpaper; the listener reads it on click.
		viewCache.collectImage.setTag(wallpaperInfo);
		viewCache.collectImage.setOnClickListener(collectListener);
		CollectDataDao collectDataDao = new CollectDataDao(mContext);
		// A wallpaper already in the collection shows the uncollect image. checkCollectOr keeps
		// the same mapping after a toggle.
		if (collectDataDao.checkHasItem(wallpaperInfo.getResid()))
		{
			viewCache.collectImage.setImageResource(R.drawable.wallpaper_uncollect_btn);
		}
		else
		{
			viewCache.collectImage.setImageResource(R.drawable.wallpaper_collect_btn);
		}
		loadImage(wallpaperInfo, viewCache.imageView);
		viewCache.descripeText.setText(wallpaperInfo.getDesc());

		return convertView;
	}

	/**
	 * The cache key is "wallpaper" plus resid, "@" and title. It is the same string passed to the
	 * task as its file name, so a finished load can be found by a later lookup.
	 */
	public void loadImage(WallpaperInfoBean wallpaperInfo, ExtendsImageView imageView)
	{
		String urlKey = JalmelioParam.getThumbDtailUrlNew(mContext, wallpaperInfo.getThumb());
		Drawable localDrawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(urlKey, "wallpaper"
				+ wallpaperInfo.getResid() + "@" + wallpaperInfo.getTitle());
		if (localDrawable != null)
		{
			imageView.setImageDrawable(localDrawable);
		}
		else
		{
			// The placeholder is set as a background, so the foreground can still take the
			// AsyncDrawable set in excuxeTask.
			imageView.setBackgroundResource(R.drawable.wallpaper_preview_thumb_default);
			excuxeTask(mContext, urlKey, "wallpaper" + wallpaperInfo.getResid() + "@" + wallpaperInfo.getTitle(),
					imageView);
		}
	}

	private void excuxeTask(Context mContext, String urlKey, String fileName, ExtendsImageView imageView)
	{
		// The task starts only when this returns true; otherwise the view is left as it is.
		if (BitmapWorkerTask.cancelPotentialWork(urlKey, imageView))
		{
			try
			{
				BitmapWorkerTask task = new BitmapWorkerTask(mContext, imageView, fileName);
				AsyncDrawable mDrawable = new AsyncDrawable(mContext.getResources(), null, task);
				imageView.setImageDrawable(mDrawable);
				task.execute(urlKey);
			}
			catch (RejectedExecutionException e)
			{
			}
			catch (Exception e)
			{
			}
		}
	}

	View.OnClickListener collectListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) v.getTag();
			checkCollectOr((ImageView) v, wallpaperInfo);
		}
	};

	/**
	 * Toggles the collection by resid: an existing entry is deleted and a missing one is inserted.
	 * The button image is switched to match the new state.
	 */
	private void checkCollectOr(ImageView collectImage, WallpaperInfoBean wallpaerInfoBean)
	{
		CollectDataDao collectDataDao = new CollectDataDao(mContext);
		if (collectDataDao.checkHasItem(wallpaerInfoBean.getResid()))
		{
			collectDataDao.deleteDataById(wallpaerInfoBean.getResid());
			collectImage.setImageResource(R.drawable.wallpaper_collect_btn);
		}
		else
		{
			collectImage.setImageResource(R.drawable.wallpaper_uncollect_btn);
			collectDataDao.insert(wallpaerInfoBean);
		}
	}

	public class ImageAndTextClass
	{
		public ExtendsImageView imageView;
		public TextView descripeText;
		public ImageView collectImage;
	}
}
