/*
 * Gson target holding the tag list from the JSON array named hot.
 */
package com.jalmelio.wallpaper.part.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagEntity {

	@SerializedName("hot")
	public ArrayList<TagBean> list;
}
