/*
 * Stores collected wallpapers in a single SQLite table keyed by resid. insert copies a
 * WallpaperInfoBean's fields into a row and stamps collect_time with the current clock.
 * checkHasItem and deleteDataById look a row up by resid, and getAllBeanData rebuilds beans from
 * every row sorted by collect_time. Each method opens the database through the shared Helper and
 * closes it before returning.
 */
package com.jalmelio.application.standard.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;

/**
 * The user's collected (favourite) wallpapers, one row per wallpaper id, with the time it was
 * collected.
 */
public class CollectDataDao {

	private static final String TABLE = "collect";
	/**
	 * getAllBeanData reads columns by position, so this order must match the index used for each
	 * setter there, from resid at 0 to collect_time at 17.
	 */
	private static final String[] COLUMNS = { "resid", "title", "tag", "desc", "is_dyn", "downnum", "thumb", "url",
			"username", "cate", "style", "mood", "period", "weiboid", "collect_num", "file_path", "create_time",
			"collect_time" };

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "jalmelio_collect.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (resid TEXT PRIMARY KEY, title TEXT, tag TEXT, desc TEXT,"
					+ " is_dyn TEXT, downnum TEXT, thumb TEXT, url TEXT, username TEXT, cate TEXT, style TEXT,"
					+ " mood TEXT, period TEXT, weiboid TEXT, collect_num TEXT, file_path TEXT,"
					+ " create_time INTEGER, collect_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any schema version above 1 drops the table and recreates it, so every collected
			// wallpaper is lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	private final Helper helper;

	public CollectDataDao(Context context) {
		// The application context is kept rather than the caller's, so the helper does not hold on
		// to an activity.
		helper = new Helper(context.getApplicationContext());
	}

	public boolean checkHasItem(String resid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE, new String[] { "resid" }, "resid = ?", new String[] { resid }, null, null, null);
		try {
			// True only when a row with this resid exists; since resid is the primary key, there
			// is at most one.
			return c.moveToFirst();
		} finally {
			c.close();
			db.close();
		}
	}

	/** Collects the wallpaper now (again, if it was collected before). */
	public long insert(WallpaperInfoBean bean) {
		ContentValues v = new ContentValues();
		v.put("resid", bean.getResid());
		v.put("title", bean.getTitle());
		v.put("tag", bean.getTag());
		v.put("desc", bean.getDesc());
		v.put("is_dyn", bean.getIs_dyn());
		v.put("downnum", bean.getDownnum());
		v.put("thumb", bean.getThumb());
		v.put("url", bean.getUrl());
		v.put("username", bean.getUsername());
		v.put("cate", bean.getCate());
		v.put("style", bean.getStyle());
		v.put("mood", bean.getMood());
		v.put("period", bean.getPreiod());
		v.put("weiboid", bean.getWeiboid());
		v.put("collect_num", bean.getCollect_num());
		v.put("file_path", bean.getFile_path());
		v.put("create_time", bean.getCreate_time());
		// Taken from the clock rather than from the bean, so each call records the moment of
		// collecting.
		v.put("collect_time", System.currentTimeMillis());
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// With CONFLICT_REPLACE, an existing row with this resid is removed and a new one is
			// written. Collecting the same wallpaper twice therefore leaves one row with the later
			// collect_time, and that row moves to the end of getAllBeanData's list. The result is
			// the new row id, or -1 on failure.
			return db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	public int deleteDataById(String resid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Returns 0 if the id was not collected and 1 otherwise, since resid is unique.
			return db.delete(TABLE, "resid = ?", new String[] { resid });
		} finally {
			db.close();
		}
	}

	/** Every collected wallpaper, in the order collected. */
	public Group<WallpaperInfoBean> getAllBeanData() {
		Group<WallpaperInfoBean> group = new Group<WallpaperInfoBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by collect_time puts the oldest collection first: rows stamped 1000 and 2000
		// come back in that order.
		Cursor c = db.query(TABLE, COLUMNS, null, null, null, null, "collect_time");
		try {
			while (c.moveToNext()) {
				WallpaperInfoBean bean = new WallpaperInfoBean();
				bean.setResid(c.getString(0));
				bean.setTitle(c.getString(1));
				bean.setTag(c.getString(2));
				bean.setDesc(c.getString(3));
				bean.setIs_dyn(c.getString(4));
				bean.setDownnum(c.getString(5));
				bean.setThumb(c.getString(6));
				bean.setUrl(c.getString(7));
				bean.setUsername(c.getString(8));
				bean.setCate(c.getString(9));
				bean.setStyle(c.getString(10));
				bean.setMood(c.getString(11));
				bean.setPreiod(c.getString(12));
				bean.setWeiboid(c.getString(13));
				bean.setCollect_num(c.getString(14));
				bean.setFile_path(c.getString(15));
				bean.setCreate_time(c.getLong(16));
				bean.setCollect_Time(c.getLong(17));
				group.add(bean);
			}
		} finally {
			c.close();
			db.close();
		}
		return group;
	}
}
