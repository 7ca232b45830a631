/*
 * Two ad states, NORMAL and ABANDON, each carrying an int code: 0 and 1.
 */
package com.us.ads.api;

public enum AdStatus {

    NORMAL(0),

    ABANDON(1);

    public int code;

    AdStatus(int code) {
        this.code = code;
    }
}
