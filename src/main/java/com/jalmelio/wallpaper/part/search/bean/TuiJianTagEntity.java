/*
 * Wraps a list of TagBean items under the field name list.
 */
package com.jalmelio.wallpaper.part.search.bean;

import java.util.ArrayList;

public class TuiJianTagEntity {
    public ArrayList<TagBean> list;
}
