package com.jalmelio.downloader;

import com.jalmelio.downloader.utils.StorageUtils;

import java.io.File;

/**
 * Folders of the downloader on external storage. Each ends with a separator.
 */
public class StoragePaths {

    /** Where DownloadTask writes its crash logs. */
    public static final String LOG_DIR = StorageUtils.getStoragePath() + "MxDownloader" + File.separator
            + "log" + File.separator;
}
