/*
 * Stand-in for Google's User Messaging Platform (consent for ads), which the registry does not
 * serve. No consent form exists here: nothing is ever shown and no error is reported.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * This builder offers no settings.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
