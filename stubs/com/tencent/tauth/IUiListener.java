// Stand-in for the closed Tencent QQ Connect SDK's result listener (the stand-in answers only
// onError).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
