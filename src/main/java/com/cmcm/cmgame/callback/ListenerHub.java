/*
 * Process-wide registry that calls onRefresh on each registered listener when notifyListeners
 * runs. Listeners stay registered until removeListener is called. All three operations lock the
 * single shared instance.
 */
package com.cmcm.cmgame.callback;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {

    public interface Listener {
        void onRefresh();
    }

    private List<Listener> listeners;

    public static ListenerHub getInstance() {
        return SingletonHolder.instance;
    }

    private ListenerHub() {
        listeners = new ArrayList<>();
    }

    public synchronized void notifyListeners() {
        for (Listener data : listeners) {
            if (data != null) {
                data.onRefresh();
            }
        }
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The instance is created when getInstance first touches this class, and class initialization
     * makes sure that happens only once.
     */
    private static final class SingletonHolder {
        private static final ListenerHub instance = new ListenerHub();
    }
}
