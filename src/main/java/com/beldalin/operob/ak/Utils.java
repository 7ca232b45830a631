/*
 * URL-encodes a string in UTF-8 form encoding, so "a b" becomes "a+b"; any failure, including null
 * input, returns "".
 */
package com.beldalin.operob.ak;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	public static String getEncodeStr(String srcstr) {
		String desString = "";
		try {
			desString = URLEncoder.encode(srcstr, "utf-8");
		} catch (UnsupportedEncodingException e) {
		} catch (Throwable e) {
		}
		if (null == desString) {
			desString = "";
		}
		return desString;
	}
}
