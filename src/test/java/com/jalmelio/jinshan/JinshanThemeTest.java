/*
 * Tests drive the theme list against an OldBackend that is opened before each test and closed
 * after it. Setup removes packages left in the market folder, mounts storage, starts the list
 * activity and waits until the grid's adapter holds a theme. Each test takes the ThemeItemInfo at
 * position 0, taps its cell through tap(), and then polls that same bean's downState with
 * OldBackend.waitFor. Tests that set Wi-Fi as the active network expect no confirmation dialog;
 * the test that leaves the network unchanged expects one.
 */
package com.jalmelio.jinshan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.testing.OldBackend;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.crazyit.imagemain.AnimView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The partner theme list from the old API: a theme downloads with its progress shown, then opens in the detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JinshanThemeTest {

    /**
     * These are the expected bytes of the download: the first test compares their length and
     * content with the package the app keeps, and the second test repoints the URL from summer.zip
     * to gone.zip.
     */
    private static final File SERVED = new File("stubs/backend/sample/summer.zip");
    private OldBackend backend;
    private Activity list;
    private GridView grid;

    @Before
    public void openList() throws Exception {
        // The backend is created before the activity starts, so the list's first request already
        // has a server to reach.
        backend = new OldBackend();
        // no theme package kept from an earlier test
        File[] kept = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG).listFiles();
        // listFiles returns null when the folder does not exist yet, so the null check covers the
        // first run.
        for (int i = 0; kept != null && i < kept.length; i++) {
            kept[i].delete();
        }
        // The storage state is set before the activity starts, so any code that runs during
        // startup already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        list = StartApp.start(AvctivityMarket_Theme_Jinshang.class.getName());
        grid = list.findViewById(R.id.themetab_theme_listgridview);
        // Every test works on position 0, so setup must not return before the fetched list has
        // filled the adapter.
        OldBackend.waitFor(() -> grid.getAdapter().getCount() > 0);
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Taps the theme's cell as the grid shows it; returns its name line. */
    private TextView tap(int position) {
        // The cell is built fresh by the adapter with no view to reuse, and is clicked with id
        // equal to position. The caller keeps the returned name line and later reads the label
        // that the download updates.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return cell.findViewById(R.id.jinshang_item_name);
    }

    @Test
    public void downloadShowsItsProgressAndKeepsThePackage() throws Exception {
        // The bean is taken before the tap because the download updates this same object, and the
        // test polls its fields.
        ThemeItemInfo theme = (ThemeItemInfo) grid.getAdapter().getItem(0);
        TextView name = tap(0);
        // on a mobile network the first download asks first
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for downState 7 and only then checks the sizes and the label.
        OldBackend.waitFor(() -> theme.downState == 7);
        // The completed size and the total size both equal the served file's length, which shows
        // the progress reached the end.
        assertEquals(SERVED.length(), theme.compelete_size);
        assertEquals(SERVED.length(), theme.filesize);
        assertEquals(list.getString(R.string.pingbao_ready), name.getText().toString());
        // The package is kept as Summer.zip, although the URL ends in summer.zip.
        File kept = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG + "Summer.zip");
        assertEquals(kept.getPath(), theme.getThemeAbultePath());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void aPackageTheServerLacksIsNotShownAsReady() throws Exception {
        ThemeItemInfo theme = (ThemeItemInfo) grid.getAdapter().getItem(0);
        theme.setLoadItemUrl(theme.getLoadItemUrl().replace("summer.zip", "gone.zip"));
        // With Wi-Fi active, the mobile-network dialog from the first test does not appear, and
        // the tap starts the download directly.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        tap(0);
        // the server answers 404: the download is broken off, no empty package is kept
        OldBackend.waitFor(() -> theme.downState == 6 || theme.downState == 7);
        assertEquals(6, theme.downState);
        assertFalse(new File(JalmelioParam.JALMELIO_MARKET_JINSHANG + "Summer.zip").exists());
    }

    @Test
    public void listShowsTheServedThemesAndOpensOneInTheDetail() throws Exception {
        ThemeItemInfo theme = (ThemeItemInfo) grid.getAdapter().getItem(0);
        assertEquals(1, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.jinshang_item_name);
        assertEquals("Summer", name.getText().toString());
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // The first tap downloads the theme. Once downState reaches 7, a second tap opens the
        // detail instead.
        tap(0);
        OldBackend.waitFor(() -> theme.downState == 7);
        tap(0);
        Activity detail = OldBackend.next(list);
        assertEquals("Summer.zip", detail.getIntent().getStringExtra("name"));
        // the detail plays the theme's pictures, the first one first
        View preview = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        AnimView anim = (AnimView) ((ViewGroup) preview).getChildAt(0);
        // The view is drawn into an offscreen ARGB bitmap so its centre pixel can be sampled.
        Bitmap shown = Bitmap.createBitmap(anim.getWidth(), anim.getHeight(), Bitmap.Config.ARGB_8888);
        anim.draw(new Canvas(shown));
        assertEquals(0xFF1E6FD9, shown.getPixel(anim.getWidth() / 2, anim.getHeight() / 2));
        // a redraw that the frame timer didn't ask for doesn't speed it up: the next picture a second later
        anim.draw(new Canvas(shown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        anim.draw(new Canvas(shown));
        assertEquals(0xFFFFD700, shown.getPixel(anim.getWidth() / 2, anim.getHeight() / 2));
    }
}
