/*
 * Blocks a missing holder, a missing item, or an item with an empty picture URL, since PopDialog
 * loads that URL as its only content. It is first in the chain, so later interceptors can assume
 * the item is not null.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import android.text.TextUtils;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;

public class PicUrlInterceptor implements DialogInterceptor {
    @Override
    public boolean intercept(PopItemHolder popItemHolder) {
        if (popItemHolder == null || popItemHolder.getPopItem() == null) {
            return true;
        }
        if (TextUtils.isEmpty(popItemHolder.getPopItem().getPicture_url())) {
            GameLog.i("IMagicDialogIntercept", "picUrl null");
            return true;
        }
        return false;
    }
}
