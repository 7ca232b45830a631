/*
 * Keeps a registry of UriListener objects grouped by a URI's scheme joined to its host, and
 * answers whether any registered listener accepts a given URI. addListener and removeListener
 * change the registry; matchesAny, called by DeepLinkRouter.route before the SDK's own handlers,
 * looks up the list for the URI's key and asks its listeners in the order they were added. All
 * three methods synchronise on the class, so registration and matching never interleave.
 */
package com.cmcm.cmgame.deeplink;

import android.net.Uri;

import com.cmcm.cmgame.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkListeners {

    /**
     * The key is the scheme followed directly by the host, e.g. "cfgame" and "game" give
     * "cfgamegame"; a null part is appended as "null".
     */
    private static Map<String, List<UriListener>> listeners = new HashMap<>();

    public static synchronized void removeListener(UriListener listener) {
        // Removed from every list containing the listener; emptied lists stay in the map.
        for (Map.Entry<String, List<UriListener>> entry : listeners.entrySet()) {
            List<UriListener> value = entry.getValue();
            if (value != null && value.contains(listener)) {
                value.remove(listener);
            }
        }
    }

    /**
     * 添加监听，{@link UriListener}
     *
     * @param scheme   Uri的scheme
     * @param host     Uri的host
     * @param listener 监听实例
     */
    public static synchronized void addListener(
            String scheme, String host, UriListener listener) {
        String key = scheme + host;
        List<UriListener> items = listeners.get(key);
        if (items == null) {
            items = new ArrayList<>();
            listeners.put(key, items);
        }
        // Adding a listener already in the list is ignored, judged by its equals.
        if (!items.contains(listener)) {
            items.add(listener);
        }
    }

    /**
     * 判断给定的Uri是否能够匹配
     *
     * @param uri 给定的Uri
     * @return 是否有监听者匹配
     */
    static synchronized boolean matchesAny(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String key = scheme + host;
        List<UriListener> uriListeners = listeners.get(key);
        // No listeners under this key means no match, without asking any listener.
        boolean isNotEmpty = ListUtils.isNotEmpty(uriListeners);
        if (!isNotEmpty) {
            return false;
        }
        // Stops at the first listener that accepts; the rest are not asked.
        for (UriListener uriListener : uriListeners) {
            if (uriListener.accepts(uri)) {
                return true;
            }
        }
        return false;
    }
}
