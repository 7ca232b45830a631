package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.CacheUtils;

/**
 * Signs the user out of the game account: the stored uid, tokens and restore payload are cleared.
 */
class AccountLogout {
    static void perform() {
        LoginManager.getInstance().setLoginState(0, "");
        CacheUtils.put("key_account_is_login", false);
        CacheUtils.put("key_masked_mobile", "");
        CacheUtils.putString("cmcp", "");
        CacheUtils.putLong("cmcp-expire-time", 0);
    }
}
