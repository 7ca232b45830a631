package com.jalmelio.sdk.statistics.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.aa;
import okhttp3.ac;

import retrofit2.f;
import retrofit2.r;

public final class ByteConverterFactory extends f.a {
    private ByteConverterFactory() {
    }

    public static ByteConverterFactory create() {
        return new ByteConverterFactory();
    }

    @Override
    public f<?, aa> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, r retrofit) {
        return new ByteRequestBodyConverter();
    }

    @Override
    public f<ac, ?> responseBodyConverter(Type type, Annotation[] annotations, r retrofit) {
        return new ByteResponseBodyConverter();
    }
}
