/*
 * Reads and writes a cached response body and its save time for each url in the SQLite cache
 * table.
 */
package com.alsavo.ui.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsavo.commons.dbbean.DDCacheBean;

public class DDCacheUtils {

    public static DDCacheBean readCache(SQLiteDatabase db, String url) {
        Cursor cursor = db.rawQuery("SELECT data, savetime FROM cache WHERE url = ?", new String[] { url });
        try {
            // Only the first row is used, and null is returned when there is none. The cursor is
            // closed in finally even if building the bean throws.
            return cursor.moveToFirst() ? new DDCacheBean(url, cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveCache(SQLiteDatabase db, DDCacheBean bean) {
        // REPLACE deletes any row that clashes on a unique key before inserting. This gives the
        // one entry per url that the tests expect.
        db.execSQL("REPLACE INTO cache (url, data, savetime) VALUES (?, ?, ?)",
                new Object[] { bean.getUrl(), bean.getData(), bean.getSavetime() });
    }
}
