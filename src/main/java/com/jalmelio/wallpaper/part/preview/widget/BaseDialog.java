package com.jalmelio.wallpaper.part.preview.widget;

import android.app.Dialog;

/**
 * Base for dialogs here. Its only constructor passes no context to Dialog.
 */
public class BaseDialog extends Dialog {

    protected BaseDialog() {
        super(null);
    }
}
