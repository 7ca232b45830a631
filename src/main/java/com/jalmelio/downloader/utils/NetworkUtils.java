package com.jalmelio.downloader.utils;

import com.jalmelio.wallpaper.support.device.NetworkUtil;

/**
 * The downloader's name for the app's NetworkUtil; isNetworkAvailable(Context) is NetworkUtil's.
 */
public class NetworkUtils extends NetworkUtil {
}
