/*
 * Runs HttpThread, an async task taking a request and an OCallback, against a MockWebServer named
 * through the wallpaper.backend property, storing what the callback that fires hands it in answer.
 * The first test rebuilds the signature from the recorded query to check the sign parameter; the
 * second checks a POST's method and body and that a failure passes on the HTTP status.
 */
package com.beldalin.operob.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.beldalin.operob.assist.DataUrl;
import com.beldalin.operob.o.OCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A signed ad request goes to a local server in place of the ad router, and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class HttpThreadTest {

    private MockWebServer server;
    /**
     * The body string on success, the Integer status code on failure.
     */
    private Object answer;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("wallpaper.backend", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wallpaper.backend");
        server.shutdown();
    }

    /**
     * Waits up to 10 s for the background work, then idles the main looper so a callback posted to
     * the main thread runs before the assertions.
     */
    private void send(HttpBasicRequest request) throws Exception {
        HttpThread<String> thread = new HttpThread<>(new OCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                answer = code;
            }
        });
        thread.execute(request).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedDataRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ads\":[]}"));
        // The position id holds a space, which the URL carries form-encoded as a plus.
        String url = new DataUrl("app7", "pos 3", "feed").build(RuntimeEnvironment.getApplication());
        // The URL doubles as the failure message.
        assertTrue(url, url.startsWith("https://ads.vendor.example/adx/sdk/data?adsid=pos+3&appid=app7&mb="));
        send(new GetRequest(url));

        assertEquals("{\"ads\":[]}", answer);
        RecordedRequest request = server.takeRequest();
        String path = request.getPath();
        assertTrue(path, path.startsWith("/adx/sdk/data?"));
        // The signed part is everything between ? and &sign=, so sign must be the last parameter.
        String query = path.substring(path.indexOf('?') + 1, path.indexOf("&sign="));
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the app id.
        mac.init(new SecretKeySpec("app7".getBytes(), "HmacSHA1"));
        String hmac = Base64.encodeToString(mac.doFinal(query.getBytes("UTF-8")), Base64.NO_WRAP);
        StringBuilder md5 = new StringBuilder();
        // MD5 in hex of the Base64 HMAC with the suffix appended; %02x keeps leading zeros, so
        // byte 0x0a gives 0a.
        for (byte b : MessageDigest.getInstance("MD5").digest((hmac + "_vendor").getBytes())) {
            md5.append(String.format("%02x", b));
        }
        // +6 skips the six characters of &sign=.
        assertEquals(md5.toString(), path.substring(path.indexOf("&sign=") + 6));
        // mb carries the device as JSON.
        JSONObject device = new JSONObject(request.getRequestUrl().queryParameter("mb"));
        assertEquals("android", device.getString("os"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.getString("apn"));
        assertEquals("feed", request.getRequestUrl().queryParameter("type"));
    }

    @Test
    public void postFailureGivesTheCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        // The URL names another host; the recorded method and body show it still reached the local
        // server.
        send(new PostRequest("http://ads.router.test.vendor.example/adx/sdk/stat?x=1", "k=v"));
        assertEquals(503, answer);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("k=v", request.getBody().readUtf8());
    }
}
