/*
 * Blocks a popup that was already tapped, but only when the item's own clicked flag is set; the
 * tap itself is stored by MagicDialogManager.markClicked. With the flag unset, a tapped popup
 * keeps showing.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.action.DialogKeys;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;
import com.cmcm.cmgame.utils.CacheUtils;

public class ClickedInterceptor implements DialogInterceptor {
    @Override
    public boolean intercept(PopItemHolder popItemHolder) {
        PopItemBean popItemBean = popItemHolder.getPopItem();
        boolean clicked = popItemBean.isClicked() && CacheUtils.get(DialogKeys.clickedKey(popItemBean.getPopups_id()), false);
        if (clicked) {
            GameLog.i("IMagicDialogIntercept", "dialog clicked");
            return true;
        }
        return false;
    }

}
