/*
 * Creates and upgrades the SQLite file that holds the download_record table, at schema version 2.
 * onCreate builds the whole table inside one transaction, and onUpgrade brings a version 1 table
 * forward by adding columns.
 */
package app.downloaddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadOpenHelper extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "com_jalmelio_mxdownload_download.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version and
     * this new one.
     */
    private static final int VERSION = 2;
    DownloadOpenHelper(Context context){
        super(context, DATABASE_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try{
            // Besides the autoincrement id key, url and date are the only NOT NULL columns, so
            // every insert must supply both.
            db.execSQL("CREATE TABLE download_record ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "url TEXT NOT NULL,"
                    + "save_name TEXT,"
                    + "save_path TEXT,"
                    + "total_size INTEGER,"
                    + "download_size INTEGER,"
                    + "is_chunked INTEGER,"
                    + "download_flag INTEGER,"
                    + "extra1 TEXT,"
                    + "extra2 TEXT,"
                    + "extra3 TEXT,"
                    + "extra4 TEXT,"
                    + "extra5 TEXT,"
                    + "date INTEGER NOT NULL, "
                    + "mission_id TEXT " + " )");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; any other version pair leaves the table
        // unchanged. The six added columns are ones onCreate also declares, and the transaction
        // makes them appear all together or not at all.
        if(oldVersion == 1 && newVersion == 2) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE download_record ADD extra1 TEXT" );
                db.execSQL("ALTER TABLE download_record ADD extra2 TEXT" );
                db.execSQL("ALTER TABLE download_record ADD extra3 TEXT" );
                db.execSQL("ALTER TABLE download_record ADD extra4 TEXT" );
                db.execSQL("ALTER TABLE download_record ADD extra5 TEXT" );
                db.execSQL("ALTER TABLE download_record ADD mission_id TEXT" );
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
