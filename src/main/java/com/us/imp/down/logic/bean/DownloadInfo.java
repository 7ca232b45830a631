package com.us.imp.down.logic.bean;

import com.us.imp.AdListener;
import com.us.imp.down.queue.DownloadItem;

/**
 * The download file information package
 *
 */
public class DownloadInfo implements DownloadItem {
	/**
	 * fileSize and reqHeadLength are public and can be changed without the setters.
	 */
	public long fileSize = 0L;
	public long reqHeadLength;
	
	private long allSize = 0L, startPos = 0L;
	private int progress = 0;
	private String downloadUrl;
	public int appId;
	private String appName;
	private int upgradeFlag = 0;
	private String logoUrl = null;
	private String pkgName = null;
	private int downloadState = -1;
	
	public boolean hasError = false;
	public transient AdListener error = null;
	public long versionCode;
	public String versionName;
	public String signatureSha1;
	public int signatureType = -1;
	public String marketName;
	private int marketAppId;
	private long downloadSuccessTime;
	
	/**
	 * Starts at 100, the same value getCheckStateOrDefault falls back to.
	 */
	private int checkState = 100;
	private int retryCount = 0;



	public DownloadInfo() {

	}

	/**
	 * Starts a fresh record: state -1, with progress, startPos, reqHeadLength and
	 * downloadSuccessTime at zero.
	 */
	public DownloadInfo(DownloadAppBean bean) {
		appId = bean.getAppId();
		appName = bean.getAppName();
		pkgName = bean.getPkgName();		
		downloadUrl = bean.getDownloadUrl();
		downloadState = -1;
		// fileSize is taken from the bean's allSize, not its fileSize. Outside the upgrade branch
		// below, allSize here stays 0.
		fileSize = bean.getAllSize();
		progress = 0;
		startPos = 0L;
		reqHeadLength = 0L;
		downloadSuccessTime = 0L;
		// A positive remote code wins; otherwise the local values are used. Example: remote 0,
		// local 42 gives versionCode 42. versionName uses the same test, so the name and the code
		// always come from the same side.
		versionCode = bean.getRemoteVersionCode() > 0L ? bean.getRemoteVersionCode() : bean.getLocalVersionCode();
		versionName = (bean.getRemoteVersionCode() > 0L ? bean.getRemoteVersionName() : bean.getLocalVersionName());
		signatureSha1 = bean.getSignatureSha1();
		signatureType = bean.getSignatureType();
		marketName = bean.getMarketName();
		marketAppId = bean.getMarketAppId();
		
		// For an upgrade with signature type 4, fileSize, allSize and the URL are replaced. The
		// URL becomes the backup URL, and fileSize now comes from the bean's fileSize.
		if (bean.isUpgrade()) {
			upgradeFlag = 1;
			if (bean.getSignatureType() == 4) {
				fileSize = bean.getFileSize();
				allSize = bean.getAllSize();
				downloadUrl = bean.getDownloadUrlBackup();
			}
		}
		this.logoUrl = bean.getLogoUrl();
		// The listener reference is shared with the bean, not copied.
		this.error = bean.getError();
	}

	public long getAllSize() {
		return allSize;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setError(AdListener error) {
		this.error = error;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}

	public int getAppId() {
		return appId;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	public String getAppName() {
		return appName;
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
		return downloadUrl;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public void setReqHeadLength(long reqHeadLength) {
		this.reqHeadLength = reqHeadLength;
	}

	public AdListener getError() {
		return error;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setUpgradeFlag(int upgradeFlag) {
		this.upgradeFlag = upgradeFlag;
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
		return downloadState;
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

	public void setMarketAppId(int marketAppId) {
		this.marketAppId = marketAppId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getCheckState() {
		return checkState;
	}

	public int getUpgradeFlag() {
		return upgradeFlag;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getMarketName() {
		return marketName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getProgress() {
		return progress;
	}

	public long getReqHeadLength() {
		return reqHeadLength;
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
		// Example: a stored 105 or 0 reads back as 100, while 101 is returned unchanged.
		return (checkState >= 100 && checkState <= 102) ? checkState : 100;
	}

	@Override
	public DownloadInfo clone(){
		// An appId of 0 makes clone return null, so callers must check for null before using the
		// copy.
		if(appId == 0)return null;
		DownloadInfo mDownloadInfo = new DownloadInfo();
		mDownloadInfo.fileSize = this.fileSize;
		mDownloadInfo.allSize = this.allSize;
		mDownloadInfo.progress = this.progress;
		mDownloadInfo.downloadUrl = this.downloadUrl;
		mDownloadInfo.startPos = this.startPos;
		mDownloadInfo.appId = this.appId;
		mDownloadInfo.appName = this.appName;
		mDownloadInfo.upgradeFlag = this.upgradeFlag;
		mDownloadInfo.logoUrl = this.logoUrl;
		mDownloadInfo.pkgName = this.pkgName;
		mDownloadInfo.downloadState = this.downloadState;
		mDownloadInfo.versionCode = this.versionCode;
		mDownloadInfo.versionName = this.versionName;
		mDownloadInfo.signatureSha1 = this.signatureSha1;
		mDownloadInfo.signatureType = this.signatureType;
		mDownloadInfo.marketName = this.marketName;
		mDownloadInfo.downloadSuccessTime = this.downloadSuccessTime;
		mDownloadInfo.marketAppId = this.marketAppId;
		mDownloadInfo.reqHeadLength = this.reqHeadLength;
		mDownloadInfo.checkState = this.checkState;
		mDownloadInfo.retryCount = this.retryCount;

		return mDownloadInfo;
	}

	@Override
	public String toString() {
		// Log labels differ from the field names; isUseBackupApkPath prints checkState. Anything
		// that parses this output must use these labels.
		return "DownloadInfo [fileSize=" + this.fileSize + ", allSize=" + this.allSize + ", progress=" + this.progress + ", downlaodurl=" + this.downloadUrl + "" +
				", startPos=" + this.startPos + ", appid=" + this.appId + ", appname=" + this.appName + ", isupgrade=" + this.upgradeFlag + "" +
				", logoUrl=" + this.logoUrl + ", pkname=" + this.pkgName + ", downloadstate=" + this.downloadState + ", hasError=" + this.hasError + "" +
				", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", signatureSha1=" + this.signatureSha1 + ", signatureType=" + this.signatureType + "" +
				", marketName=" + this.marketName + ", downloadSuccessTime=" + this.downloadSuccessTime + ", mMarketAppId=" + this.marketAppId + ", reqHeadLen=" + this.reqHeadLength + "" +
				", isUseBackupApkPath=" + this.checkState + "]";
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
		return marketAppId;
	}

}
