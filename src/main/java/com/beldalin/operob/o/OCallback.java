package com.beldalin.operob.o;

/**
 * The answer of an ad request, given on the main thread.
 */
public interface OCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error, int code, String msg);
}
