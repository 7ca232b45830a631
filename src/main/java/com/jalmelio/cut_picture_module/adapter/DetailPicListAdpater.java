/*
 * Shows every picture in one PictureFileListData as a grid of square ImageViews. The cell size and
 * the Universal Image Loader display options are built once in the constructor. getView reuses or
 * inflates a cell and asks the shared loader to show the picture from its local path. loadImage is
 * a separate helper that resizes and center-crops a given view before displaying any URI with
 * caller-supplied options and listener.
 */
package com.jalmelio.cut_picture_module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmelio.cut_picture_module.entity.PictureFileListData;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.HashMap;

public class DetailPicListAdpater extends BaseAdapter {

	private Context myContext;
	private LayoutInflater mInflater;
	private PictureFileListData mPictureFileListData;
	private Holder holder;
	/**
	 * One static loader instance shared by every adapter of this class.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	AbsListView.LayoutParams mLayout;
	DisplayImageOptions defaultOptions;

	private HashMap<String, ImageView> views = new HashMap<String, ImageView>();

	public DetailPicListAdpater(PictureFileListData pictureFileListData,
			Context context) {
		super();
		this.myContext = context;
		mPictureFileListData = pictureFileListData;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Square cells one pixel narrower than the value widthOfDetailPicture returns for three
		// columns, fixed at construction.
		final int picWidth = MXUniversalTools.widthOfDetailPicture(3,
				myContext) - 1;
		final int picHeight = picWidth;
		mLayout = new AbsListView.LayoutParams(picWidth, picHeight);
		// Shows pic_fail_bg while loading, for empty URIs and on failure; caches in memory and on
		// disk, clears the view before each load and decodes with power-of-two sampling in RGB_565
		// to save memory.
		defaultOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.pic_fail_bg).showImageForEmptyUri(R.drawable.pic_fail_bg)
		.showImageOnFail(R.drawable.pic_fail_bg).cacheInMemory(true)
		.cacheOnDisc(true).resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return mPictureFileListData.pictureInfos.size();
	}

	public Object getItem(int i) {
		return mPictureFileListData.pictureInfos.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			// The parent is passed only for layout params and the view is not attached, since the
			// grid adds it itself.
			imageView = (ImageView)mInflater.inflate(R.layout.detail_pic_item, parent, false);
			if (imageView != null){
				imageView.setLayoutParams(mLayout);
			}
		} else {
			imageView = (ImageView)convertView;
		}
		imageLoader.displayImage("file://"+mPictureFileListData.pictureInfos.get(position).getPhotoUrl(), imageView, defaultOptions);
		return imageView;
	}

	/**
	 * Replaces the view's layout params with the target size and sets CENTER_CROP before display,
	 * so the result fills that exact box.
	 */
	public void loadImage(String uri, ImageView imageView,
			ImageSize targetImageSize, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageView fakeImage = imageView;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				targetImageSize.getWidth(), targetImageSize.getHeight());
		fakeImage.setLayoutParams(params);
		fakeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(uri, fakeImage, options, listener);
	}

	public static class Holder
	{
	    public ImageView fileLogo;
	}

}
