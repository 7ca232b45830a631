/*
 * Gives the process one shared handle to the download SQLite database and rewrites download flag
 * values in it. getInstance creates the singleton with double-checked locking on the volatile
 * field. getDatabase opens the writable database lazily under mDbLock, and close clears that
 * handle so the next getDatabase call reopens it.
 */
package app.downloaddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDatabase {

    private static volatile DownloadDatabase sInstance = null;
    private DownloadOpenHelper mOpenHelper;
    private volatile SQLiteDatabase mDb;
    private final Object mDbLock = new Object();
    private DownloadDatabase(Context context) {
        this.mOpenHelper = new DownloadOpenHelper(context);
    }
    public static DownloadDatabase getInstance(Context context){
        if(sInstance == null){
            synchronized (DownloadDatabase.class){
                if(sInstance == null){
                    sInstance = new DownloadDatabase(context);
                }
            }
        }
        return sInstance;
    }

    private SQLiteDatabase getDatabase() {
        SQLiteDatabase db = mDb;
        if(db == null) {
            synchronized (mDbLock) {
                db = mDb;
                if(db == null ) {
                    mDb = db = mOpenHelper.getWritableDatabase();
                }
            }
        }
        return db;
    }
    public void close() {
        synchronized (mDbLock) {
            mDb = null;
            mOpenHelper.close();
        }
    }
    /**
     * Sets download_flag to 9993 on every download_record row whose flag is 9991 or 9992, and
     * returns the number of rows changed.
     */
    public long markDownloadsInterrupted() {
        final SQLiteDatabase db = getDatabase();
        final String where = "download_flag=?"
                +" or "+"download_flag=?";
        String[] args = new String[]{"9991", "9992"};
        return db.update("download_record",
                DownloadFlagValues.flagValues(9993), where, args);
    }

}
