/*
 * Base for tappable items. A target is given either as a URI string or as a type-plus-data pair,
 * and isTargetAvailable reports whether either form is present. getUri parses targetUri on each
 * call rather than caching it.
 */
package com.jalmelio.wallpaper.common.pojo;

import android.net.Uri;
import android.text.TextUtils;

import com.jalmelio.wallpaper.common.contract.TargetAblePOJO;

import java.io.Serializable;

public class BaseTargetPOJO implements TargetAblePOJO, Serializable {
    public String targetUri;
    public String targetType;
    public String targetData;
    public String clickUrl;
    public String showUrl;

    @Override
    public String getTargetData() {
        return targetData;
    }

    @Override
    public String getTargetType() {
        return targetType;
    }

    @Override
    public Uri getUri() {
        // With no URI string set, this returns null instead of parsing.
        if (null == targetUri) {
            return null;
        }
        return Uri.parse(targetUri);
    }

    public String getUriString() {
        return targetUri;
    }

    @Override
    public Boolean isTargetAvailable() {
        // A non-empty URI is enough on its own. Otherwise targetType and targetData must both be
        // non-empty, so one of them alone does not count.
        if (!TextUtils.isEmpty(targetUri)) {
            return true;
        }
        return !TextUtils.isEmpty(targetType) && !TextUtils.isEmpty(targetData);
    }

}
