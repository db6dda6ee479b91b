/*
 * Runnable that forwards a message and extras bundle to the browser callback held by a session
 * callback, choosing which callback method to call from the what code.
 */
package app.session;

import android.os.Bundle;

public final class CallbackTask implements Runnable {
    public final int what;
    public final SessionCallback target;
    public final String message;
    public final Bundle extras;

    public CallbackTask(SessionCallback target, String message, Bundle extras, int what) {
        this.what = what;
        this.target = target;
        this.message = message;
        this.extras = extras;
    }


    @Override
    public final void run() {
        int i = what;
        Bundle bundle = this.extras;
        String str = this.message;
        SessionCallback sessionCallback = this.target;
        // A what of 0 calls extraCallback. Any other value, such as 1 or -1, calls onPostMessage.
        switch (i) {
            case 0:
                sessionCallback.callback.extraCallback(str, bundle);
                return;
            default:
                sessionCallback.callback.onPostMessage(str, bundle);
                return;
        }
    }
}
