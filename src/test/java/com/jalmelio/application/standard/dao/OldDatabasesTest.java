/*
 * Checks two SQLite stores under Robolectric by writing through one instance and reading through a
 * fresh one on the same context, so the data must come from the database and not from the first
 * object. The collect test inserts one wallpaper, finds it by resid, reads it back with a collect
 * time, and deletes it. The theme test saves a unit record, changes its status, reads the download
 * list and deletes the record by category id.
 */
package com.jalmelio.application.standard.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.database.ThemeDBHelper;
import com.jalmelio.application.standard.database.ThemeUnitRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collect and local-theme databases keep and return their records. */
@RunWith(RobolectricTestRunner.class)
public class OldDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void collectKeepsWallpapers() {
        WallpaperInfoBean bean = new WallpaperInfoBean();
        bean.setResid("11");
        bean.setTitle("海");
        bean.setThumb("http://thumb.example/11.jpg");
        CollectDataDao dao = new CollectDataDao(context);
        dao.insert(bean);

        CollectDataDao again = new CollectDataDao(context);
        assertTrue(again.checkHasItem("11"));
        Group<WallpaperInfoBean> all = again.getAllBeanData();
        assertEquals(1, all.size());
        assertEquals("海", all.get(0).getTitle());
        // The bean never had a collect time set, so this positive value must have been filled in
        // by the dao.
        assertTrue(all.get(0).getCollect_Time() > 0);

        again.deleteDataById("11");
        assertFalse(again.checkHasItem("11"));
    }

    @Test
    public void themeUnitsKeepTheirStatus() {
        ThemeUnitRecord unit = new ThemeUnitRecord();
        unit.cateid = "5";
        unit.name = "Blue";
        unit.rate = 4;
        unit.unitStatus = "1";
        ThemeDBHelper db = new ThemeDBHelper(context);
        db.saveUnitRecord(unit);
        unit.unitStatus = "2";
        // The status change is written to the stored row; the call reports one changed record.
        assertEquals(1, db.updateUnitStatus(unit));

        List<ThemeUnitRecord> records = new ThemeDBHelper(context).getDownloadUnitRecords();
        assertEquals(1, records.size());
        assertEquals("Blue", records.get(0).getName());
        assertEquals("2", records.get(0).getUnitStatus());
        assertEquals(4, records.get(0).getRate());

        // Deleting by the cateid "5" set above reports one removed record and leaves the download
        // list empty.
        assertEquals(1, db.DelLocalTheme("5"));
        assertTrue(db.getDownloadUnitRecords().isEmpty());
    }
}
