/*
 * Before each test, two solid-colour JPEGs are written into the theme-picture folder; the tests
 * then start the manager or the detail page and check on disk which files remain. The detail page
 * is built from an intent carrying a position and the tag 16384, the key under which
 * Wallpaper_DataSet caches the manager's list. For that reason the manager is started first so the
 * cache is filled. Tests that change the folder's contents clear that cached list afterwards, so
 * that the next manager start rescans the folder.
 */
package com.jalmelio.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.wallpaper.R;
import com.jalmelio.testing.WallpaperShadow;
import com.jalmelio.wallpaper.StartApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Local wallpapers: the manager deletes the chosen ones; the detail page sets or deletes its own. */
@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperTest {

    /**
     * Both fields are rewritten before each test. The title comes from the text between @ and
     * .jpg: "13@Waves on the northern shore.jpg" gives the title "Waves on the northern shore".
     */
    private File sea;
    private File sky;

    /**
     * Writes a 20 by 30 single-colour bitmap as a JPEG at quality 90 and returns the file.
     */
    private static File picture(String name) throws Exception {
        File file = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC, name);
        // The folder is created here because the first test may find it missing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // Storage is mounted before the pictures are written and before any activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sea = picture("11@sea.jpg");
        sky = picture("12@sky.jpg");
    }

    @Test
    public void managerDeletesTheSelectedWallpapers() throws Exception {
        Activity manager = StartApp.start(Wallpaper_Local_Manager_Activity.class.getName());
        manager.findViewById(R.id.delet_selectall_btn).performClick();
        manager.findViewById(R.id.delet_select_wallpaper_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the posted deletion and the finish take effect before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertFalse(sea.exists());
        assertFalse(sky.exists());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void aWallpaperTakenOutOfSelectAllIsKept() throws Exception {
        Activity manager = StartApp.start(Wallpaper_Local_Manager_Activity.class.getName());
        ListView list = manager.findViewById(R.id.market_local_manager_list);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the row adapter is
        // unwrapped to build rows and read items directly.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the row is drawn again, as scrolling does
        View row = adapter.getView(0, null, list);
        // The second call passes the first row back in as the view to reuse. The click below then
        // goes through the reused row, as it would after scrolling.
        adapter.getView(0, row, list);
        // Which picture sits in row 0 depends on the adapter's order, so the kept file is read
        // from the bean rather than assumed.
        File kept = new File(((WallpaperInfoBean) adapter.getItem(0)).getFile_path());
        manager.findViewById(R.id.delet_selectall_btn).performClick();
        // Clicking the row's image after select-all takes that one picture out of the selection.
        row.findViewById(R.id.imageview1).performClick();
        manager.findViewById(R.id.delet_select_wallpaper_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the next test reads the folder again
        Wallpaper_DataSet.getInstance().getWallpaperCollection(16384).setWallpaperInfoBeans(null);

        assertTrue(kept.exists());
        // The kept file is one of sea and sky, so "not both exist" means the other one was
        // deleted.
        assertFalse(sea.exists() && sky.exists());
    }

    @Test
    public void detailDeletesItsWallpaper() throws Exception {
        // the manager's list (key 16384) is what the detail page shows
        StartApp.start(Wallpaper_Local_Manager_Activity.class.getName());
        // Position 0 and tag 16384 point the detail page at the first entry of the manager's
        // cached list.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                Wallpaper_Local_Detail_Activity.class.getName()).putExtra("position", 0).putExtra("tag", 16384);
        Activity detail = Robolectric.buildActivity(Wallpaper_Local_Detail_Activity.class, intent).setup().get();
        Gallery gallery = detail.findViewById(R.id.theme_gallery);
        assertEquals(1, gallery.getAdapter().getCount());
        detail.findViewById(R.id.btn_local_detail_delete).performClick();
        ShadowLooper.idleMainLooper();

        // Either file may be the entry at position 0, so the test only requires that one of them
        // is gone.
        assertFalse(sea.exists() && sky.exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailTitleShowsTheBeginningOfALongName() throws Exception {
        // The extra picture gives a title long enough to be shortened in the detail header.
        picture("13@Waves on the northern shore.jpg");
        // the manager rescans only when its cached list is empty
        Wallpaper_DataSet.getInstance().getWallpaperCollection(16384).setWallpaperInfoBeans(null);
        StartApp.start(Wallpaper_Local_Manager_Activity.class.getName());
        int position = 0;
        // The test searches the cached list for the long title, because its position depends on
        // the rescan order.
        while (!"Waves on the northern shore".equals(Wallpaper_DataSet.getInstance().getSoftItemFromCache(16384, position).getTitle())) {
            position++;
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                Wallpaper_Local_Detail_Activity.class.getName()).putExtra("position", position).putExtra("tag", 16384);
        Activity detail = Robolectric.buildActivity(Wallpaper_Local_Detail_Activity.class, intent).setup().get();
        // The 27-character title "Waves on the northern shore" is expected to show as "Waves on
        // ...".
        assertEquals("Waves on ...", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
        // The cache is cleared again so the next test's manager rescans instead of reusing a list
        // that includes this extra entry.
        Wallpaper_DataSet.getInstance().getWallpaperCollection(16384).setWallpaperInfoBeans(null);
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void detailSetsTheWallpaper() throws Exception {
        StartApp.start(Wallpaper_Local_Manager_Activity.class.getName());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                Wallpaper_Local_Detail_Activity.class.getName()).putExtra("position", 0).putExtra("tag", 16384);
        Activity detail = Robolectric.buildActivity(Wallpaper_Local_Detail_Activity.class, intent).setup().get();
        Gallery gallery = detail.findViewById(R.id.theme_gallery);
        // WallpaperShadow records the last wallpaper that was set. Clearing it first makes the
        // assertion depend only on the click below.
        WallpaperShadow.lastSet = null;
        // The set button lives inside the gallery's item view, so item 0's view is built and its
        // button clicked.
        gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.local_set_wallpaper_btn).performClick();
        assertTrue(WallpaperShadow.lastSet != null);
    }
}
