package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.jalmelio.wallpaper.app.AppApplication.class)
public class PreviewScrollActivityTest {

    /** Opens the pager as the hot grid does for its tapped video (the catalogue's newest, "Rain on glass"). */
    private static PreviewScrollActivity open(String id, String cover) throws Exception {
        String base = HomeBackend.url();
        WallpaperListPreviewActivity.DataSourceInfo info = new WallpaperListPreviewActivity.DataSourceInfo();
        info.url = ApiUrls.getVideoNewestUrl(1);
        info.baseItem = new com.google.gson.Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"Rain on glass\","
                + "\"src\":{\"url\":\"" + base + "/media/rain.gif\"},\"cover\":{\"url\":\"" + base + "/media/" + cover + "\"}}",
                com.jalmelio.wallpaper.part.home.pojo.V4BaseItem.class);
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewScrollActivity.start(grid, info);
        Intent started = shadowOf(grid).getNextStartedActivity();
        return Robolectric.buildActivity(PreviewScrollActivity.class, started).setup().get();
    }

    /** A video of the hot grid opens the full-screen video pager over its list. */
    @Test
    public void videosPageFullScreen() throws Exception {
        PreviewScrollActivity activity = open("tapped", "rain.png");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        HomeBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The sample catalogue's three videos fill one page.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** The shown video's share area opens the share sheet with that video's title, picture and link. */
    @Test
    public void shareAreaOpensShareSheetWithTheVideo() throws Exception {
        String base = HomeBackend.url();
        PreviewScrollActivity activity = open("10", "rain.gif");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        HomeBackend.await(() -> list.getChildCount() > 0);
        View share = list.getChildAt(0).findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        HomeBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        SharePOJO pojo = sheet.getParcelableExtra("SHAREPOJO");
        assertEquals("Rain on glass 动态壁纸", pojo.getTitle());
        assertEquals(base + "/media/rain.gif", pojo.getImageUrl());
        assertTrue(pojo.getUrl().contains(URLEncoder.encode(base + "/media/rain.gif", "utf8")));
    }

    /**
     * The shown video's save area (保存) downloads it and saves it to the gallery; on the downloaded
     * video, 保存 then 设为视频壁纸 saves once, then asks for sound and opens the live wallpaper picker.
     */
    @Test
    public void saveAreaDownloadsAndSavesTheVideo() throws Exception {
        // Installed with the permissions its manifest asks for, as the user's phone has it.
        shadowOf(VideoPreviewScrollActivityTest.device()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewScrollActivity activity = open("10", "rain.gif");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        HomeBackend.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.save_bar).performClick();
        HomeBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.save_file_success), ShadowToast.getTextOfLatestToast());

        // Now downloaded: 保存 saves it once more, and 设为视频壁纸 sets it rather than saving again.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.save_bar).performClick();
        HomeBackend.await(() -> ShadowToast.shownToastCount() == 1);
        list.getChildAt(0).findViewById(R.id.action_container).performClick();
        HomeBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        // The sound dialog: with sound.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/sample/rain.gif").toPath()),
                Files.readAllBytes(new File(AppConfig.getInstance(activity).getString("video_path")).toPath()));
    }
}
