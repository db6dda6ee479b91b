/*
 * Base for modes whose d() is always false, since that override is final.
 */
package category;

import p1.k;

public abstract class FixedMode extends Mode {

    public FixedMode(k mode) {
        super(mode);
    }

    @Override
    public final boolean d() {
        return false;
    }
}
