package com.jalmelio.sdk.statistics.http.converter;

import okhttp3.aa;
import okhttp3.v;

import retrofit2.f;

final class ByteRequestBodyConverter implements f<byte[], aa> {
    private static final v MEDIA_TYPE = v.b("application/octet-stream");

    @Override
    public aa convert(byte[] value) {
        return aa.a(MEDIA_TYPE, value);
    }
}
