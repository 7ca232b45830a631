/*
 * Holds URIs that DeepLinkRouter has passed to handlers in one process-wide first-in, first-out
 * queue: offer appends at the tail and poll takes from the head.
 */
package com.cmcm.cmgame.deeplink.queue;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.concurrent.LinkedBlockingDeque;

public class PendingUriQueue {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PendingUriQueue instance;
    private final LinkedBlockingDeque<Uri> uriQueue = new LinkedBlockingDeque<>();

    private PendingUriQueue() {
    }

    public static PendingUriQueue getInstance() {
        if (instance == null) {
            synchronized (PendingUriQueue.class) {
                if (instance == null) {
                    instance = new PendingUriQueue();
                }
            }
        }
        return instance;
    }

    @Nullable
    public Uri poll() {
        // Returns null at once when the queue is empty instead of blocking.
        return uriQueue.pollFirst();
    }

    public void offer(Uri uri) {
        // Null is dropped here because LinkedBlockingDeque throws on null elements.
        if (uri == null) {
            return;
        }
        uriQueue.addLast(uri);
    }
}
