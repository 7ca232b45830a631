/*
 * Shared helpers for the ad part's Robolectric tests. resetSingletons clears the engine's static
 * fields through reflection so the next test builds them anew. network replaces the active network
 * through the ConnectivityManager shadow, and await polls a condition while idling the main
 * looper. Statuses collects download status broadcasts, and apk and apkBytes supply a ranged,
 * throttled MockWebServer dispatcher and its body.
 */
package com.us.imp.download.install;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helpers of the ad part: fresh singletons per app, network state, a ranged APK server. */
public final class UsTestSupport {

    /** The ad part keeps its engine in process-wide singletons; a new test app starts them anew. */
    public static void resetSingletons() throws Exception {
        set(DownloadManager.class, "instance", null);
        set(DownloadManager.class, "initialized", false);
        ((Map<?, ?>) get(DownloadManager.class, "tasksById")).clear();
        ((Map<?, ?>) get(DownloadManager.class, "tasksByPackage")).clear();
        set(com.us.imp.download.DownloadAppManager.class, "instance", null);
        ((List<?>) get(com.us.imp.download.DownloadAppManager.class, "listeners")).clear();
        set(com.us.imp.down.logic.net.DownloadManager.class, "instance", null);
        set(com.us.imp.down.db.DbUtils.class, "instance", null);
        set(com.us.imp.down.db.DownloadingAppDao.class, "instance", null);
        set(com.us.imp.down.db.DownloadDbHelper.class, "instance", null);
        set(com.us.imp.download.DownloadHelper.class, "instance", null);
        set(com.us.imp.down.env.DownloadEnvironment.class, "instance", null);
        set(com.us.imp.init.ExitTimingManager.class, "instance", null);
    }

    /**
     * Reads a static field by name past private access; a renamed field throws
     * NoSuchFieldException, which fails the caller's setup.
     */
    private static Object get(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a static field the same way; null or false puts the class back to a not-yet-created
     * state.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Replaces the app's active network; type and subType are ConnectivityManager and
     * TelephonyManager constants, and the new network is reported as connected and available.
     */
    public static void network(Context context, int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        // Uses wall-clock time, so work on background threads gets real time to finish.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling runs main-thread work queued since the last pass, such as broadcasts and
            // handler replies, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // A 20 ms pause between passes avoids a busy loop; once the deadline passes, the
            // method returns false without a final check.
            Thread.sleep(20);
        }
        return false;
    }

    /** Records the download status broadcasts ("download_status" values with their progress). */
    public static final class Statuses extends BroadcastReceiver {
        /**
         * Each entry is {status, progress}; copy-on-write so tests can iterate it while broadcasts
         * are still being added.
         */
        public final List<int[]> seen = new CopyOnWriteArrayList<>();

        public Statuses(Context context) {
            // Registers itself when constructed, so it hears only broadcasts sent after that
            // point.
            context.registerReceiver(this, new IntentFilter("download.app.SDK.DOWNLOAD_APP"));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras become status 9 and progress -1, so such a broadcast never matches
            // status 0, 1, 2 or -3.
            seen.add(new int[]{intent.getIntExtra("download_status", 9), intent.getIntExtra("progress", -1)});
        }

        public boolean has(int status) {
            for (int[] s : seen) {
                if (s[0] == status) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns -1 when no broadcast with that status was seen, e.g. maxProgress(2) before the
         * download completes.
         */
        public int maxProgress(int status) {
            int max = -1;
            for (int[] s : seen) {
                if (s[0] == status) {
                    max = Math.max(max, s[1]);
                }
            }
            return max;
        }
    }

    /** Serves body at any path, honouring "Range: bytes=N-" with 206 and Content-Range. */
    public static Dispatcher apk(final byte[] body, final long bytesPer100Ms) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the "bytes=N-" form is honoured; any end value is ignored and the body is
                // always served to its end.
                String range = request.getHeader("Range");
                int from = 0;
                if (range != null && range.startsWith("bytes=")) {
                    // For "bytes=20000-" the text between index 6 and the dash is "20000"; for
                    // "bytes=-500" it is empty and counts as 0.
                    String start = range.substring(6, range.indexOf('-'));
                    from = start.isEmpty() ? 0 : Integer.parseInt(start);
                }
                // Copies from the offset to the end, so a resumed request gets exactly the missing
                // tail.
                Buffer part = new Buffer().write(body, from, body.length - from);
                // Answers 206 even without a Range header; a 400,000-byte body resumed at 20,000
                // gets "bytes 20000-399999/400000", and throttling sends bytesPer100Ms bytes every
                // 100 ms.
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length)
                        .setBody(part)
                        .throttleBody(bytesPer100Ms, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        };
    }

    public static byte[] apkBytes(int size) {
        byte[] b = new byte[size];
        // The first two bytes are 'P' and 'K', which open every zip archive, and an APK is one.
        b[0] = 'P';
        b[1] = 'K';
        for (int i = 2; i < size; i++) {
            // The rest is a repeating nonzero pattern, so a wrong offset when resuming shows up in
            // the byte comparison.
            b[i] = (byte) (i * 31);
        }
        return b;
    }
}
