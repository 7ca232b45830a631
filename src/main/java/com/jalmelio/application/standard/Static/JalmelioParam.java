package com.jalmelio.application.standard.Static;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The old app's shared parameters: its folders on the SD card, the old API's URLs, network state,
 * thumbnail URL helpers, wallpaper use, the timed-change and reminder alarms, the one-change
 * shortcut and the Weibo sign-in record.
 * <p>
 * The URLs name the old backend's host as written; the system property "wallpaper.backend"
 * (e.g. http://127.0.0.1:8080) points every request at another server ({@link #toBackend}).
 */
public class JalmelioParam {

	/** State of a list's network load. */
	public enum NetWorkState {
		noRequest, reStartrequest, requestIng, requestSuccess, requestNetError
	}

	// ---- folders (each ends with a slash, callers append file names)
	private static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String JALMELIO_FOLDER_THEME = SDCARD + "/jalmelio/theme/";
	public static final String JALMELIO_FOLDER_THEME_PIC = SDCARD + "/jalmelio/theme/.pic/";
	public static final String JALMELIO_WALLPAPER_THEME_PIC = SDCARD + "/jalmelio/wallpaper/";
	public static final String JALMELIO_MARKET_UNPDATE = SDCARD + "/jalmelio/update/";
	public static final String JALMELIO_MARKET_JINSHANG = SDCARD + "/jalmelio/jinshang/";
	public static final String JALMELIO_CUSTOM_WALLPAPER = SDCARD + "/jalmelio/custom/";

	/** Partner lock-screen theme packages. */
	public static final FileFilter JALMELIO_THEME_FILTER = new FileFilter() {
		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase();
			return file.isFile() && (name.endsWith(".zip") || name.endsWith(".apk"));
		}
	};

	// ---- the old API
	public static final String HOST = "http://api.wallpaper-old.example";
	private static final String API = HOST + "/json.php?do=";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_CATEGORY = API + "Cate";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_ALBUM = API + "Album";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_ALBUM_LIST = API + "Album.List&album_id=";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_CONTENT = API + "List&cateid=";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_MOOD = API + "List&moodid=";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_TAG = API + "List&tag=";
	public static final String JALMELIO_TYPE_WALLPAPER_LABEL_SEARCH_URL = API + "Search&tag=";
	public static final String JALMELIO_TYPE_WALLPAPER_RECOMMENDATION_URL = API + "Recommend&tag=";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_SEARCH_HOT_LABEL = API + "Search.Hot";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_COMMENT = API + "Comment";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD = API + "Comment.Add";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_KSEST = API + "Ks";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET = API + "Widget";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_NOTIFYCATION = API + "Push&id=";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_ON_DETAIL_VIEW = API + "Stat.View";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_DOWNLOAD = API + "Stat.Down";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_ONE_CHANGE = API + "Stat.OneChange";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_TIME_OPEN = API + "Stat.TimeOpen";
	public static final String JALMELIO_TYPE_WALLPAPER_URL_TIME_CLOSE = API + "Stat.TimeClose";
	public static final String MX_BANNER_URL = API + "Banner";
	private static final String HOME_URL = API + "Index";
	private static final String UPDATE_URL = API + "Update";
	private static final String MOBILE_DATA_URL = API + "Stat.Use&type=";

	// ---- state shared by the old screens
	public static boolean isDownloading = false;
	public static boolean isLocalChange = false;
	public static boolean isDeleteJingShangPB = false;
	public static boolean isCollect = false;
	public static int level = 100;
	public static boolean openMobleModel = true;
	public static int moxiupaperNum = 0;
	public static int localpaperNum = 0;

	private static final String PREFS = "jalmelio_wallpaper";
	private static final String USER_PREFS = "user_info";
	private static final int TIME_OUT = 10 * 1000;
	private static final int THUMB_QUALITY = 80;

	/**
	 * The URL with scheme, host and port swapped for those of the "wallpaper.backend" property
	 * when it is set; unchanged otherwise.
	 */
	public static String toBackend(String url) {
		String backend = System.getProperty("wallpaper.backend");
		if (backend == null || backend.length() == 0 || url == null || !url.startsWith(HOST)) {
			return url;
		}
		return backend.replaceAll("/+$", "") + url.substring(HOST.length());
	}

	public static String getHomeUrl() {
		return HOME_URL;
	}

	public static String getUpdateUrl(Context context, boolean autoUpdate) {
		return UPDATE_URL + "&auto=" + (autoUpdate ? 1 : 0) + "&ver=" + versionCode(context) + getIMEI(context);
	}

	/** Milliseconds after which a request counts as slow (and times out). */
	public static int getTimeOut() {
		return TIME_OUT;
	}

	/** The phone's id as a query parameter, appended to the API's URLs. */
	public static String getIMEI(Context context) {
		return "&imei=" + phoneId(context);
	}

	/** The phone's model, system version and id as query parameters of the statistics posts. */
	public static String getParamPostData() {
		Context context = Settings.mContext;
		return "&imei=" + (context == null ? "" : phoneId(context)) + "&model=" + setReplace(android.os.Build.MODEL)
				+ "&release=" + android.os.Build.VERSION.RELEASE;
	}

	private static String phoneId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// no phone permission
		}
		if (id == null || id.length() == 0) {
			id = android.provider.Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	private static int versionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- network state

	/** 0 no network, 1 Wi-Fi, 2 mobile. */
	public static int getNetWorkForWifiOrG(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** The connected network's type number plus one; 0 when there is none. */
	public static int getNetId(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? 0 : info.getType() + 1;
	}

	/** Whether a network is connected now. */
	public static boolean getNetWorkThemTime(Context context) {
		return getNetWorkForWifiOrG(context) != 0;
	}

	public static String getLocalIpAddressNew() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
					&& en.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no address
		}
		return null;
	}

	/** GET the URL and return its body as text; null when the request fails. */
	public static String getContent(String url) {
		byte[] body = get(url);
		try {
			return body == null ? null : new String(body, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap getBitmap(String url) {
		byte[] body = get(url);
		return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
	}

	private static byte[] get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(toBackend(url)).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ---- text

	/** Removes blanks, tabs and line breaks. */
	public static String setReplace(String str) {
		return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
	}

	/** Removes punctuation and symbols, keeping letters, digits and CJK text. */
	public static String StringFilterByRegEx(String str) {
		return str == null ? "" : str.replaceAll("[^\\p{L}\\p{N}]", "");
	}

	// ---- display and thumbnails

	public static Display getDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	/** Repeats a tiled background's bitmap in both directions again (lost after a reload). */
	public static void fixBackgroundRepeat(View view) {
		if (view == null) {
			return;
		}
		Drawable bg = view.getBackground();
		if (bg instanceof BitmapDrawable) {
			BitmapDrawable bmp = (BitmapDrawable) bg;
			bmp.mutate();
			bmp.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
		}
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** Width of a grid thumbnail: a third of the screen. */
	public static int getThumbWidth(Context context) {
		return metrics(context).widthPixels / 3;
	}

	/** Height of a grid thumbnail, in the screen's proportions. */
	public static int getThumbHeight(Context context) {
		DisplayMetrics dm = metrics(context);
		return dm.widthPixels == 0 ? 0 : getThumbWidth(context) * dm.heightPixels / dm.widthPixels;
	}

	/** The thumbnail URL asking the image server for the given size and JPEG quality. */
	public static String getThumbDtailUrlWidgetNew(Context context, String thumb, int width, int height, int quality) {
		if (thumb == null) {
			return null;
		}
		return thumb + (thumb.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height + "&q=" + quality;
	}

	/** Grid thumbnail. */
	public static String getThumbDtailUrlNew(Context context, String thumb) {
		return getThumbDtailUrlWidgetNew(context, thumb, getThumbWidth(context), getThumbHeight(context), THUMB_QUALITY);
	}

	/** Thumbnail for the category lists (three to a row). */
	public static String getThumbCateDtailUrlNew(Context context, String thumb) {
		return getThumbDtailUrlNew(context, thumb);
	}

	/** The larger picture of the detail gallery: half the screen wide. */
	public static String getThumbnewDtailUrlNew(Context context, String thumb) {
		DisplayMetrics dm = metrics(context);
		return getThumbDtailUrlWidgetNew(context, thumb, dm.widthPixels / 2, dm.heightPixels / 2, THUMB_QUALITY);
	}

	/** Thumbnail of a local list, a quarter of the screen wide. */
	public static String getLocalThumbUrl(Context context, String thumb) {
		return getLocalThumbUrl(context, thumb, 3);
	}

	/** Thumbnail of a local list with the given number of pictures to a row. */
	public static String getLocalThumbUrl(Context context, String thumb, int perRow) {
		DisplayMetrics dm = metrics(context);
		int w = dm.widthPixels / perRow;
		return getThumbDtailUrlWidgetNew(context, thumb, w, dm.widthPixels == 0 ? w : w * dm.heightPixels / dm.widthPixels,
				THUMB_QUALITY);
	}

	/** Banner-wide picture of a mood category. */
	public static String getMoodThumbUrl(Context context, String thumb) {
		int w = metrics(context).widthPixels;
		return getThumbDtailUrlWidgetNew(context, thumb, w, w / 3, THUMB_QUALITY);
	}

	/** Picture of a content category, half the screen wide. */
	public static String getContentThumbUrl(Context context, String thumb) {
		int w = metrics(context).widthPixels / 2;
		return getThumbDtailUrlWidgetNew(context, thumb, w, w / 2, THUMB_QUALITY);
	}

	/** The wallpaper's download URL at the size of this screen. */
	public static String getDownUrlForDisplayNew(String url) {
		DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
		return getThumbDtailUrlWidgetNew(null, url, dm.widthPixels * 2, dm.heightPixels, 100);
	}

	// ---- files

	public static boolean checkSdCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Whether a complete (non-empty) picture is saved at the path. */
	public static boolean checkWidgetFileExist(String path) {
		File file = path == null ? null : new File(path);
		return file != null && file.isFile() && file.length() > 0;
	}

	public static File[] getFilterJalmelioTheme() {
		File[] files = new File(JALMELIO_FOLDER_THEME).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(".apk");
			}
		});
		return files == null ? new File[0] : files;
	}

	/** Newest first. */
	public static File[] sort(File[] files) {
		if (files != null) {
			ArrayList<File> list = new ArrayList<File>();
			Collections.addAll(list, files);
			quickSort(list, 0, list.size() - 1);
			list.toArray(files);
		}
		return files;
	}

	/** Sorts list[low..high] by last change, newest first. */
	public static void quickSort(List<File> list, int low, int high) {
		if (low >= high) {
			return;
		}
		File pivot = list.get(low);
		int i = low;
		int j = high;
		while (i < j) {
			while (i < j && list.get(j).lastModified() <= pivot.lastModified()) {
				j--;
			}
			list.set(i, list.get(j));
			while (i < j && list.get(i).lastModified() >= pivot.lastModified()) {
				i++;
			}
			list.set(j, list.get(i));
		}
		list.set(i, pivot);
		quickSort(list, low, i - 1);
		quickSort(list, i + 1, high);
	}

	private static ArrayList<File> pictures(String folder) {
		ArrayList<File> list = new ArrayList<File>();
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (file.isFile() && file.length() > 0
						&& (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					list.add(file);
				}
			}
		}
		return list;
	}

	/** The wallpapers this app downloaded. */
	public static ArrayList<File> getJalmelioLocalWallpaper() {
		return checkSdCardState() ? pictures(JALMELIO_WALLPAPER_THEME_PIC) : null;
	}

	/** The wallpapers the user cut from own pictures. */
	public static ArrayList<File> getJalmelioCustomWallpaper() {
		return checkSdCardState() ? pictures(JALMELIO_CUSTOM_WALLPAPER) : null;
	}

	/** The phone's own pictures (camera folder). */
	public static ArrayList<File> getOtherLocalWallpaper() {
		if (!checkSdCardState()) {
			return null;
		}
		return pictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
	}

	/** The paths the timed and one-tap change go through, newest first. */
	public static ArrayList<String> getSortFilterJalmelioWallper(Context context) {
		ArrayList<File> files = new ArrayList<File>();
		ArrayList<File> own = getJalmelioLocalWallpaper();
		if (own != null) {
			files.addAll(own);
		}
		if (isLoadLocalWallpaper(context)) {
			ArrayList<File> other = getOtherLocalWallpaper();
			if (other != null) {
				files.addAll(other);
			}
		}
		quickSort(files, 0, files.size() - 1);
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : files) {
			paths.add(file.getPath());
		}
		return paths;
	}

	public static int getWallpaperNum(Context context) {
		return getSortFilterJalmelioWallper(context).size();
	}

	// ---- wallpaper use

	/** Sets the wallpaper from the bean's saved file. */
	public static void useWallPaper(WallpaperInfoBean bean, Context context) {
		String path = bean.getFile_path();
		if (path == null) {
			path = JALMELIO_WALLPAPER_THEME_PIC + bean.getResid() + "@" + bean.getTitle() + ".jpg";
		}
		setWallpaperFile(context, path);
	}

	/** Sets the wallpaper the widget downloaded; 0 on success, 1 on failure. */
	public static int useWidgetWallPaper(WallpaperInfoBean bean, Context context) {
		return setWallpaperFile(context, JALMELIO_WALLPAPER_THEME_PIC + bean.getResid() + "@" + bean.getTitle() + ".jpg");
	}

	private static int setWallpaperFile(Context context, String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return setUseWallpaper(context, in);
		} catch (IOException e) {
			return 1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// closed
				}
			}
		}
	}

	/** Sets the wallpaper from the stream; 0 on success, 1 on failure. */
	public static int setUseWallpaper(Context context, InputStream in) {
		try {
			WallpaperManager.getInstance(context.getApplicationContext()).setStream(in);
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	// ---- timed change, reminders and the one-change shortcut

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Arms (open) or cancels the repeating ELITOR_CLOCK alarm that TimerReceiver answers with a
	 * wallpaper change, every "autoTime" seconds.
	 */
	public static void startAndStopAlarmService(Context context, boolean open) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("ELITOR_CLOCK"), 0);
		if (open) {
			long time = prefs(context).getLong("autoTime", context.getResources().getIntArray(R.array.time_int)[5]);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time * 1000, time * 1000, pi);
		} else {
			am.cancel(pi);
		}
	}

	/** Arms the daily ELITOR_NOTIFYCATION reminder, next at 10:00. */
	public static void addotherAlter(Context context) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		if (at.getTimeInMillis() <= System.currentTimeMillis()) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		notifyAlarm(context, at.getTimeInMillis());
	}

	/** Arms the daily reminder to come first an hour from now (after the network came back). */
	public static void addotherAlterLater(Context context) {
		notifyAlarm(context, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);
	}

	private static void notifyAlarm(Context context, long first) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("ELITOR_NOTIFYCATION"), 0);
		am.setRepeating(AlarmManager.RTC, first, AlarmManager.INTERVAL_DAY, pi);
	}

	public static boolean getAutoChangeWallpaper(Context context) {
		return prefs(context).getBoolean("autoChangeWallpaper", false);
	}

	public static int getAutoChangeWallpaperNum(Context context) {
		return prefs(context).getInt("autoChangeWallpaperNum", 0);
	}

	public static int getAutoChangeWallpaperDay(Context context) {
		return prefs(context).getInt("autoChangeWallpaperday", 0);
	}

	public static boolean isCreateOneChange(Context context) {
		return prefs(context).getBoolean("create_one_change_shortcut", false);
	}

	/** Puts the one-tap change shortcut on the home screen, once. */
	public static void create_one_change_shourt(Context context) {
		Intent launch = new Intent().setClassName(context, "com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper");
		launch.setAction(Intent.ACTION_MAIN);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.one_change_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
		prefs(context).edit().putBoolean("create_one_change_shortcut", true).commit();
	}

	public static long getOneChangeLastTime(Context context) {
		return prefs(context).getLong("onechangelasttime", 0);
	}

	public static boolean haveOneChangeDayAlerm(Context context) {
		return prefs(context).getBoolean("onechangedayalerm", false);
	}

	public static boolean haveOneChangeWeekAlerm(Context context) {
		return prefs(context).getBoolean("onechangeweekalerm", false);
	}

	public static boolean getHaveNotify(Context context) {
		return prefs(context).getBoolean("haveNotify", false);
	}

	public static boolean getLowerBatteryNotify(Context context) {
		return prefs(context).getBoolean("havelowerbatteryNotify", false);
	}

	/** Whether the phone's own pictures join the wallpapers that are changed through. */
	public static boolean isLoadLocalWallpaper(Context context) {
		return prefs(context).getBoolean("isLoadLocalWallpaper", false);
	}

	/** Counts one use of a feature (alarm, widget, one-tap) with the statistics server. */
	public static void addPostMobileData(Context context, String type) {
		if (Settings.mContext == null) {
			Settings.mContext = context.getApplicationContext();
		}
		PostMobileAgent.postMobileData(MOBILE_DATA_URL + type + getParamPostData());
	}

	// ---- Tencent Weibo sign-in record

	/** True when nobody is signed in or the token has run out. */
	public static boolean checkLoginTimeOut(Context context) {
		SharedPreferences pre = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		if (!pre.getBoolean("is_login", false) || pre.getString("access_token", "").length() == 0) {
			return true;
		}
		long expires;
		try {
			expires = Long.parseLong(pre.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
			expires = 0;
		}
		return System.currentTimeMillis() > pre.getLong("login_time", 0) + expires * 1000;
	}

	/** The stored sign-in record; an empty one when nobody is signed in. */
	public static OAuthV2 getpreSetOAthor(Context context) {
		SharedPreferences pre = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		OAuthV2 oAuth = new OAuthV2();
		if (pre.getBoolean("is_login", false)) {
			oAuth.setAccessToken(pre.getString("access_token", null));
			oAuth.setExpiresIn(pre.getString("expires_in", null));
			oAuth.setOpenid(pre.getString("openid", null));
		}
		return oAuth;
	}

	public static void setOAthorforPre(Context context, OAuthV2 oAuth) {
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit()
				.putString("access_token", oAuth.getAccessToken()).putString("expires_in", oAuth.getExpiresIn())
				.putString("openid", oAuth.getOpenid()).putLong("login_time", System.currentTimeMillis())
				.putBoolean("is_login", true).commit();
	}
}
