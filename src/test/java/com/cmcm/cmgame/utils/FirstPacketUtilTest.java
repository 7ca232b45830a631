/*
 * Checks that FirstPacketUtil downloads a game's resource zip once and serves files from it. The
 * zip holds one index.html under the game and version path. The page URL is loaded twice and
 * intercepted once in between, and the server must see a single zip request.
 */
package com.cmcm.cmgame.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.cmcm.cmgame.GameServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstPacketUtilTest {

    @Test
    public void firstPacketIsFetchedOnceAndServesTheGameFiles() throws Exception {
        GameServer.startSdk();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The entry path matches the page path after /gamesdk/.
            out.putNextEntry(new ZipEntry("g9/v3/index.html"));
            out.write("<html>local</html>".getBytes(StandardCharsets.UTF_8));
        }
        String packet = "/gamesdk/g9/v3/resource_g9_v3.zip";
        GameServer.answerFile(packet, zip.toByteArray());
        String page = GameServer.url() + "/gamesdk/g9/v3/index.html";
        List<String> loaded = new ArrayList<>();
        FirstPacketUtil util = new FirstPacketUtil(RuntimeEnvironment.getApplication());

        util.loadWithFirstPacket(page, loaded::add);
        // Each check idles the main looper, so callbacks posted there run before the list is
        // tested.
        GameServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !loaded.isEmpty();
        });
        WebResourceResponse local = util.getInterceptResponse(page);
        // The second load hands back the page again without another zip request, as the count
        // below requires.
        util.loadWithFirstPacket(page, loaded::add);

        assertEquals("[" + page + ", " + page + "]", loaded.toString());
        assertEquals("text/html", local.getMimeType());
        assertEquals("<html>local</html>", new String(local.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(1, GameServer.count(packet));
    }
}
