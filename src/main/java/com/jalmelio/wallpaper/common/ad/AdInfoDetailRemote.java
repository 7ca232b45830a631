/*
 * One remote ad entry, either the default or one per install channel. isValidVersion treats a
 * missing version block, or a max of zero or less, as having no version limit.
 */
package com.jalmelio.wallpaper.common.ad;

import com.jalmelio.wallpaper.part.enter.bean.ADBean;

import java.util.ArrayList;

class AdInfoDetailRemote {
    String name;
    AdInfoVersionBean appversion;
    String display;
    ArrayList<String> priority;
    ADBean custom;

    boolean isValidVersion() {
        return appversion != null && appversion.max > 0;
    }
}
