package com.jalmelio.sdk.statistics.http.converter;

import java.io.IOException;

import okhttp3.ac;

import retrofit2.f;

final class ByteResponseBodyConverter implements f<ac, byte[]> {
    @Override
    public byte[] convert(ac value) throws IOException {
        byte[] returnValue = value.e();
        value.close();
        return returnValue;
    }
}
