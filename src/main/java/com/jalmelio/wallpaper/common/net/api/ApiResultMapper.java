/*
 * Unwraps the main API's response envelope, logging each result and turning any code other than
 * 200 into an error.
 */
package com.jalmelio.wallpaper.common.net.api;

import com.jalmelio.wallpaper.common.net.api.entity.ApiResultEntity;
import com.jalmelio.wallpaper.util.LogUtil;

/**
 * 将接口返回结果，进行转化解析
 *
 */

public class ApiResultMapper<T> implements io.reactivex.functions.Function<ApiResultEntity<T>, T>{

    @Override
    public T apply(ApiResultEntity<T> apiResult) {
     LogUtil.logWarning("pww","apiResult.code:"+apiResult.code+"     apiResult.message:"+apiResult.message+"    apiResult.data:"+apiResult.data );
        // A code of 500 throws an ApiException with code 500 and the server message, which ends
        // the stream with an error.
        if(apiResult.code == 200){
            return apiResult.data;
        }else {
            throw  new ApiException(apiResult.code , apiResult.message);
        }
    }

}
