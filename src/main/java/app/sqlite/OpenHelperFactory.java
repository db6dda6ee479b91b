package app.sqlite;

public interface OpenHelperFactory {
    /**
     * Builds an OpenHelper from the given configuration.
     */
    OpenHelper create(OpenHelperConfig config);
}
