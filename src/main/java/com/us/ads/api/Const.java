package com.us.ads.api;

/** Names of the ad events that are tracked and reported. */
public final class Const {
    public enum Event {
        GET_VIEW
    }
}
