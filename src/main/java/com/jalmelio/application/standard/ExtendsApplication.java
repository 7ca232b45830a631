/*
 * Sets up process-wide state when the app starts. onCreate installs the crash handler, publishes
 * the instance through instance(), loads the preset OAuth value, builds the network client,
 * creates the storage folders and configures the shared ImageLoader. Other code reaches the
 * network client through instance().getJalmelioNetWork(), which works only after onCreate has run,
 * because both fields are set there.
 */
package com.jalmelio.application.standard;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.tools.CrashHandler;
import com.jalmelio.wallpaper.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;

public class ExtendsApplication extends Application {
	private static final String TAG = "JalmeLioApplication";
	private static final boolean DEBUG = false;
	private static Display display = null;
	/**
	 * Set in onCreate; instance() returns null before then.
	 */
	private static ExtendsApplication instance;

	private JalmelioNetWork jalmelioNetWork;

	@Override
	public void onCreate() {

		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		instance = this;
		oAuth = JalmelioParam.getpreSetOAthor(this);
		jalmelioNetWork = new JalmelioNetWork(JalmelioNetWork.createHttpApi(null, false));
		checkcreatedir();
		ExtendsApplication.initImageLoader(getApplicationContext());

	}

	/**
	 * Static so that it can be called with any Context. ImageLoader.getInstance() is a singleton,
	 * so this configuration applies to every later display call.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "mx_cache");

		 // Defaults for every display: one fallback drawable while loading, for an empty URI and
		 // on failure; caching in memory and on disk; down-sampling by powers of two; and RGB_565,
		 // which uses 2 bytes per pixel instead of 4.
		 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.pic_fail_bg)
         .showImageForEmptyUri(R.drawable.pic_fail_bg)
         .showImageOnFail(R.drawable.pic_fail_bg)
         .cacheInMemory(true)
         .cacheOnDisc(true)
         .resetViewBeforeLoading(true)
         .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();

		// Memory keeps one size per image, decoded to at most 200x200, in a 5 MB LRU cache. The
		// disk cache in mx_cache is limited to 50 MB and 200 files, with files named by the MD5 of
		// the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(200, 200)
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)

				.discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(200)
				.defaultDisplayImageOptions(defaultOptions)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		manager.getMemoryClass();

	}

	public OAuthV2 oAuth = null;

	public JalmelioNetWork getJalmelioNetWork() {
		return jalmelioNetWork;
	}

	/**
	 * Creates each storage folder if it is absent; mkdirs also creates missing parents, and the
	 * results are not checked.
	 */
	private void checkcreatedir() {
		File dir = new File(JalmelioParam.JALMELIO_FOLDER_THEME);
		File icon = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
		File ijinshang = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG);
		File appfile = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE);
		File wallpaper = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!icon.exists()) {
			icon.mkdirs();
		} else if (icon.isFile()) {
			icon.delete();
			icon.mkdirs();
		}

		if (!appfile.exists()) {
			appfile.mkdirs();
		}
		if (!ijinshang.exists()) {
			ijinshang.mkdirs();
		}

		if (!wallpaper.exists()) {
			wallpaper.mkdirs();
		}
	}

	private boolean mIsFirstRun = false;

	public static ExtendsApplication instance() {
		return instance;
	}

}
