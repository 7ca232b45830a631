package com.jalmelio.sdk.statistics.http;

import retrofit2.b.a;
import retrofit2.b.o;
import retrofit2.b.t;
import retrofit2.b_2;

public interface ApiService {
    @o(a = "/collect/")
    b_2<byte[]> report(@t(a = "app") String app, @t(a = "key") String mac, @t(a = "flag") String flag, @t(a = "act") String act, @t(a = "type") String type, @t(a = "version") String version, @t(a = "child") String child, @a byte[] protobarray);
}
