package com.cmcm.cmgame.activity;

/**
 * Times a game's start: when the tap came and whether the first packet served it. The game
 * screen reports the load time once its page has finished.
 */
public class LaunchTracker {
    private static final LaunchTracker instance = new LaunchTracker();
    private long startTime;
    private boolean firstPacketUsed;

    public static LaunchTracker getInstance() {
        return instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFirstPacketUsed(boolean firstPacketUsed) {
        this.firstPacketUsed = firstPacketUsed;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isFirstPacketUsed() {
        return firstPacketUsed;
    }
}
