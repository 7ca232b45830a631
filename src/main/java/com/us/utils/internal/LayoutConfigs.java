package com.us.utils.internal;

import com.us.imp.LayoutRule;

/** The layout rules of a video ad view's controls. */
public class LayoutConfigs {
    public LayoutRule countDown = new LayoutRule();
    public LayoutRule replay = new LayoutRule();
    public LayoutRule mute = new LayoutRule();
    public LayoutRule skip = new LayoutRule();
    public LayoutRule learnMore = new LayoutRule();
}
