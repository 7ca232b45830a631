package com.jalmelio.wallpaper.part.preview.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Base for dialogs here. Its only constructor passes the given context to Dialog.
 */
public class BaseDialog extends Dialog {

    protected BaseDialog(Context context) {
        super(context);
    }
}
