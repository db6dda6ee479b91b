/*
 * Fixed mode built from k.H0 that always reports code 1.
 */
package category;

import p1.k;

public final class SingleMode extends FixedMode {

    public SingleMode() {
        super(k.H0);
    }

    @Override
    public final int getCode() {
        return 1;
    }

}
