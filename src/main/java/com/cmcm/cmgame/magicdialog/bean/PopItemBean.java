/*
 * Holds one pop-up entry as Gson reads it. The field names double as JSON keys, except clicked,
 * which is read from is_clicked. There are getters only, so values change only through
 * deserialization.
 */
package com.cmcm.cmgame.magicdialog.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One pop-up: its picture, tap action and show rules (times in epoch seconds, interval in seconds).
 */
public class PopItemBean {
    private String popups_id;
    private String picture_url;
    private int click_type;
    private String on_click;
    /**
     * Without this annotation Gson would look for the key clicked and leave the flag false.
     */
    @SerializedName("is_clicked")
    private boolean clicked;
    /**
     * Missing numeric keys stay 0, so an absent interval, start_time or end_time reads as 0.
     */
    private int new_user_days;
    private int frequency;
    private long interval;
    private long start_time;
    private long end_time;

    public String getPopups_id() {
        return popups_id;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public int getClick_type() {
        return click_type;
    }

    public String getOn_click() {
        return on_click;
    }

    public boolean isClicked() {
        return clicked;
    }

    public int getNew_user_days() {
        return new_user_days;
    }

    public int getFrequency() {
        return frequency;
    }

    public long getInterval() {
        return interval;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
