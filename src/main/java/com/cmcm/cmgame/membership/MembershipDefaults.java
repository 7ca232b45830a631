package com.cmcm.cmgame.membership;

import com.cmcm.cmgame.utils.CacheUtils;

/**
 * Without a membership service the player is no member.
 */
public class MembershipDefaults {
    public static void applyDefaults() {
        CacheUtils.put("key_is_vip", false);
        MembershipListeners.notifyChanged(false);
    }
}
