/*
 * Checks that a request sent through the app's shared Retrofit client carries a mobileInfo query
 * parameter, a JSON summary with the device id, install channel and package name. A local
 * MockWebServer answers, reached through the wallpaper.backend system property, and the summary is
 * compared with what DeviceInfo resolves in the same process.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmelio.wallpaper.common.net.api.MobileInfoInterceptor;
import com.jalmelio.wallpaper.common.net.api.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void requestsCarryTheDeviceIdAndInstallChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds a known Android id so the device id can be matched, though the id may still
        // resolve to a generated value, which the check below allows.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{}}"));
        server.start();
        // Set before the first request so the client sends to the mock server and not to the host
        // in the URL below.
        System.setProperty("wallpaper.backend", server.url("/").toString());
        try {
            // The app hands its context to the interceptor as it starts (LivePaperCache.init).
            MobileInfoInterceptor.getInstance().setContext(app);
            RetrofitClient.getDefault().fetchJson("https://wallpaper.example/api/list", JsonObject.class)
                    .blockingFirst();

            // The parameter holds JSON text, parsed next into an object.
            String sent = server.takeRequest().getRequestUrl().queryParameter("mobileInfo");
            JsonObject summary = JsonParser.parseString(sent).getAsJsonObject();
            // DeviceInfo keeps the first id it resolves for the process; on a fresh start that is
            // the Android id.
            String deviceId = DeviceInfo.getInstance(app).getImei();
            // Any of three accepted forms: the seeded Android id or an id with either prefix.
            assertTrue(deviceId.equals("a1b2c3d4") || deviceId.startsWith("rmac") || deviceId.startsWith("rrand"));
            assertEquals(deviceId, summary.get("imei").getAsString());
            assertEquals("official", summary.get("channel").getAsString());
            assertEquals(app.getPackageName(), summary.get("packageName").getAsString());
        } finally {
            // Cleared in finally so later tests in the process do not send to this server after it
            // shuts down.
            System.clearProperty("wallpaper.backend");
            server.shutdown();
        }
    }
}
