/*
 * A process-wide registry that passes the list's scroll state to registered listeners. All three
 * methods lock the same instance. Notification walks a snapshot copy, so a listener may add or
 * remove listeners inside onStateChanged without disturbing the loop.
 */
package com.cmcm.cmgame.common.view.cubeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the rows of the game list when the list's scroll state changes (0 idle).
 */
public class CubeViewManager {
    private static final CubeViewManager instance = new CubeViewManager();
    private final List<CubeStateListener> listeners = new ArrayList<>();

    public interface CubeStateListener {
        void onStateChanged(int state);
    }

    public static CubeViewManager getInstance() {
        return instance;
    }

    public synchronized void addListener(CubeStateListener listener) {
        // Duplicates are ignored, so each listener is called at most once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CubeStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyStateChanged(int state) {
        for (CubeStateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(state);
        }
    }
}
