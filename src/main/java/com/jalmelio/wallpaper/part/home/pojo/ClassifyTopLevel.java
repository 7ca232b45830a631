/*
 * Holds a list of top-level classify entries, each carrying only an id and a name.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import java.util.ArrayList;

public class ClassifyTopLevel {
    public ArrayList<ClassifyTopLevelItem> list;

    public static class ClassifyTopLevelItem {
        public String id;
        public String name;
    }

}
