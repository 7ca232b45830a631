/*
 * Unwraps the ugc response envelope and logs each result.
 */
package com.jalmelio.wallpaper.common.net.api;

import com.jalmelio.wallpaper.common.net.api.entity.ApiResultEntityUGC;
import com.jalmelio.wallpaper.util.LogUtil;

public class UgcResultMapper<T> implements io.reactivex.functions.Function<ApiResultEntityUGC<T>, T>{

    @Override
    public T apply(ApiResultEntityUGC<T> apiResult) {
     LogUtil.logWarning("pww","apiResult.errorCode:"+apiResult.errorCode+"     apiResult.message:"+apiResult.errorMsg+"    apiResult.data:"+apiResult.data );
        // Here 0 means success: errorCode 3 throws an ApiException with code 3 and errorMsg. The
        // main API's mapper uses 200 instead.
        if(apiResult.errorCode != 0){
            throw new ApiException(apiResult.errorCode, apiResult.errorMsg);
        }

        return apiResult.data;
    }

}
