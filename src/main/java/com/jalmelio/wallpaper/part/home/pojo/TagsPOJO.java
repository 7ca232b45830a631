/*
 * Holds tag groups, a list of sub-tags and list meta, and the whole object is serializable. Both
 * nested classes count two instances equal when their id strings match, so ArrayList lookups such
 * as contains or indexOf match on id alone.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import com.jalmelio.wallpaper.common.pojo.ApiListMetaPOJO;
import com.jalmelio.wallpaper.common.pojo.BaseTargetPOJO;

import java.io.Serializable;
import java.util.ArrayList;

public class TagsPOJO implements Serializable {

    public ArrayList<Tags> tags;
    public ArrayList<SubTags> list;
    public ApiListMetaPOJO meta;

    public class SubTags extends BaseTargetPOJO implements Serializable {
        public String name;
        public String icon;
        public String id;
        public int rank;
        /**
         * Starts at -1 until a value is assigned.
         */
        public int subscribe = -1;
        public String desc;

        @Override
        public boolean equals(Object o) {
            // The argument must be a SubTags whose id is non-null, or the cast or the equals call
            // throws.
            SubTags other = (SubTags) o;
            return other.id.equals(this.id);
        }
    }
    public class Tags implements Serializable {
        public String name;
        public String id;

        @Override
        public boolean equals(Object o) {
            // The same rule as SubTags: o must be a Tags with a non-null id.
            Tags other = (Tags) o;
            return other.id.equals(this.id);
        }

        public String url;
    }
}
