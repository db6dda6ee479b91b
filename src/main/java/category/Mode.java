/*
 * Abstract base over q_2 for the category modes, each of which reports a fixed integer through
 * getCode.
 */
package category;

import java.util.Arrays;
import java.util.HashSet;

import p1.k;
import p1.q_2;

public abstract class Mode extends q_2 {

    static {
        new HashSet<>(Arrays.asList(new k[]{k.H0, k.I0, k.G0, k.w2}));
    }

    /**
     * The no-argument form hands null to q_2 instead of a k value.
     */
    protected Mode() {
        super(null);
    }

    protected Mode(k name) {
        super(name);
    }

    public abstract int getCode();

}
