// Stand-in for the Pangle (TT) ad SDK's base of a custom "dislike" dialog, which the app hands to
// TTNativeExpressAd.setDislikeDialog: a plain Dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }
}
