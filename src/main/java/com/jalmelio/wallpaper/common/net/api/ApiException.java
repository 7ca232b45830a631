/*
 * Runtime error for API calls that carries a numeric code. It is built either from a server code
 * and message, or by classifying another Throwable.
 */
package com.jalmelio.wallpaper.common.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalmelio.wallpaper.support.device.NetworkUtil;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class ApiException extends RuntimeException{
    private String errorMessage;
    private int code;
    public ApiException(int code,String message) {
        super(message);
        this.code = code;
    }
    public ApiException(Throwable throwable, Context context) {
        handleError(throwable,context);
    }

    private void handleError(Throwable throwable , Context context){
        // The network check runs first, so while offline even a timeout or an HTTP error reports
        // code -1. Otherwise an ApiException keeps its own code, an HttpException gives its HTTP
        // status such as 404, a timeout gives -2, and anything else gives 0.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            code = -1;
            errorMessage = "网络不可用 请检查手机网络设置";
        }else if(throwable instanceof ApiException){
            code = ((ApiException) throwable).getCode();
            errorMessage = throwable.getMessage();
        }else if (throwable instanceof HttpException) {
            code = ((HttpException) throwable).code();
            errorMessage="网络请求错误";
        }else if (throwable instanceof SocketTimeoutException){
            code = -2;
            errorMessage = "网络请求超时";
        }else {
            code = 0;
            errorMessage = "未知错误";
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // Only handleError sets errorMessage, so the code-and-message constructor falls back to
        // the message it passed to super.
        if(TextUtils.isEmpty(errorMessage)){
            return super.getMessage();
        }else {
            return errorMessage;
        }
    }
}
