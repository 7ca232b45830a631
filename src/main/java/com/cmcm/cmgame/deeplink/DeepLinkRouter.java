/*
 * Routes deep-link URIs and reports the outcome as an integer status. route first lets registered
 * UriListeners claim the URI (700); otherwise routeInternal requires the cfgame or cfaction
 * scheme, picks a handler by host, checks it accepts the URI, queues the URI in PendingUriQueue
 * and then runs the handler (200). Other outcomes are 800 for an empty path or foreign scheme, 404
 * for a missing or unknown host, and 801 when the handler declines. canHandle makes the same
 * scheme, host and handler checks but consults no listeners and neither queues nor runs anything.
 */
package com.cmcm.cmgame.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.deeplink.queue.PendingUriQueue;

public class DeepLinkRouter {

    /**
     * 匹配的Uri监听者是否匹配Uri，如果没有匹配的则需要自行处理，
     *
     * @param context 上下文环境
     * @param uri     需要跳转的Uri
     * @return 返回深度链接状态码
     */
    public static int route(Context context, Uri uri) {
        // When a listener accepts, no SDK handler runs and nothing is queued.
        if (DeepLinkListeners.matchesAny(uri)) {
            return 700;
        }
        return routeInternal(context, uri);
    }

    /**
     * 匹配的Uri监听者是否匹配Uri，如果没有匹配的则需要自行处理，
     *
     * @param context 上下文环境
     * @param path    需要跳转的Uri
     * @return 返回深度链接状态码
     */
    public static int route(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return 800;
        }
        Uri uri = Uri.parse(path);
        return route(context, uri);
    }

    /**
     * 判断当前的{@link Uri}是否能执行对应的Action.
     *
     * @param uri 需要判断的{@link Uri}
     * @return uri是否能被SDK执行
     */
    public static boolean canHandle(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (isNotCfScheme(uri.getScheme())) {
            return false;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        DeepLinkHandler handler = DeepLinkHandlers.getHandler(host);
        // Returns false in each case where routeInternal would return 800, 404 or 801.
        return handler != null && handler.canHandle(uri);
    }

    /**
     * @param path 需要判断的URI path
     * @see #canHandle(Uri)
     */
    public static boolean canHandle(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        return canHandle(uri);
    }

    private static int routeInternal(Context context, Uri uri) {
        if (isNotCfScheme(uri.getScheme())) {
            return 800;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return 404;
        }

        DeepLinkHandler handler = DeepLinkHandlers.getHandler(host);
        if (handler == null) {
            return 404;
        }

        // A handler exists for the host but rejects this particular URI.
        if (!handler.canHandle(uri)) {
            return 801;
        }

        // Queued before the handler runs, so anything polling PendingUriQueue during handle
        // already finds this URI.
        recordUri(uri);
        handler.handle(context, uri);

        return 200;
    }

    private static void recordUri(Uri uri) {
        PendingUriQueue.getInstance().offer(uri);
    }

    /**
     * The scheme comparison is exact and case-sensitive; a null scheme counts as not a cf scheme.
     */
    private static boolean isNotCfScheme(String scheme) {
        return !"cfgame".equals(scheme)
                && !"cfaction".equals(scheme);
    }

}
