/*
 * Gson target for the main config response, which WelcomeActivity saves through AppConfig; the
 * JSON key apps fills tuiapps.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import com.google.gson.annotations.SerializedName;

public class MainEntity {

    @SerializedName("channels")
    public ChannelBean channels;
    @SerializedName("search")
    public SearchApiBean search;
    @SerializedName("apps")
    public AppBean tuiapps;

    public int shareControl;
    public String whiteListUrl;
}
