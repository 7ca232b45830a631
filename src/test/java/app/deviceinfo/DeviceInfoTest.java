package app.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void summarySentWithRequestsCarriesDeviceIdAndChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        JsonObject summary = JsonParser.parseString(DeviceInfo.getInstance(app).getSummaryJson())
                .getAsJsonObject();

        assertEquals("a1b2c3d4", summary.get("imei").getAsString());
        assertEquals("official", summary.get("channel").getAsString());
        assertEquals(app.getPackageName(), summary.get("packageName").getAsString());
    }
}
