package com.jalmelio.application.standard.bean;

import com.jalmelio.application.standard.classinterface.WallpaperProgressCallBack;

/**
 * Base of the beans that can be downloaded (wallpapers): the download's state code, bytes done
 * and total, and the screen that follows its progress.
 */
public class DownElementBean implements BeanInterface {

	private int downState;
	private long compelete_size;
	private long filesize;
	private WallpaperProgressCallBack progressCallBack;

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public long getCompelete_size() {
		return compelete_size;
	}

	public void setCompelete_size(long compelete_size) {
		this.compelete_size = compelete_size;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public WallpaperProgressCallBack getProgressCallBack() {
		return progressCallBack;
	}

	public void setProgressCallBack(WallpaperProgressCallBack progressCallBack) {
		this.progressCallBack = progressCallBack;
	}
}
