/*
 * Derives storage paths by string concatenation from LivePaperCache.livepaperDir, fixed once the
 * class initializes. Directory constants end in File.separator so callers can append a file name.
 * The cache directory and two private temp folders nest under the video directory, and the
 * upper-case aliases point at the same strings.
 */
package com.jalmelio.wallpaper;

import com.jalmelio.wallpaper.cache.LivePaperCache;

import java.io.File;

public class StoragePaths {

    /**
     * With a root of "/root/" this gives "/root/wallpaper/"; no separator is added before the
     * child name, so the root must already end in one.
     */
    public static final String wallpaperDir = LivePaperCache.livepaperDir + "wallpaper"
            + File.separator;

    public static final String videoCoverDir = LivePaperCache.livepaperDir + "videocover"
            + File.separator;

    public static final String videoDir = LivePaperCache.livepaperDir + "video" + File.separator;

    private static final String videoTempDir = videoDir + "temp" + File.separator;

    private static final String videoTempWallDir = videoDir + "tempwall" + File.separator;

    /**
     * Nested under videoDir, for example root + "video/cache/".
     */
    public static final String cacheDir = videoDir + "cache" + File.separator;

    public static final String updateDir = LivePaperCache.livepaperDir + "update" + File.separator;

    public static final String thumbDir = LivePaperCache.livepaperDir + "thumb" + File.separator;

    public static final String videoCacheFile = LivePaperCache.livepaperDir + "videoCache.c";

    public static final String shareImageFile = LivePaperCache.livepaperDir
            + "share_image_cache.png";

    /** Upper-case names some callers use for the same paths. */
    public static final String VIDEO_DIR = videoDir;

    public static final String WALLPAPER_DIR = wallpaperDir;

    public static final String CACHE_DIR = cacheDir;

    public static final String SHARE_IMAGE_PATH = shareImageFile;

    /** The root all the paths above sit under (SettingActivity clears its video cache). */
    public static final String livepaperDir = LivePaperCache.livepaperDir;
}
