/*
 * Holds the state of one download: URL, sizes, resume position, progress, state, version and
 * signature data, retry count and a reported-begin flag. The DownloadAppBean constructor seeds a
 * fresh record from a request, and the setters then update it as the download runs. clone copies
 * the stored fields but not the listener or hasError. getCheckStateOrDefault keeps reads of the
 * check state within 100..102.
 */
package com.us.imp.down.logic.bean;

import com.us.imp.AdListener;
import com.us.imp.down.queue.DownloadItem;

/**
 * The download file information package
 *
 */
public class DownloadInfo implements DownloadItem {
	/**
	 * fileSize and reqHeadLen are public and can be changed without the setters.
	 */
	public long fileSize = 0L;
	public long reqHeadLen;
	
	/**
	 * allSize stays 0 unless setAllSize is called or the constructor handles an upgrade with
	 * signature type 4.
	 */
	private long allSize = 0L, startPos = 0L;
	private int progress = 0;
	private String downlaodurl;
	public int appid;
	private String appname;
	/**
	 * Either 0 or 1; the constructor sets 1 when the bean reports an upgrade.
	 */
	private int isupgrade = 0;
	private String logoUrl = null;
	private String pkname = null;
	/**
	 * -1 is also what the bean constructor writes, so a default record and a seeded one start in
	 * the same state.
	 */
	private int downloadstate = -1;
	
	public boolean hasError = false;
	/**
	 * transient keeps the listener out of Java serialization; clone and toString leave it out too,
	 * so a copy starts with null.
	 */
	public transient AdListener listener = null;
	public long versionCode;
	public String versionName;
	public String signatureSha1;
	public int signatureType = -1;
	public String marketName;
	private int mMarketAppId;
	private long downloadSuccessTime;
	
	/**
	 * The default of 100 lies inside the 100..102 range accepted by getCheckStateOrDefault.
	 */
	private int isUseBackupApkPath = 100;
	private int retryCount = 0;
	/** 1 once the download's begin was reported (column reported_begin). */
	private int isSend = 0;



	public DownloadInfo() {

	}

	/**
	 * Starts a fresh record: state -1, with progress, startPos, reqHeadLen and
	 * downloadSuccessTime at zero.
	 */
	public DownloadInfo(DownloadAppBean bean) {
		appid = bean.getAppId();
		appname = bean.getAppName();
		pkname = bean.getPkgName();		
		downlaodurl = bean.getDownloadUrl();
		downloadstate = -1;
		fileSize = bean.getAllSize();
		progress = 0;
		startPos = 0L;
		reqHeadLen = 0L;
		downloadSuccessTime = 0L;
		// Remote data is used only when its code is above 0, and the name follows the code. Remote
		// 0 with local 25 gives 25 and the local name; remote 30 gives 30 and the remote name.
		versionCode = bean.getRemoteVersionCode() > 0L ? bean.getRemoteVersionCode() : bean.getLocalVersionCode();
		versionName = (bean.getRemoteVersionCode() > 0L ? bean.getRemoteVersionName() : bean.getLocalVersionName());
		signatureSha1 = bean.getSignatureSha1();
		signatureType = bean.getSignatureType();
		marketName = bean.getMarketName();
		mMarketAppId = bean.getMarketAppId();
		
		// For an upgrade with signature type 4, fileSize set above from the bean's allSize is
		// replaced by bean.getFileSize(), allSize is filled and the URL becomes the backup URL.
		// Example: bean allSize 900 and fileSize 400 give fileSize 400 and allSize 900. In all
		// other cases the result is fileSize 900 and allSize 0.
		if (bean.isUpgrade()) {
			isupgrade = 1;
			if (bean.getSignatureType() == 4) {
				fileSize = bean.getFileSize();
				allSize = bean.getAllSize();
				downlaodurl = bean.getDownloadUrlBackup();
			}
		}
		this.logoUrl = bean.getLogoUrl();
		this.listener = bean.getError();
	}

	public long getAllSize() {
		return allSize;
	}

	public void setAppName(String appname) {
		this.appname = appname;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAppId(int appid) {
		this.appid = appid;
	}

	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}

	public int getAppId() {
		return appid;
	}

	public void setDownloadUrl(String downlaodurl) {
		this.downlaodurl = downlaodurl;
	}

