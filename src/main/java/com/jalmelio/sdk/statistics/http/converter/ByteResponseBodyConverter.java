/*
 * Reads the entire response body into memory as a byte array, then closes the body so its
 * connection is released.
 */
package com.jalmelio.sdk.statistics.http.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ByteResponseBodyConverter implements Converter<ResponseBody, byte[]> {
    @Override
    public byte[] convert(ResponseBody value) throws IOException {
        byte[] returnValue = value.bytes();
        value.close();
        return returnValue;
    }
}
