/*
 * Serializable album entry holding a folder name, a display path and the pictures in that folder.
 */
package com.jalmelio.cut_picture_module.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片相册文件夹数据
 */
public class PictureFileListData implements Serializable{
	private static final long serialVersionUID = -1366794279347410982L;
	private String fileName; // 文件名
	private String path;
	public ArrayList<PictureData.PictureInfo> pictureInfos;   
	
	public PictureFileListData(){
		// The list exists from construction, so grouping code can add to pictureInfos directly.
		pictureInfos = new ArrayList<PictureData.PictureInfo>();
	}
	
	public String getFileName() {
		// Null fields read back as "未知", so neither getter returns null.
		return fileName == null ? "未知" : fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getPath() {
		return path == null ? "未知" : path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
}
