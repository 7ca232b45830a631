package com.jalmelio.application.standard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The old MainActivity (no UI) asks for the channel index as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtendsApplication.class) // until AppApplication (which extends it) is in the build
public class ChannelListTest {

    @Test
    public void startLoadsTheChannelIndex() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"channal\":{\"newest\":{\"name\":\"最新\",\"url\":\"n\"},"
                + "\"hot\":{\"name\":\"最热\",\"url\":\"h\"},\"ks\":{\"name\":\"宅屏\",\"url\":\"k\"}},"
                + "\"categorys\":{\"cates\":[{\"name\":\"风景\",\"url\":\"c1\"}]}}}"));
        server.start();
        System.setProperty("wallpaper.backend", server.url("/").toString());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("/json.php?do=Index", server.takeRequest(10, TimeUnit.SECONDS).getPath());
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("wallpaper.backend");
            server.shutdown();
        }
    }
}
