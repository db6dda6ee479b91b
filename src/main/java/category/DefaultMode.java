/*
 * Mode built from k.w2 that reports code 0; its d() is true only for a DerivedMode instance.
 */
package category;

import p1.k;

public class DefaultMode extends Mode {

    public DefaultMode() {
        super(k.w2);
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public boolean d() {
        return this instanceof DerivedMode;
    }

}
