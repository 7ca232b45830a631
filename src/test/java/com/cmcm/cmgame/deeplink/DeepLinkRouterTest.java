/*
 * Checks the result codes that DeepLinkRouter.route returns and what routing does. A cfgame h5
 * link with a url opens the web view page and is recorded in PendingUriQueue. Incomplete, unknown
 * and plain web links get other codes and leave the queue empty. The second test registers one
 * listener under two scheme and host pairs and checks that it takes only the links it accepts, and
 * none after it is removed.
 */
package com.cmcm.cmgame.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.deeplink.queue.PendingUriQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    @Test
    public void linksAreRoutedToTheirHandlers() {
        Context app = RuntimeEnvironment.getApplication();
        // Drains links left in the shared queue by earlier runs, so the poll assertions see only
        // this test's links.
        while (PendingUriQueue.getInstance().poll() != null) {
            continue;
        }

        assertEquals(200, DeepLinkRouter.route(app, "cfgame://h5?url=http://127.0.0.1/page"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", page.getStringExtra(CommonWebviewActivity.EXTRA_URL));
        // The queue holds the routed link in its original text.
        assertEquals("cfgame://h5?url=http://127.0.0.1/page", PendingUriQueue.getInstance().poll().toString());

        // Codes as returned here: 801 for an h5 link without url, 404 for an unknown action host,
        // 800 for a plain https link.
        assertEquals(801, DeepLinkRouter.route(app, "cfgame://h5"));
        assertEquals(404, DeepLinkRouter.route(app, "cfaction://unknown"));
        assertEquals(800, DeepLinkRouter.route(app, "https://127.0.0.1/"));
        // None of the three unrouted links was added to the queue.
        assertNull(PendingUriQueue.getInstance().poll());
    }

    @Test
    public void acceptingListenerTakesTheLinkFirst() {
        // Accepts only links whose query parameter mine equals 1.
        UriListener listener = uri -> "1".equals(uri.getQueryParameter("mine"));
        DeepLinkListeners.addListener("cfaction", "vip", listener);
        DeepLinkListeners.addListener("cfaction", "pay", listener);
        try {
            assertEquals(700, DeepLinkRouter.route(RuntimeEnvironment.getApplication(), Uri.parse("cfaction://vip?mine=1")));
            // A declined link falls through to normal routing, which gives 801 here.
            assertEquals(801, DeepLinkRouter.route(RuntimeEnvironment.getApplication(), Uri.parse("cfaction://vip?mine=0")));
        } finally {
            // Removal runs in finally, so the listener does not stay registered for other tests
            // even if an assertion fails.
            DeepLinkListeners.removeListener(listener);
        }
        // once removed, it takes the links of neither pair
        assertNotEquals(700, DeepLinkRouter.route(RuntimeEnvironment.getApplication(), Uri.parse("cfaction://vip?mine=1")));
        assertNotEquals(700, DeepLinkRouter.route(RuntimeEnvironment.getApplication(), Uri.parse("cfaction://pay?mine=1")));
    }
}
