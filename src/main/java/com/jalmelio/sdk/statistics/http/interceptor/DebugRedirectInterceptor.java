package com.jalmelio.sdk.statistics.http.interceptor;

import okhttp3.ab;
import okhttp3.t;
import okhttp3.u;
import okhttp3.z;

public class DebugRedirectInterceptor implements u {
    private boolean useDebugUrl = false;//是否使用debug地址

    public DebugRedirectInterceptor(boolean useDebugUrl) {
        this.useDebugUrl = useDebugUrl;
    }

    @Override
    public ab intercept(u.a chain) {
        z request = chain.a();
        if (useDebugUrl) {
            String debugUrl = request.a().toString().replace("http://stats.example/collect/", "http://stats-debug.example/collect/v1/");
            z newRequest = request.e().a(t.f(debugUrl))
                    .a(request.d()).c();
            return chain.a(newRequest);
        }
        return chain.a(request);
    }
}
