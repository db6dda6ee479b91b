/*
 * Callback stub that holds the browser callback to forward to, plus a Handler bound to the main
 * looper for running work on the main thread.
 */
package app.session;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzbcu;

import remote.CallbackStub;

public final class SessionCallback extends CallbackStub {
    public final BrowserCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SessionCallback(zzbcu callback) {
        super();
        this.callback = callback;
    }
}
