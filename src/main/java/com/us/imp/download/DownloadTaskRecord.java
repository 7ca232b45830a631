/*
 * Pairs a LoaderTask with its position id and app name, with no setters, so DownloadHelper can
 * carry it from the start of a download through the install report.
 */
package com.us.imp.download;

import com.us.imp.internal.loader.LoaderTask;

public final class DownloadTaskRecord {
	private LoaderTask downloadInfo;
	private String appName;
	private String posId;

    /**
     * Leaves all three fields null.
     */
    DownloadTaskRecord() {

	}

	public DownloadTaskRecord(String appName, LoaderTask downloadInfo,
			String posid) {
		this.appName = appName;
		this.downloadInfo = downloadInfo;
		this.posId = posid;
		System.currentTimeMillis();
	}
	
	public LoaderTask getDownloadInfo(){
		return this.downloadInfo;
	}
	
	public String getPosId(){
		return this.posId;
	}
	
	public String getAppName(){
		return this.appName;
	}
}
