/*
 * A Rectangle anchored at the origin for page sizes, with A4 as 595 by 842 units.
 */
package geometry;

public final class PageSize extends Rectangle {
    public static final PageSize A4 = new PageSize(595.0F, 842.0F);
    /**
     * Same object as A4, so changing the public fields of one changes both.
     */
    public static final PageSize DEFAULT = A4;

    public PageSize(float f, float f1) {
        super(0.0F, 0.0F, f, f1);
    }

    public PageSize(Rectangle r) {
        super(r.x, r.y, r.width, r.height);
    }

    public final Rectangle copy() {
        return new PageSize(this);
    }

    public final Object clone() {
        return new PageSize(this);
    }
}
