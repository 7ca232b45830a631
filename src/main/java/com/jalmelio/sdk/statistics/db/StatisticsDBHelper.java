/*
 * Opens the statistics database, creates its single statistics table on first use, and migrates
 * older schemas on upgrade. Every StatisticsDAO call creates one of these helpers, which takes its
 * context from StatisticsConfig. An upgrade from any version below 5 copies rows from three legacy
 * tables into statistics, giving each source its own type code, and then drops the legacy tables.
 */
package com.jalmelio.sdk.statistics.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.StatisticsConfig;

public class StatisticsDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mx_stat.db";
	private static final int DATABASE_VERSION = 5;
	/**
	 * AUTOINCREMENT makes SQLite keep a sqlite_sequence row for this table, and
	 * StatisticsDAO.deleteAll resets that row.
	 */
	private static final String SQL_CREATE_TABLE_STATISTICS = "CREATE TABLE IF NOT EXISTS statistics" + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "type INTEGER, delay_time INTEGER, "
			+ "content BLOB)";

	public StatisticsDBHelper() {
		super(StatisticsConfig.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_STATISTICS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new Logger().i("StatisticsDBHelper.onUpgrade()");
		// The steps run in order: create the table, then copy the cache, delay and multi tables.
		// An exception in any copy skips the remaining copies, but finally still drops all three
		// legacy tables, so rows that were not copied are not kept. The second CREATE does nothing
		// when the first succeeded.
		if (oldVersion < 5) {
			try {
				db.execSQL(SQL_CREATE_TABLE_STATISTICS);
				transferCacheDataOnUpgrade(db);
				transferDelayDataOnUpgrade(db);
				transferMultiDataOnUpgrade(db);
			} catch (Exception e) {
				new Logger().e("StatisticsDBHelper.onUpgrade()", e);
			} finally {
				db.execSQL("DROP TABLE IF EXISTS cache_table");
				db.execSQL("DROP TABLE IF EXISTS delay_table");
				db.execSQL("DROP TABLE IF EXISTS multi_table");
				db.execSQL(SQL_CREATE_TABLE_STATISTICS);
			}
		}
	}

	/////////////////////////////// 以下开始是升级数据库版本迁移旧数据 //////////////////////////////

	private void transferCacheDataOnUpgrade(SQLiteDatabase db) {
		// Only the blob of each cache row is carried over, unchanged.
		Cursor cursor = db.query("cache_table", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			byte[] _content = cursor.getBlob(cursor.getColumnIndex("_content"));
			ContentValues values = new ContentValues();
			// Type codes are cache_table 0, multi_table 1, delay_table 2; only delay rows carry a
			// real delay_time, the others get 0 so they are due at once.
			values.put("delay_time", 0L);
			values.put("type", 0);
			values.put("content", _content);
			db.insert("statistics", null, values);
		}
		cursor.close();
	}

	private void transferDelayDataOnUpgrade(SQLiteDatabase db) {
		Cursor cursor = db.query("delay_table", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Delay rows keep their original scheduled time, so StatisticsDAO.query holds them
			// back until that time has passed.
			long _delaytime = cursor.getLong(cursor.getColumnIndex("_delaytime"));
			byte[] _content = cursor.getBlob(cursor.getColumnIndex("_content"));
			ContentValues values = new ContentValues();
			values.put("delay_time", _delaytime);
			values.put("type", 2);
			values.put("content", _content);
			db.insert("statistics", null, values);
		}
		cursor.close();
	}

	private void transferMultiDataOnUpgrade(SQLiteDatabase db) {
		Cursor cursor = db.query("multi_table", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			byte[] _content = cursor.getBlob(cursor.getColumnIndex("_content"));
			ContentValues values = new ContentValues();
			values.put("delay_time", 0L);
			values.put("type", 1);
			values.put("content", _content);
			db.insert("statistics", null, values);
		}
		cursor.close();
	}

	/////////////////////////////// 以上结束的是升级数据库版本迁移旧数据 //////////////////////////////
}
