/*
 * Tests paging through a category's videos and downloading one as live wallpaper, end to end.
 * device() prepares storage, free space and a bound DownloadService, and other preview tests in
 * this package use it too. The test serves a three-video catalogue from a temp folder through
 * BackendServer and puts a MockWebServer relay in front that slows .gif bodies. It points the app
 * at the relay through the wallpaper.backend property. It then opens the list, taps a video, pages
 * on, downloads while recording the button labels, picks sound and checks the chooser and the
 * saved file.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.downloader.DownloadService;
import com.jalmelio.downloader.utils.StorageUtils;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.wallpaper.part.home.Screens;
import com.jalmelio.wallpaper.part.home.activity.VideoListActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoListInfoBean;
import com.jalmelio.wallpaper.part.preview.widget.WallpaperShadows;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadows.Manager.class, application = com.jalmelio.wallpaper.app.AppApplication.class)
public class VideoPreviewScrollActivityTest {

    /** The device: storage mounted with room, the downloader's service bound when asked. */
    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted external storage and an existing data directory give downloads somewhere to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getDataDirectory().mkdirs();
        // Registers 100000 total, free and available blocks for StorageUtils' path, so the space
        // check passes.
        ShadowStatFs.registerStats(StorageUtils.getStoragePath(), 100000, 100000, 100000);
        // bindService for DownloadService returns the binder of an instance created here, so the
        // app talks to a real service in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent(app, DownloadService.class)));
        return app;
    }

    /**
     * A video of a category's list opens the full-screen pager from it on; the next page's video
     * downloads with progress and is set as live wallpaper through the chooser.
     */
    @Test
    public void pagesVideosDownloadsOneAndSetsItLive() throws Exception {
        // A category of three videos, served by the backend stand-in.
        File dir = Files.createTempDirectory("videos").toFile();
        // Copies three clips and two covers from the sample folder into the temp folder.
        for (String f : new String[]{"waves.gif", "waves.png", "fire.gif", "fire.png", "rain.gif"}) {
            Files.copy(new File("stubs/backend/sample", f).toPath(), new File(dir, f).toPath());
        }
        // Three rows, all under Nature/Sea, so the list opened below shows exactly three videos.
        Files.write(new File(dir, "catalogue.txt").toPath(), ("video | waves.gif | Rolling waves | Nature/Sea\n"
                + "video | fire.gif | Camp fire | Nature/Sea\nvideo | rain.gif | Rain on glass | Nature/Sea\n").getBytes());
        // Port 0 lets the server pick a free port, which backend.url() reports.
        BackendServer backend = new BackendServer(dir, 0);
        // The phone reaches it through a local relay that hands out the videos slowly, so their
        // download takes a while.
        MockWebServer relay = new MockWebServer();
        relay.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each request is forwarded to the backend with the same path and Host header, and
                // the whole body is buffered.
                try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + request.getPath())
                        .header("Host", request.getHeader("Host")).build()).execute()) {
                    MockResponse response = new MockResponse().setBody(new Buffer().write(answer.body().bytes()));
                    // .gif bodies are sent 64 bytes every 100 ms, so a 6400-byte clip takes about
                    // 10 s, long enough for progress labels to appear; other paths answer at once.
                    return request.getPath().endsWith(".gif") ? response.throttleBody(64, 100, TimeUnit.MILLISECONDS) : response;
                } catch (IOException e) {
                    // A failed forward becomes a 500 answer instead of an exception in the
                    // dispatcher.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        relay.start(InetAddress.getByName("127.0.0.1"), 0);
        // The property is set before any activity is built, so every URL the app builds goes
        // through the relay.
        System.setProperty("wallpaper.backend", "http://127.0.0.1:" + relay.getPort());
        Application app = device();
        WallpaperShadows.Manager.reset();
        try {
            VideoListInfoBean info = new VideoListInfoBean();
            info.name = "Sea";
            info.listId = "1";
            FragmentActivity list = Robolectric.buildActivity(VideoListActivity.class,
                    new Intent(app, VideoListActivity.class).putExtra("info-bean", info)).setup().get();
            RecyclerView grid = Screens.lists(list.getWindow().getDecorView()).get(0);
            HomeBackend.await(() -> grid.getAdapter().getItemCount() == 3);
            // Layout creates view holders, so position 1 can be found.
            Screens.layout(list);
            // Newest first: rain, fire, waves. The user taps the second one.
            grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
            Intent started = shadowOf(list).getNextStartedActivity();
            VideoPreviewScrollActivity preview =
                    Robolectric.buildActivity(VideoPreviewScrollActivity.class, started).setup().get();
            RecyclerView pager = preview.findViewById(R.id.activity_preview_recycler_view);
            // Two items: the tapped video and the one after it.
            HomeBackend.await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
            assertEquals("Camp fire", Screens.text(pager.getChildAt(0), R.id.video_title));

            // Page to the next video, then set it.
            pager.smoothScrollToPosition(1);
            // Moves the main looper on by one second so the smooth scroll finishes and page 1 is
            // bound.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View page = pager.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Rolling waves", Screens.text(page, R.id.video_title));
            List<String> labels = new ArrayList<>();
            ((TextView) page.findViewById(R.id.action_title_button)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                // Every label change is recorded, so a progress label that shows only briefly is
                // still caught.
                public void afterTextChanged(Editable s) { labels.add(s.toString()); }
            });
            preview.findViewById(R.id.video_download_button).performClick();
            // The download runs while the clock goes on; it ends in the sound dialog.
            for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
                // Each round moves the looper on by 100 ms and sleeps 20 ms of real time for the
                // download thread; at most 500 rounds, which is 50 s of looper time and about 10 s
                // of sleep.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // The recorded labels are the failure message, so a failure shows what the button
            // actually displayed.
            assertTrue(labels.toString(), labels.stream().anyMatch(l -> l.startsWith("下载中：")));
            // The sound dialog: with sound.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

            Intent chooser = shadowOf(preview).getNextStartedActivity();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
            ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
            assertEquals(LiveWallpaperConst.SERVICE_NAME, service.getClassName());
            AppConfig config = AppConfig.getInstance(preview);
            // The saved video_path must hold exactly the served waves.gif, which shows the whole
            // download went through the relay.
            assertArrayEquals(Files.readAllBytes(new File(dir, "waves.gif").toPath()),
                    Files.readAllBytes(new File(config.getString("video_path")).toPath()));
            assertTrue(config.getBoolean("open_voice", false));
        } finally {
            // The finally block always clears the property and stops both servers, even when an
            // assertion fails.
            System.clearProperty("wallpaper.backend");
            relay.shutdown();
            backend.stop();
        }
    }
}
