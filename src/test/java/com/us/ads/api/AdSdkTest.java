/*
 * Checks that AdSdk.init throws on an empty publisher id and leaves the publisher and unit ids
 * from the earlier successful call in place.
 */
package com.us.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    @Test
    public void initRefusesAnEmptyPublisherIdAndKeepsTheEarlierOne() {
        // An empty unit id is accepted here; the last assertion reads it back unchanged.
        AdSdk.init(RuntimeEnvironment.getApplication(), "pub-1", "", false, true);
        try {
            AdSdk.init(RuntimeEnvironment.getApplication(), "", "unit", false, true);
            fail("an empty publisher id was taken");
        } catch (IllegalArgumentException expected) {
            // The exact message is compared, so rewording it in AdSdk breaks this test.
            assertEquals("PublisherID cannot be null or empty", expected.getMessage());
        }
        assertEquals("pub-1", AdSdk.getPublisherId());
        assertEquals("", AdSdk.getAdUnitId());
    }
}
