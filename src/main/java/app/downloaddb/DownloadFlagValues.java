/*
 * Builds a ContentValues that sets only the download_flag column to the given integer.
 */
package app.downloaddb;

import android.content.ContentValues;

final class DownloadFlagValues {
    static ContentValues flagValues(int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_flag", value);
        return contentValues;
    }
}
