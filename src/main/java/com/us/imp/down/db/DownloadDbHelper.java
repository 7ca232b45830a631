/*
 * Shares one SQLiteOpenHelper for the download database at schema version 1, created lazily under
 * the class lock from DownloadAppManager's context; table creation and upgrades go to
 * DownloadingAppDao.
 */
package com.us.imp.down.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.us.imp.download.DownloadAppManager;

@SuppressLint("Override")
public class DownloadDbHelper extends SQLiteOpenHelper {
  private static DownloadDbHelper instance = null;

  public static DownloadDbHelper getInstance() {
    synchronized (DownloadDbHelper.class) {
      if (instance == null)
        instance = new DownloadDbHelper();
      return instance;
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    DownloadingAppDao.createTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    DownloadingAppDao.upgradeTable(db, oldVersion);
  }

  private DownloadDbHelper() {
    super(DownloadAppManager.appContext, "shoujikongDownload.db", null, 1);
  }

  /**
   * An empty body stops SQLiteOpenHelper's default behaviour of throwing when the stored version
   * is newer than 1, leaving the schema as it is.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
