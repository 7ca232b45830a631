/*
 * Keeps one broadcast receiver, registered on the application context, for screen off, screen on,
 * user present, volume change and close-system-dialogs broadcasts, and forwards them to weakly
 * held AdListeners. register creates the receiver once, and addListener and removeListener edit
 * the shared list. unregister drops the receiver only when that list is empty. A static flag
 * ensures each wake is reported as onScreenOn only once, either at screen on without a locked
 * keyguard or at user present after unlocking.
 */
package com.us.imp;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VastReceiver extends BroadcastReceiver {

    /**
     * Created on the first register call and cleared only by unregister; while it is non-null,
     * later register calls do nothing.
     */
    private static VastReceiver instance;
    /**
     * One flag shared by every listener. It is set once a screen-on has been delivered and cleared
     * on screen off, so one wake produces at most one onScreenOn per listener.
     */
    private static boolean screenOnNotified = false;

    /**
     * Cleared references are skipped in onReceive but stay in the list, so they still count toward
     * the size that unregister checks.
     */
    private static final List<WeakReference<AdListener>> listeners = new ArrayList<>();

    public static void register(Context context) {
        if (context == null) {
            return;
        }
        if (instance == null) {
            instance = new VastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.getApplicationContext().registerReceiver(instance, filter);
        }
    }

    public static void addListener(AdListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static void unregister(Context context) {
        if (context == null) {
            return;
        }
        if (instance != null) {
            if (listeners.size() == 0) {
                context.getApplicationContext().unregisterReceiver(instance);
                instance = null;
            }
        }
    }

    public static void removeListener(AdListener listener) {
        for (Iterator<WeakReference<AdListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            // Matches by identity and removes only the first match; passing null removes the first
            // cleared reference.
            if (iterator.next().get() == listener) {
                iterator.remove();
                break;
            }
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once before the loop, so every listener in this broadcast sees the same value even
        // after the first delivery sets the flag.
        boolean notified = screenOnNotified;
        for (WeakReference<AdListener> listener : listeners) {
            if (listener == null) {
                continue;
            }
            AdListener ad = listener.get();
            if (ad == null) {
                continue;
            }
            String intentAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
                screenOnNotified = false;
                ad.onScreenOff();
                continue;
            } else if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {
                // If screen-on has not been reported yet, user present falls through to the
                // onScreenOn call at the end of the loop body.
                if (notified) {
                    continue;
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intentAction)) {
                ad.onVolumeChanged();
                continue;
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intentAction)) {
                continue;
            } else if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {
                if (!notified) {
                    // The screen counts as locked unless the keyguard says otherwise, so below API
                    // 16 or without a context, screen on is skipped. Example: screen off clears
                    // the flag, and screen on while locked is skipped. Unlocking then sends user
                    // present, which fires onScreenOn and sets the flag.
                    boolean lockOn = true;
                    if (context != null) {
                        KeyguardManager mgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        if (mgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            lockOn = mgr.isKeyguardLocked();
                        }
                    }
                    if (lockOn) {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
            screenOnNotified = true;
            ad.onScreenOn();
        }
    }

}
