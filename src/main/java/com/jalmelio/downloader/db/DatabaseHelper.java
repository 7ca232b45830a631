/*
 * Opens the SQLite database that stores download records through OrmLite and shares one helper per
 * process. getInstance builds the helper lazily on first use. onCreate creates the FileEntity
 * table. onUpgrade drops that table and recreates it, so moving to a newer schema version discards
 * every stored row.
 */
package com.jalmelio.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalmelio.downloader.FileEntity;

import java.sql.SQLException;

/**
 * Desc：数据库帮助类
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Version 5 is passed here, so opening a database file written with an older version runs
        // onUpgrade.
        super(context, "mx_download.db", null, 5);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // The application context is stored so that the shared, long-lived helper does not keep an
        // activity alive.
        context = context.getApplicationContext();

        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // A creation failure is rethrown so the open fails instead of leaving the database without
        // its table; as a database error it reaches the callers' SQLException handling.
        try {
            TableUtils.createTable(connectionSource, FileEntity.class);
        } catch (SQLException e) {
            throw new android.database.SQLException(e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

        try {
            TableUtils.dropTable(connectionSource, FileEntity.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
