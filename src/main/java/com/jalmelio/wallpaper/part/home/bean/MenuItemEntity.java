/*
 * Wraps the category list that arrives under the JSON key cateList.
 */
package com.jalmelio.wallpaper.part.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuItemEntity {

    @SerializedName("cateList")
    public ArrayList<MenuItemBean> datas;

}
