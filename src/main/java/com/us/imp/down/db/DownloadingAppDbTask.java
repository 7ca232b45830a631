/*
 * Stores and reads download records in the SQLite table "marketdownloadingapplist", choosing the
 * statement in each DbQueryTask hook by the task's getType() code and reading its argument from
 * getInput(). queryCursor opens a cursor for a read type and parseCursor turns a cursor into one
 * DownloadInfo or a list of them through readDownloadInfos, using the same type codes. runUpdate
 * removes rows, runDelete changes existing rows and runInsert adds rows; toContentValues builds
 * the column values for inserts and full rewrites. When the input is not of the class a type
 * expects, the write hooks change nothing and the read hook returns the previous cursor.
 */
package com.us.imp.down.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.down.logic.bean.DownloadAppBean;
import com.us.imp.down.logic.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadingAppDbTask extends DbQueryTask {
	/**
	 * Most recent cursor opened by queryCursor; for invalid input or an unknown type it is
	 * returned again, so it is null until a query has run on this instance.
	 */
	private Cursor lastCursor;
	
	/**
	 * Maps every column that readDownloadInfos reads except download_success_time, which only
	 * runDelete types 2 and 11 write. The check state goes into "apptempfilelocalpath" and is read
	 * back from that column, so the pair round-trips. marketapp_id is added only when positive: an
	 * update with 0 leaves the stored value as it is.
	 */
	private static ContentValues toContentValues(DownloadInfo info) {
		ContentValues backupData = new ContentValues();
		backupData.put("appid", info.getAppId());
		backupData.put("appname", info.getAppName());
		backupData.put("appdownloadurl", info.getDownloadUrl());
		backupData.put("downloadedsize", Long.valueOf(info.getStartPos()));
		backupData.put("progressnum", Integer.valueOf(info.getProgress()));
		backupData.put("appsize", Long.valueOf(info.getFileSize()));
		backupData.put("patch_size", Long.valueOf(info.getAllSize()));
		backupData.put("appisupgrade", Integer.valueOf(info.getUpgradeFlag()));
		backupData.put("applogourl", info.getLogoUrl());
		backupData.put("apppackage_name", info.getPkgName());
		backupData.put("appstate", Integer.valueOf(info.getDownloadState()));
		backupData.put("appversionname", info.getVersionName());
		backupData.put("appvercode", Long.valueOf(info.getVersionCode()));
		backupData.put("appsignature", info.getSignatureSha1());
		backupData.put("signature_type", Integer.valueOf(info.getSignatureType()));
		backupData.put("marketname", info.getMarketName());
		backupData.put("head_length", Long.valueOf(info.getReqHeadLength()));
		backupData.put("apptempfilelocalpath", Integer.valueOf(info.getCheckState()));
		if(info.getMarketAppId() > 0) {
			backupData.put("marketapp_id", info.getMarketAppId());
		}

		backupData.put("reported_begin", Integer.valueOf(info.getReportedBegin()));
		return backupData;
	}

	/**
	 * Returns null for a null or empty cursor. With asList it returns an ArrayList of every row
	 * from the cursor's current position onward; otherwise it returns the DownloadInfo of the
	 * first row it reads. Columns are found by name, so it works with any projection holding these
	 * names.
	 */
	private static Object readDownloadInfos(Cursor cursor, boolean asList) {
		if(cursor == null || cursor.getCount() <= 0) {
			return null;
		}

		ArrayList<DownloadInfo> list = null;
		if(asList) {
			list = new ArrayList<DownloadInfo>();
		}

		int appIdIndex = cursor.getColumnIndex("appid");
		int appNameIndex = cursor.getColumnIndex("appname");
		int packageNameIndex = cursor.getColumnIndex("apppackage_name");
		int downloadUrlIndex = cursor.getColumnIndex("appdownloadurl");
		int downloadedSizeIndex = cursor.getColumnIndex("downloadedsize");
		int progressIndex = cursor.getColumnIndex("progressnum");
		int appSizeIndex = cursor.getColumnIndex("appsize");
		int patchSizeIndex = cursor.getColumnIndex("patch_size");
		int stateIndex = cursor.getColumnIndex("appstate");
		int isUpgradeIndex = cursor.getColumnIndex("appisupgrade");
		int logoUrlIndex = cursor.getColumnIndex("applogourl");
		int versionNameIndex = cursor.getColumnIndex("appversionname");
		int versionCodeIndex = cursor.getColumnIndex("appvercode");
		int signatureIndex = cursor.getColumnIndex("appsignature");
		int signatureTypeIndex = cursor.getColumnIndex("signature_type");
		int marketNameIndex = cursor.getColumnIndex("marketname");
		int marketAppIdIndex = cursor.getColumnIndex("marketapp_id");

		int successTimeIndex = cursor.getColumnIndex("download_success_time");
		int tempFilePathIndex = cursor.getColumnIndex("apptempfilelocalpath");
		int reportedBeginIndex = cursor.getColumnIndex("reported_begin");

		int headLengthIndex = cursor.getColumnIndex("head_length");
		DownloadInfo info = null;
		while(cursor.moveToNext()) {
			info = new DownloadInfo();
			int appId = cursor.getInt(appIdIndex);
			String appName = cursor.getString(appNameIndex);
			long downloadedSize = cursor.getLong(downloadedSizeIndex);
			int progress = cursor.getInt(progressIndex);
			String downloadUrl = cursor.getString(downloadUrlIndex);
			long appSize = cursor.getLong(appSizeIndex);
			long patchSize = cursor.getLong(patchSizeIndex);
			int state = cursor.getInt(stateIndex);
			String packageName = cursor.getString(packageNameIndex);
			int isUpgrade = cursor.getInt(isUpgradeIndex);
			String logoUrl = cursor.getString(logoUrlIndex);
			info.setAppId(appId);
			info.setAppName(appName);
			info.setDownloadUrl(downloadUrl);
			info.setDownloadState(state);
			info.setStartPos(downloadedSize);
			info.setFileSize(appSize);
			info.setProgress(progress);
			info.setPkgName(packageName);
			info.setUpgradeFlag(isUpgrade);
			info.setLogoUrl(logoUrl);
			info.setAllSize(patchSize);
			info.setVersionName(cursor.getString(versionNameIndex));
			info.setVersionCode(cursor.getLong(versionCodeIndex));
			info.setSignatureSha1(cursor.getString(signatureIndex));
			info.setSignatureType(cursor.getInt(signatureTypeIndex));
			info.setMarketName(cursor.getString(marketNameIndex));
			info.setMarketAppId(cursor.getInt(marketAppIdIndex));
			info.setDownloadSuccessTime(cursor.getLong(successTimeIndex));
			info.setReqHeadLength(cursor.getLong(headLengthIndex));
			info.setCheckState(cursor.getInt(tempFilePathIndex));
			info.setReportedBegin(cursor.getInt(reportedBeginIndex));
			if(asList) {
				list.add(info);
				continue;
			}

			// a single record was requested: stop after the first row
			return info;
		}

		// In single mode this point is reached only when moveToNext read no row, so info is still
		// null.
		Object result = info;
		if(asList) {
			result = list;
		}

		return result;
	}

	/**
	 * Type 0 returns all rows; 4 one app id; 10 a package in state 3; 16 rows in state 1 or -3; 20
	 * rows in state 2; 21 a package in any state. Except for type 4, each orders by
	 * download_success_time desc, so the newest completion comes first.
	 */
	@Override public final Cursor queryCursor(SQLiteDatabase database) {
		Object input;
		switch(this.getType()) {
			case 0: {
				this.lastCursor = database.query("marketdownloadingapplist",
						DownloadColumns.COLUMNS, null, null,
						null, null,
						"download_success_time desc");
				return this.lastCursor;
			}
			case 4: {
				input = this.getInput();
				// Only a positive Integer runs the query: input 42 becomes the argument "42",
				// while 0, a negative or a non-Integer returns the previous cursor.
				if((input instanceof Integer) && input != null && ((Integer)input).intValue() > 0) {
					this.lastCursor = database.query(
							"marketdownloadingapplist",
							DownloadColumns.COLUMNS, "appid=?",
							new String[] { String.valueOf(input) }, null,
							null, null);
					return this.lastCursor;
				}
				else {
					return this.lastCursor;
				}
			}
			case 10:
				input = this.getInput();
				if(!(input instanceof String)) {
					return this.lastCursor;
				}
				this.lastCursor = database.query(
						"marketdownloadingapplist", DownloadColumns.COLUMNS,
						"apppackage_name=? and appstate=3",
						new String[] { ((String)input) }, null,
						null, "download_success_time desc");
				return this.lastCursor;
			case 16: {
				this.lastCursor = database.query("marketdownloadingapplist",
						DownloadColumns.COLUMNS, "appstate=? or appstate = ?",
						new String[] { "1", "-3" }, null,
						null, "download_success_time desc");
				return this.lastCursor;
			}
			case 20: {
				this.lastCursor = database.query("marketdownloadingapplist",
						DownloadColumns.COLUMNS, "appstate=?",
						new String[] { "2" }, null, null,
						"download_success_time desc");
				return this.lastCursor;
			}
			// A non-String input falls through to the final return of the previous cursor.
			case 21: {
				input = this.getInput();
				if(input instanceof String) {
					this.lastCursor = database.query("marketdownloadingapplist",
							DownloadColumns.COLUMNS, "apppackage_name=?",
							new String[] { ((String)input) }, null,
							null, "download_success_time desc");
				}
			}
		}

		return this.lastCursor;
	}

	/**
	 * Types 0, 16 and 20 yield a list and types 4, 10 and 21 a single record; for 10 and 21 that
	 * is the row with the latest download_success_time. Any other type yields null.
	 */
	@Override public final Object parseCursor(Cursor cursor) {
		boolean asList;
		Object result = null;
		switch(this.getType()) {
			case 0:
			case 16:
			case 20: {
				asList = true;
				return DownloadingAppDbTask.readDownloadInfos(cursor, asList);
			}
			case 4:
			case 10:
			case 21: {
				asList = false;
				return DownloadingAppDbTask.readDownloadInfos(cursor, asList);
			}
			default: {
				return result;
			}
		}
	}

	/**
	 * Removes rows: type 3 by positive Integer app id and type 13 by package name in state 3, each
	 * returning the deleted count; type 14 by a list of DownloadAppBean ids, returning null. Other
	 * types or input of another class return null.
	 */
	@Override public final Object runUpdate(SQLiteDatabase database) {
		Object input;
		int deleted;
		Object result = null;
		switch(this.getType()) {
			case 3: {
				input = this.getInput();
				if(!(input instanceof Integer)) {
					return result;
				}

				if(input != null && ((Integer)input).intValue() > 0) {
					deleted = database.delete("marketdownloadingapplist",
							"appid=?",
							new String[] { String.valueOf(input) });
					return Integer.valueOf(deleted);
				}

				return result;
			}
			case 13: {
				input = this.getInput();
				if(input instanceof String) {
					if(input == null) {
						return result;
					}

					deleted = database.delete("marketdownloadingapplist",
							"apppackage_name=? and appstate=3",
							new String[] { ((String)input) });
					return Integer.valueOf(deleted);
				}

				return result;
			}
			case 14: {
				input = this.getInput();
				if(input instanceof ArrayList) {
					// Builds an IN list: beans with ids 5 and 9 give "(5,9," and deleteCharAt plus
					// ")" turn it into "(5,9)".
					if(input != null && ((ArrayList)input).size() > 0) {
						Iterator beans = ((ArrayList)input).iterator();
						StringBuilder idList = new StringBuilder();
						idList.append("(");
						while(beans.hasNext()) {
							Object bean = beans.next();
							// Each element is cast to DownloadAppBean; null elements add no id.
							if(((DownloadAppBean)bean) != null) {
								idList.append(((DownloadAppBean)bean).getAppId());
								idList.append(",");
							}
						}

						idList.deleteCharAt(idList.length() - 1).append(")");
						database.execSQL("delete from marketdownloadingapplist where appid in " +
								idList);
						break;
					}

					break;
				}

				return result;
			}
		}

		return result;
	}

	/**
	 * Changes existing rows and returns null for every type: 2 progress fields, 6 one id back to
	 * state 1, 7 a bulk state reset, 8 a list to state -1, 11 completion, 15 an id list to state
	 * 1, 17 and 18 full rewrites, 19 clearing the upgrade flag.
	 */
	@Override public final Object runDelete(SQLiteDatabase database) {
		ContentValues values;
		Object input;
		String whereClause;
		switch(this.getType()) {
			case 2: {
				input = this.getInput();
				if(!(input instanceof DownloadInfo)) {
					break;
				}

				if(input == null) {
					break;
				}

				// Writes only the progress fields. head_length and download_success_time are added
				// only when positive, so zeros keep the stored values. The where clause uses the
				// int id directly, with no arguments.
				values = new ContentValues();
				values.put("appdownloadurl", ((DownloadInfo)input).getDownloadUrl());
				if(((DownloadInfo)input).getReqHeadLength() > 0) {
					values.put("head_length",
							Long.valueOf(((DownloadInfo)input).getReqHeadLength()));
				}

				values.put("downloadedsize",
						Long.valueOf(((DownloadInfo)input).getStartPos()));
				values.put("progressnum", Integer.valueOf(((DownloadInfo)input).getProgress()));
				values.put("appstate", Integer.valueOf(((DownloadInfo)input).getDownloadState()));
				if(((DownloadInfo)input).getDownloadSuccessTime() > 0) {
					values.put("download_success_time",
							Long.valueOf(((DownloadInfo)input).getDownloadSuccessTime()));
				}

				values.put("reported_begin", Integer.valueOf(((DownloadInfo)input).getReportedBegin()));
				whereClause = "appid=" + ((DownloadInfo)input).getAppId();
				database.update("marketdownloadingapplist", values, whereClause, null);
				break;
			}
			case 6: {
				input = this.getInput();
				if(!(input instanceof Integer)) {
					return null;
				}

				whereClause = "appid=" + ((Integer)input).intValue();
				values = new ContentValues();
				values.put("appstate", Integer.valueOf(1));
				database.update("marketdownloadingapplist", values, whereClause, null);
				break;
			}
			case 7: {
				ContentValues stateValues = new ContentValues();
				stateValues.put("appstate", Integer.valueOf(1));
				// For integer states this matches -1, 0 and 1 and sets them all to 1; rows in
				// states 2, 3 or -3 are left alone.
				database.update("marketdownloadingapplist",
						stateValues, "appstate < ? and appstate > ?",
						new String[] { "2", "-2" });
				break;
			}
			case 8: {
				input = this.getInput();
				if(!(input instanceof ArrayList)) {
					break;
				}

				if(input == null || ((ArrayList)input).size() <= 0) {
					break;
				}

				// All updates share one transaction. An exception is logged, and endTransaction
				// then runs without setTransactionSuccessful, so the whole batch is rolled back.
				try {
					database.beginTransaction();
					Iterator infos = ((ArrayList)input).iterator();
					ContentValues failedValues = new ContentValues();
					failedValues.put("appstate", Integer.valueOf(-1));
					while(infos.hasNext()) {
						// Elements are cast to DownloadInfo; null entries are skipped inside the
						// transaction.
						DownloadInfo info = ((DownloadInfo)infos.next());
						if(info == null) {
							continue;
						}

						database.update("marketdownloadingapplist",
								failedValues, "appid=?",
								new String[] { "" + info.getAppId() });
					}

					database.setTransactionSuccessful();
				}
				catch(Exception exception) {
					Log.e("stacktrace_tag",
							"stackerror:", exception);
				}
				finally {
					database.endTransaction();
				}

				break;
			}
			case 11: {
				input = this.getInput();
				if(!(input instanceof String)) {
					return null;
				}

				// An empty package name updates nothing.
				if(!TextUtils.isEmpty(((String)input))) {
					values = new ContentValues();
					values.put("appstate", Integer.valueOf(3));
					// This timestamp is the sort key for the read queries, and state 3 is what
					// types 10 and 13 select.
					values.put("download_success_time",
							Long.valueOf(System.currentTimeMillis()));
					database.update("marketdownloadingapplist",
							values, "apppackage_name=? and appstate=2",
							new String[] { ((String)input) });
				}

				break;
			}
			case 15: {
				input = this.getInput();
				if(!(input instanceof ArrayList)) {
					break;
				}

				if(input == null || ((ArrayList)input).size() <= 0) {
					break;
				}

				// Same IN-list construction as type 14 in runUpdate, here setting state 1.
				Iterator beans = ((ArrayList)input).iterator();
				StringBuilder idList = new StringBuilder();
				idList.append("(");
				while(beans.hasNext()) {
					Object bean = beans.next();
					if(((DownloadAppBean)bean) != null) {
						idList.append(((DownloadAppBean)bean).getAppId());
						idList.append(",");
					}
				}

				idList.deleteCharAt(idList.length() - 1).append(")");
				database.execSQL("UPDATE marketdownloadingapplist set appstate=1 where appid in " +
						idList);
				break;
			}
			case 17: {
				input = this.getInput();
				if(!(input instanceof DownloadInfo)) {
					break;
				}

				if(((DownloadInfo)input) == null) {
					break;
				}

				// Rewrites all columns from toContentValues, including appid with its own value,
				// for the row with this app id.
				database.update("marketdownloadingapplist",
						toContentValues(((DownloadInfo)input)), "appid=?",
						new String[] { "" +
								((DownloadInfo)input).getAppId() });
				break;
			}
			case 18: {
				input = this.getInput();
				if(!(input instanceof ArrayList)) {
					break;
				}

				if(input == null || ((ArrayList)input).size() <= 0) {
					break;
				}

				// As in type 8, one transaction holds the whole batch and an exception rolls every
				// row back.
				try {
					database.beginTransaction();
					Iterator infos = ((ArrayList)input).iterator();
					while(infos.hasNext()) {
						DownloadInfo info = ((DownloadInfo)infos.next());
						if(info == null) {
							continue;
						}

						database.update("marketdownloadingapplist",
								DownloadingAppDbTask.toContentValues(info), "appid=?",
								new String[] { "" +
										info.getAppId() });
					}

					database.setTransactionSuccessful();
				}
				catch(Exception exception) {
					Log.e("stacktrace_tag",
							"stackerror:", exception);
				}
				finally {
					database.endTransaction();
				}

				break;
			}
			case 19: {
				input = this.getInput();
				if(!(input instanceof String)) {
					break;
				}

				if(TextUtils.isEmpty(((String)input))) {
					break;
				}

				// Only rows of this package with appisupgrade=1 change: both appisupgrade and
				// signature_type become 0.
				ContentValues upgradeValues = new ContentValues();
				upgradeValues.put("signature_type", Integer.valueOf(0));
				upgradeValues.put("appisupgrade", Integer.valueOf(0));
				database.update("marketdownloadingapplist",
						upgradeValues, "apppackage_name=? and appisupgrade=1",
						new String[] { ((String)input) });
			}
		}

		return null;
	}

	/**
	 * Type 1 inserts one DownloadInfo and type 12 inserts a list in one transaction; both return
	 * null.
	 */
	@Override public final Object runInsert(SQLiteDatabase database) {
		switch(this.getType()) {
			case 1: {
				Object input = this.getInput();
				if(!(input instanceof DownloadInfo)) {
					break;
				}

				if(((DownloadInfo)input) == null) {
					break;
				}

				database.insert("marketdownloadingapplist",
						null, DownloadingAppDbTask.toContentValues(((DownloadInfo)input)));
				break;
			}
			case 12: {
				Object input = this.getInput();
				if(!(input instanceof ArrayList)) {
					break;
				}

				if(input == null || ((ArrayList)input).size() <= 0) {
					break;
				}

				try {
					database.beginTransaction();
					Iterator infos = ((ArrayList)input).iterator();
					while(infos.hasNext()) {
						// SQLiteDatabase.insert reports a failed row by returning -1 without
						// throwing, so such a row does not roll back the batch. A null element
						// makes toContentValues throw, which is caught and rolls the whole batch
						// back.
						database.insert("marketdownloadingapplist",
								null, DownloadingAppDbTask.toContentValues(((DownloadInfo)infos.next())));
					}

					database.setTransactionSuccessful();
				}
				catch(Exception exception) {
					Log.e("stacktrace_tag",
							"stackerror:", exception);
				}
				finally {
					database.endTransaction();
				}
			}
		}

		return null;
	}
}
