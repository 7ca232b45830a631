/*
 * Gson maps the JSON array named "list" into datas.
 */
package com.jalmelio.wallpaper.part.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpecialEntity {
    @SerializedName("list")
    public ArrayList<SpecialBean> datas;
}
