/*
 * Lists picture folders, each row showing a name and up to four square thumbnails held in
 * PictureGridView cells. getView sizes the four cells and takes the row style from the first
 * picture's id. An id of -1 marks a folder whose pictures load with fetchImageFromPath by path and
 * whose label is fixed text in a highlight color. Any other id loads by media id with fetchImage
 * and shows the folder name in white. The switch fills as many cells as there are pictures, up to
 * four, and blanks the rest.
 */
package com.jalmelio.cut_picture_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.cut_picture_module.entity.PictureFileListData;
import com.jalmelio.cut_picture_module.entity.PictureGridView;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;

import java.util.ArrayList;

public class PictureFileListAdapter extends BaseAdapter {

	private Context myContext;
	private LayoutInflater mInflater;
	private ArrayList<PictureFileListData> pictureFileListDatas;
	/**
	 * Fill for empty thumbnail slots: an ARGB color with alpha 0xcc, so it is partly transparent.
	 */
	private static final int BG_COLOR = Color.parseColor("#cc17171a");

	public PictureFileListAdapter(
			ArrayList<PictureFileListData> pictureFileListDatas, Context context) {
		super();
		this.myContext = context;
		this.pictureFileListDatas = pictureFileListDatas;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return pictureFileListDatas == null ? 0 : pictureFileListDatas.size();
	}

	public Object getItem(int i) {
		return pictureFileListDatas == null ? null : pictureFileListDatas
				.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Example: if widthOfDetailPicture returns 500 for two columns, each thumbnail is (500 -
		// 45) / 2 = 227 px square.
		final int picWidth = (MXUniversalTools.widthOfDetailPicture(2,
				myContext) - 45) / 2;
		final int picHeight = picWidth;
		LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(
				picWidth, picHeight);
		mLayout.setMargins(2, 2, 2, 2);
		// Sizes and the background selector are set only on first inflate; recycled rows keep
		// them, and a new LayoutParams is still built on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.picture_file_list_item,
					parent, false);
			convertView.setBackgroundResource(R.drawable.grid_selector);
			Holder holder = new Holder();
			holder.fileName = (TextView) convertView
					.findViewById(R.id.fileName);
			holder.fileLogo = (PictureGridView) convertView
					.findViewById(R.id.fileLogo);
			holder.fileLogo1 = (PictureGridView) convertView
					.findViewById(R.id.fileLogo1);
			holder.fileLogo2 = (PictureGridView) convertView
					.findViewById(R.id.fileLogo2);
			holder.fileLogo3 = (PictureGridView) convertView
					.findViewById(R.id.fileLogo3);
			holder.fileLogo.setLayoutParams(mLayout);
			holder.fileLogo1.setLayoutParams(mLayout);
			holder.fileLogo2.setLayoutParams(mLayout);
			holder.fileLogo3.setLayoutParams(mLayout);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();

		PictureFileListData item = pictureFileListDatas.get(position);
		// Reads pictureInfos.get(0), so every folder must hold at least one picture.
		if (item.pictureInfos.get(0).id == -1) {
			holder.fileName.setText("\u661f\u5149\u56fe\u96c6");
			holder.fileName.setTextColor(Color.parseColor("#ffba42"));
		} else {
			holder.fileName.setText(item.getFileName());
			holder.fileName.setTextColor(Color.WHITE);
		}
		// With one to three pictures the unused cells get BG_COLOR and a null bitmap, so a
		// recycled row never keeps thumbnails from its previous folder.
		switch (item.pictureInfos.size()) {
		case 1:
			if (item.pictureInfos.get(0).id == -1) {
				holder.fileLogo.fetchImageFromPath(item.pictureInfos.get(0)
						.getPhotoUrl(), picWidth);
			} else {
				holder.fileLogo.fetchImage(item.pictureInfos.get(0).id,
						picWidth);
			}
			holder.fileLogo1.setBackgroundColor(BG_COLOR);
			holder.fileLogo2.setBackgroundColor(BG_COLOR);
			holder.fileLogo3.setBackgroundColor(BG_COLOR);
			holder.fileLogo1.setImageBitmap(null);
			holder.fileLogo2.setImageBitmap(null);
			holder.fileLogo3.setImageBitmap(null);
			break;
		case 2:
			if (item.pictureInfos.get(0).id == -1) {
				holder.fileLogo.fetchImageFromPath(item.pictureInfos.get(0)
						.getPhotoUrl(), picWidth);
				holder.fileLogo1.fetchImageFromPath(item.pictureInfos.get(1)
						.getPhotoUrl(), picWidth);
			} else {
				holder.fileLogo.fetchImage(item.pictureInfos.get(0).id,
						picWidth);
				holder.fileLogo1.fetchImage(item.pictureInfos.get(1).id,
						picWidth);
			}
			holder.fileLogo2.setBackgroundColor(BG_COLOR);
			holder.fileLogo3.setBackgroundColor(BG_COLOR);
			holder.fileLogo2.setImageBitmap(null);
			holder.fileLogo3.setImageBitmap(null);
			break;
		case 3:
			if (item.pictureInfos.get(0).id == -1) {
				holder.fileLogo.fetchImageFromPath(item.pictureInfos.get(0)
						.getPhotoUrl(), picWidth);
				holder.fileLogo1.fetchImageFromPath(item.pictureInfos.get(1)
						.getPhotoUrl(), picWidth);
				holder.fileLogo2.fetchImageFromPath(item.pictureInfos.get(2)
						.getPhotoUrl(), picWidth);
			} else {
				holder.fileLogo.fetchImage(item.pictureInfos.get(0).id,
						picWidth);
				holder.fileLogo1.fetchImage(item.pictureInfos.get(1).id,
						picWidth);
				holder.fileLogo2.fetchImage(item.pictureInfos.get(2).id,
						picWidth);
			}
			holder.fileLogo3.setBackgroundColor(BG_COLOR);
			holder.fileLogo3.setImageBitmap(null);
			break;
		// Four or more pictures fill all four cells from the first four entries, and the rest are
		// not shown.
		default:
			if (item.pictureInfos.get(0).id == -1) {
				holder.fileLogo.fetchImageFromPath(item.pictureInfos.get(0)
						.getPhotoUrl(), picWidth);
				holder.fileLogo1.fetchImageFromPath(item.pictureInfos.get(1)
						.getPhotoUrl(), picWidth);
				holder.fileLogo2.fetchImageFromPath(item.pictureInfos.get(2)
						.getPhotoUrl(), picWidth);
				holder.fileLogo3.fetchImageFromPath(item.pictureInfos.get(3)
						.getPhotoUrl(), picWidth);
			} else {
				holder.fileLogo.fetchImage(item.pictureInfos.get(0).id,
						picWidth);
				holder.fileLogo1.fetchImage(item.pictureInfos.get(1).id,
						picWidth);
				holder.fileLogo2.fetchImage(item.pictureInfos.get(2).id,
						picWidth);
				holder.fileLogo3.fetchImage(item.pictureInfos.get(3).id,
						picWidth);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Row holder kept in the row's tag, holding the name view and the four thumbnail cells in
	 * display order.
	 */
	public static class Holder {
		public PictureGridView fileLogo;
		public PictureGridView fileLogo1;
		public PictureGridView fileLogo2;
		public PictureGridView fileLogo3;
		public TextView fileName;
	}
}
