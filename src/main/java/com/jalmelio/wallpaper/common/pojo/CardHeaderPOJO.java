/*
 * Holds the title, description, label and next strings for the header row above a list.
 * RecyclerAdapterBaseGrid binds it to a CardHeaderView as one full-width row.
 */
package com.jalmelio.wallpaper.common.pojo;

public class CardHeaderPOJO {
    public String title;
    public String desc;
    public String label;
    public String next;

    @Override
    public String toString() {
        return "CardHeaderPOJO{39, " +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", label='" + label + '\'' +
                ", next='" + next + '\'' +
                '}';
    }
}
