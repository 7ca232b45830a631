/*
 * Holds app-wide static state that init fills at startup: the application context, the directory
 * for downloaded videos, the grid item height, the list of saved JPEG wallpapers and the stored
 * video list address. init also moves the videos listed in an older cache file into the video
 * database, and hands the context to MobileInfoInterceptor. saveVideoListUrl reads appContext, so
 * it works only after init has run.
 */
package com.jalmelio.wallpaper.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.net.api.MobileInfoInterceptor;
import com.jalmelio.wallpaper.video.local.LocalVideoManager;
import com.jalmelio.wallpaper.part.enter.bean.ChannelBean;
import com.jalmelio.wallpaper.part.enter.bean.ChannelItemBean;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.util.db.VideoDbHelper;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.FileUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LivePaperCache {

    public static int itemHeight = 0;

    /**
     * 下载视频的目录
     */
    public static String livepaperDir;

    /**
     * init replaces this list with the result of listLocalJpgs, which may be null.
     */
    public static ArrayList<File> jpgFiles = new ArrayList<>();
    public static ArrayList<File> videoFiles = new ArrayList<>();

    public static Context appContext;

    /**
     * Uses the channel's targetUrl when AppConfig has a channel with a command entry and a
     * non-empty target; otherwise it uses a fixed list address.
     */
    private static String getVideoListUrl() {
        String videolistUrl = "";
        ChannelBean channelBean = AppConfig.getInstance(appContext).getChannel();
        if (channelBean != null) {
            final ChannelItemBean commond = channelBean.commond;
            if (commond != null) videolistUrl = commond.targetUrl;
        }
        if (TextUtils.isEmpty(videolistUrl)) {
            return "https://videoapi.example/v3/json.php?do=Video.GetList&sort=ctime";
        }
        return videolistUrl;
    }

    /**
     * 计算Item高度
     */
    private static void computeItemHeight(Context context) {
        // Fits three columns into the screen width minus 16dp and makes each cell 1/0.56 times as
        // tall as it is wide. On a 1080px screen where 16dp is 48px, that gives width 1032, cell
        // width 344 and itemHeight 614.
        int screenWidth = WallpaperHelper.getScreenWidth(context);
        //两边留白，单位16dp
        float margin = WallpaperHelper.dipToPx(context, 16.0F);
        float width = screenWidth - margin;
        //设置列数
        int colum = 3;
        //每个item宽度
        int imageWidth = (int) (width / colum);
        //每个item高度
        itemHeight = (int) (imageWidth / 0.56f);
    }

    public static void saveVideoListUrl(String detailsVideoUrl) {
        // An empty address is replaced by the channel or fixed default, so the value passed to
        // putString is never empty.
        if (TextUtils.isEmpty(detailsVideoUrl)) {
            detailsVideoUrl = getVideoListUrl();
        }
        AppConfig.getInstance(appContext).putString("video_list_url", detailsVideoUrl);
    }

    public static ArrayList<File> listLocalJpgs() {
        ArrayList<String> files = WallpaperHelper.findFilesByExtension(StoragePaths.wallpaperDir, "jpg");
        ArrayList<File> files1 = new ArrayList<>();
        // Returns null, not an empty list, when the search yields null, which leaves jpgFiles null
        // after init.
        if (files == null) {
            return null;
        }
        for (String s : files) {
            files1.add(new File(s));
        }
        return files1;
    }

    private static void initLivepaperDir(Context context) {
        File extenalVideodir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // Below API 28 videos go to the shared DCIM folder, and from 28 on to the app's own DCIM
        // folder. A folder that is missing or cannot be read and written falls back to the
        // internal cache directory. The path ends with a separator, and the livepaper folder
        // itself is not created here.
        if (Build.VERSION.SDK_INT < 28) {
            extenalVideodir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (extenalVideodir == null || !extenalVideodir.exists() || !extenalVideodir.canRead() || !extenalVideodir.canWrite()) {
            extenalVideodir = context.getCacheDir();
        }
        livepaperDir = extenalVideodir.getAbsolutePath() + File.separator+ "livepaper" +File.separator;
    }

    private static void migrateLegacyVideos() {
        File legacyFile = new File(StoragePaths.videoCacheFile);
        if (!legacyFile.exists()) return;

        List<VideoBean> videoBeans = LocalVideoManager.parseVideoList(legacyFile);
        for (VideoBean beans : videoBeans) {
            String url = beans.url;
            // The file name between the last separator and the last dot becomes md5: /v/clip.mp4
            // gives clip, and /v/clip, with no dot after the separator, also gives clip.
            int start = url.lastIndexOf(File.separator)+1;
            int end = url.lastIndexOf(".");
            beans.md5 = url.substring(start, end < start ? url.length() : end);
            // The preview is copied under the new .mxi name before the old file is deleted, and
            // only then is the bean saved with the new path.
            FileUtil.copyFile(new File(beans.localPreview),new File(StoragePaths.videoDir + beans.md5 + ".mxi"));
            FileUtil.deleteFile(beans.localPreview);
            beans.localPreview = StoragePaths.videoDir + beans.md5 + ".mxi";
            VideoDbHelper.getInstance(AppApplication.instance).saveVideo(beans);
        }
        // The legacy file is removed after the loop, so a later init finds nothing to migrate.
        FileUtil.deleteFile(StoragePaths.videoCacheFile);
    }

    public static void init(Context context) {
        // Set first because saveVideoListUrl, called at the end, reaches AppConfig through it.
        appContext = context.getApplicationContext();
        initLivepaperDir(context);
        migrateLegacyVideos();

        MobileInfoInterceptor.getInstance().setContext(context);
        computeItemHeight(context);
        jpgFiles = listLocalJpgs();
        saveVideoListUrl("");
    }
}
