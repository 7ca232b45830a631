/*
 * Runs one SQLite operation per call for a subclass, picking it by a mode code: execute records
 * type, input and mode, then run opens the DownloadDbHelper database on demand and calls the
 * matching abstract hook, leaving the answer in result for getResult. Mode 5 queries a readable
 * database and hands the cursor to parseCursor, while modes 1, 2 and 3 call runInsert, runUpdate
 * and runDelete on the writable one. Work runs on the caller's thread, and input is cleared when
 * each run ends.
 */
package com.us.imp.down.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class DbQueryTask {
    public abstract Object runDelete(SQLiteDatabase db);

    public abstract Object runInsert(SQLiteDatabase db);

    public abstract Object runUpdate(SQLiteDatabase db);

    public abstract Cursor queryCursor(SQLiteDatabase db);

    public abstract Object parseCursor(Cursor cursor);

    private int type;
    private Object input;
    /**
     * result is not reset at the start of a run, so a failed open, an exception, or a mode outside
     * 1 to 6 leaves the previous call's value in place.
     */
    private Object result = null;
    private short mode = (short) -1;
    private SQLiteDatabase writableDb = null;
    private SQLiteDatabase readableDb = null;

    private synchronized void run() {
        Cursor cursor = null;

        try {
            // mode 5 reads through a cursor; every other mode works on the writable database
            if (mode != (short) 5) {
                // If the helper returns a null or closed database the run ends at once with result
                // unchanged, so this loop makes a single attempt rather than retrying; an open
                // handle is cached and reused on later runs.
                while (writableDb == null || !writableDb.isOpen()) {
                    writableDb = openWritableDb();
                    if (writableDb == null || !writableDb.isOpen()) {
                        writableDb = null;
                        return;
                    }
                }
                // Modes 6 and 4 call no hook but still need an open writable database, and they
                // set result to null.
                if (mode == (short) 6) {
                    result = null;
                } else if (mode == (short) 1) {
                    result = runInsert(writableDb);
                } else if (mode == (short) 2) {
                    result = runUpdate(writableDb);
                } else if (mode == (short) 3) {
                    result = runDelete(writableDb);
                } else if (mode == (short) 4) {
                    result = null;
                }
            } else {
                while (readableDb == null || !readableDb.isOpen()) {
                    readableDb = openReadableDb();
                    if (readableDb == null || !readableDb.isOpen()) {
                        readableDb = null;
                        return;
                    }
                }
                cursor = queryCursor(readableDb);
                result = parseCursor(cursor);
            }
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            // Closing in finally releases the cursor even when parseCursor throws.
            if (cursor != null) {
                cursor.close();
            }
            if (input != null) {
                input = null;
            }
        }
    }

    /**
     * Only meaningful while a hook runs, since run sets input to null in its finally block.
     */
    protected final Object getInput() {
        return input;
    }

    public final void execute(int type, Object input, short mode) {
        this.type = type;
        this.input = input;
        this.mode = mode;
        run();
    }

    public final Object getResult() {
        return result;
    }

    protected final int getType() {
        return type;
    }

    private synchronized SQLiteDatabase openWritableDb() {
        return DownloadDbHelper.getInstance().getWritableDatabase();
    }

    private synchronized SQLiteDatabase openReadableDb() {
        return DownloadDbHelper.getInstance().getReadableDatabase();
    }
}
