package app.sqlite;

/**
 * Exposes SQL text and argument count, and binds its arguments onto a SqlBindable.
 */
public interface SqlProgram {
	void bindTo(SqlBindable bindable);

	int getArgCount();

	String getSql();
}
