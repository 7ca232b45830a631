/*
 * Opens HttpURLConnections after deciding whether a proxy applies. For every network type except
 * 3, it reads the preferred APN row below API 17, or the active network's extra info from API 17
 * on. When it finds a proxy it sets the process-wide proxySet, http.proxyHost and http.proxyPort
 * properties through setProxy, and otherwise restoreProxy puts back the values snapshotted on the
 * first setProxy. These properties are global, so each call changes the proxy used by any
 * connection opened afterwards.
 */
package com.us.imp.down.logic.net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.us.imp.down.storage.Base64Encoder;
import com.us.imp.download.DownloadAppManager;

import com.us.utils.AdLog;
import com.us.utils.NetworkStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public final class HttpConnector {
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");     
	
	
	private static boolean useSystemProxy = true;
	/**
	 * Original property values, captured on the first setProxy. proxySaved is never reset, so
	 * later calls keep this first snapshot.
	 */
	private static String savedProxySet = null;
	private static String savedProxyHost = null;
	private static String savedProxyPort = null;
	private static boolean proxySaved = false;
	
	public static HttpURLConnection open(URL url) throws IOException{
		if(useSystemProxy){
			// Type 3 skips detection and restores any saved proxy; every other type goes through
			// detection.
			if(NetworkStatus.getNetworkType(DownloadAppManager.appContext) == 3){
				return openWithProxy(false, url);
			}else{
				return openWithProxy(true, url);
			}
		}else{
			restoreProxy();
			return (HttpURLConnection)url.openConnection();
		}
	}
	
	private static HttpURLConnection openWithProxy(boolean shouldProxy, URL url) throws IOException {
		if (shouldProxy) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ContentValues proxyInfo = new ContentValues();
				
	            Cursor c = null;
	            try {
	                ContentResolver cr = DownloadAppManager.appContext.getContentResolver();
	                c = cr.query(preferApnUri, null, null, null, null);
	                if (c != null) {
	                	int count = c.getColumnCount();
		                // Only the first row is read, with each column stored as a string under
		                // its column name.
		                if (c.moveToFirst()) {
		                    for (int i = 0; i < count; i++) {
		                        String column = c.getColumnName(i);
		                        proxyInfo.put(column, c.getString(i));
		                    }
		                }
	                }
	                
	            } catch (IllegalStateException e){
	            	// APN data unavailable; continue without it
	            } finally {
	                if (c != null) c.close();
	            }
	            
	            // If the query failed or returned no row, proxyInfo is empty, proxystr is null and
	            // restoreProxy runs.
	            String proxystr= proxyInfo.get("proxy") != null ? (String) proxyInfo.get("proxy") : null;

	            //if the proxy set for APN , setup the HTTPURLConnection's proxy .
	            if(proxystr != null && proxystr.trim().length() > 0){
	            	String apnuser = proxyInfo.get("user") != null ? (String) proxyInfo.get("user") : "";
	            	String apnpassword = proxyInfo.get("password") != null ? (String) proxyInfo.get("password") : "";
	            	String apnport = proxyInfo.getAsString("port");
	            	if(apnport == null || apnport.trim().length() <= 0) apnport = "80";

	            	// These properties apply process-wide, so this proxy also serves later
	            	// connections until restoreProxy runs.
	            	setProxy(proxystr, apnport);
	            	
	            	// A missing user or password becomes an empty string. User "u" with password
	            	// "p" sends "Basic " plus the encoding of "u:p", and with neither it sends the
	            	// encoding of ":".
	            	String authString = apnuser + ":" + apnpassword;
        			String authBasicString = "Basic "+ Base64Encoder. encode(authString);
        			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        			httpConn.setRequestProperty( "Proxy-Authorization", authBasicString);
	            	return httpConn;
	            }else{
	            	restoreProxy();
	            }
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) DownloadAppManager.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null) {
					String extraInfo = networkInfo.getExtraInfo();
					if(extraInfo != null){
						// These APN names map to fixed proxy hosts on port 80. Any other name, no
						// extra info or no active network restores the original proxy.
						if (extraInfo.equalsIgnoreCase("cmwap") || extraInfo.equalsIgnoreCase("3gwap") || extraInfo.equalsIgnoreCase("uniwap")) {
							setProxy("10.0.0.172", "80");
						}else if (extraInfo.equalsIgnoreCase("ctwap")) {
							setProxy("10.0.0.200", "80");
						}else{
							restoreProxy();
						}
						
					}else{
						restoreProxy();
					}
				}else{
					restoreProxy();
				}
			}
		}else{
			restoreProxy();
		}
		
		// Reached on every path that did not return above; the connection uses whichever proxy
		// properties are set now.
		return (HttpURLConnection)url.openConnection();
	}
	 
	private static void restoreProxy() {
		// Does nothing before the first setProxy. After that, each property is set back to its
		// snapshot, or removed if it was absent when the snapshot was taken.
		if (proxySaved) {
			Properties currentProperties = System.getProperties();
			
			if (savedProxySet != null) {
				currentProperties.setProperty("proxySet", savedProxySet);
			} else {
				currentProperties.remove("proxySet");
			}
			if (savedProxyHost != null) {
				currentProperties.setProperty("http.proxyHost", savedProxyHost);
			} else {
				currentProperties.remove("http.proxyHost");
			}
			if (savedProxyPort != null) {
				currentProperties.setProperty("http.proxyPort", savedProxyPort);
			} else {
				currentProperties.remove("http.proxyPort");
			}
			AdLog.debug("Proxy", "proxySet = " + currentProperties.getProperty("proxySet")
					+ "; http.proxyHost = " + currentProperties.getProperty("http.proxyHost")
					+ "; http.proxyPort = "	+ currentProperties.getProperty("http.proxyPort"));
		}
	}
	
	private static void setProxy(String host, String port) {
		Properties currentProperties = System.getProperties();
		// Snapshotting only once means a second setProxy cannot save the first proxy as the
		// original. If no host was set at first, two setProxy calls followed by restoreProxy still
		// remove http.proxyHost.
		if (!proxySaved) {
			proxySaved = true;
			savedProxySet = currentProperties.getProperty("proxySet");
			savedProxyHost = currentProperties.getProperty("http.proxyHost");
			savedProxyPort = currentProperties.getProperty("http.proxyPort");
		}
		currentProperties.setProperty("proxySet", "true");
		currentProperties.setProperty("http.proxyHost", host);
		currentProperties.setProperty("http.proxyPort", port);
	}

}
