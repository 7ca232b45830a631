/*
 * Async result: onSuccess carries the data, and onError carries a message instead.
 */
package com.cmcm.cmgame.account.net;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(String errMsg);
}
