/*
 * A throwable that carries an ad error code and message, with the message also handed to the
 * superclass along with an optional cause.
 */
package com.jalmelio.wallpaper.common.ad.orex;

import com.jalmelio.orex.open.XError;

public class Error extends Throwable implements XError {
    private int mErrorCode;
    private String mErrorMsg;

    Error(Throwable throwable, int code, String msg) {
        super(msg, throwable);
        this.mErrorCode = code;
        this.mErrorMsg = msg;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMsg;
    }
}
