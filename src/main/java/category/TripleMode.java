/*
 * Fixed mode built from k.I0 that always reports code 3.
 */
package category;

import p1.k;

public final class TripleMode extends FixedMode {

    public TripleMode() {
        super(k.I0);
    }

    @Override
    public final int getCode() {
        return 3;
    }

}
