/*
 * A mutable 2D point with public double coordinates, used as the source and destination of
 * transforms.
 */
package geometry;

import java.io.Serializable;
import java.text.MessageFormat;

public final class Point implements Cloneable, Serializable {
    public double x;
    public double y;

    public Point() {
        this.x = 0;
        this.y = 0;
    }

    public Point(int i) {
        this.x = 0;
        this.y = 0;
    }

    public Point(double d, double d1) {
        this.x = d;
        this.y = d1;
    }

    @Override
    public final Object clone() {
        return new Point(this.x, this.y);
    }

    /**
     * Uses ==, so NaN never equals itself and 0.0 equals -0.0. hashCode uses bit patterns with
     * those two zeros treated alike, so they hash the same.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Point) {
            final Point tmp = (Point) obj;
            return (this.x == tmp.x) && (this.y == tmp.y);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(this.x == 0.0 ? 0.0 : this.x);
        // Folds the 64-bit pattern into 32 bits by an XOR of its two halves.
        result = prime * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(this.y == 0.0 ? 0.0 : this.y);
        result = prime * result + (int) (temp ^ temp >>> 32);
        return result;
    }

    @Override
    public final String toString() {
        // MessageFormat renders the doubles with the default locale's number format, so in an
        // English locale 1234.5678 shows as 1,234.568.
        return MessageFormat.format("Point: [x={0},y={1}]", this.x, this.y);
    }
}
