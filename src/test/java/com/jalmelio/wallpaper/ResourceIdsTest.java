package com.jalmelio.wallpaper;

import static org.junit.Assert.assertEquals;

import com.jalmelio.downloader.DownloadResources;
import com.us.ads.api.AdDrawableIds;
import com.us.ads.api.AdLayoutIds;
import com.us.ads.api.AdViewIds;

import org.junit.Test;

/** The numeric resource ids written in the code are the ids aapt gives those resources. */
public class ResourceIdsTest {

    @Test
    public void writtenIdsMatchTheGeneratedOnes() {
        assertEquals(AdLayoutIds.cm_activity_video_detail, R.layout.cm_activity_video_detail);
        assertEquals(AdViewIds.brand_vc_mp4_viewer, R.id.brand_vc_mp4_viewer);
        assertEquals(AdDrawableIds.brand_volume_on, R.drawable.brand_volume_on);
        assertEquals(DownloadResources.jalmelio_notification_icon, R.mipmap.jalmelio_notification_icon);
    }
}
