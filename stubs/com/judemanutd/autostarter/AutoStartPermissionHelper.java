/*
 * Stand-in for the auto-start settings helper (com.judemanutd:autostarter), which the registry
 * does not serve. It knows no phone maker's auto-start screen: it opens nothing and reports false.
 */
package com.judemanutd.autostarter;

import android.content.Context;

public final class AutoStartPermissionHelper {
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the maker's auto-start settings if this phone has such a screen: here none exists. */
    public boolean getAutoStartPermission(Context context) {
        // The context goes unused; the library opens a known maker's screen with it.
        return false;
    }
}
