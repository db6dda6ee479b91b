package app.sqlite;

import java.io.Closeable;

/**
 * Closeable, so callers release it with close or try-with-resources.
 */
public interface OpenHelper extends Closeable {
	String getDatabaseName();

	SupportDatabase getWritableDatabase();

	void setWriteAheadLoggingEnabled(boolean bEnabled);
}
