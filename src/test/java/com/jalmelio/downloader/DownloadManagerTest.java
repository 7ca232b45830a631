/*
 * Runs DownloadManager and DownloadService against a MockWebServer. The server serves a fixed 24
 * KiB body in throttled chunks, answers a Range request with 206 and the remaining bytes, and
 * returns 404 for paths under /missing/. Setup marks external storage mounted with room to spare,
 * resets DownloaderStatics, initialises the manager and registers the service's binder with
 * Robolectric so that binding reaches it. Tests follow callbacks through a Recorder and poll with
 * waitFor while idling the main looper. They also read notifications and the FileEntityManager
 * database to check pausing, restart, range resume, cancelling, APK install intents, 404 failure
 * and removal by type.
 */
package com.jalmelio.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalmelio.downloader.db.FileEntityManager;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * 24 * 1024 = 24576 bytes; setUp fills them with i*31 cut to a byte, so a misplaced or
     * repeated range changes the content and fails assertArrayEquals.
     */
    private final byte[] body = new byte[24 * 1024];
    private MockWebServer server;
    private Application app;
    /**
     * Kept so that a test can destroy the running service and start a new one.
     */
    private ServiceController<DownloadService> service;
    private File dir;

    /** Records what the service reports to the client. */
    static class Recorder extends DownloadCallback.CallbackStub {
        final List<String> events = new ArrayList<>();
        /**
         * Last cur value reported; tests only check that it became positive.
         */
        long progress;

        @Override public void onStart() { events.add("start"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onProgress(long cur, long total) { progress = cur; events.add("progress"); }
        @Override public void onSuccess() { events.add("success"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onError(String error) { events.add("error " + error); }
        @Override public void onFileInfo(FileEntity info) { }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        app = RuntimeEnvironment.getApplication();
        // The device's storage: mounted, with room to spare.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stats are registered for the path StorageUtils returns, with 100000 blocks in total,
        // free and available, so space checks pass.
        ShadowStatFs.registerStats(StorageUtils.getStoragePath(), 100000, 100000, 100000);
        // Matches each entity's dirPath, so the test finds the .tmp and finished files here.
        dir = new File(Environment.getExternalStorageDirectory(), "jalmelio/update");
        // Runs before init so each test starts from reset downloader statics.
        DownloaderStatics.reset();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/missing/")) {
                    return new MockResponse().setResponseCode(404).setBody("<html>Not Found</html>");
                }
                // A missing header becomes the string "null" through String.valueOf, which doesn't
                // match, so from stays 0.
                Matcher range = Pattern.compile("bytes=(\\d+)").matcher(String.valueOf(request.getHeader("RANGE")));
                int from = range.find() ? Integer.parseInt(range.group(1)) : 0;
                // From 0 sends 200 with all 24576 bytes; from 10000 sends 206 with the last 14576.
                // At 2048 bytes per 100 ms the full body takes about 1.2 s, leaving time to pause
                // or cancel mid-transfer.
                return new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                        .setBody(new Buffer().write(body, from, body.length - from))
                        .throttleBody(2048, 100, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        DownloadManager.init(app, true);
        startService();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The system's part: creates the service and hands its binder to whoever binds to it. */
    private void startService() {
        // Only create is run; the binder from onBind is registered so that the manager's
        // bindService receives it.
        service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(new Intent(app, DownloadService.class)));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 15-second deadline; each pass idles the main looper so callbacks posted there run, then
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private FileEntity entity(String id, String extension) {
        FileEntity entity = new FileEntity();
        entity.id = id;
        // Each id gets its own path under /files/, which the dispatcher's default branch serves.
        entity.url = server.url("/files/" + id).toString();
        entity.fileName = "file_" + id;
        entity.name = "Ocean " + id;
        entity.extension = extension;
        // A running download lives at fileName plus .tmp in this folder and ends as fileName plus
        // the extension, as the checks on file_w1.tmp and file_w1.mxv show.
        entity.dirPath = dir.getPath() + File.separator;
        entity.downType = DownType.OTHER;
        entity.notificationType = NotificationType.PROGRESS;
        entity.iconRes = DownloadResources.jalmelio_notification_icon;
        return entity;
    }

    private Notification notificationOf(FileEntity entity) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Matched by title containing the entity name, which both the running and the finished
            // titles include.
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(entity.name)) {
                return n;
            }
        }
        return null;
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void downloadShowsProgressPausesSurvivesServiceRestartResumesAndCancels() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        FileEntity wallpaper = entity("w1", "mxv");
        Recorder recorder = new Recorder();
        manager.download(wallpaper, recorder);

        waitFor("progress", () -> recorder.progress > 0 && notificationOf(wallpaper) != null);
        assertEquals("正在下载: Ocean w1", title(notificationOf(wallpaper)));
        // pauseDownload returns the string "success", but the pause callback arrives later, so it
        // is awaited.
        assertEquals("success", manager.pauseDownload("w1"));
        waitFor("pause", () -> recorder.events.contains("pause"));

        // The paused download is in the database, and still known after the service restarts.
        waitFor("paused record", () -> new FileEntityManager(app).queryById("w1").state == FileState.STATE_PAUSE);
        // Measured after the row reaches STATE_PAUSE; this length is where the resume request must
        // start.
        long partial = new File(dir, "file_w1.tmp").length();
        assertTrue(partial > 0 && partial < body.length);
        // Destroying the service and reporting the disconnect by hand stands for the system
        // killing it; the manager then knows nothing of w1 until it rebinds.
        service.destroy();
        manager.serviceConnection.onServiceDisconnected(new ComponentName(app, DownloadService.class));
        startService();
        assertNull(manager.getFileEntity("w1"));
        waitFor("rebind", () -> DownloadManager.service != null);
        // After the rebind the entity comes back with the paused state saved before the restart.
        assertEquals(FileState.STATE_PAUSE, manager.getFileEntity("w1").state);

        // Resuming asks only for the rest of the file.
        manager.resumeDownload("w1", recorder);
        waitFor("success", () -> recorder.events.contains("success") && title(notificationOf(wallpaper)).endsWith("下载完成"));
        // Drops the first recorded request, the original full download, so the next one is the
        // resume.
        server.takeRequest();
        // With a partial file of, for example, 10240 bytes the header is bytes=10240-, an
        // open-ended range for the rest.
        assertEquals("bytes=" + partial + "-", server.takeRequest().getHeader("RANGE"));
        // Matching the whole body proves the resumed bytes were appended at the right offset.
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "file_w1.mxv").toPath()));
        assertEquals("Ocean w1 下载完成", title(notificationOf(wallpaper)));

        // Cancelling a running download drops its record and its partial file.
        FileEntity video = entity("v2", "mxv");
        Recorder second = new Recorder();
        manager.download(video, second);
        waitFor("progress", () -> second.progress > 0);
        assertEquals("success", manager.cancelDownload("v2"));
        // The transfer notices its partial file is gone and ends as failed.
        waitFor("end of the transfer", () -> {
            FileEntity row = new FileEntityManager(app).queryById("v2");
            return row != null && row.state == FileState.STATE_FAIL;
        });
        // Lets the main-thread cleanup run before the manager and the disk are checked.
        ShadowLooper.idleMainLooper();
        assertNull(manager.getFileEntity("v2"));
        assertFalse(new File(dir, "file_v2.tmp").exists());
        assertFalse(new File(dir, "file_v2.mxv").exists());
    }

    @Test
    public void finishedApkOpensTheInstallerAndItsNotificationOpensItAgain() throws Exception {
        FileEntity apk = entity("launcher", "apk");
        // autoInstall makes the finished APK start the installer activity checked below.
        apk.autoInstall = true;
        Recorder recorder = new Recorder();
        DownloadManager.getInstance().download(apk, recorder);
        waitFor("success", () -> recorder.events.contains("success") && title(notificationOf(apk)).endsWith("下载完成"));

        File file = new File(dir, "file_launcher.apk");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The next started activity is the view intent for the downloaded file, with the
        // package-archive type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());

        // Tapping the "下载完成 / 点击安装" notification opens the installer through IntentActivity.
        Notification done = notificationOf(apk);
        assertEquals("点击安装", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The notification's PendingIntent is unwrapped to the intent it would deliver, and
        // IntentActivity is built from that.
        Intent tapped = shadowOf(done.contentIntent).getSavedIntent();
        IntentActivity activity = Robolectric.buildActivity(IntentActivity.class, tapped).create().get();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(install.getData(), again.getData());
        assertEquals(install.getType(), again.getType());
        // IntentActivity only forwards: it starts the installer and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingFileFailsInsteadOfSavingTheErrorPage() throws Exception {
        FileEntity missing = entity("m1", "mxv");
        // Points the entity at the dispatcher's /missing/ branch, which answers 404 with an HTML
        // body.
        missing.url = server.url("/missing/m1").toString();
        Recorder recorder = new Recorder();
        DownloadManager.getInstance().download(missing, recorder);
        // Waits for either outcome, so a wrong success ends the wait and fails the assertion below
        // instead of timing out.
        waitFor("the end", () -> recorder.events.contains("success") || recorder.events.contains("error 下载失败"));

        assertTrue(recorder.events.contains("error 下载失败"));
        // The HTML error body must not be saved under the final file name.
        assertFalse(new File(dir, "file_m1.mxv").exists());
    }

    @Test
    public void removingTasksOfOneTypeKeepsTheOthers() {
        FileEntityManager store = new FileEntityManager(app);
        FileEntity photo = entity("p1", "jpg");
        photo.downType = DownType.PHOTO;
        // Both rows are saved straight to the database without a download, so removeTasksByType
        // works on stored rows.
        store.save(photo);
        store.save(entity("o1", "mxv"));

        DownloadManager.getInstance().removeTasksByType(DownType.PHOTO);

        assertNull(store.queryById("p1"));
        // The OTHER row survives with its type unchanged.
        assertEquals(DownType.OTHER, store.queryById("o1").downType);
    }
}
