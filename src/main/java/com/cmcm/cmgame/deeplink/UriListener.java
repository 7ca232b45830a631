package com.cmcm.cmgame.deeplink;

import android.net.Uri;

/**
 * An accepting listener stops routing; the router returns 700.
 */
public interface UriListener {
    /**
     * 判断给定的Uri是否满足某些条件
     *
     * @param uri 给定的Uri
     * @return true表示满足某些条件
     */
    boolean accepts(Uri uri);

}
