/*
 * Provides one shared SQLiteOpenHelper for the download database at version 1, and hands table
 * creation and upgrades to DownloadDbSchema.
 */
package com.us.imp.down.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.us.imp.down.base.AppContextHolder;

/**
 * 下载数据库管理类
 */
@SuppressLint("Override")
public class RcmdSDKDbHelper extends SQLiteOpenHelper {
    String createTableSql = "create table if not exists marketdownloadingapplist(id INTEGER primary key AUTOINCREMENT,appid INTEGER,appname VARCHAR,apppackage_name VARCHAR,appdownloadurl VARCHAR,downloadedsize INTEGER,apptempfilelocalpath VARCHAR,progressnum INTEGER,appsize INTEGER,patch_size INTEGER,appstate INTEGER,applogourl VARCHAR,appisupgrade INTEGER,appversionname VARCHAR,appvercode INTEGER,appsignature VARCHAR,signature_type INTEGER,marketname VARCHAR,download_success_time INTEGER,marketapp_id INTEGER)";
    private static RcmdSDKDbHelper instance = null;

    /**
     * AppContextHolder.appContext is read here, on the first getInstance call, so it must be set
     * before then.
     */
    private RcmdSDKDbHelper() {
        super(AppContextHolder.appContext, "shoujikongDownload.db", null, 1);
    }

    /**
     * Locks on the class for every call, so concurrent first callers still get the same helper.
     */
    public static RcmdSDKDbHelper getInstance() {
        synchronized (RcmdSDKDbHelper.class) {
            if (instance == null) {
                instance = new RcmdSDKDbHelper();
            }
            return instance;
        }
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DownloadDbSchema.createTables(db);
    }

    /**
     * 更新表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion is passed on, and newVersion is not used.
        DownloadDbSchema.upgradeTables(db, oldVersion);
    }

    /**
     * The empty body replaces the platform default, which throws, so opening with a lower version
     * leaves the stored tables untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
