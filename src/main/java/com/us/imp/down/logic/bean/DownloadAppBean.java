/*
 * Mutable description of one app download request, holding identity, URLs, sizes, local and remote
 * versions, signature data and an AdListener. DownloadInfo's constructor reads its getters to
 * build a download record, picking remote or local version data and, for some upgrades, the backup
 * URL. clone gives a field-by-field copy that still shares the listener.
 */
package com.us.imp.down.logic.bean;

import com.us.imp.AdListener;
import com.us.imp.down.queue.DownloadItem;

public class DownloadAppBean implements DownloadItem{
	
	private int appId;
	private String appName;
	
	private long downloadedBytes;
	private long allSize;
	private long fileSize;

	/**
	 * These strings start empty rather than null, so their getters return an empty string until a
	 * value is set.
	 */
	private String downloadUrlBackup = "";
	private String pkgName = "";
	private String signatureSha1 = "";
	
	private String serverAppName;
	private String localVersionName;
	private String remoteVersionName;
	private long localVersionCode;
	private long remoteVersionCode;

	private String downloadUrl;
	private String logoUrl;
	/**
	 * Unset defaults are negative: downloadStatus -2, signatureType -1 and downloadMode -1.
	 * DownloadInfo copies signatureType as it is, so an unset -1 reaches it unchanged.
	 */
	private int downloadStatus = -2;
	private int signatureType = -1;
	private int progress = 0;
	
	private boolean upgrade = false;
	private boolean isSilent = false;
	private int downloadMode = -1;
	
	private int marketAppId;
	private String marketName = "";
	
	private String apkPath = null;
	private String backupApkPath = null;
	private long reqHeadLength = 0;
	
	private String extraInfo = "";
	private String savePath = "";
	/**
	 * Held by reference, so clone and DownloadInfo's constructor pass on this same listener
	 * object.
	 */
	private AdListener error = null;
		
	public AdListener getError() {
		return error;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setReqHeadLength(long reqHeadLength) {
		this.reqHeadLength = reqHeadLength;
	}

	public void setError(AdListener error) {
		this.error = error;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppId() {
		return appId;
	}

	public void setDownloadUrlBackup(String downloadUrlBackup) {
		this.downloadUrlBackup = downloadUrlBackup;
	}

	@Override
	public DownloadAppBean clone(){
		DownloadAppBean clone = new DownloadAppBean();
		clone.appId = this.appId;
		clone.appName = this.appName;
		clone.downloadedBytes = this.downloadedBytes;
		clone.allSize = this.allSize;
		clone.fileSize = this.fileSize;
		clone.downloadUrlBackup = this.downloadUrlBackup;
		clone.pkgName = this.pkgName;
		clone.signatureSha1 = this.signatureSha1;
		clone.serverAppName = this.serverAppName;
		clone.localVersionName = this.localVersionName;
		clone.remoteVersionName = this.remoteVersionName;
		clone.localVersionCode = this.localVersionCode;
		clone.remoteVersionCode = this.remoteVersionCode;
		clone.downloadUrl = this.downloadUrl;
		clone.logoUrl = this.logoUrl;
		clone.downloadStatus = this.downloadStatus;
		clone.upgrade = this.upgrade;
		clone.downloadMode = this.downloadMode;
		clone.marketAppId = this.marketAppId;
		clone.signatureType = this.signatureType;
		clone.downloadMode = this.downloadMode;
		clone.marketName = this.marketName;
		clone.apkPath = this.apkPath;
		clone.backupApkPath = this.backupApkPath;
		clone.reqHeadLength = this.reqHeadLength;
		clone.isSilent = this.isSilent;
		clone.savePath = this.savePath;
		clone.progress = this.progress;
		clone.extraInfo = this.extraInfo;
		clone.error = this.error;
		
		return clone;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getMarketName() {
		return marketName;
	}

	public String getAppName() {
		return appName;
	}

	public String getRemoteVersionName() {
		return remoteVersionName;
	}

	/**
	 * A remote code above 0 makes DownloadInfo take the remote code and name; 0 or less falls back
	 * to the local pair.
	 */
	public long getRemoteVersionCode() {
		return remoteVersionCode;
	}

	public String getDownloadUrlBackup() {
		return downloadUrlBackup;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getSignatureSha1() {
		return signatureSha1;
	}

	public int getSignatureType() {
		return signatureType;
	}

	public long getAllSize() {
		return allSize;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getProgress() {
		return progress;
	}

	public String getLocalVersionName() {
		return localVersionName;
	}

	public long getLocalVersionCode() {
		return localVersionCode;
	}

	public int getMarketAppId() {
		return marketAppId;
	}

	/**
	 * When true, DownloadInfo sets its upgrade flag to 1. With signature type 4 it also switches
	 * to the backup URL and to the bean's separate fileSize and allSize.
	 */
	public boolean isUpgrade() {
		return upgrade;
	}

}
