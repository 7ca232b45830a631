package com.jalmelio.wallpaper.common.ad;

import static org.junit.Assert.assertEquals;

import ad.stream.loader.StreamAdManager;
import ads.openad.AdItem;
import ads.openad.AdLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdInfoManagerTest {

    @After
    public void releaseHosts() {
        AdBackend.release();
    }

    @Test
    public void adConfigFetchedFromBackendIsStoredAndOrdersThePlatforms() throws Exception {
        AdInfoBeanLocal stored = AdBackend.fetch("native");

        assertEquals("native", stored.adType);
        assertEquals(Arrays.asList("openad", "gdt"), stored.adInfo.getPriority("official"));
        assertEquals("slot-avatarHot", stored.adInfo.config.get("gdt").avatarHot.id);
        assertEquals("native", AdInfoManager.getInstance().getAdType());

        // The ads of a scene (here the video ads of the video list) are asked of the platforms in the config's order; the SDK
        // stand-ins have none, so each fails and the scene ends with no ad.
        final List<String> events = new ArrayList<>();
        StreamAdManager.getInstance().loadScene(1, new AdLoadListener() {
            @Override
            public void onLoadSucceed(List<AdItem> adItems) {
                events.add("ads");
            }

            @Override
            public void onNoAd() {
                events.add("none");
            }

            @Override
            public void onError(String platform, int code, String msg) {
                events.add(platform);
            }

            @Override
            public void onAdDataAutoChanged() {
            }
        });
        // A bounded run: a platform that reports "no ad" while its request still runs restarts the
        // chain without end.
        for (int i = 0; i < 50 && !ShadowLooper.shadowMainLooper().isIdle(); i++) {
            ShadowLooper.shadowMainLooper().runOneTask();
        }
        assertEquals(Arrays.asList("openad", "gdt", "none"), events);
    }
}
