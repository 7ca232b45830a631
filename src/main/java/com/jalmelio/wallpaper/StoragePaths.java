package com.jalmelio.wallpaper;

import com.jalmelio.wallpaper.cache.LivePaperCache;

import java.io.File;

/**
 * Every path sits under LivePaperCache.livepaperDir. Directory constants end with a separator so a
 * file name can be appended directly, for example videoDir + "a.mp4".
 */
public class StoragePaths {

    public static final String wallpaperDir = LivePaperCache.livepaperDir + "wallpaper"
            + File.separator;

    public static final String videoCoverDir = LivePaperCache.livepaperDir + "videocover"
            + File.separator;

    public static final String videoDir = LivePaperCache.livepaperDir + "video" + File.separator;

    private static final String videoTempDir = videoDir + "temp" + File.separator;

    private static final String videoTempWallDir = videoDir + "tempwall" + File.separator;

    /**
     * Nested inside videoDir, so it resolves to livepaperDir + "video/cache/".
     */
    public static final String cacheDir = videoDir + "cache" + File.separator;

    public static final String updateDir = LivePaperCache.livepaperDir + "update" + File.separator;

    public static final String thumbDir = LivePaperCache.livepaperDir + "thumb" + File.separator;

    public static final String videoCacheFile = LivePaperCache.livepaperDir + "videoCache.c";

    public static final String shareImageFile = LivePaperCache.livepaperDir
            + "share_image_cache.png";

}
