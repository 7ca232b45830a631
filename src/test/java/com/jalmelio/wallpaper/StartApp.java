package com.jalmelio.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start command: does the host's part under Robolectric. It installs the app (its
 * native library folder, a debug signing certificate, the permissions the manifest asks for, as
 * `adb install -g` grants them), launches the manifest's launcher activity (or the one named by
 * -Dstart.activity, as `am start -n` does), follows the activities each screen starts and the
 * results of the screens that close, runs the main looper, prints the text the last screen shows
 * and saves its screenshot to -Dstart.png (default target/screen.png). -Dstart.tap names views
 * (by id name, comma separated) to tap in turn as the user would; -Dstart.catalogue starts the
 * backend stand-in on that catalogue folder and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The screen that started each followed screen for a result, to hand the result back. */
    private static final Map<Activity, Activity> starters = new HashMap<>();
    /** How long a screen reached from the launcher is given to start the next one (ms). */
    private static long waitMillis;

    /** Starts the app as its host does and returns the screen that ends up on top. */
    public static Activity start(String activityName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context);
        starters.clear();
        Intent intent;
        boolean launcher = activityName == null || activityName.isEmpty();
        if (launcher) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                    activityName.startsWith(".") ? context.getPackageName() + activityName : activityName));
        }
        waitMillis = Long.getLong("start.wait", launcher ? 3000 : 0);
        return follow(null, intent);
    }

    /**
     * Follows on from a screen the user acted on: the screens it started, or, when it closed, the
     * result it hands back to the screen that started it.
     */
    public static Activity follow(Activity from) throws Exception {
        return follow(from, null);
    }

    private static Activity follow(Activity top, Intent intent) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            if (intent == null && top != null) {
                intent = next(top);
            }
            if (intent == null && top != null && top.isFinishing() && starters.get(top) != null
                    && !starters.get(top).isFinishing()) {
                // A closed screen hands its result to the one that started it, which goes on.
                Activity starter = starters.remove(top);
                ShadowActivity closed = shadowOf(top);
                shadowOf(starter).receiveResult(top.getIntent(), closed.getResultCode(), closed.getResultIntent());
                top = starter;
                continue;
            }
            if (intent == null) {
                break;
            }
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ShadowActivity.IntentForResult forResult =
                    top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                starters.put(started, top);
            }
            top = started;
            intent = null;
        }
        return top;
    }

    /** Runs the main looper until the screen starts another one, or the wait is over. */
    private static Intent next(Activity top) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
            if (intent != null || System.currentTimeMillis() >= end) {
                return intent;
            }
            Thread.sleep(20);
        }
    }

    /**
     * The installer's part: the app's native library folder, its signing certificate (a debug
     * key, as a development build is signed) and the permissions its manifest asks for.
     */
    private static void install(Context context) throws Exception {
        String libs = new File(context.getApplicationInfo().dataDir, "lib").getPath();
        context.getApplicationInfo().nativeLibraryDir = libs;
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.applicationInfo.nativeLibraryDir = libs;
        try (InputStream in = StartApp.class.getResourceAsStream("/debug-signing.pem")) {
            info.signatures = new Signature[]{new Signature(
                    CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded())};
        }
        PackageInfo asked = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        if (asked.requestedPermissions != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
    }

    /** Taps the view with this id name on the screen, as the user would. */
    public static boolean tap(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            return false;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void run() throws Exception {
        String catalogue = System.getProperty("start.catalogue");
        backend.BackendServer server = null;
        if (catalogue != null && !catalogue.isEmpty()) {
            server = new backend.BackendServer(new File(catalogue), 0);
            System.setProperty("wallpaper.backend", server.url());
            System.out.println("Backend stand-in: " + server.url() + " on " + catalogue);
        }
        try {
            Activity top = start(System.getProperty("start.activity"));
            for (String tap : System.getProperty("start.tap", "").split(",")) {
                if (!tap.trim().isEmpty() && tap(top, tap.trim())) {
                    top = follow(top);
                }
            }
            System.out.println("Screen: " + top.getClass().getName());
            for (String text : texts(top.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File(System.getProperty("start.png", "target/screen.png"));
            screenshot(top, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("wallpaper.backend");
            }
        }
    }
}
