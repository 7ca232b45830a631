/*
 * Stores statistics events in the SQLite table statistics and reads them back, getting each
 * connection from StatisticsDBHelper. Every public method opens its own database through a new
 * helper and closes it, along with any cursor, in finally, so no connection stays open between
 * calls. An entity is stored as its type, delay_time and serialized event blob, and is rebuilt
 * from id, type and blob when read. Errors are logged and not rethrown: boolean methods return
 * false, query methods return the list gathered so far, and count returns -1.
 */
package com.jalmelio.sdk.statistics.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.StatisticsEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 以下数据存取DAO类的boolean方法只要数据库交互失败均返回false，故而使用者请自行处理数据库操作不成功的情形
 */
public class StatisticsDAO {

	public StatisticsDAO() {
	}

	/**
	 * Writes each entity as one row over a single connection, and the database assigns the id. No
	 * transaction is used, so an exception on one element stops the loop, keeps the rows already
	 * inserted, and returns false.
	 */
	public boolean insert(List<StatisticsEntity> entityList) {
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getWritableDatabase();
			for (StatisticsEntity entity : entityList) {
				ContentValues values = new ContentValues();
				values.put("type", entity.getType());
				values.put("delay_time", entity.getDelayTime());
				values.put("content", entity.serializeEvent());
				db.insert("statistics", null, values);
			}
			return true;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.insert()", e);
			return false;
		} finally {
			if (null != db) db.close();
		}
	}

	/**
	 * Single-entity form of the batch insert above, with the same column mapping.
	 */
	public boolean insert(StatisticsEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("type", entity.getType());
			values.put("delay_time", entity.getDelayTime());
			values.put("content", entity.serializeEvent());
			db.insert("statistics", null, values);
			return true;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.insert()", e);
			return false;
		} finally {
			if (null != db) db.close();
		}
	}

	public List<StatisticsEntity> query(int type,int limit) {
		List<StatisticsEntity> entityList = new ArrayList<StatisticsEntity>();
		Cursor cr = null;
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getReadableDatabase();
			// Selects at most limit rows of the given type whose delay_time is earlier than the
			// current clock, in ascending id order. Example: type 2 and limit 50 at time T give
			// WHERE type = '2' AND delay_time < 'T' ORDER BY id LIMIT 50. Rows stored with
			// delay_time 0 therefore qualify at once.
			String selection = "type = ? AND delay_time < ?";
			String[] selectionArgs = new String[]{"" + type, "" + System.currentTimeMillis()};
			cr = db.query("statistics", null, selection, selectionArgs, null, null, "id", "" + limit);
			while (cr.moveToNext()) {
				int id = cr.getInt(cr.getColumnIndex("id"));
				byte[] content = cr.getBlob(cr.getColumnIndex("content"));
				// Rows are rebuilt from id, the requested type and the blob; delay_time is not
				// read here.
				StatisticsEntity entity = new StatisticsEntity(id, type, content);
				entityList.add(entity);
			}
			return entityList;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.query()", e);
			// If an exception occurs partway through the read, the rows already added are
			// returned, so a non-empty list does not show that the read finished.
			return entityList;
		} finally {
			if (null != cr) cr.close();
			if (null != db) db.close();
		}
	}

	public List<StatisticsEntity> queryAll() {
		List<StatisticsEntity> entityList = new ArrayList<StatisticsEntity>();
		Cursor cr = null;
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getReadableDatabase();
			// Reads every row regardless of type or delay, in id order, and unlike query also
			// restores delay_time on each entity.
			cr = db.query("statistics", null, null, null, null, null, "id", null);
			while (cr.moveToNext()) {
				int id = cr.getInt(cr.getColumnIndex("id"));
				int type = cr.getInt(cr.getColumnIndex("type"));
				long delayTime = cr.getLong(cr.getColumnIndex("delay_time"));
				byte[] content = cr.getBlob(cr.getColumnIndex("content"));
				StatisticsEntity entity = new StatisticsEntity(id, type, content);
				entity.setDelayTime(delayTime);
				entityList.add(entity);
			}
			return entityList;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.queryAll()", e);
			return entityList;
		} finally {
			if (null != cr) cr.close();
			if (null != db) db.close();
		}
	}

	/**
	 * Rewrites only the type column of the row whose id matches each entity; an id with no row
	 * changes nothing.
	 */
	public boolean update(List<StatisticsEntity> entityList) {
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getWritableDatabase();
			for (StatisticsEntity entity : entityList) {
				ContentValues values = new ContentValues();
				values.put("type", entity.getType());
				String whereClause = "id = ?";
				String[] whereArgs = new String[]{"" + entity.getId()};
				db.update("statistics", values, whereClause, whereArgs);
			}
			return true;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.update()", e);
			return false;
		} finally {
			if (null != db) db.close();
		}
	}

	public boolean update(StatisticsEntity entity) {
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("type", entity.getType());
			String whereClause = "id = ?";
			String[] whereArgs = new String[]{"" + entity.getId()};
			db.update("statistics", values, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.update()", e);
			return false;
		} finally {
			if (null != db) db.close();
		}
	}

	public boolean delete(List<StatisticsEntity> entityList) {
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getWritableDatabase();
			// Builds a literal condition from the entities' ids, such as id IN (3, 7, 9).
			String whereClause = String.format("id IN %s", getIds(entityList));
			db.delete("statistics", whereClause, null);
			return true;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.delete()", e);
			return false;
		} finally {
			if (null != db) db.close();
		}
	}

	private String getIds(List<StatisticsEntity> entityList) {
		int[] ids = new int[entityList.size()];
		for (int i = 0; i < entityList.size(); i++) {
			StatisticsEntity entity = entityList.get(i);
			ids[i] = entity.getId();
		}
		return convert2DBArrayString(ids);
	}

	/**
	 * Joins the ids with ", " inside parentheses; an empty array gives "()".
	 */
	private String convert2DBArrayString(int[] data) {
		StringBuilder bu = new StringBuilder();
		bu.append("(");
		for (int i = 0; i < data.length; i++) {
			int element = data[i];
			bu.append(element);
			if (i != data.length - 1) bu.append(", ");
		}
		bu.append(")");
		return bu.toString();
	}

	public boolean deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getWritableDatabase();
			db.delete("statistics", null, null);
			ContentValues values = new ContentValues();
			values.put("seq", 0);
			String whereClause = "name=?";
			String[] whereArgs = new String[]{"statistics"};
			// After the table is cleared, the statistics row in sqlite_sequence is set to 0, so
			// AUTOINCREMENT starts new ids at 1 again.
			db.update("sqlite_sequence", values, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.deleteAll()", e);
			return false;
		} finally {
			if (null != db) db.close();
		}
	}

	/**
	 * Counts the rows of one type, whatever their delay_time. Returns -1 if the query throws or
	 * returns no row.
	 */
	public int count(int type) {
		int result = -1;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new StatisticsDBHelper().getReadableDatabase();
			String sql = "SELECT count(*) FROM statistics WHERE type = ?";
			cursor = db.rawQuery(sql, new String[]{"" + type});
			if (cursor.moveToNext()) {
				// The result column is named after its expression, so it is looked up as count(*).
				result = cursor.getInt(cursor.getColumnIndex("count(*)"));
			}
		} catch (Exception e) {
			new Logger().e("StatisticsDAO.count()", e);
		} finally {
			if (null != cursor) cursor.close();
			if (null != db) db.close();
		}
		return result;
	}
}
