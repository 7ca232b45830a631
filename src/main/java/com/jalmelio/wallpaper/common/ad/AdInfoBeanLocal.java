/*
 * Resolved ad settings, built by AdInfoManager and saved through AppConfig. The defaults mean no
 * ad type, two priority entries and no custom ads.
 */
package com.jalmelio.wallpaper.common.ad;

import com.jalmelio.wallpaper.part.enter.bean.ADBean;
import com.alrevo.ad.bean.AdInfo;

import java.util.Arrays;
import java.util.List;

public class AdInfoBeanLocal {

    public String adType = "none";

    public List<String> priority = Arrays.asList("openad", "gdt");

    public ADBean customAd = null;

    public AdInfo adInfo;
}
