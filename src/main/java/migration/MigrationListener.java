/*
 * Callback that receives the database once migration has finished.
 */
package migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface MigrationListener {

    void onPostMigrate(SupportSQLiteDatabase database);
}
