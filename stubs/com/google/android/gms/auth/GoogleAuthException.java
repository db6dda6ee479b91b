/* Stand-in for Google Play services' sign-in failure (play-services-auth-base); see GoogleAuthUtil. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
