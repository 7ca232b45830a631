/*
 * Serves a game's web page from a locally unpacked resource bundle when one can be had, and falls
 * back to the network otherwise. loadWithFirstPacket parses the page URL into a base, a game id
 * and a version. It then either downloads and unzips the bundle zip into a private folder before
 * loading, or loads at once if that version is already there. While the page runs, the request
 * hook calls getInterceptResponse, which maps request URLs to files under that folder. urlValid is
 * shared by all these paths: a failed parse, download or unzip, or too many missing files, turns
 * it off, and later requests then go to the network.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.cmcm.cmgame.download.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class FirstPacketUtil {
    /**
     * Fixed script URLs answered from named files at the top of the unpacked folder, rather than
     * through the base-URL path mapping.
     */
    static HashMap<String, String> urlToFileMap = new HashMap<String, String>() {
        {
            put("https://superman.cmcm.com/cmplaysdk/loader.js", "loader.js");
            put("https://superman.cmcm.com/cmplaysdk2/loader.js", "loader2.js");
            put("https://superman.cmcm.com/cmplaysdk/cm/cmplay.2e834.js", "cmplay.2e834.js");
            put("https://superman.cmcm.com/cmplaysdk2/cm/cmplay.2e834.js", "cmplay.2e834_2.js");
        }
    };
    /**
     * 可以在全局配置中关闭这个功能
     */
    public static boolean firstPacketEnabled = true;
    /**
     * 首包zip包的名字
     */
    private String zipFileName = "";
    /**
     * 游戏id
     */
    private String gameId;
    /**
     * 游戏版本
     */
    private String version;
    /**
     * 首包zip的下载地址
     */
    private String firstZipUrl;
    /**
     * 首包解压的文件夹
     */
    private String firstDir;
    /**
     * app的主目录，用于下载
     */
    private String baseDir;
    /**
     * h5的主目录，用于拦截载入本地数据
     */
    private String baseUrl;
    /**
     * 是否正常，如果失败了就不再使用首包
     */
    private Boolean urlValid;
    /**
     * 是否开始
     */
    private Boolean started;
    private String pageUrl;
    private UrlLoader webView;
    private Handler mainHandler;
    /**
     * Counts missing local files since the last loadWithFirstPacket. Once it passes 10, urlValid
     * is turned off.
     */
    private int failCount = 0;


    public FirstPacketUtil(Context context) {
        baseDir = context.getApplicationInfo().dataDir;
        firstDir = baseDir + "/first";
        started = false;
        // The static switch is overwritten on every construction from config key fpack, which
        // defaults to true.
        firstPacketEnabled = ConfigUtil.getConfigValue("", "fpack", Boolean.valueOf(true), boolean.class);
        // Download callbacks may arrive off the main thread, and this handler brings loadUrl back
        // onto it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 检测是否已经有了首包zip
     */
    private boolean hasCachedZip() {
        boolean haveFirstZip = false;
        // Looks in firstDir/gameId for an entry named exactly as the version. Every other entry
        // there is deleted, so only one version per game is kept. A missing or empty folder means
        // no cache.
        List<File> files = FileUtil.listFiles(firstDir + "/" + gameId);
        if (files != null) {

            for (File file1 : files) {
                if (file1.getName().equals(version)) {
                    haveFirstZip = true;
                    Log.d("gamesdk_first_packet", " haveFirstZip: " + zipFileName + " exist");
                } else {
                    FileUtil.delete(file1);
                }
            }
        }
        if (!haveFirstZip) {
            Log.d("gamesdk_first_packet", " not haveFirstZip: " + zipFileName);
        }
        return haveFirstZip;
    }

    /**
     * 通过url解析包名
     */
    boolean parseUrl(String url) {
        if (url == null) {
            return false;
        }
        String[] parts = url.split("/");
        if (parts.length > 5) {
            try {
                baseUrl = parts[0] + "//" + parts[2] + "/" + parts[3];
                gameId = parts[4];
                version = parts[5];
                zipFileName = "resource_" + gameId + "_" + version + ".zip";
                firstZipUrl = url.substring(0, url.lastIndexOf("/") + 1) + zipFileName;

                Log.d("gamesdk_first_packet", "mFirstZipFileUrl = " + firstZipUrl);
                Log.d("gamesdk_first_packet", "mVersion:" + version);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 下载首包zip
     */
    public void downloadFirstZip(String url) {
        // Re-parses only when the earlier parse failed. Otherwise the fields from the earlier
        // successful parse are reused.
        if (!urlValid) {
            urlValid = parseUrl(url);
        }

        if (firstZipUrl != null && !zipFileName.equals("")) {
            final long starTime = System.currentTimeMillis();
            FileDownloader.getInstance().download(firstZipUrl, baseDir, zipFileName, new FileDownloader.DownloadCallback() {
                @Override
                public void onProgress(int currentProgress) {

                }

                @Override
                public void onSuccess(File file) {
                    // The whole folder is cleared before unzipping, so bundles of other games go
                    // too and only this bundle remains.
                    FileUtil.deleteDir(firstDir);
                    try {
                        ZipUtil.unzip(file.getAbsolutePath(), firstDir);
                        // A good unzip turns interception on for the load that follows. The zip
                        // itself is then removed, since only the unpacked files are read.
                        urlValid = true;
                        FileUtil.delete(file);

                        Log.d("gamesdk_first_packet", "download and unzip onSuccess: time=" + (System.currentTimeMillis() - starTime));
                    } catch (Exception e) {
                        // 解压失败
                        urlValid = false;
                        Log.e("gamesdk_first_packet", e.getMessage());
                    } finally {
                        // The page loads in finally, so it opens whether unzipping worked or not.
                        // With urlValid false it simply comes from the network.
                        if (webView != null && mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(pageUrl);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    Log.e("gamesdk_first_packet", "onDownloadFailed: " + firstZipUrl + " not found");
                    // Turning urlValid off before loading sends every request of this page to the
                    // network.
                    urlValid = false;
                    if (webView != null && mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(pageUrl);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 判断有无包，没有则下载，有则载入页面
     */
    public void loadWithFirstPacket(String url, UrlLoader webView) {
        Log.d("gamesdk_first_packet", "url: " + url);
        pageUrl = url;
        this.webView = webView;
        // Each new page resets the miss counter and re-parses, so a bundle that was turned off for
        // an earlier page gets a fresh chance.
        failCount = 0;
        urlValid = parseUrl(pageUrl);;
        started = true;
        // Downloads only for a parsable URL with no cached version. Otherwise the page loads at
        // once, and interception is active only if parsing succeeded.
        if (urlValid && !hasCachedZip()) {
            downloadFirstZip(pageUrl);
        } else {
            this.webView.loadUrl(url);
        }
    }

    /**
     * 首包是否开始
     */
    public boolean isStarted() {
        return started;
    }


    /**
     * 获取拦截结果
     */
    public WebResourceResponse getInterceptResponse(String url) {
        if (!urlValid) {
            return null;
        }
        try {
            // The type is picked from the path ending, and anything unmatched gets *. A null
            // stream returns null so the WebView fetches the request itself.
            String mimeType = "*";
            if (url.endsWith(".html")) {
                mimeType = "text/html";
            } else if (url.endsWith(".js")) {
                mimeType = "application/javascript";
            } else if (url.endsWith(".css")) {
                mimeType = "text/css";
            } else if (url.endsWith(".png") || url.endsWith(".jpg")) {
                mimeType = "image/jpeg";
            }

            FileInputStream localStream = getLocalStream(url);
            if (localStream != null) {
                return new WebResourceResponse(mimeType, "utf-8", localStream);
            }
        } catch (Exception e) {
            Log.e("gamesdk_first_packet", "getInterceptResponse: ", e);
        }
        return null;
    }

    public FileInputStream getLocalStream(String url) {
        if (!urlValid) {
            return null;
        }

        try {
            // Fixed script URLs are matched exactly, query included. A missing mapped file returns
            // null without counting as a miss.
            if (urlToFileMap != null && urlToFileMap.containsKey(url)) {
                try {
                    String fileName = urlToFileMap.get(url);
                    File localFile = new File(firstDir + "/" + fileName);
                    if (localFile.exists()) {
                        Log.d("gamesdk_first_packet", localFile.getAbsolutePath() + " exit");
                        return new FileInputStream(localFile);
                    } else {
                        Log.e("gamesdk_first_packet", localFile.getAbsolutePath() + " not exit");
                        return null;
                    }
                } catch (Exception e) {
                    Log.e("gamesdk_first_packet", "shouldInterceptRequest: " + e.getMessage());
                }
            }

            if (url.startsWith(baseUrl) && firstDir != null) {

                if (url.contains("?")) {
                    url = url.substring(0, url.lastIndexOf("?"));
                }
                try {
                    String localUrl = url.replace(baseUrl, firstDir);
                    File localFile = new File(localUrl);
                    // Paths whose canonical form leaves firstDir, for example through .. segments,
                    // are refused before any file is opened.
                    if (!isInsideFirstDir(localFile)) {
                        Log.e("gamesdk_first_packet", localFile.getAbsolutePath() + " outside first dir");
                        return null;
                    }
                    if (localFile.exists()) {
                        Log.d("gamesdk_first_packet", localFile.getAbsolutePath() + " exist");
                        return new FileInputStream(localFile);
                    } else {
                        // On the eleventh miss since the last page load, interception turns off
                        // for every later request.
                        failCount += 1;
                        if (failCount > 10) {
                            urlValid = false;
                        }
                        Log.e("gamesdk_first_packet", localFile.getAbsolutePath() + " not exist");
                        return null;
                    }
                } catch (Exception e) {
                    Log.e("gamesdk_first_packet", "shouldInterceptRequest: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("gamesdk_first_packet", "getInterceptResponse: ", e);
        }
        return null;
    }

    private boolean isInsideFirstDir(File file) throws IOException {
        // Appending the separator keeps a sibling folder such as first2 from passing the prefix
        // test.
        String base = new File(firstDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

}
