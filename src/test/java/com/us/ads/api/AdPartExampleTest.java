/*
 * Makes the ad part's public calls in the order a host app would: SDK init, asking a loader for an
 * ad, opening the incentive video screen, binding the download service and driving it by messages,
 * and two HTTP requests through HttpThread. Every listener, messenger and callback appends one
 * line to a shared thread-safe list. The final wait checks that list for the no-cached-ad error, a
 * download reply with state 2 and progress 100, and exactly two 404 failures.
 */
package com.us.ads.api;

import static com.us.imp.download.install.UsTestSupport.await;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beldalin.operob.assist.ConfigUrl;
import com.beldalin.operob.assist.DataUrl;
import com.beldalin.operob.o.OCallback;
import com.beldalin.operob.op.GetRequest;
import com.beldalin.operob.op.HttpThread;
import com.jalmelio.testing.BackendRule;
import com.us.imp.IncentiveVideoPlayActivity;
import com.us.imp.download.install.DownloadManager;
import com.us.imp.init.DownloadService;
import com.us.imp.internal.AdInfo2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The README's "Using the ad part": each public call as a calling app makes it, and what the stand-ins answer. */
@RunWith(RobolectricTestRunner.class)
public class AdPartExampleTest {
    /**
     * The rule exposes a server, and the APK URL below is built from its address.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Written by callbacks and read by the await condition, so a copy-on-write list lets either
     * side iterate without locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Set by the ServiceConnection callback; await polls it until bindService has handed over the
     * binder.
     */
    private Messenger service;

    @Test
    public void eachCallAgainstTheStandIns() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent bound = new Intent(context, DownloadService.class); // the host binds it as the system does
        // Robolectric does not create services on bindService, so the binder from a created
        // DownloadService is registered for this intent and bindService below passes it to the
        // connection.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bound,
                bound.getComponent(), Robolectric.buildService(DownloadService.class).create().get().onBind(bound));
        String apkUrl = backend.server.url() + "/media/launcher.apk";
        AdLoader.AdListener listener = new AdLoader.AdListener() {
            @Override
            public void onAdError(String s) {
                heard.add("error: " + s);
            }

            @Override
            public void onAdShow() {
                heard.add("shown");
            }
        };
        // Each service reply becomes a line such as "download state 2 100", meaning state 2 with
        // progress 100, which is the line the final check waits for.
        Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), reply -> heard.add(
                "download state " + reply.getData().getInt("state") + " " + reply.getData().getInt("progress"))));
        OCallback<String> callback = new OCallback<String>() {
            @Override
            public void onSuccess(String result) {
                heard.add("answer: " + result);
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                heard.add("failed: " + code);
            }
        };

        // --- the README's example ---
        AdSdk.init(context, "pub-1", "unit-1", false, true);
        // Kept only so the test can assert afterwards that it came back null.
        AdController ad = new AdLoader("incentive").getAd();
        IncentiveVideoPlayActivity.start(context, new AdLoader("incentive"), listener);

        // The intent equals the one registered above, so Robolectric delivers the prepared binder
        // to this connection.
        context.bindService(new Intent(context, DownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = new Messenger(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
        // await idles the main looper between checks, which is what lets onServiceConnected run.
        assertTrue(await(() -> service != null, 5000));
        // Message 2 with replyTo registers the reply messenger; the start request is sent only
        // after DownloadManager.initialized turns true.
        Message register = Message.obtain(null, 2);
        register.replyTo = replies;
        service.send(register);
        assertTrue(await(() -> DownloadManager.initialized, 5000));
        // Message 3 carries the position id and a serialized AdInfo2 whose URL points at the
        // rule's server; replies for it arrive through the messenger registered above.
        Message start = Message.obtain(null, 3);
        start.getData().putString("posid", "incentive");
        start.getData().putSerializable("ad", new AdInfo2("Theme launcher", "com.jalmelio.launcher", apkUrl, "", "", "", 0, ""));
        service.send(start);

        // Both requests run through HttpThread to URLs built by DataUrl and ConfigUrl; the final
        // check expects each to fail with code 404, giving two "failed: 404" entries.
        new HttpThread<String>(callback).execute(new GetRequest(new DataUrl("app-1", "incentive", "video").build(context)));
        new HttpThread<String>(callback).execute(new GetRequest(new ConfigUrl("app-1", "incentive").build(context)));
        // --- end of the example ---

        assertNull(ad);
        // The start call only queued an intent; building the activity from it runs its lifecycle,
        // and the screen is expected to finish at once and report "no cache ad" to the listener.
        Activity screen = Robolectric.buildActivity(IncentiveVideoPlayActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        assertTrue(screen.isFinishing());
        // The whole list is the failure message, so a timeout shows everything that was heard; the
        // count must be exactly two, one per HTTP request.
        assertTrue(heard.toString(), await(() -> heard.contains("error: no cache ad")
                && heard.contains("download state 2 100") && heard.stream().filter("failed: 404"::equals).count() == 2, 10000));
    }
}
