package com.jalmelio.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command: does the host's part under Robolectric. It launches the manifest's
 * launcher activity (or the one named by -Dstart.activity, as `am start -n` does), follows the
 * activities each screen starts, runs the main looper, prints the text the last screen shows and
 * saves its screenshot to -Dstart.png (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the app as its host does and returns the screen that ends up on top. */
    public static Activity start(String activityName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        if (activityName == null || activityName.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                    activityName.startsWith(".") ? context.getPackageName() + activityName : activityName));
        }
        Activity top = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            top = controller.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication())
                        .getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        return top;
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
        Activity top = start(System.getProperty("start.activity"));
        System.out.println("Screen: " + top.getClass().getName());
        for (String text : texts(top.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        screenshot(top, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
