package com.jalmelio.cut_picture_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * Grid of the wallpapers cut from own pictures, three square cells to a row, in
 * DetailPicListAdpater's design.
 */
public class CutPictureListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private List<File> fileList;
	private final AbsListView.LayoutParams mLayout;

	public CutPictureListAdapter(List<File> fileList, Context context) {
		this.fileList = fileList;
		mInflater = LayoutInflater.from(context);
		int picWidth = MXUniversalTools.widthOfDetailPicture(3, context) - 1;
		mLayout = new AbsListView.LayoutParams(picWidth, picWidth);
	}

	public void setFileList(List<File> fileList) {
		this.fileList = fileList;
	}

	public int getCount() {
		return fileList.size();
	}

	public Object getItem(int i) {
		return fileList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = (ImageView) mInflater.inflate(R.layout.detail_pic_item, parent, false);
			imageView.setLayoutParams(mLayout);
		} else {
			imageView = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage("file://" + fileList.get(position).getPath(), imageView);
		return imageView;
	}
}
