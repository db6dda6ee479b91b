/*
 * Sends a string command to a bound custom tabs service by writing a binder transaction by hand.
 * transactString puts an extras bundle, the callback's binder and the string into a parcel under a
 * shared lock, then reads back the reply. Remote failures are dropped silently.
 */
package app.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.os.Bundle;

/**
 * Holds a connection to a custom tabs service and sends session commands to it.
 */
public final class CustomTabsSession {
    public final customtabs.TabsService service;
    public final customtabs.TabsCallback callback;
    public final PendingIntent sessionPendingIntent;
    public final ComponentName componentName;
    /**
     * Serialises transactions so concurrent calls never interleave on the same service.
     */
    public final Object lock = new Object();

    public CustomTabsSession(customtabs.TabsService iCustomTabsService, SessionCallback iCustomTabsCallback, ComponentName componentName) {
        this.service = iCustomTabsService;
        this.callback = iCustomTabsCallback;
        this.componentName = componentName;
        this.sessionPendingIntent = null;
    }

    public final void transactString(String method) {
        Bundle extras = new Bundle();
        if (this.sessionPendingIntent != null) {
            extras.putParcelable("android.support.customtabs.extra.SESSION_ID", this.sessionPendingIntent);
        }
        synchronized (this.lock) {
            try {
                customtabs.TabsService service = this.service;
                customtabs.TabsCallback callback = this.callback;
                // The service must be the proxy type; any other implementation throws an uncaught
                // ClassCastException.
                customtabs.TabsServiceProxy proxy = (customtabs.TabsServiceProxy) service;
                proxy.getClass();
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    android.os.IBinder iBinder = null;
                    // A null callback is written as a null binder rather than failing.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    obtain.writeString(method);
                    // The 1 marks a non-null bundle ahead of its contents, following the usual
                    // AIDL layout for parcelable arguments.
                    obtain.writeInt(1);
                    extras.writeToParcel(obtain, 0);
                    if (!proxy.remote.transact(8, obtain, obtain2, 0)) {
                        int state = customtabs.TabsServiceStub.state;
                    }
                    // This rethrows any exception the service wrote into the reply; the int result
                    // that follows is read and then discarded.
                    obtain2.readException();
                    obtain2.readInt();
                } finally {
                    // Both parcels go back to the pool even when the transaction throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            } catch (android.os.RemoteException e) {
            }
        }
    }
}
