/*
 * A mutable bean for one ad's app, with getter and setter pairs for its download and display
 * fields. Status and creation time have only setters, and adset id, aps and source have only
 * getters. LoaderTaskStore turns instances into JSON and back with Gson, which reads and writes
 * the fields directly. isResumable is the only method that reads status.
 */
package com.us.imp.internal.loader;

/**
 * An ad's app as the loader keeps it: what to download, where it was shown, and its state.
 */
public class LoaderTask {
    /**
     * LoaderTaskStore.save and delete match tasks on this field, so the store keeps at most one
     * task per package name.
     */
    private String packageName;
    private String description;
    private String iconUrl;
    private String picUrl;
    private String downloadUrl;
    private String appName;
    /** 512: open the app once installed. */
    private int actionType;
    private String deepLink;
    /** The ad's video (MP4), for a video ad. */
    private String videoUrl;
    /** "0" while the download is still to be done. */
    private String status;
    private long createTime;
    /**
     * LoaderTaskStore.save overwrites this with the position the task is saved under.
     */
    private String posId;
    /**
     * These three start as empty strings rather than null, and this class has no setters for them.
     */
    private String adsetId = "";
    private String aps = "";
    private String source = "";

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getActionType() { return actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public String getDeepLink() { return deepLink; }
    public void setDeepLink(String deepLink) { this.deepLink = deepLink; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public void setStatus(String status) { this.status = status; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getPosId() { return posId; }
    public void setPosId(String posId) { this.posId = posId; }
    public String getAdsetId() { return adsetId; }
    public String getAps() { return aps; }
    public String getSource() { return source; }

    /**
     * True only when status is exactly "0". A status that was never set is null and gives false,
     * because equals is called on the literal.
     */
    public boolean isResumable() {
        return "0".equals(status);
    }
}
