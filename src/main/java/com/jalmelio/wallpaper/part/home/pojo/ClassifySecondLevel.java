/*
 * Holds a list of second-level classify entries, each with an id, name, icon, url and description.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import java.util.ArrayList;

public class ClassifySecondLevel {

    public ArrayList<ClassifySecondLevelItem> list;

    public static class ClassifySecondLevelItem {
        public String id;
        public String name;
        public String icon;
        public String url;
        public String desc;
    }

}
