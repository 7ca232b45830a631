package com.us.ads.api;

/** An error of the ad part, handed to AdListener.onAdError. */
public class InternalAdError {
}
