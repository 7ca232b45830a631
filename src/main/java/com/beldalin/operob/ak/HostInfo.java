/*
 * Gathers device and environment values (location, Android ID, carrier code, IMEI, MAC address,
 * user agent, network type and serial) and wraps each lookup so a failure yields a default instead
 * of an exception. Several values fall back in stages and are cached through GoldSp. getMobileIMEI
 * tries the telephony id, then the cached value, then an MD5-derived substitute. getDeviceMac
 * tries the cache, then WifiManager, then the wlan0 interface, then a random address.
 * beginLocatioon either returns the last known fix or registers a one-shot listener that later
 * writes rounded coordinates into GoldSp.
 */
package com.beldalin.operob.ak;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class HostInfo {

	// 定位
	public static Location beginLocatioon(final Context context) {
		// Stays null when neither location permission is granted, when no last known network fix
		// exists, or when anything throws. In the no-fix case the coordinates arrive later and
		// only through GoldSp.
		Location loc = null;
		try {
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (ActivityCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(
							context,
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc == null) {
					// On delivery the listener stores both coordinates rounded to two decimals, so
					// 31.23456 becomes "31.23". It then unregisters itself so it fires only once.
					LocationListener loc2 = new LocationListener() {
						@Override
						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}

						@Override
						public void onLocationChanged(Location location) {
							if (location != null && context != null) {
								String lat = String.valueOf(get2Point(location
										.getLatitude()));
								String long1 = String.valueOf(get2Point(location
										.getLongitude()));
								GoldSp.setLatitude(context, lat);
								GoldSp.setLongitude(context, long1);
								locationManager.removeUpdates(this);
							}
						}
					};
					// A null Looper makes the callback run on the calling thread's looper. If that
					// thread has no Looper the call throws, and the catch below turns the result
					// into null.
					locationManager.requestSingleUpdate(
							LocationManager.NETWORK_PROVIDER, loc2, null);
				}

			}
		} catch (Throwable e) {
			// Throwable also covers SecurityException and errors from the location service.
			loc = null;
		}
		return loc;
	}

	// 随机 MAC 地址
	private static String generateRandomMac() {
		// Builds six random bytes as two hex digits each, joined by colons and uppercased, giving
		// 17 characters such as "3A:0F:9C:11:B2:7E".
		StringBuilder sbBuilder = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sbBuilder.append(String
					.format("%02x", new Random().nextInt(256)));
			if (i != 5) {
				sbBuilder.append(":");
			}
		}
		return sbBuilder.toString().toUpperCase();
	}

	/**
	 * new BigDecimal(num) uses the exact binary value of the double. 120.12567 becomes 120.13, but
	 * 2.345 is stored slightly below 2.345 and rounds half-up to 2.34.
	 */
	public static double get2Point(final double num) {
		BigDecimal bigDecimal = new BigDecimal(num);
		return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String getAid(Context context) {
		// A null context gives "" without touching the content resolver; a null setting or any
		// exception also gives "".
		if (null == context) {
			return "";
		}
		String ANDROID_ID = "";
		try {
			ANDROID_ID = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (null == ANDROID_ID) {
				ANDROID_ID = "";
			}
		} catch (Exception e) {
			ANDROID_ID = "";
		}
		return ANDROID_ID;
	}

	public static String getCarrier(Context context) {
		// "1" is also the result when the subscriber id is null, matches none of the prefixes
		// below, or cannot be read.
		String cor = "1";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getSubscriberId();
			if (operator != null) {
				if (operator.startsWith("46000") || operator.startsWith("46002")
						|| operator.startsWith("46007")
						|| operator.startsWith("46004")) {
					cor = "1"; // china 移动
				} else if (operator.startsWith("46001")
						|| operator.startsWith("46006")
						|| operator.startsWith("46009")) {
					cor = "2"; // china 联通
				} else if (operator.startsWith("46003")
						|| operator.startsWith("46005")
						|| operator.startsWith("46011")) {
					cor = "3"; // china 电信
				}
			}

		} catch (Exception e) {
		}
		return cor;
	}

	public static String getDefaultImei(Context context) {
		String imei = "";

		try {
			TelephonyManager mTm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null, so this method can return null; getMobileIMEI checks
			// the result with TextUtils.isEmpty. An exception leaves "".
			imei = mTm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}

	public static String getDeviceMac(Context ctx) {
		String wma = "";
		String localWma = GoldSp.getMacString(ctx); // 从 sp 中获取
		// The cached value is reused unless it is empty or equals 02:00:00:00:00:00. Otherwise a
		// fresh lookup is stored, so a random address from getMacAddr stays the same on later
		// calls.
		if (TextUtils.isEmpty(localWma) || "02:00:00:00:00:00".equals(localWma)) {
			wma = getWma(ctx);
			GoldSp.setMacString(ctx, wma);
		} else {
			wma = localWma;
		}
		return wma;
	}

	public static String getHostUserAgent(Context context) {
		String userAgent = "";
		// WebSettings.getDefaultUserAgent exists from API 17; on older versions, or if it throws,
		// the http.agent system property is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				userAgent = System.getProperty("http.agent");
			}
		} else {
			userAgent = System.getProperty("http.agent");
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0, length = userAgent.length(); i < length; i++) {
			char c = userAgent.charAt(i);
			if (c <= '\u001f' || c >= '\u007f') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 is examined. If it has no hardware address the
				// method returns "". No wlan0 interface or an exception leads to a random address.
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Formatting a byte with %02X prints its unsigned value, so -1 becomes "FF".
					// The trailing colon is removed afterwards.
					res1.append(String.format("%02X:", b));
				}
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return generateRandomMac();
	}

	/**
	 * Hashes the Android ID followed by the serial, when the serial can be read, into 16 hex
	 * characters via getMd5String. The result is "" if anything throws.
	 */
	public static String getMd5Imei(Context context) {
		String imei = "";
		try {

			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append(getAid(context));
			String serialnum;
			try {
				serialnum = Build.getSerial();
			} catch (Throwable e) {
				serialnum = "";
			}
			if (!TextUtils.isEmpty(serialnum)) {
				sbBuilder.append(serialnum);
			}
			imei = getMd5String(sbBuilder.toString());
		} catch (Throwable e) {

		}
		return imei;
	}

	public static String getMd5String(String text) {
		// Returned unchanged if MD5 is unavailable or text is null.
		String reString = "3333666633338888";
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(text.getBytes());
			byte[] mdbytes = mdInst.digest();

			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < mdbytes.length; i++) {
				int v = mdbytes[i];
				// Maps a signed byte to 0..255 and pads it to two hex digits, so -1 becomes "ff"
				// and 10 becomes "0a".
				if (v < 0) {
					v += 0x100;
				}
				if (v < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(v));
			}
			String md5Str = stringBuffer.toString();
			// Keeps characters 8 to 23 of the 32-character hex digest, a 16-character result.
			reString = md5Str.substring(8, 24);
		} catch (Exception e) {

		}
		return reString;
	}

	public static String getMobileIMEI(Context context) {
		String ic = getDefaultImei(context);
		// Ids shorter than 12 characters are rejected. The cache passes the same test, and the
		// 16-character MD5 substitute is saved so later calls return the same value.
		if (TextUtils.isEmpty(ic) || ic.length() < 12) {
			try {
				String imeiCache = GoldSp.getMxCustomImei(context);
				if (TextUtils.isEmpty(imeiCache) || imeiCache.length() < 12) {
					ic = getMd5Imei(context);
					GoldSp.setMxCustomImei(context, ic); // 设置本地缓存
				} else {
					ic = imeiCache;
				}
			} catch (Exception e) {
			}
		}
		return ic;
	}

	// network type 1:mobile 2:wifi
	public static String getNetworkStatus(Context context) {
		// Wi-Fi is checked first, so "2" wins when both links are up; "99" means neither is
		// connected or connecting, or the lookup failed.
		String networkType = "99";
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connMgr) {
				NetworkInfo networkInfo = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null) {
					NetworkInfo.State wifiState = networkInfo.getState();
					if (wifiState == NetworkInfo.State.CONNECTED
							|| wifiState == NetworkInfo.State.CONNECTING) {
						return "2";
					}
				}
				networkInfo = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo != null) {
					NetworkInfo.State mobileState = networkInfo.getState();
					if (mobileState == NetworkInfo.State.CONNECTED
							|| mobileState == NetworkInfo.State.CONNECTING) {
						return "1";
					}
				}

			}
		} catch (Exception e) {

		}

		return networkType;
	}

	public static String getSerialNumber() {
		String serialnum;
		try {
			// Build.getSerial exists from API 26 and needs permission; any Throwable, including a
			// missing method on older versions, gives "".
			serialnum = Build.getSerial();
		} catch (Throwable e) {
			serialnum = "";
		}
		return serialnum;
	}

	public static String getWma(Context context) {
		String wma = "";
		try {
			WifiManager wifiMag = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMag.getConnectionInfo();
			// A null WifiInfo throws here and is caught, leaving "" so that getMacAddr is tried
			// next.
			if (wifiInfo.getMacAddress() != null) {
				wma = wifiInfo.getMacAddress();
			} else {
				wma = "";
			}
		} catch (Exception e) {

		}

		if (TextUtils.isEmpty(wma) || "02:00:00:00:00:00".equals(wma)) {
			wma = getMacAddr();
		}
		return wma;
	}

	/**
	 * Among enabled providers, network is preferred over GPS; null is returned when neither is
	 * enabled, the manager is null, or the query throws.
	 */
	private static String judgeProvider(LocationManager locationManager) {
		try {
			if (locationManager == null) {
				return null;
			}
			List<String> prodiverlist = locationManager.getProviders(true);
			if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
				return LocationManager.NETWORK_PROVIDER;
			} else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
				return LocationManager.GPS_PROVIDER;
			}
		} catch (Exception e) {
			return null;
		}

		return null;
	}
}
