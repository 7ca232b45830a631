/*
 * One test follows downloader events through the statistics pipeline to a MockWebServer. It resets
 * the static singletons, points the statistics.host property at the server and initialises the
 * DownloadManager. Because Robolectric only records started services, runReportService replays the
 * queued ReportIntentService intents by hand after each step. The test checks three paths in turn:
 * install statistics are uploaded at once, a cached event stays in the database, and a refused
 * instant event is stored offline and sent again after a connectivity broadcast. decode reverses
 * each upload's encoding so the events can be read.
 */
package com.jalmelio.sdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.downloader.DownloaderStatics;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.control.BroadcastManager;
import com.jalmelio.downloader.db.FileEntityManager;
import com.jalmelio.sdk.statistics.db.StatisticsDAO;
import com.jalmelio.sdk.statistics.pb.ReportProto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MxStatisticsAgentTest {

    /**
     * The server is started inside the test and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @After
    public void tearDown() throws Exception {
        // The property is cleared so that later tests do not send to the address of this stopped
        // server.
        System.clearProperty("statistics.host");
        server.shutdown();
    }

    /** The system's part: runs the ReportIntentService intents the app started. */
    private void runReportService() {
        // A single service instance handles every intent. The loop fetches the next started intent
        // each time, so intents started while handling are also drained.
        ReportIntentService service = Robolectric.buildIntentService(ReportIntentService.class).create().get();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onHandleIntent(intent);
        }
    }

    /** Undoes deflate, the xor and DES of the upload and reads the report after its 3-byte header. */
    private ReportProto.Report decode(RecordedRequest request, int dataType) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the inflater through try-with-resources flushes the rest of the inflated bytes
        // into out before they are read.
        try (InflaterOutputStream inflater = new InflaterOutputStream(out)) {
            inflater.write(request.getBody().readByteArray());
        }
        byte[] data = out.toByteArray();
        byte[] key = new AppInfo().getEncryptKey();
        // Only the first min(data, key) bytes are xored; if the key is longer than the data, the
        // loop stops at the data's end.
        for (int i = 0; i < Math.min(data.length, key.length); i++) {
            data[i] ^= key[i];
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        byte[] plain = cipher.doFinal(data);
        // The three header bytes are compared as one string, so a mismatch shows all three at
        // once.
        assertEquals("version, serialisation, data type", "3 29 " + dataType, plain[0] + " " + plain[1] + " " + plain[2]);
        return ReportProto.Report.parseFrom(Arrays.copyOfRange(plain, 3, plain.length));
    }

    @Test
    public void downloaderEventsAreStoredUploadedAndResentWhenTheNetworkReturns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // The statics are reset before init so the downloader and statistics bind to this test's
        // application rather than an earlier one.
        DownloaderStatics.reset();
        StatisticsConfig.enableDebug(false);
        // The host is set before init and before any upload, so every request reaches the mock
        // server.
        System.setProperty("statistics.host", server.url("/").toString());
        DownloadManager.init(app, false);
        runReportService();
        // Startup armed the daily alarms that start and stop the delayed-data polling.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size() >= 2);

        // An installed download with install statistics reports them at once.
        FileEntity entity = new FileEntity();
        entity.id = "launcher";
        entity.packageName = "com.example.launcher";
        entity.reportJson = "{\"install\":{\"stat\":{\"name\":\"app_installed\",\"data\":{\"pkg\":\"com.example.launcher\"}}}}";
        new FileEntityManager(app).save(entity);
        // One success response is queued for the install upload that follows.
        server.enqueue(new MockResponse());
        new BroadcastManager().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.launcher")));
        runReportService();

        RecordedRequest upload = server.takeRequest();
        // The key, version and child parameters are stripped before the comparison, so only the
        // remaining query is fixed by the test.
        assertEquals("/collect/?app=com.jalmelio.wallpaper&flag=1&act=astrology&type=event",
                upload.getPath().replaceAll("&(key|version|child)=[^&]*", ""));
        ReportProto.Report report = decode(upload, StatisticsEntity.TYPE_CACHE);
        assertEquals("app_installed", report.events[0].eventid);
        assertEquals("pkg=com.example.launcher", report.events[0].map[0].key + "=" + report.events[0].map[0].value);
        // Once its statistics are sent, the download entry is removed.
        assertNull(new FileEntityManager(app).queryById("launcher"));

        // A cached event waits in the database for a full batch.
        LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
        attrs.put("fail_info", "timeout");
        MxStatisticsAgent.onEvent("DownloadSDK_Down_Normal_Fail_ZGP", attrs);
        runReportService();
        StatisticsDAO dao = new StatisticsDAO();
        // The count spans both the cache and the delay type, so the test does not depend on which
        // of the two stores the event.
        assertEquals(1, dao.count(StatisticsEntity.TYPE_CACHE) + dao.count(StatisticsEntity.TYPE_DELAY));
        // The count is still the single install upload, which shows the cached event was not sent.
        assertEquals(1, server.getRequestCount());

        // An instant event the server refuses is kept offline and sent once the network is back.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        MxStatisticsAgent.onEventNow("download_complete", attrs);
        runReportService();
        assertEquals(1, dao.count(StatisticsEntity.TYPE_OFFLINE));
        // Taking the refused request off the queue makes the next takeRequest return the resend.
        server.takeRequest();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets the connectivity receiver run before the service intents it
        // starts are replayed.
        ShadowLooper.idleMainLooper();
        runReportService();
        assertEquals(0, dao.count(StatisticsEntity.TYPE_OFFLINE));
        assertEquals("download_complete", decode(server.takeRequest(), StatisticsEntity.TYPE_OFFLINE).events[0].eventid);
    }
}
