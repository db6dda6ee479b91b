/*
 * Database error handler whose corruption callback only logs an error under the UtilsWSC tag and
 * does nothing to the database.
 */
package com.synotec.shiftercalendar;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class DatabaseCursorFactory implements DatabaseErrorHandler {
    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        Log.e("UtilsWSC", "database corrupt exception: corrupto");
    }
}
