/*
 * Holds an enabled flag and an integer pvLimit as public fields.
 */
package com.jalmelio.wallpaper.common.bus.event;

public class Wubaconfig {

    public boolean enabled;
    public int pvLimit;
}
