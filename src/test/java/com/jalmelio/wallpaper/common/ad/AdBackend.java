package com.jalmelio.wallpaper.common.ad;

import static org.junit.Assert.assertEquals;

import com.jalmelio.wallpaper.permission.AppConfig;

import com.jalmelio.testing.PathServer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * The ad tests' backend on 127.0.0.1 (the app's hosts point at it through the wallpaper.backend
 * setting, from url() until release()): answers the ad configs in the backend's shapes, records
 * what it gets.
 */
public final class AdBackend {
    private static final PathServer server = new PathServer();
    public static final List<RecordedRequest> requests = server.requests;

    private AdBackend() {
    }

    public static String url() throws Exception {
        server.answers.put("/wallpaper/api/wftab-promotev2", "{\"code\":200,\"data\":{}}");
        server.answers.put("/58/icon4", "{\"errorCode\":0,\"data\":[]}");
        server.files.put("/splash.png", new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG)));
        System.setProperty("wallpaper.backend", server.url());
        return server.url();
    }

    /** Points the app's hosts back where they were, for the tests that follow. */
    public static void release() {
        System.clearProperty("wallpaper.backend");
    }

    /**
     * Serves an ad config of this type (none, native or custom; custom with a splash image on this
     * server) with every position of both platforms as a stream ad (videohot as a video ad), and has the app fetch it.
     * Returns once the app stored it.
     */
    public static AdInfoBeanLocal fetch(String display) throws Exception {
        String base = url();
        // The first splash ran out in 2021, so only the second one is valid now.
        String custom = "{\"splash\":[" + splash(base + "/old.png", "2021-01-01") + "," + splash(base + "/splash.png", "2099-01-01")
                + "],\"recommend\":[],\"today\":[],\"quite\":[]}";
        server.answers.put("/wallpaper/api/wpadconfigv1", "{\"code\":200,\"data\":{\"defaultv\":{\"name\":\"default\",\"display\":\""
                + display + "\",\"appversion\":{\"max\":0},\"priority\":[\"openad\",\"gdt\"]},\"channels\":[],\"custom\":"
                + custom + "}}");
        StringBuilder positions = new StringBuilder();
        for (String name : new String[]{"splash", "exit", "wallpaperhot", "wallpapercatlist", "wallpaperpreviewlist",
            "videohot", "videocatlist", "videocatdetail", "videopreviewlist", "videorank", "avatarHot", "avatarDetail"}) {
            positions.append(positions.length() == 0 ? "" : ",").append('"').append(name)
                    .append("\":{\"id\":\"slot-").append(name).append("\",\"type\":\"")
                    .append(name.equals("videohot") ? "video" : "stream").append("\"}");
        }
        server.answers.put("/wallpaper/api/wpadinfov4", "{\"code\":200,\"data\":{\"priority\":{\"default\":[\"openad\",\"gdt\"]},"
                + "\"config\":{\"openad\":{" + positions + "},\"gdt\":{" + positions + "}}}}");
        return store(display);
    }

    /**
     * Has the app fetch the ad config from the backend it is pointed at, as the welcome screen
     * does. Returns once the app stored it with this ad type.
     */
    public static AdInfoBeanLocal store(String display) throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // A fetch that a screen started earlier ends first, so that it can't land after this one.
        Field last = AdInfoManager.class.getDeclaredField("fetchAdInfoDisposable");
        last.setAccessible(true);
        for (int i = 0; i < 500 && last.get(AdInfoManager.getInstance()) != null
                && !((Disposable) last.get(AdInfoManager.getInstance())).isDisposed(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        config.saveAdConfig(null);
        AdInfoManager.getInstance().fetchAdInfoFromRemote();
        AdInfoBeanLocal stored = null;
        for (int i = 0; i < 500 && (stored == null || !display.equals(stored.adType)); i++) {
            ShadowLooper.idleMainLooper();
            stored = config.getAdConfig();
            Thread.sleep(10);
        }
        assertEquals("the ad config was not stored", display, stored == null ? null : stored.adType);
        return stored;
    }

    /**
     * Starts the backend stand-in on a catalogue in this folder (no wallpapers, the sample's sky.png)
     * whose config.properties has the custom ad type and these custom ad keys, points the app at it
     * and has the app store its ad config. The caller stops it.
     */
    public static BackendServer custom(File dir, String keys) throws Exception {
        Files.copy(new File("stubs/backend/sample/sky.png").toPath(), new File(dir, "sky.png").toPath());
        Files.writeString(new File(dir, "catalogue.txt").toPath(), "");
        Files.writeString(new File(dir, "config.properties").toPath(), "ad.display = custom\n" + keys + "\n");
        BackendServer backend = new BackendServer(dir, 0);
        System.setProperty("wallpaper.backend", backend.url());
        store("custom");
        return backend;
    }

    private static String splash(String image, String expiration) {
        return "{\"target\":\"web\",\"url\":\"http://127.0.0.1/page\",\"image\":\"" + image
                + "\",\"begin\":\"2020-01-01T00:00:00Z\",\"expiration\":\"" + expiration + "T00:00:00Z\"}";
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
}
