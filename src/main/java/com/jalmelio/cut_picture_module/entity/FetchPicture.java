/*
 * Builds a list of picture entries in two passes: first every file in the wallpaper save
 * directory, newest first, then MediaStore external images ordered by date taken, keeping only
 * those large enough for the screen. The static screen sizes should be set through the setters
 * before fetch is called, because they drive that size filter. With the default of 0, every row
 * whose size fields parse as integers passes. fetchThumbnails is a separate, unfiltered listing of
 * the thumbnail table. Both queries close their cursor in a finally block.
 */
package com.jalmelio.cut_picture_module.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.jalmelio.tools.MXUniversalTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取本地图片的工具类
 */

public class FetchPicture{
	/**
	 * Screen size in pixels, shared by all calls and read only by the size filter in fetch.
	 */
	private static int screenWidth = 0, screenHeight = 0;

	/**
	 * Returns null when the save directory cannot be listed, and in that case MediaStore is not
	 * queried at all. Otherwise directory files come first in the result, followed by the accepted
	 * MediaStore rows.
	 */
	public static PictureData fetch(Context context) {

		PictureData result = null;
		String filePath = MXUniversalTools.createWallpaperSavePath();
		File file = new File(filePath);
		File[] tempList = file.listFiles();
		if (tempList == null) {
			result = null;
		} else {
			result = new PictureData();
			List<File> args = new ArrayList<File>();
			for (File temp : tempList) {
				args.add(temp);
			}

			FileModifyTimeComparator cmp = new FileModifyTimeComparator();
			Collections.sort(args, cmp);

			for (int i = 0; i < args.size(); i++) {
				PictureData.PictureInfo pi = new PictureData.PictureInfo();
				pi.setPhotoUrl(args.get(i).getPath());
				pi.setPhotoName(args.get(i).getName());
				// -1 marks directory entries, which have no MediaStore row; MediaStore entries
				// below carry their real _ID.
				pi.id = -1;
				result.pictureInfos.add(pi);
			}
			String[] projection = null;
			// Before Jelly Bean the WIDTH and HEIGHT columns are not requested, so the filter
			// below falls back to the file SIZE column.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				projection = new String[]{
						MediaStore.Images.Media.DATA,
						MediaStore.Images.ImageColumns.DISPLAY_NAME,
						MediaStore.Images.Media.TITLE,
						MediaStore.Images.ImageColumns.DATE_TAKEN,
						MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.SIZE
				};
			} else {
				projection = new String[]{
						MediaStore.Images.Media.DATA,
						MediaStore.Images.ImageColumns.DISPLAY_NAME,
						MediaStore.Images.Media.TITLE,
						MediaStore.Images.ImageColumns.DATE_TAKEN,
						MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.SIZE,
						MediaStore.Images.ImageColumns.WIDTH,
						MediaStore.Images.ImageColumns.HEIGHT
				};
			}

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection,
						null,
						null,
						MediaStore.Images.ImageColumns.DATE_TAKEN);

				while (cursor != null && cursor.moveToNext()) {
					PictureData.PictureInfo pi = new PictureData.PictureInfo();
					pi.setPhotoUrl(cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
					// Index 2 is TITLE in both projections.
					pi.setDescription(cursor.getString(2));
					pi.setPhotoName(cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
					pi.id = (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
					String path = cursor
							.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					// Skips images whose parent folder is named wallpaper: for example,
					// "/sdcard/Pictures/wallpaper/a.jpg" has parent "wallpaper". The entry already
					// built for that row is discarded.
					String[] paths = path.split("/");
					if (paths.length >= 2) {
						String picName = paths[paths.length - 2];
						if (picName.equals("wallpaper")) {
							continue;
						}
					}

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						String ts = cursor
								.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
						pi.setPhotoSize(ts);
						try {
							// Compares the byte size against half the pixel count, so on a
							// 1080x1920 screen a file needs at least 1036800 bytes to be kept.
							if (Integer.parseInt(ts) >= (screenWidth * screenHeight / 2.0)) {
								result.pictureInfos.add(pi);

							}
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
						}
					} else {
						String tsw = cursor
								.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
						String tsh = cursor
								.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));
						pi.setPhotoWidth(tsw);
						pi.setPhotoHeight(tsh);
						try {
							// Both dimensions must reach the screen's, so a 1080x1920 screen
							// rejects a 1080x1080 image. Null or non-numeric columns throw
							// NumberFormatException, which drops the row.
							if (Integer.parseInt(tsw) >= screenWidth && Integer.parseInt(tsh) >= screenHeight) {
								result.pictureInfos.add(pi);
							}
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
						}

					}
				}
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Lists every row of the external thumbnail table, ordered by _ID, with only path and id set.
	 * No size filter or screen values are involved.
	 */
	public static PictureData fetchThumbnails(Context context) {

		PictureData result = new PictureData();
		String[] projection = {
				MediaStore.Images.Thumbnails.DATA,
				MediaStore.Images.Thumbnails._ID
		};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection,
					null,
					null,
					MediaStore.Images.Thumbnails._ID);

			while (cursor != null && cursor.moveToNext()) {
				PictureData.PictureInfo pi = new PictureData.PictureInfo();
				pi.setPhotoUrl(cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
				pi.id = (cursor.getLong(cursor
						.getColumnIndex(MediaStore.Images.Thumbnails._ID)));
				result.pictureInfos.add(pi);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Orders files newest first: a file modified at 200 sorts before one modified at 100, because
	 * compare returns -1 when the left side is newer.
	 */
	static class FileModifyTimeComparator implements Comparator<File> {

		@Override
		public int compare(File lhs, File rhs) {
			if (lhs.lastModified() < rhs.lastModified()) {
				return 1;
			} else if (lhs.lastModified() > rhs.lastModified()) {
				return -1;
			} else {
				return 0;
			}
		}

	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		FetchPicture.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		FetchPicture.screenHeight = screenHeight;
	}

}
