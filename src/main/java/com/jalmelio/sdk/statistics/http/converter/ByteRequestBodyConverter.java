/*
 * Wraps a report byte array, unchanged, as a request body typed application/octet-stream, which
 * the interceptors then read back.
 */
package com.jalmelio.sdk.statistics.http.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class ByteRequestBodyConverter implements Converter<byte[], RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

    @Override
    public RequestBody convert(byte[] value) {
        return RequestBody.create(MEDIA_TYPE, value);
    }
}
