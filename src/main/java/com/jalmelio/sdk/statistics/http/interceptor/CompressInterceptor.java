/*
 * Replaces each outgoing request body with its zlib-compressed form. intercept buffers the whole
 * body and compress(byte[]) feeds it through the stream overload. The result is sent as a new
 * octet-stream POST with the original URL and headers. Because this interceptor runs after
 * EncryptInterceptor in the client chain, the bytes it compresses are already encrypted.
 */
package com.jalmelio.sdk.statistics.http.interceptor;

import com.jalmelio.sdk.statistics.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CompressInterceptor implements Interceptor {

    /**
     * Copies the input into the deflater in 1024-byte chunks; closing the deflater writes the
     * final compressed block, without which the output would be truncated.
     */
    private void compress(InputStream in, OutputStream out) throws IOException {
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(out);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            deflaterOutputStream.write(buffer, 0, len);
        }
        deflaterOutputStream.flush();
        deflaterOutputStream.close();
    }

    /**
     * Returns the compressed bytes, or null after logging if the copy throws; out already holds
     * the finished stream because compress(in, out) closed the deflater.
     */
    private byte[] compress(byte[] input) {
        ByteArrayInputStream in = new ByteArrayInputStream(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            compress(in, out);
            result = out.toByteArray();
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            new Logger().e("CompressInterceptor.compress()",e);
        }
        return result;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        Buffer read = new Buffer();
        // The body is assumed non-null, as it is for the POST that ApiService builds; writing it
        // into a Buffer is how its bytes are obtained.
        original.body().writeTo(read);

        byte[] body = read.readByteArray();
        byte[] newBody = compress(body);
        Request request = original.newBuilder()
                .url(original.url())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), newBody))
                .build();
        return chain.proceed(request);
    }
}
