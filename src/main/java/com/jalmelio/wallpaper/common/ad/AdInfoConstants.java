/*
 * The adType values that AdInfoManager compares against and returns.
 */
package com.jalmelio.wallpaper.common.ad;

public class AdInfoConstants {

    public static final String ADTYPE_NATIVE = "native";

    public static final String ADTYPE_NONE = "none";

    public static final String ADTYPE_CUSTOM = "custom";

}
