/*
 * Drives two ad screens under Robolectric against a local MockWebServer. The first test opens the
 * video ad detail page through a playback click, checks its texts, then closes it and expects the
 * exit-fullscreen tracking request. The second serves an incentive video ad and checks the
 * GET_VIEW report, the progress bar over a three-second clip, the show callback once playback
 * ends, and the skip button. Both tests read the intent the app started from the shadow
 * application and build the activity from it.
 */
package com.us.imp;

import static com.us.imp.download.install.UsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.us.ads.api.AdLoader;
import com.us.ads.api.AdViewIds;
import com.us.imp.internal.loader.AdServer;
import com.us.imp.internal.loader.LoaderTask;
import com.us.imp.internal.loader.SdkLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Started before each test and shut down after it, so every test gets a fresh port and an
     * empty request log.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // Three empty responses are queued so the tracking and report requests the tests wait for
        // get an answer.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
    }

    @After
    public void tearDown() throws Exception {
        // The report URL is a system property that outlives the test, so it is cleared to keep it
        // out of later tests in the same JVM.
        System.clearProperty(SdkLoader.REPORT_URL_SETTING);
        server.shutdown();
    }

    /**
     * Builds the ad whose name and description the detail page is expected to show; only the
     * playing test adds a video URL.
     */
    private static LoaderTask ad() {
        LoaderTask ad = new LoaderTask();
        ad.setAppName("Space Game");
        ad.setDescription("1,000,000 downloads");
        ad.setPackageName("com.example.space");
        return ad;
    }

    /**
     * Takes the next started intent, checks that it targets the expected class, then runs the
     * activity through setup so its views exist.
     */
    private Activity open(Class<? extends Activity> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void detailPageShowsTheAdAndReportsLeavingFullScreenOnClose() throws Exception {
        // A one-element array lets the close lambda set a flag that the test can read.
        final boolean[] closed = {false};
        // The tracking map holds one exitFullscreen URL on the local server, which closing the
        // page is expected to request.
        VastAgent agent = new VastAgent(app, ad(), Collections.singletonMap("exitFullscreen",
                Collections.singletonList(server.url("/track/exit").toString())));
        // handleClick is what starts the detail activity; open reads its intent back.
        new VideoPlaybackController(app, agent, () -> closed[0] = true).handleClick();
        Activity page = open(VideoAdDetailActivity.class);

        assertEquals("Space Game", ((TextView) page.findViewById(AdViewIds.tv_title)).getText().toString());
        assertEquals("1,000,000 downloads", ((TextView) page.findViewById(AdViewIds.tv_download_num)).getText().toString());
        // The call-to-action label is compared with a fixed string, so changing the button text
        // breaks this check.
        assertEquals("立即下载", ((TextView) page.findViewById(AdViewIds.btn_calltoaction)).getText().toString());
        assertTrue(agent.isDetailShown());

        page.findViewById(AdViewIds.iv_close).performClick();
        // Finishing may wait on queued main-thread work, so the check polls with await instead of
        // asserting at once.
        assertTrue(await(() -> page.isFinishing(), 2000));
        assertTrue(closed[0]);
        assertFalse(agent.isDetailShown());
        // Waits up to five seconds; null means no tracking request arrived.
        RecordedRequest tracking = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(tracking);
        assertEquals("/track/exit", tracking.getPath());
    }

    @Test
    public void incentiveVideoPlaysTheServedAdToItsEndAndSkipClosesIt() throws Exception {
        // Points SdkLoader's reports at the local server before the player opens, because the
        // report is awaited right after opening.
        System.setProperty(SdkLoader.REPORT_URL_SETTING, server.url("/report").toString());
        final List<String> shown = new CopyOnWriteArrayList<>();
        AdLoader.AdListener listener = new AdLoader.AdListener() {
            @Override
            public void onAdError(String s) {
                shown.add("error: " + s);
            }

            @Override
            public void onAdShow() {
                shown.add("shown");
            }
        };
        LoaderTask ad = ad();
        ad.setVideoUrl(server.url("/ad.mp4").toString());
        // Robolectric's media player needs media info for this exact data source; a 3000 ms
        // duration with no preparation delay gives the progress bar a maximum of 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registers this ad for the incentive position; the AdLoader passed to start is expected
        // to serve it.
        AdServer.offer("incentive", ad);
        IncentiveVideoPlayActivity.start(app, new AdLoader("incentive"), listener);
        Activity player = open(IncentiveVideoPlayActivity.class);
        // The first request the server records is expected to be the report, carrying the event
        // and the position in its body.
        RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(report);
        String body = report.getBody().readUtf8();
        assertTrue(body, body.contains("event=GET_VIEW") && body.contains("pos=incentive"));

        ProgressBar progress = player.findViewById(AdViewIds.brand_vc_progress_bar);
        // Idling for 1500 ms advances Robolectric's clock, so playback is about halfway: progress
        // at least 1000 of 3000 and no show callback yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(3000, progress.getMax());
        assertTrue(String.valueOf(progress.getProgress()), progress.getProgress() >= 1000);
        assertTrue(shown.isEmpty());
        // Another 1600 ms brings the total to 3100 ms, past the 3000 ms end, so onAdShow has fired
        // exactly once while the player stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(Collections.singletonList("shown"), shown);
        assertFalse(player.isFinishing());

        // The skip click finishes the player at once, so no await is needed.
        player.findViewById(AdViewIds.button_skip).performClick();
        assertTrue(player.isFinishing());
    }
}