	public void setDownloadState(int downloadstate) {
		this.downloadstate = downloadstate;
	}

	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	public String getAppName() {
		return appname;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getDownloadUrl() {
		return downlaodurl;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	/**
	 * Stores the raw value with no range check. After setCheckState(7), getCheckState returns 7
	 * but getCheckStateOrDefault returns 100.
	 */
	public void setCheckState(int isUseBackupApkPath) {
		this.isUseBackupApkPath = isUseBackupApkPath;
	}

	public void setReqHeadLength(long reqHeadLen) {
		this.reqHeadLen = reqHeadLen;
	}

	public AdListener getListener() {
		return listener;
	}

	public void setPkgName(String pkname) {
		this.pkname = pkname;
	}

	public void setUpgradeFlag(int isupgrade) {
		this.isupgrade = isupgrade;
	}

	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}

	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public int getDownloadState() {
		return downloadstate;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setMarketAppId(int mMarketAppId) {
		this.mMarketAppId = mMarketAppId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getCheckState() {
		return isUseBackupApkPath;
	}

	public int getUpgradeFlag() {
		return isupgrade;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getMarketName() {
		return marketName;
	}

	public String getPkgName() {
		return pkname;
	}

	public int getProgress() {
		return progress;
	}

	public long getReqHeadLength() {
		return reqHeadLen;
	}

	public String getSignatureSha1() {
		return signatureSha1;
	}

	public int getSignatureType() {
		return signatureType;
	}

	public long getStartPos() {
		return startPos;
	}

	// Valid states are 100..102; anything else falls back to 100
	public int getCheckStateOrDefault() {
		return (isUseBackupApkPath >= 100 && isUseBackupApkPath <= 102) ? isUseBackupApkPath : 100;
	}

	@Override
	public DownloadInfo clone(){
		// An appid of 0 makes clone return null, so callers must check for null before using the
		// copy.
		if(appid == 0)return null;
		// The copy starts from the no-arg constructor, so its listener stays null and hasError
		// false. Every other field is copied, including retryCount and isSend.
		DownloadInfo mDownloadInfo = new DownloadInfo();
		mDownloadInfo.fileSize = this.fileSize;
		mDownloadInfo.allSize = this.allSize;
		mDownloadInfo.progress = this.progress;
		mDownloadInfo.downlaodurl = this.downlaodurl;
		mDownloadInfo.startPos = this.startPos;
		mDownloadInfo.appid = this.appid;
		mDownloadInfo.appname = this.appname;
		mDownloadInfo.isupgrade = this.isupgrade;
		mDownloadInfo.logoUrl = this.logoUrl;
		mDownloadInfo.pkname = this.pkname;
		mDownloadInfo.downloadstate = this.downloadstate;
		mDownloadInfo.versionCode = this.versionCode;
		mDownloadInfo.versionName = this.versionName;
		mDownloadInfo.signatureSha1 = this.signatureSha1;
		mDownloadInfo.signatureType = this.signatureType;
		mDownloadInfo.marketName = this.marketName;
		mDownloadInfo.downloadSuccessTime = this.downloadSuccessTime;
		mDownloadInfo.mMarketAppId = this.mMarketAppId;
		mDownloadInfo.reqHeadLen = this.reqHeadLen;
		mDownloadInfo.isUseBackupApkPath = this.isUseBackupApkPath;
		mDownloadInfo.retryCount = this.retryCount;
		mDownloadInfo.isSend = this.isSend;

		return mDownloadInfo;
	}

	/**
	 * hasError is printed even though clone does not copy it; retryCount and isSend are not
	 * printed.
	 */
	@Override
	public String toString() {
		// The labels are the field names, the ones DbUtils matches records by. Anything that parses
		// this output must use these labels.
		return "DownloadInfo [fileSize=" + this.fileSize + ", allSize=" + this.allSize + ", progress=" + this.progress + ", downlaodurl=" + this.downlaodurl + "" +
				", startPos=" + this.startPos + ", appid=" + this.appid + ", appname=" + this.appname + ", isupgrade=" + this.isupgrade + "" +
				", logoUrl=" + this.logoUrl + ", pkname=" + this.pkname + ", downloadstate=" + this.downloadstate + ", hasError=" + this.hasError + "" +
				", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", signatureSha1=" + this.signatureSha1 + ", signatureType=" + this.signatureType + "" +
				", marketName=" + this.marketName + ", downloadSuccessTime=" + this.downloadSuccessTime + ", mMarketAppId=" + this.mMarketAppId + ", reqHeadLen=" + this.reqHeadLen + "" +
				", isUseBackupApkPath=" + this.isUseBackupApkPath + "]";
	}

	/**
	 * 0 by default and in records seeded from a bean; clone carries it over.
	 */
	public int getReportedBegin() {
		return isSend;
	}

	public void setReportedBegin(int isSend) {
		this.isSend = isSend;
	}

	public long getVersionCode() {
		return versionCode;
	}

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * @return the mMarketAppId
	 */
	public int getMarketAppId() {
		return mMarketAppId;
	}

}
