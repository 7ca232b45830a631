/*
 * Classifies the current connection and SIM carrier into small int codes, and posts
 * multipart/form-data forms over HttpURLConnection. getNetworkType2 is the single source for
 * isNetworkAvailable and isWifi: it reports Wi-Fi as ConnectivityManager.TYPE_WIFI and mobile
 * links by generation. postMultipart writes the body by hand and always returns a string, empty on
 * failure.
 */
package com.jalmelio.wallpaper.support.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalmelio.wallpaper.util.FileBitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public class NetworkUtil {

    /**
     * 0 means offline and 2–6 are mobile generations. 1 is left free because Wi-Fi is returned as
     * ConnectivityManager.TYPE_WIFI, whose value is 1.
     */
    private static final int NETWORK_TYPE_NONE = 0;
    private static final int NETWORK_TYPE_MOBILE_2G = 2;
    private static final int NETWORK_TYPE_MOBILE_3G = 3;
    private static final int NETWORK_TYPE_MOBILE_4G = 4;
    private static final int NETWORK_TYPE_MOBILE_5G = 5;
    private static final int NETWORK_TYPE_MOBILE_OTHER = 6;

    /**
     * Needs an available active network. Wi-Fi is then reported if the Wi-Fi network is connected
     * or connecting, even when the active one is mobile. Otherwise the telephony network type
     * decides: NETWORK_TYPE_LTE gives 4, and anything unlisted, including unknown, gives 6.
     */
    public static int getNetworkType2(Context context) {
        // is device online?
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return NETWORK_TYPE_NONE; //当前无连接
        }
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return NETWORK_TYPE_NONE;
        }
        // is it connected on wifi?
        NetworkInfo network = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null) {
            NetworkInfo.State state = network.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return ConnectivityManager.TYPE_WIFI;
            }
        }

        int iNetworkType = android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN;
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        iNetworkType = telephonyManager.getNetworkType();
        switch (iNetworkType) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_MOBILE_2G;
            // NR
            case 20:
                return NETWORK_TYPE_MOBILE_5G;
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_TYPE_MOBILE_3G;
            case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_TYPE_MOBILE_3G;
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_MOBILE_4G;
            default:
                return NETWORK_TYPE_MOBILE_OTHER;
        }
    }

    /**
     * Posts each extra entry as a text part, and each non-null file as an application/octet-stream
     * part named by f.getPath() with filename f.getFileName(). The URL passes through
     * BackendHost.rewrite first. Returns the response decoded with the platform default charset,
     * or "" on any failure, including a null extra map.
     */
    public static String postMultipart(String url,
                                       Map<String, String> extra, FileBitmapUtil[] file) {
        String rn = "\r\n";
        // The header carries the bare boundary. Each part starts with "--" + boundary, and the
        // body ends with "--" + boundary + "--".
        String boundary = "---------7d4a6d158c9";
        String prefix = "--";
        String mimeType = "multipart/form-data";
        String serverResponse = "";
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;

        try {
            URL urlObj = new URL(com.jalmelio.wallpaper.common.net.api.BackendHost.rewrite(url));
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Don't use a cached copy.
            conn.setUseCaches(false);

            // 10 s to connect and 20 s for each read of the response.
            conn.setConnectTimeout(1000 * 10);
            conn.setReadTimeout(1000 * 20);

            // Use a post method.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");

            conn.setRequestProperty("Content-Type", mimeType + "; boundary="
                    + boundary);

            dos = new DataOutputStream(conn.getOutputStream());

            Iterator<String> iterator = extra.keySet().iterator();
            // A null value makes getBytes throw here: the remaining fields are skipped, but the
            // file parts and the closing delimiter are still written.
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = extra.get(key);
                    dos.writeBytes(prefix + boundary + rn);
                    dos.writeBytes("Content-Disposition: form-data; name=\""
                            + key + "\"" + rn);
                    dos.writeBytes(rn);
                    dos.write(value.getBytes(StandardCharsets.UTF_8));
                    dos.writeBytes(rn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (file != null) {
                for (FileBitmapUtil f : file) {
                    if (f != null) {
                        dos.writeBytes(prefix + boundary + rn);
                        dos.writeBytes("Content-Disposition: form-data; name=\"" + f.getPath() + "\"; filename=\"" +
                                f.getFileName() + "\"" + rn);
                        dos.writeBytes("Content-Type: " + "application/octet-stream");
                        dos.writeBytes(rn);
                        dos.writeBytes(rn);
                        dos.write(f.readFileBytes());
                        dos.writeBytes(rn);
                    }
                }
            }

            // The trailing "--" marks this as the final delimiter after the last part.
            dos.writeBytes(prefix + boundary + prefix + rn);

            dos.flush();

            is = conn.getInputStream();
            // The whole response is buffered in memory 1 KB at a time before it becomes a string.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] cache = new byte[1024];
            int n;
            while ((n = is.read(cache, 0, cache.length)) != -1) {
                output.write(cache, 0, n);
            }
            dos.close();
            is.close();

            serverResponse = output.toString();

            return serverResponse;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after the explicit closes on success. Close errors are ignored, and any
            // opened connection is disconnected.
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }

    /**
     * Returns -1 without a SIM operator. Otherwise the registered network's operator code
     * (MCC+MNC) is matched against fixed lists, so "46001" gives CARRIER_TYPE_UNICOM (2), and an
     * unlisted or empty code gives 0.
     */
    public static int getCarrierType(Context context) {
        if (!hasSimCard(context)) {
            return CARRIER_TYPE_NONE;
        }

        String s = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkOperator();
        if ("46001".equals(s) || "46006".equals(s) || "46009".equals(s)) {
            return CARRIER_TYPE_UNICOM;
        } else if ("46000".equals(s) || "46002".equals(s) || "46004".equals(s)
                || "46007".equals(s) || "46008".equals(s)) {
            return CARRIER_TYPE_MOBILE;
        } else if ("46003".equals(s) || "46005".equals(s) || "46011".equals(s)) {
            return CARRIER_TYPE_TELECOM;
        } else {
            return CARRIER_TYPE_UNKNOWN;
        }
    }

    /**
     * -1 is kept apart from 0: -1 means no SIM at all, while 0 means a SIM whose network code is
     * in no list.
     */
    private static final int CARRIER_TYPE_UNKNOWN = 0;
    private static final int CARRIER_TYPE_NONE = -1;
    private static final int CARRIER_TYPE_MOBILE = 1;
    private static final int CARRIER_TYPE_UNICOM = 2;
    private static final int CARRIER_TYPE_TELECOM = 3;

    /**
     * A SIM counts as present when its operator code is non-empty.
     */
    private static boolean hasSimCard(Context context) {
        String simOperator = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return !TextUtils.isEmpty(simOperator);
    }

    /**
     * Any code but 0 counts as online, so Wi-Fi and every mobile generation, including
     * unrecognised ones, qualify.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        return NetworkUtil.getNetworkType2(mContext) != NETWORK_TYPE_NONE;
    }

    /**
     * True only when the Wi-Fi network is connected or connecting, per getNetworkType2.
     */
    public static boolean isWifi(Context mContext) {
        return NetworkUtil.getNetworkType2(mContext) == ConnectivityManager.TYPE_WIFI;
    }
}
