/*
 * Fixed mode built from k.G0 that always reports code 4.
 */
package category;

import p1.k;

public final class QuadMode extends FixedMode {

    public QuadMode() {
        super(k.G0);
    }

    @Override
    public final int getCode() {
        return 4;
    }

}
