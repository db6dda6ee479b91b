/*
 * A key string with an enabled flag, defaulting to null and false.
 */
package app.data;

public final class ToggleSetting {
    public String key = null;
    public boolean enabled = false;
}
