/*
 * A BaseRequest subclass whose constructor passes null for both arguments.
 */
package app.session;

public final class PlaceholderResult extends BaseRequest {

    protected PlaceholderResult() {
        super(null, null);
    }
}
