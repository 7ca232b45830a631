/*
 * Finds out which of the given column names occur in the CREATE TABLE text that SQLite keeps in
 * sqlite_master for a table, marking each found name true in the caller's map.
 */
package com.us.imp.down.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.Map;

/**
 * Columns are matched by plain substring, so key "size" is marked true by a table holding only
 * "appsize"; names that are not found keep their current map value. An empty map, a null or closed
 * database, a missing table or empty sql leave the map unchanged.
 */
public abstract class TableColumnChecker extends DownloadConstants {

    /**
     * Sets to true every entry of the map whose key occurs in the table's CREATE statement.
     */
     static void checkColumns(SQLiteDatabase database, String tableName, Map<String, Boolean> columns) {
        if(columns.size() <= 0) {
            return;
        }

        if(database != null && database.isOpen()) {
            Cursor cursor = null;
            String query = "Select sql From sqlite_master Where name = ? and type = 'table'";
            try {
                // The sql column of sqlite_master holds the statement that created the table.
                if((cursor = database.rawQuery(query, new String[] { tableName })) == null) {
                    return;
                }

                if(cursor.getCount() <= 0) {
                    return;
                }

                if(!cursor.moveToFirst()) {
                    return;
                }

                String createSql = cursor.getString(cursor.getColumnIndex("sql"));
                if(createSql != null) {
                    if(createSql.length() <= 0) {
                        return;
                    }

                    Iterator<String> keys = columns.keySet().iterator();
                    while(keys.hasNext()) {
                        String column = keys.next();
                        if(createSql.indexOf(column) < 0) {
                            continue;
                        }

                        columns.put(column, Boolean.valueOf(true));
                    }
                }
            }
            catch(Exception exception) {
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
