/*
 * Checks BitmapWorkerTask end to end. MockWebServer serves a 40 by 30 PNG, and the task loads it
 * into an ImageView that holds an AsyncDrawable pointing at the task. Afterwards the view must
 * show a real drawable, the file must be written under the theme picture folder, and both cache
 * lookups must find the image. The first lookup, made before the task runs, must miss, so the
 * later hits come from this run.
 */
package com.jalmelio.application.standard.asynctask;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The old image loader downloads a thumbnail, shows it and keeps it for the next time. */
@RunWith(RobolectricTestRunner.class)
public class BitmapWorkerTaskTest {

    @Test
    public void thumbnailIsShownAndCached() throws Exception {
        // External storage is reported as mounted before the task runs, since the saved file is
        // checked under the theme picture folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap png = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        png.eraseColor(0xff336699);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        MockWebServer server = new MockWebServer();
        // On the JVM, URL.getContent() turns image/* answers into AWT producers; on Android it is the
        // stream the task decodes. A plain binary type keeps the stream here.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(bytes.toByteArray())));
        server.start();
        String url = server.url("/thumb/11.png").toString();
        String name = "miniwallpaper11@海";
        assertNull(AsyncImageLoader.loadDrawbleFromMemoryAndCache(url, name));

        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        BitmapWorkerTask task = new BitmapWorkerTask(context, view, name);
        // The AsyncDrawable ties the view to this task; the instanceof check below confirms the
        // task replaced it with the loaded image.
        view.setImageDrawable(new AsyncDrawable(context.getResources(), null, task));
        task.execute(url);
        // get blocks until the background work ends, and idling the main looper then runs the
        // posted result step that sets the drawable.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();

        assertTrue(view.getDrawable() != null && !(view.getDrawable() instanceof AsyncDrawable));
        File saved = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
        // The file is polled for up to five seconds, 50 tries of 100 ms, since it may be written
        // after the view is updated.
        for (int i = 0; i < 50 && !saved.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(saved.length() > 0);
        assertNotNull(AsyncImageLoader.loadIconFromCache(saved.getPath()));
        // Same url and name as the first lookup, which missed before the task ran.
        assertNotNull(AsyncImageLoader.loadDrawbleFromMemoryAndCache(url, name));
    }
}
