/*
 * Runs the action configured for a tapped popup: click type 1 opens the on_click value in the
 * in-app web view, and type 2 hands it to SchemeRouter. Any other type, or a null item, does
 * nothing.
 */
package com.cmcm.cmgame.magicdialog.action;

import android.content.Context;

import com.cmcm.cmgame.SchemeRouter;
import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

public class DialogActionHandler {
    public static void handleClick(Context context, PopItemBean item) {
        if (item == null) {
            return;
        }
        int clickType = item.getClick_type();
        String onClick = item.getOn_click();

        switch (clickType) {
            case 1:
                CommonWebviewActivity.start(context, onClick, 0);
                break;
            case 2:
                // Routing exceptions are swallowed, so PopDialog's click handler still goes on to
                // dismiss the dialog and record the click.
                try {
                    SchemeRouter.route(onClick);
                } catch (Exception e) {
                }
                break;
            default:
        }
    }
}
