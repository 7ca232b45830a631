/*
 * Groups picture entries into folder lists keyed by parent directory name, and produces scaled
 * MediaStore thumbnails through a shared in-memory cache keyed by image id.
 */
package com.jalmelio.cut_picture_module.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureCommFunction {
	/**
	 * Shared across threads; every access in thumbnail is synchronized on this map.
	 */
	public static HashMap<String , Bitmap> imageCache;
	
	static { 
		imageCache = new HashMap<String, Bitmap>();
	}
	
	//获得相册列表数据
	public static ArrayList<PictureFileListData> getPictureFileLists(ArrayList<PictureData.PictureInfo> datas){
		// Groups appear in order of first appearance, found by a linear search per entry. Folders
		// with the same name in different locations end up in one group, whose path is the first
		// entry's URL with "/mnt/sdcard" removed.
		ArrayList<PictureFileListData> pictureFileListDatas = new ArrayList<PictureFileListData>();
		for (int i = 0; i < datas.size(); i++) {
			String fileName = getFileName(datas.get(i).getPhotoUrl());
			int index = getPictureFileListIndex(pictureFileListDatas, fileName);
			if (index == -1) {
				PictureFileListData item = new PictureFileListData();
				item.setFileName(fileName);
				item.setPath(datas.get(i).getPhotoUrl().replace("/mnt/sdcard", ""));
				item.pictureInfos.add(datas.get(i));
				pictureFileListDatas.add(item);
			} else {
				pictureFileListDatas.get(index).pictureInfos.add(datas.get(i));
			}
		}
		return pictureFileListDatas;
	}
	
	/**
	 * Returns the parent directory name, so "/sdcard/DCIM/a.jpg" gives "DCIM"; a path with no
	 * slash gives "".
	 */
	public static String getFileName(String path){
		String[] ss = path.split("/");
		String fileName = "";
		if(ss.length >= 2) {
			fileName = ss[ss.length - 2];
		}
		return fileName;
	}
	
	//判断文件夹是否存在
	public static int getPictureFileListIndex(ArrayList<PictureFileListData> pictureFileListDatas, String fileName){
		int index = -1;
		for (int i = 0; i < pictureFileListDatas.size(); i++) {
			if (pictureFileListDatas.get(i).getFileName().equals(fileName)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Checks the cache first, otherwise loads the MINI_KIND thumbnail and scales it to width
	 * imageSize, keeping the aspect ratio. For example, a 300x200 thumbnail with imageSize 100
	 * gives a rate of 0.333 and a height of (int)(66.67+0.5)=67. Returns null if no thumbnail
	 * loads.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap thumbnail (long id, Context mContext, int imageSize) {
		Bitmap bitmap;
		synchronized (imageCache) {
			bitmap = imageCache.get(String.valueOf(id));
		}
		if (bitmap == null) {
			try {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				float imageRate = (float) imageSize / (float) bitmap.getWidth();
				int desHeight = (int) (imageRate * bitmap.getHeight() + 0.5);
				bitmap = Bitmap.createScaledBitmap(bitmap, imageSize, desHeight,
						true);
				synchronized (imageCache) {
					// Clears the whole cache once it holds 100 entries. The lock covers only map
					// access, so two threads can load the same id, and the later put wins.
					if (imageCache.size() >= 100) imageCache.clear();
					imageCache.put(String.valueOf(id), bitmap);
				}
			}
		}
		return bitmap;
	}
}
