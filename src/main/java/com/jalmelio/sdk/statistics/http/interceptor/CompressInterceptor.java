package com.jalmelio.sdk.statistics.http.interceptor;

import com.jalmelio.sdk.statistics.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.u;
import okhttp3.v;
import okhttp3.z;

import okio.c;

public class CompressInterceptor implements u {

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
    public ab intercept(u.a chain) {
        z original = chain.a();

        c read = new c();
        original.d().a(read);

        byte[] body = read.s();
        byte[] newBody = compress(body);
        z request = original.e()
                .a(original.a())
                .a(aa.a(v.b("application/octet-stream"), newBody))
                .c();
        return chain.a(request);
    }
}
