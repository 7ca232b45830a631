/*
 * Supplies Retrofit with converters that pass byte arrays through as request bodies and read whole
 * response bodies back into byte arrays.
 */
package com.jalmelio.sdk.statistics.http.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ByteConverterFactory extends Converter.Factory {
    private ByteConverterFactory() {
    }

    public static ByteConverterFactory create() {
        return new ByteConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new ByteRequestBodyConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ByteResponseBodyConverter();
    }
}
