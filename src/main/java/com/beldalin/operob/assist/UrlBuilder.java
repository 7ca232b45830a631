/*
 * Contract for objects that produce a complete request URL from a Context.
 */
package com.beldalin.operob.assist;

import android.content.Context;

public interface UrlBuilder {
    public String build(Context context);
}
