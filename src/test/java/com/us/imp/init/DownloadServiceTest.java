/*
 * Drives DownloadService through its Messenger the way a bound client would, against a
 * MockWebServer serving a throttled APK. Setup resets the engine's singletons, takes the binder
 * straight from onBind, registers a reply messenger with message 2 and waits for DownloadManager
 * to initialise. Each test then sends message 3 with an AdInfo2 and watches the reply bundles and
 * their types, the notification posted under the computed id, and files in the app's download
 * folder. The tests cover progress, pause and resume by broadcast, the install and launch
 * notifications, deletion from the notification, and handing an existing APK to the installer.
 */
package com.us.imp.init;

import static com.us.imp.download.install.UsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.us.imp.download.install.DownloadManager;
import com.us.imp.download.install.UsTestSupport;
import com.us.imp.internal.AdInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String PKG = "com.example.game";
    private final MockWebServer server = new MockWebServer();
    /**
     * Copies of each reply's data, kept in arrival order; replied scans them.
     */
    private final List<Bundle> replies = new CopyOnWriteArrayList<>();
    /**
     * The what value of each reply, kept in step with replies.
     */
    private final List<Integer> replyTypes = new CopyOnWriteArrayList<>();
    private Application app;
    private Messenger service;
    private Messenger client;
    private String url;
    private int id;

    @Before
    public void setUp() throws Exception {
        UsTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        UsTestSupport.network(app, ConnectivityManager.TYPE_WIFI, 0);
        server.start();
        url = server.url("/game.apk").toString();
        // The tests expect the notification id and the number in the file names to be the package
        // name's 16 characters plus the URL's length.
        id = PKG.length() + url.length();
        // The binder comes from onBind directly, so no bindService round trip is needed.
        DownloadService s = Robolectric.buildService(DownloadService.class).create().get();
        service = new Messenger(s.onBind(new Intent(app, DownloadService.class)));
        // Each reply's data is copied, because the Message is recycled once the handler returns.
        client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            replyTypes.add(msg.what);
            replies.add(new Bundle(msg.getData()));
            return true;
        }));
        // Message 2 with replyTo comes first; waiting on DownloadManager.initialized means later
        // requests find the engine ready.
        Message register = Message.obtain(null, 2);
        register.replyTo = client;
        service.send(register);
        assertTrue(await(() -> DownloadManager.initialized, 5000));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sends a message of the given type with position id "pos1" and an AdInfo2 for this package
     * and URL; replyTo is set on every request too.
     */
    private void request(int what) throws Exception {
        Message m = Message.obtain(null, what);
        m.replyTo = client;
        Bundle data = new Bundle();
        data.putString("posid", "pos1");
        data.putSerializable("ad", new AdInfo2("Game", PKG, url, "A game", "", "", 0, ""));
        m.setData(data);
        service.send(m);
    }

    /**
     * True once any reply for this package has the given state and at least the given progress; a
     * missing state reads as 9, which no test asks for.
     */
    private boolean replied(int state, int minProgress) {
        for (Bundle b : replies) {
            if (b.getInt("state", 9) == state && b.getInt("progress") >= minProgress && PKG.equals(b.getString("pkg"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when nothing is posted under the id, "progress" when the notification has no
     * text, and the text otherwise, so a progress notification and a cleared one can be told
     * apart.
     */
    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) {
            return null;
        }
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? "progress" : text.toString();
    }

    @Test
    public void serviceDownloadsByMessageWithProgressPauseResumeAndInstallNotifications() throws Exception {
        byte[] body = UsTestSupport.apkBytes(400_000);
        server.setDispatcher(UsTestSupport.apk(body, 20_000));
        // At 20,000 bytes per 100 ms the 400,000-byte file takes about two seconds, so the pause
        // broadcast arrives mid-download.
        request(3);
        assertTrue(await(() -> replied(0, 1), 10000));
        assertEquals("progress", notificationText());

        // The pause and resume broadcasts name the package in their extras; state 1 is awaited
        // before resuming.
        app.sendBroadcast(new Intent("download_pause").putExtra("pauseData", PKG));
        assertTrue(await(() -> replied(1, 1), 10000));
        app.sendBroadcast(new Intent("download_resume").putExtra("resumeData", PKG));
        assertTrue(await(() -> replied(2, 100), 20000));
        // The notification texts are compared with fixed strings, so changing the service's
        // wording breaks these checks.
        assertTrue(await(() -> "下载完成请点击安装".equals(notificationText()), 5000));

        // Registers a launcher activity for the package, so one can be resolved once the
        // package-added broadcast arrives.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PKG;
        launcher.activityInfo.name = PKG + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        assertTrue(await(() -> "安装完成，点击打开".equals(notificationText()), 5000));
        // A reply of type 8 is expected after the package-added broadcast.
        assertTrue(await(() -> replyTypes.contains(8), 5000));
    }

    @Test
    public void deleteFromTheNotificationStopsTheDownloadAndTellsTheClient() throws Exception {
        server.setDispatcher(UsTestSupport.apk(UsTestSupport.apkBytes(400_000), 20_000));
        request(3);
        assertTrue(await(() -> replied(0, 1), 10000));

        // Sends the broadcast the notification's delete action would; a reply of type 7 and a
        // state -2 reply are expected.
        app.sendBroadcast(new Intent("download_delete").putExtra("deleteData", PKG));
        assertTrue(await(() -> replyTypes.contains(7), 5000));
        assertTrue(await(() -> replied(-2, 0), 10000));
        assertTrue(await(() -> notificationText() == null, 5000));
        // The partial file ends in .tem and has the same id-based name as the finished apk; it
        // must be gone afterwards.
        File partial = new File(app.getFilesDir(), "PICKDOWN/Downloadapk/com_example_game_" + id + "_0.tem");
        assertTrue(await(() -> !partial.exists(), 5000));
    }

    @Test
    public void finishedApkIsInstalledThroughTheFileProvider() throws Exception {
        byte[] apk = UsTestSupport.apkBytes(2048);
        // The finished APK is written in advance, under the name the service computes for this
        // package and id.
        File file = new File(app.getFilesDir(), "PICKDOWN/Downloadapk/com_example_game_" + id + "_0.apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);

        // With the file already complete, state 2 with progress 100 is expected within five
        // seconds, together with an installer launch.
        request(3);
        assertTrue(await(() -> replied(2, 100), 5000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI must use the app's file provider authority, and the read-permission flag
        // lets the installer open it.
        assertEquals("com.jalmelio.wallpaper.usfileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider checks that it serves the written file's name and size.
        try (Cursor c = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // No request reached the server, so the existing file was used instead of being downloaded
        // again.
        assertNull(server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS));
    }
}
