/*
 * Collects query pairs through chained append calls, after which sign produces the final URL.
 */
package com.beldalin.operob.assist;

import android.content.Context;

public interface UrlParam {
    public UrlParam append(String key,String value);
    public String sign(Context context);
}
