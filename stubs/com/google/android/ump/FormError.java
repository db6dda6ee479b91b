/*
 * Stand-in for Google's User Messaging Platform (consent for ads), which the registry does not
 * serve. No consent form exists here: nothing is ever shown and no error is reported.
 */
package com.google.android.ump;

/**
 * Carries no error code, unlike the real one.
 */
public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
