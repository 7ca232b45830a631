/*
 * Stores downloaded videos in the SQLite file videos.db, one row per video in table video keyed by
 * md5. getInstance shares a single helper built on the application context, so every caller uses
 * the same database. saveVideo writes a whole row and replaces any row with the same md5.
 */
package com.jalmelio.wallpaper.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;

/**
 * The downloaded videos, one row per video keyed by its md5 (the file name under videoDir).
 */
public class VideoDbHelper extends SQLiteOpenHelper {

    private static VideoDbHelper instance;

    private VideoDbHelper(Context context) {
        super(context, "videos.db", null, 1);
    }

    public static synchronized VideoDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this long-lived singleton from holding on to an
            // activity.
            instance = new VideoDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // md5 as primary key is what lets CONFLICT_REPLACE in saveVideo overwrite an earlier row
        // for the same video.
        db.execSQL("CREATE TABLE video (md5 TEXT PRIMARY KEY, url TEXT, title TEXT, preview TEXT,"
                + " local_preview TEXT, duration INTEGER, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveVideo(VideoBean video) {
        ContentValues values = new ContentValues();
        values.put("md5", video.md5);
        values.put("url", video.url);
        values.put("title", video.title);
        values.put("preview", video.preview);
        values.put("local_preview", video.localPreview);
        values.put("duration", video.duration);
        values.put("size", video.size);
        // An existing row with this md5 is deleted and the new one inserted, so saving the same
        // video twice leaves one row.
        getWritableDatabase().insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
