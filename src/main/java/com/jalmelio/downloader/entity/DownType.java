package com.jalmelio.downloader.entity;

/**
 * Kind of download; DownloadDispatcher prepares each kind before it starts. Stored by name in the
 * down_type column.
 */
public enum DownType {
    AD, AD_BROADCAST, PLUGIN, OTHER, THEME, PHOTO
}
