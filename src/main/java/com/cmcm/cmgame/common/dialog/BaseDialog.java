/*
 * Base for dialogs built with the SDK dialog style: onCreate sets the layout from getLayoutId and
 * then calls initView, so subclasses bind views only after content exists. Exceptions from show
 * are printed, and those from dismiss are swallowed silently.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.cmcm.cmgame.SdkStyles;

public abstract class BaseDialog extends Dialog {

  public BaseDialog(Activity activity) {
    super(activity, SdkStyles.cmgamesdk_dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    initView();
  }

  protected abstract void initView();

  @LayoutRes
  protected abstract int getLayoutId();


  @Override
  public void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {

    }
  }

  @Override
  public void show() {
    try {
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
