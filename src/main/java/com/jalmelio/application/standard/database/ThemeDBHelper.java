/*
 * Owns the SQLite table of theme downloads and maps ThemeUnitRecord objects to and from its rows.
 * onCreate builds the schema from the TEXT list. saveUnitRecord writes a whole record,
 * updateUnitStatus changes only its status, DelLocalTheme removes it, and getDownloadUnitRecords
 * reads every row back by column name. Rows are keyed by cateid, so each theme has at most one
 * row, and each data method opens the database and closes it before returning.
 */
package com.jalmelio.application.standard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The old download list's table: one row per theme download, keyed by the theme's id (cateid),
 * with its description and its status code.
 */
public class ThemeDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jalmelio_theme.db";
	private static final String TABLE = "download_unit";
	/**
	 * Every name here becomes a TEXT column after cateid; rate, down and positon are added
	 * separately as INTEGER in onCreate.
	 */
	private static final String[] TEXT = { "name", "tag", "description", "packageName", "size", "dynamic",
			"thumbUrl", "spicMainUrl", "bpicSecondUrl", "loadItemUrl", "writer", "unitStatus" };

	public ThemeDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (cateid TEXT PRIMARY KEY");
		for (String column : TEXT) {
			sql.append(", ").append(column).append(" TEXT");
		}
		// The finished statement reads CREATE TABLE download_unit (cateid TEXT PRIMARY KEY, name
		// TEXT, tag TEXT, and so on through unitStatus TEXT, then rate INTEGER, down INTEGER,
		// positon INTEGER).
		sql.append(", rate INTEGER, down INTEGER, positon INTEGER)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version past 1 drops the table, losing every download row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Inserts or replaces the record's row; the row id, -1 on failure. */
	public long saveUnitRecord(ThemeUnitRecord unit) {
		ContentValues values = new ContentValues();
		values.put("cateid", unit.cateid);
		values.put("name", unit.name);
		values.put("tag", unit.tag);
		values.put("description", unit.description);
		values.put("packageName", unit.packageName);
		values.put("size", unit.size);
		values.put("dynamic", unit.dynamic);
		values.put("thumbUrl", unit.thumbUrl);
		values.put("spicMainUrl", unit.spicMainUrl);
		values.put("bpicSecondUrl", unit.bpicSecondUrl);
		values.put("loadItemUrl", unit.loadItemUrl);
		values.put("writer", unit.writer);
		values.put("unitStatus", unit.unitStatus);
		values.put("rate", unit.rate);
		values.put("down", unit.down);
		values.put("positon", unit.positon);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// CONFLICT_REPLACE first removes any row with the same cateid. Saving a theme again
			// therefore replaces its row and moves it to the end of getDownloadUnitRecords' order.
			return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	/** Sets the status of the record's row; the number of rows changed. */
	public long updateUnitStatus(ThemeUnitRecord unit) {
		ContentValues values = new ContentValues();
		values.put("unitStatus", unit.unitStatus);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Only unitStatus is written. A cateid with no row changes nothing and returns 0.
			return db.update(TABLE, values, "cateid = ?", new String[] { unit.cateid });
		} finally {
			db.close();
		}
	}

	/** Deletes the theme's row; the number of rows deleted. */
	public long DelLocalTheme(String cateid) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.delete(TABLE, "cateid = ?", new String[] { cateid });
		} finally {
			db.close();
		}
	}

	/** All rows, in the order they were saved. */
	public List<ThemeUnitRecord> getDownloadUnitRecords() {
		List<ThemeUnitRecord> list = new ArrayList<ThemeUnitRecord>();
		SQLiteDatabase db = getReadableDatabase();
		// A null column list selects every column of the table.
		Cursor c = db.query(TABLE, null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				ThemeUnitRecord unit = new ThemeUnitRecord();
				// Columns are looked up by name, so this does not depend on column order. A name
				// missing from the table makes getColumnIndexOrThrow throw
				// IllegalArgumentException.
				unit.cateid = c.getString(c.getColumnIndexOrThrow("cateid"));
				unit.name = c.getString(c.getColumnIndexOrThrow("name"));
				unit.tag = c.getString(c.getColumnIndexOrThrow("tag"));
				unit.description = c.getString(c.getColumnIndexOrThrow("description"));
				unit.packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
				unit.size = c.getString(c.getColumnIndexOrThrow("size"));
				unit.dynamic = c.getString(c.getColumnIndexOrThrow("dynamic"));
				unit.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumbUrl"));
				unit.spicMainUrl = c.getString(c.getColumnIndexOrThrow("spicMainUrl"));
				unit.bpicSecondUrl = c.getString(c.getColumnIndexOrThrow("bpicSecondUrl"));
				unit.loadItemUrl = c.getString(c.getColumnIndexOrThrow("loadItemUrl"));
				unit.writer = c.getString(c.getColumnIndexOrThrow("writer"));
				unit.unitStatus = c.getString(c.getColumnIndexOrThrow("unitStatus"));
				unit.rate = c.getInt(c.getColumnIndexOrThrow("rate"));
				unit.down = c.getInt(c.getColumnIndexOrThrow("down"));
				unit.positon = c.getInt(c.getColumnIndexOrThrow("positon"));
				list.add(unit);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}
}
