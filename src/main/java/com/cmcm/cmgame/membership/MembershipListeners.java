/*
 * A static list of membership observers, notified in registration order with the new VIP flag.
 * Adding and notifying share the class lock. The same listener added twice is called twice.
 */
package com.cmcm.cmgame.membership;

import java.util.ArrayList;
import java.util.List;

public class MembershipListeners {
    private static final List<MembershipListener> listeners = new ArrayList<>();

    public interface MembershipListener {
        default void onMembershipChanged(boolean vip) {
        }
    }

    public static synchronized void addListener(MembershipListener listener) {
        listeners.add(listener);
    }

    static synchronized void notifyChanged(boolean vip) {
        for (MembershipListener listener : listeners) {
            listener.onMembershipChanged(vip);
        }
    }
}
