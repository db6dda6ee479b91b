/*
 * SQL text with its argument count and a way to bind arguments.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;

public interface SqlProgram {
	void bindTo(SupportSQLiteProgram bindable);

	int getArgCount();

	String getSql();
}
