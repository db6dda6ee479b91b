/*
 * Statement contract adding execute, insert, update/delete and single-value query calls to a
 * bindable program.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;

public interface SqlStatement extends SupportSQLiteProgram {
	void execute();

	long executeInsert();

	int executeUpdateDelete();

	long simpleQueryForLong();

	String simpleQueryForString();
}
