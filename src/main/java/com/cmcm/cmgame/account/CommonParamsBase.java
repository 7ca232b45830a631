package com.cmcm.cmgame.account;

import com.cmcm.cmgame.LoginCallback;

/**
 * {@link LoginCallback} 的空实现
 */
class CommonParamsBase implements LoginCallback {
}
