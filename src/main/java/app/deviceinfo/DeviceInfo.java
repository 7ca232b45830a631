/*
 * Gathers device identifiers, app version, screen size, install channel and package name into one
 * report object, which is cached and serialized to JSON with Gson. getInstance returns one shared
 * instance and stores the application context on the first call only; the lazy getters read that
 * stored context. Identifier and version fields start empty, are filled on first request and are
 * then reused.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelio.wallpaper.util.LogUtil;
import com.jalmelio.wallpaper.util.PreferenceUtil;

import app.fallbackid.FallbackIdProvider;

import java.util.Random;

public class DeviceInfo {
	/**
	 * The instance is built when SingletonHolder is first touched, and the JVM's class
	 * initialization does that exactly once, even under concurrent calls.
	 */
	private static class SingletonHolder {
		static final DeviceInfo instance = new DeviceInfo();
	}

	private Context context;
	private boolean initialized = false;
	/**
	 * Read from Build when the object is constructed; used both in the report and inside the rmac
	 * identifier string.
	 */
	private String model = Build.MODEL;
	private String osVersion = Build.VERSION.RELEASE;
	private String packageName;
    /**
     * Returns the string stored under key in the application meta-data. "default" survives only
     * when the package lookup throws NameNotFoundException, and a key that is absent yields null
     * from Bundle.getString.
     */
    private static String readMetaData(Context activity, String key) {
	    String value="default";
	    ApplicationInfo appInfo= null;
	    try {
		    appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		    value=appInfo.metaData.getString(key);
	    } catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
	    }

	    return value;
    }

	/**
	 * The what argument is not read; a null or empty value is replaced by whatever
	 * FallbackIdProvider.get returns.
	 */
	private static String valueOrDefault(String what, String value) {
		return TextUtils.isEmpty(value)? FallbackIdProvider.get(): value;
	}

	public static String getInstallChannel(Context context){
		return readMetaData(context,"InstallChannel");
	}
	/**
	 * Reads the ANDROID_ID key through the System settings table; the result can be null, which
	 * getAndroidIdOrEmpty turns into an empty string.
	 */
	@SuppressWarnings("deprecation")
	public static String getAndroidId(Context ctx) {
			return Settings.System.getString(ctx.getContentResolver(),
										 Settings.Secure.ANDROID_ID);
	}

	/**
	 * Every call passes through init, but only the first caller's context is kept, and later
	 * contexts are ignored.
	 */
	public static DeviceInfo getInstance(Context context) {
		DeviceInfo instance = SingletonHolder.instance;
		instance.init(context);
		return instance;
	}

	private static String getAndroidIdOrEmpty(Context ctx) {
		String s = getAndroidId(ctx);
		return s == null? "": s;
	}

	public static String getFallbackId(Context ctx) {
		return FallbackIdProvider.get();
	}


	private DeviceInfo init(Context context) {
		if (!initialized) {
			// Keeping the application context instead of the caller's context keeps the long-lived
			// singleton from holding on to an Activity.
			this.context = context.getApplicationContext();
			initialized = true;
		}

		return this;
	}

	/**
	 * If the lookup fails, the fields stay at 0 and null, so getVersionCode and getVersionName try
	 * again on their next call.
	 */
	private void loadPackageInfo() {
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private String imei;
	private String imsi;
	/**
	 * resolveImei also writes imei itself before its result passes through valueOrDefault. imsi is
	 * assigned nowhere else, so on the first call it is null and becomes the fallback id, or
	 * "default" if that is null too.
	 */
	private void loadIds() {
		imei = valueOrDefault("imei", resolveImei(context));
		imsi = valueOrDefault("imsi", imsi);
		if (imsi == null) {
			imsi = "default";
		}
	}

	/**
	 * Uses the system display metrics, width first, giving a string such as "1080*2340".
	 */
	private String getScreenSize() {
		return Resources.getSystem().getDisplayMetrics().widthPixels + "*" +  Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	private String versionName;
	private int versionCode;

	public int getVersionCode() {
		if (versionCode == 0) { loadPackageInfo();}
		return versionCode;
	}

	public String getVersionName() {
		if (versionName == null) { loadPackageInfo();}
		return versionName;
	}

	public String getImei() {
		if (null == imei) { loadIds(); }
		return imei;
	}

	/**
	 * The context parameter is ignored in favour of this.context. Preference order: the Android
	 * id; otherwise "rmac" + fallback id + model + OS release; otherwise the id kept in
	 * preferences. Any exception is printed, and the imei value reached so far is returned.
	 */
	public String resolveImei(Context context){
		imei = getAndroidIdOrEmpty(this.context);
		try{
		if(TextUtils.isEmpty(imei)){
			String mac = getFallbackId(this.context);
			if(!TextUtils.isEmpty(mac)){
				imei = "rmac"+mac+model+osVersion;

			}else{
				// Without any id, use a random one kept in the preferences
				String code = PreferenceUtil.getLocalImei(this.context);
				imei = code;
				// A stored value longer than two characters is reused, so once a random id has
				// been saved it stays the same on later runs.
				if(code.length()<=2){
					int max = (int) Math.pow(10,14);
					Random r = new Random();
					int nextInt = r.nextInt(max);
					String ms = "rrand"+nextInt+max;
					imei = ms;
					PreferenceUtil.saveLocalImei(this.context,ms);
				}
			}
		}}catch(Exception e){
			e.printStackTrace();
		}
		return imei;
	}

	public String getImsi() {
		if (null == imsi) { loadIds(); }
		return imsi;
	}

	/**
	 * Starts from a fixed package name and replaces it with the context's package name; if that
	 * call throws, the fixed name is returned.
	 */
	public String getPackageName(){
		packageName="com.jalmelio.wallpaper";
		try{
			packageName=context.getPackageName();
		}catch (Exception e){
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Gson writes these public fields as the keys of the JSON summary.
	 */
	public class DeviceInfoReport {
		public String imei;
		public String imsi;
		public String versionName;
		public int versionCode;
		public String model;
		public String osVersion;
		public String screenSize;
		public String channel;
		public String packageName;
	}

	private DeviceInfoReport cachedReport;

	/**
	 * Built once. Later calls return the same object, so values that change afterwards are not
	 * reflected.
	 */
	public DeviceInfoReport getPayload() {
		if (null != cachedReport) {
			return cachedReport;
		}

		cachedReport = new DeviceInfoReport();

		cachedReport.imei = this.getImei();
		cachedReport.imsi = this.getImsi();

		cachedReport.versionName = this.getVersionName();
		cachedReport.versionCode = this.getVersionCode();

		cachedReport.model = this.model;
		cachedReport.osVersion = this.osVersion;
		cachedReport.screenSize = this.getScreenSize();

		cachedReport.channel=this.getInstallChannel(context);
		cachedReport.packageName=this.getPackageName();

		return cachedReport;
	}

	/**
	 * The logged JSON comes from a Gson with HTML escaping disabled. The returned string comes
	 * from a default Gson, which escapes characters such as < and = as unicode sequences.
	 */
	public String getSummaryJson() {
        Gson gs =new GsonBuilder().disableHtmlEscaping().create();
        LogUtil.logWarning("pww","getSummaryString============="+gs.toJson(this.getPayload()));
		return new Gson().toJson(this.getPayload());
	}
}
