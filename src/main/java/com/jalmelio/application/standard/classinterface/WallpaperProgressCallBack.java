package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;

/**
 * Download progress of a wallpaper: bytes so far, total bytes, and whether it has finished.
 */
public interface WallpaperProgressCallBack {

	void setCallBack(long currentpos, long filesize, boolean isFinish, WallpaperInfoBean wallpaperInfoBean);
}
