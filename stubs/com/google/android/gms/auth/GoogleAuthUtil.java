/*
 * Stand-in for Google Play services' sign-in token source (play-services-auth-base), which needs
 * Google's services on the device. A token is made up from the account and scope; the local
 * replacement server (stubs/localgoogle/LocalGoogleApiServer) does not check it.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account chosen");
        }
        return "local-" + accountName + "-" + scope.hashCode();
    }

    /**
     * Does nothing here, while the real call drops the cached token.
     */
    public static void clearToken(Context context, String token) {
    }
}
