/*
 * Collects device, app and location fields once in its constructor through HostInfo and GoldSp,
 * then serializes them as a query-string fragment or as a JSON string. getJson refreshes the IMEI,
 * serial, Android ID, IMSI and MAC before building. If either coordinate is empty it reads both
 * again from GoldSp, so a fix delivered after construction can still appear. Network type is read
 * fresh on every serialization.
 */
package com.beldalin.operob.ak;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beldalin.operob.o.Operob;

import org.json.JSONObject;

public class HostParam {

	/**
	 * Created lazily by getInstance without locking, so the context passed on the first call
	 * decides the constructor's values.
	 */
	private static HostParam sInstance = null;

	String imei = "";
	String mac = "";
	String model = "";
	String release = "";
	String mani = "";
	String carris = "";
	String dpi = "";
	String apilevel = "";
	String imsi = "";
	String aId = "";
	String ver = "";
	String pkg = "";
	String seriol = "";
	String ua = "";
	String latitude = "";
	String longitude = "";
	int versionCode = 0;
	int sdkVersion = 0;
	String sdkName = "";

	private HostParam(Context context) {
		model = Build.MODEL;
		release = setReplace(Build.VERSION.RELEASE);
		mani = Build.MANUFACTURER;
		apilevel = "" + Build.VERSION.SDK_INT;
		// Preset so imsi has a value even if getImsi fails before assigning it.
		imsi = "none1103";
		getImei(context);
		getSerial();
		getAndroidId(context);
		getImsi(context);
		getCarris(context);
		getAppInfo(context);
		getDpi();
		sdkVersion = Operob.sdkVersionCode;
		sdkName = Operob.sdkName;
		ua = HostInfo.getHostUserAgent(context);
		// 经纬度相关
		Location loc = HostInfo.beginLocatioon(context);
		// A fresh fix is rounded and saved to GoldSp. Otherwise the previously saved coordinates
		// are used, which are "" until a fix has ever been stored.
		if (null != loc) {
			latitude = String.valueOf(HostInfo.get2Point(loc.getLatitude()));
			longitude = String.valueOf(HostInfo.get2Point(loc.getLongitude()));
			GoldSp.setLatitude(context, latitude);
			GoldSp.setLongitude(context, longitude);
		} else { // 从SP中获取
			latitude = GoldSp.getLaitude(context);
			longitude = GoldSp.getLongitude(context);
		}

	}

	private void getAndroidId(Context context) {
		aId = HostInfo.getAid(context);
	}

	/**
	 * If the package lookup fails, ver and pkg stay "" and versionCode stays 0.
	 */
	private void getAppInfo(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			ver = pi.versionName;
			versionCode = pi.versionCode;
			pkg = pi.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCarris(Context context) {
		carris = HostInfo.getCarrier(context);
	}

	private void getDpi() {
		// Despite the field name, dpi holds the pixel size as width "X" height, for example
		// "1080X1920".
		int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		dpi = String.valueOf(screenWidth) + "X" + String.valueOf(screenHeight);
	}

	private void getImei(final Context context) {
		imei = HostInfo.getMobileIMEI(context);
	}

	/**
	 * Also refreshes mac. imsi ends as "none1101" on SecurityException, "none1102" on another
	 * exception, and "none1103" when the id is null or empty.
	 */
	private void getImsi(Context context) {
		TelephonyManager mTelephonyMgr;
		try {
			mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mac = HostInfo.getDeviceMac(context);

			try {
				imsi = mTelephonyMgr.getSubscriberId();
				if (imsi == null || imsi.equals("")) {
					imsi = "none1103";
				}
			} catch (SecurityException e) {
				imsi = "none1101";
			} catch (Exception e1) {
				imsi = "none1102";
			}

		} catch (Exception e) {
		}
	}

	public static HostParam getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new HostParam(context);
		}
		return sInstance;
	}

	private void getSerial() {
		seriol = HostInfo.getSerialNumber();
	}

	private String setReplace(String str) {
		// Strips spaces from the release string, so "8.1 0" becomes "8.10".
		return str.replace(" ", "");
	}

	public String getFlatParam(Context context) {

		StringBuffer stringBuffer = new StringBuffer();
		// Each pair starts with "&" and values are appended without URL encoding; client_ip is
		// always empty.
		stringBuffer
				.append("&uid=")
				.append(aId)
				.append("&dt=")
				.append("android")
				.append("&ver=")
				.append(ver)
				.append("&client_ip=")
				.append("")
				.append("&nt=")
				.append(HostInfo.getNetworkStatus(context))
				.append("&sdk_code=")
				.append(sdkVersion + "")
				.append("&imei=")
				.append(imei)
				.append("&mac=")
				.append(mac)
				.append("&vendor=")
				.append(mani)
				.append("&dpi=")
				.append(dpi)
				.append("&model=")
				.append(model)
				.append("&release=")
				.append(release)
				.append("&lat=").append(latitude).append("&lng=")
				.append(longitude);
		return stringBuffer.toString();
	}

	public String getJson(Context context) {
		JSONObject jsonObject = new JSONObject();
		// 经纬度相关 从SP中重新获取一遍
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			latitude = GoldSp.getLaitude(context);
			longitude = GoldSp.getLongitude(context);
		}// 最新获取
		getImei(context);
		getSerial();
		getAndroidId(context);
		getImsi(context);
		try {
			jsonObject.put("os", "android");
			jsonObject.put("imei", imei);
			jsonObject.put("imsi", imsi);
			jsonObject.put("mac", mac);
			jsonObject.put("did", aId);
			jsonObject.put("osv", apilevel);
			jsonObject.put("mfr", mani);
			jsonObject.put("mdl", model);
			jsonObject.put("dpi", dpi);

			jsonObject.put("apn", pkg);
			jsonObject.put("avc", versionCode);
			jsonObject.put("spn", sdkName);
			jsonObject.put("svc", sdkVersion);
			jsonObject.put("nt", HostInfo.getNetworkStatus(context));
			jsonObject.put("co", carris);// 运营商

			jsonObject.put("sn", seriol);
			jsonObject.put("ua", ua);
			jsonObject.put("lat", latitude);
			jsonObject.put("lng", longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Returns "" so the collected fields never appear in string conversions or logs.
	 */
	@Override
	public String toString() {
		return "";
	}
}
