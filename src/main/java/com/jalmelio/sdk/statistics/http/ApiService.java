/*
 * Describes the Retrofit call that POSTs a byte-array report body to the collect path with seven
 * query parameters and returns the reply as bytes.
 */
package com.jalmelio.sdk.statistics.http;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @POST("/collect/")
    Call<byte[]> report(@Query("app") String app, @Query("key") String mac, @Query("flag") String flag, @Query("act") String act, @Query("type") String type, @Query("version") String version, @Query("child") String child, @Body byte[] protobarray);
}
