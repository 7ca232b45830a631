package com.us.utils.internal;

import android.content.Context;

import com.us.imp.VastReceiver;

/** Registers the ad part's runtime receivers. */
public final class ReceiverUtils {
    public static void registerReceivers(Context context) {
        VastReceiver.register(context);
    }
}
