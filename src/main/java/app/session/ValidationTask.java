/*
 * Runnable that hands a relationship validation outcome to the browser callback held by the owning
 * session callback.
 */
package app.session;

import android.net.Uri;
import android.os.Bundle;

public final class ValidationTask implements Runnable {
    public final SessionCallback owner;
    public final int result;
    public final Uri uri;
    public final boolean validated;
    public final Bundle extras;

    public ValidationTask(SessionCallback owner, int result, Uri uri, boolean validated, Bundle extras) {
        this.owner = owner;
        this.result = result;
        this.uri = uri;
        this.validated = validated;
        this.extras = extras;
    }


    @Override
    public final void run() {
        BrowserCallback binder = owner.callback;
        // The result code, URI, validated flag and extras are passed on exactly as given to the
        // constructor.
        binder.onRelationshipValidationResult(result, this.uri, this.validated, this.extras);
    }
}
