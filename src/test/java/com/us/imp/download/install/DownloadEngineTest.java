/*
 * Tests the ad part's APK download engine against a MockWebServer that serves a generated APK
 * body, throttled and with Range support. Before each test the static singletons are reset, Wi-Fi
 * is made the active network and the mirror property points at the server. The tests watch two
 * channels: the percent passed to the progress listener and the status broadcasts recorded by
 * Statuses. They cover pause and resume in one process, resuming after the singletons are rebuilt
 * from the stored database row, pausing on mobile data, rejecting an HTML body, and the progress
 * and completion broadcasts.
 */
package com.us.imp.download.install;

import static com.us.imp.download.install.UsTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.us.imp.AdListener;
import com.us.imp.down.logic.net.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * Used for the task and for removeDownload; apk() expects the finished file name to spell it
     * with underscores, followed by task id 7.
     */
    private static final String PKG = "com.example.game";
    private final MockWebServer server = new MockWebServer();
    private Application app;
    /**
     * Created after the reset in each setup, so it records only the current test's broadcasts.
     */
    private UsTestSupport.Statuses statuses;
    /**
     * Holds the latest percent passed to the progress listener; await conditions read it.
     */
    private final AtomicInteger progress = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Clears static engine state left by earlier tests, so each test starts as a new process
        // would.
        UsTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Wi-Fi is active at the start; one test later switches to mobile data.
        UsTestSupport.network(app, ConnectivityManager.TYPE_WIFI, 0);
        server.start();
        // The engine reads this property for its mirror address, so requests to the mirror also
        // reach the local server.
        System.setProperty(DownloadManager.MIRROR_SETTING, server.url("/mirror").toString());
        statuses = new UsTestSupport.Statuses(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(DownloadManager.MIRROR_SETTING);
        server.shutdown();
    }

    /**
     * Called after resetSingletons, so getInstance builds a new manager; the listener is attached
     * only once its initialized flag is true.
     */
    private com.us.imp.download.install.DownloadManager facade() throws Exception {
        final com.us.imp.download.install.DownloadManager m =
                com.us.imp.download.install.DownloadManager.getInstance(app);
        // initialized is a static flag on the manager class, so it is read from the class, not
        // from the instance.
        assertTrue(await(() -> com.us.imp.download.install.DownloadManager.initialized, 5000));
        m.setProgressListener(new AdListener() {
            @Override
            public void onStatusChanged(int id, int state, int percent, String pkg) {
                progress.set(percent);
            }
        });
        return m;
    }

    /**
     * Each call builds an equal task with id 7, so adding it again after a pause refers to the
     * same download and its saved progress.
     */
    private DownloadTask task() {
        DownloadTask t = new DownloadTask();
        t.setTaskId(7);
        t.setNotificationId(7);
        t.setPackageName(PKG);
        t.setTitle("Game");
        t.setDownloadUrl(server.url("/game.apk").toString());
        return t;
    }

    private File apk() {
        return new File(app.getFilesDir(), "PICKDOWN/Downloadapk/com_example_game_7_0.apk");
    }

    /**
     * Drains the recorded requests without waiting and returns true if any asked for a range other
     * than "bytes=0-", which shows a transfer continued from a partial file.
     */
    private boolean resumedFromMiddle() throws Exception {
        RecordedRequest r;
        while ((r = server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            String range = r.getHeader("Range");
            if (range != null && !range.equals("bytes=0-")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadReportsProgressPausesAndResumesWhereItStopped() throws Exception {
        // 400,000 bytes at 20,000 bytes per 100 ms take about two seconds, which leaves time to
        // pause partway.
        byte[] body = UsTestSupport.apkBytes(400_000);
        server.setDispatcher(UsTestSupport.apk(body, 20_000));
        com.us.imp.download.install.DownloadManager m = facade();

        m.addTask(task());
        assertTrue(await(() -> progress.get() > 0, 10000));
        // removeDownload pauses the task here; the test then expects status 1 with progress still
        // below 100.
        m.removeDownload(7, PKG);
        assertTrue(await(() -> statuses.has(1), 10000));
        assertTrue(progress.get() < 100);

        m.addTask(task());
        // Adding the same task again resumes it; status 2 is awaited before the file bytes are
        // compared with the body.
        assertTrue(await(() -> statuses.has(2), 20000));
        assertEquals(100, progress.get());
        assertArrayEquals(body, Files.readAllBytes(apk().toPath()));
        assertTrue(resumedFromMiddle());
    }

    @Test
    public void downloadResumesAfterRestartFromTheDatabase() throws Exception {
        byte[] body = UsTestSupport.apkBytes(400_000);
        server.setDispatcher(UsTestSupport.apk(body, 20_000));
        com.us.imp.download.install.DownloadManager m = facade();
        m.addTask(task());
        assertTrue(await(() -> progress.get() > 0, 10000));
        m.removeDownload(7, PKG);
        assertTrue(await(() -> statuses.has(1), 10000));
        // Waits until the database row holds nonzero progress, because the rebuilt engine must
        // find it there.
        assertTrue(await(() -> storedProgress() > 0, 10000));
        // Empties the request log so resumedFromMiddle sees only requests made after the restart.
        while (server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS) != null) { }

        UsTestSupport.resetSingletons(); // the process is started anew
        // The new facade works from the saved row, so its download is expected to request a range
        // past byte 0.
        m = facade();
        m.addTask(task());
        assertTrue(await(() -> statuses.has(2), 20000));
        assertArrayEquals(body, Files.readAllBytes(apk().toPath()));
        assertTrue(resumedFromMiddle());
    }

    /**
     * Reads task 7's saved progress straight from the engine's SQLite file; returns 0 when the
     * file is missing.
     */
    private int storedProgress() {
        File db = app.getDatabasePath("shoujikongDownload.db");
        if (!db.exists()) {
            return 0;
        }
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("select progressnum from marketdownloadingapplist where appid = 7", null)) {
            // moveToFirst is false when no row exists yet, which also counts as no progress.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Test
    public void switchToMobileDataPausesTheDownload() throws Exception {
        byte[] body = UsTestSupport.apkBytes(400_000);
        server.setDispatcher(UsTestSupport.apk(body, 20_000));
        com.us.imp.download.install.DownloadManager m = facade();
        m.addTask(task());
        assertTrue(await(() -> progress.get() > 0, 10000));

        // UMTS is a mobile subtype; after the connectivity broadcast the engine is expected to
        // pause with status 1.
        UsTestSupport.network(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(await(() -> statuses.has(1), 10000));
        // The short sleep gives a late completion broadcast time to arrive before the test asserts
        // that none came; the finished apk file must not exist either.
        Thread.sleep(300);
        assertFalse(statuses.has(2));
        assertFalse(apk().exists());
    }

    @Test
    public void htmlBodyIsRejectedAndTheDownloadFails() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets an HTML page with status 200 instead of the APK bytes.
                return new MockResponse().setBody("<html><body>login required</body></html>");
            }
        });
        com.us.imp.download.install.DownloadManager m = facade();
        m.addTask(task());
        assertTrue(await(() -> statuses.has(-3), 15000));
        assertFalse(statuses.has(2));
        assertFalse(apk().exists());
        // Exactly three requests are expected before the engine gives up with status -3.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void statusBroadcastsCarryProgressAndCompletion() throws Exception {
        // The 50,000-byte body fits in one 100 ms slice, so the download completes quickly.
        server.setDispatcher(UsTestSupport.apk(UsTestSupport.apkBytes(50_000), 50_000));
        facade().addTask(task());
        assertTrue(await(() -> statuses.has(2), 10000));
        assertTrue(statuses.has(0));
        // The highest progress carried by any status 2 broadcast must be 100.
        assertEquals(100, statuses.maxProgress(2));
    }
}
