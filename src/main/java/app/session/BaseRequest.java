/*
 * Base for requests that carry the remote service connection and target component name, both fixed
 * when the object is constructed.
 */
package app.session;

import android.content.ComponentName;

import remote.RemoteService;

public abstract class BaseRequest {
    public final RemoteService connection;
    public final ComponentName componentName;

    public BaseRequest(RemoteService connection, ComponentName componentName) {
        this.connection = connection;
        this.componentName = componentName;
    }
}
