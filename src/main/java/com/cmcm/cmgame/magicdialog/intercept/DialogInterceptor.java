package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;

/**
 * Implementations may rely on a non-null item only when placed after PicUrlInterceptor.
 */
public interface DialogInterceptor {
    // Returns true when the dialog must not be shown
    boolean intercept(PopItemHolder popItemHolder);
}
