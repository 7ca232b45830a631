/*
 * Holds an advertised app's details in final fields that only the constructor sets, so an instance
 * never changes once built. getTitle and getDownloadKey have no fields of their own: they return
 * the app name and the package name.
 */
package com.us.imp.internal;

import java.io.Serializable;

/**
 * An advertised app as a download request carries it (the "ad" extra of DownloadService's messages).
 */
public class AdInfo2 implements Serializable {
    private final String appName;
    private final String packageName;
    private final String downloadUrl;
    private final String description;
    private final String iconUrl;
    private final String picUrl;
    private final int actionType;
    private final String deepLink;

    /**
     * Takes every value as given, with no null or range checks, so any getter can return null and
     * actionType can be any int.
     */
    public AdInfo2(String appName, String packageName, String downloadUrl, String description,
                   String iconUrl, String picUrl, int actionType, String deepLink) {
        this.appName = appName;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.description = description;
        this.iconUrl = iconUrl;
        this.picUrl = picUrl;
        this.actionType = actionType;
        this.deepLink = deepLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Downloads are keyed by package name (the key of pause, resume and remove). */
    public String getDownloadKey() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Returns the raw int from the constructor; nothing in this class checks it against known
     * action codes.
     */
    public int getActionType() {
        return actionType;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
