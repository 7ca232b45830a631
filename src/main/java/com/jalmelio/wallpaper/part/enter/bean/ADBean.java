/*
 * Holds ad lists for the splash, recommend, today and quite placements, each made of AD entries
 * with target, url, image, active dates and priority.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;

public class ADBean {
    public ArrayList<AD> splash;
    public ArrayList<AD> recommend;
    public ArrayList<AD> today;
    public ArrayList<AD> quite;

    /**
     * Inner, non-static class, so each AD belongs to an ADBean; compareTo sorts by ascending
     * priority, so 1 comes before 5.
     */
    public class AD implements Comparable<AD>{
        public String target;
        public String url;
        public String image;
        public Date begin;
        public Date expiration;
        public int priority;

        @Override
        public int compareTo(@NonNull AD other) {
            return priority - other.priority;
        }

        @Override
        public String toString() {
            return super.toString()+ target + ";" + url + ";" + image + ";" + priority;
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        if(result.isEmpty()) {
            result = "";
        }
        // Prints splash, recommend and today but not quite; each of those three lists must be
        // non-null.
        result += "{" + splash.toString() + "}{" + recommend.toString() + "}{" + today.toString() + "}";
        return result;
    }
}
