/*
 * Upper version bound: ads turn off when the installed versionCode exceeds max.
 */
package com.jalmelio.wallpaper.common.ad;

/**
 * 版本段
 */
class AdInfoVersionBean {
    int max;
}
