/*
 * A mutable float rectangle given by its x, y corner and its size, which adjust can shrink or grow
 * by margins and moveY can shift vertically.
 */
package geometry;

import java.io.Serializable;

public class Rectangle implements Serializable {
    public float x;
    public float y;
    public float width;
    public float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void adjust(final float marginTop,
                             final float marginRight,
                             final float marginBottom,
                             final float marginLeft,
                             final boolean number) {
        // number true gives -1 and grows the rectangle by the margins, while false shrinks it. For
        // example, x 0, width 100, left 10, right 5 and false give x 10, width 85.
        final int i = number ? -1 : +1;
        // marginLeft=left margin, marginTop=top margin, etc.
        this.x = this.x + i * marginLeft;
        this.width = this.width - i * (marginLeft + marginRight);

        // y moves only by the bottom margin while height loses top plus bottom, so y acts as the
        // bottom edge.
        this.y = this.y + i * marginBottom;
        this.height = this.height - i * (marginTop + marginBottom);
    }

    public Rectangle copy() {
        return new Rectangle(this.x, this.y, this.width, this.height);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public final void moveY(final float deltaY) {
        // A positive deltaY lowers y.
        this.y -= deltaY;
    }

    public final String toString() {
        return "Rectangle: " + this.width + "x" + this.height;
    }
}
