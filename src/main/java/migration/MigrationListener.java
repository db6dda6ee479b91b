package migration;

import app.sqlite.SupportDatabase;

public interface MigrationListener {

    /**
     * Receives the database after migration, so follow-up work sees the migrated schema.
     */
    void onPostMigrate(SupportDatabase database);
}
