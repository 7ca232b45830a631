/*
 * Keeps one list of ThemeItemInfo in an SQLite table, including each theme's downState.
 * insertAllData wipes the table and writes the given themes inside a single transaction.
 * getAllPingBaoData reads them back in the order they were written. Each call opens the database
 * through the shared Helper and closes it before returning.
 */
package com.jalmelio.application.standard.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;

/**
 * The partner lock-screen ("屏保") theme list kept on the phone: the last first page the server
 * sent, with each theme's download state, shown before the network answers.
 */
public class PingBaoDataDao {

	private static final String TABLE = "pingbao";
	/**
	 * getAllPingBaoData reads columns by index in this order, from resid at 0 to downState at 17,
	 * so a column added or moved here must be moved there too.
	 */
	private static final String[] COLUMNS = { "resid", "name", "fullName", "tag", "description", "packageName",
			"size", "rate", "down", "dynamic", "thumbUrl", "spicMainUrl", "bpicSecondUrl", "loadItemUrl", "writer",
			"cate", "channal", "downState" };

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "jalmelio_pingbao.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (resid TEXT PRIMARY KEY, name TEXT, fullName TEXT, tag TEXT,"
					+ " description TEXT, packageName TEXT, size TEXT, rate INTEGER, down INTEGER, dynamic TEXT,"
					+ " thumbUrl TEXT, spicMainUrl TEXT, bpicSecondUrl TEXT, loadItemUrl TEXT, writer TEXT,"
					+ " cate TEXT, channal TEXT, downState INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version above 1 drops and recreates the table, losing the kept list.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	private final Helper helper;

	public PingBaoDataDao(Context context) {
		helper = new Helper(context.getApplicationContext());
	}

	/** Replaces the kept list with these themes. */
	public void insertAllData(Group<ThemeItemInfo> themes) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting and inserting in one transaction means readers never see a half-written
			// list. If anything throws before setTransactionSuccessful, endTransaction rolls back
			// and the old list stays. An empty group leaves the table empty.
			db.delete(TABLE, null, null);
			for (ThemeItemInfo t : themes) {
				ContentValues v = new ContentValues();
				v.put("resid", t.getResid());
				v.put("name", t.getName());
				v.put("fullName", t.getFullName());
				v.put("tag", t.getTag());
				v.put("description", t.getDescription());
				v.put("packageName", t.getPackageName());
				v.put("size", t.getSize());
				v.put("rate", t.getRate());
				v.put("down", t.getDown());
				v.put("dynamic", t.getDynamic());
				v.put("thumbUrl", t.getThumbUrl());
				v.put("spicMainUrl", t.getSpicMainUrl());
				v.put("bpicSecondUrl", t.getBpicSecondUrl());
				v.put("loadItemUrl", t.getLoadItemUrl());
				v.put("writer", t.getWriter());
				v.put("cate", t.getCate());
				v.put("channal", t.getChannal());
				// downState is read as a public field here, not through a getter.
				v.put("downState", t.downState);
				// If two themes share a resid, the later one replaces the earlier. For resids a,
				// b, a the stored order becomes b, a, because the replaced row is written anew
				// after b.
				db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** The kept themes in the order they were stored. */
	public Group<ThemeItemInfo> getAllPingBaoData() {
		Group<ThemeItemInfo> group = new Group<ThemeItemInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by rowid returns rows in the order insertAllData wrote them.
		Cursor c = db.query(TABLE, COLUMNS, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				ThemeItemInfo t = new ThemeItemInfo();
				t.setResid(c.getString(0));
				t.setName(c.getString(1));
				t.setFullName(c.getString(2));
				t.setTag(c.getString(3));
				t.setDescription(c.getString(4));
				t.setPackageName(c.getString(5));
				t.setSize(c.getString(6));
				t.setRate(c.getInt(7));
				t.setDown(c.getInt(8));
				t.setDynamic(c.getString(9));
				t.setThumbUrl(c.getString(10));
				t.setSpicMainUrl(c.getString(11));
				t.setBpicSecondUrl(c.getString(12));
				t.setLoadItemUrl(c.getString(13));
				t.setWriter(c.getString(14));
				t.setCate(c.getString(15));
				t.setChannal(c.getString(16));
				t.downState = c.getInt(17);
				group.add(t);
			}
		} finally {
			c.close();
			db.close();
		}
		return group;
	}
}
