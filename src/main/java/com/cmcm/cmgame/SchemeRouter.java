package com.cmcm.cmgame;

import com.cmcm.cmgame.deeplink.DeepLinkRouter;
import com.cmcm.cmgame.utils.AppConfigUtils;

/**
 * Routes an SDK scheme (cfgame:// or cfaction://) from the SDK's own context.
 */
public class SchemeRouter {
    public static int route(String scheme) {
        return DeepLinkRouter.route(AppConfigUtils.getContext(), scheme);
    }
}
