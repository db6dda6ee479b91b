/*
 * Closeable database helper contract: a name, a writable SupportSQLiteDatabase and a write-ahead
 * logging switch.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.Closeable;

public interface OpenHelper extends Closeable {
	String getDatabaseName();

	SupportSQLiteDatabase getWritableDatabase();

	void setWriteAheadLoggingEnabled(boolean bEnabled);
}
