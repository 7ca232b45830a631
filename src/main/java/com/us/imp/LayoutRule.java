package com.us.imp;

/** Where and when one control of a video ad view shows; a margin of -1 keeps the view's own. */
public class LayoutRule {
    public boolean enabled = true;
    public int showAfterPosition;
    public int leftMargin = -1;
    public int topMargin = -1;
    public int rightMargin = -1;
    public int bottomMargin = -1;
}
