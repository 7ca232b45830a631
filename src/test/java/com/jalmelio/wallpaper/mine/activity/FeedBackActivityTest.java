/*
 * Fills in and submits the feedback screen against the test backend. It then checks that the
 * screen closes with its success toast, and that the backend received exactly one post carrying
 * the typed content, the typed contact and a fixed source value.
 */
package com.jalmelio.wallpaper.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;
import com.jalmelio.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The feedback form is posted to the feedback server (the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void feedbackIsSent() throws Exception {
        Activity form = StartApp.start(FeedBackActivity.class.getName());
        ((EditText) form.findViewById(R.id.feedback_content)).setText("视频壁纸没有声音");
        ((EditText) form.findViewById(R.id.feedback_contact)).setText("qq 10001");
        assertTrue(StartApp.tap(form, "submit_btn"));

        // The post completes asynchronously, so the looper is pumped every 20 ms for up to 10
        // seconds until the screen finishes. After a timeout, the isFinishing assertion below
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(form.isFinishing());
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = backend.server.feedback();
        assertEquals(1, sent.size());
        assertEquals("视频壁纸没有声音", sent.get(0).get("content"));
        assertEquals("qq 10001", sent.get(0).get("contact"));
        // The form supplies source itself; the test never typed it.
        assertEquals("videopaper", sent.get(0).get("source"));
    }
}
