/*
 * Fetched ad configuration: a default entry, per-channel entries, and a shared custom-ad set used
 * when an entry has none of its own.
 */
package com.jalmelio.wallpaper.common.ad;

import com.jalmelio.wallpaper.part.enter.bean.ADBean;

import java.util.List;

/**
 * 拉取到的广告配置
 */

class AdInfoBeanRemote {
    AdInfoDetailRemote defaultv;
    List<AdInfoDetailRemote> channels;
    ADBean custom;
}
