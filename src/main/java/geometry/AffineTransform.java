/*
 * Models a 2D affine transform as six doubles, mapping a point (x, y) to (m00·x + m01·y + m02,
 * m10·x + m11·y + m12), as transform computes. Instances start as identity, as a copy or as a
 * rotation. concatenate composes another transform into this one in place, and toFloatArray
 * exports the six values for callers that need floats.
 */
package geometry;

import java.io.Serializable;

public final class AffineTransform implements Serializable {
    public double m00;
    public double m10;
    public double m01;
    public double m11;
    public double m02;
    public double m12;

    /**
     * Builds a rotation by d radians about the origin with no translation. For example, d = π/2
     * gives cos of about 6e-17, which is snapped, so m00 = m11 = 0, m01 = -1 and m10 = 1, and (1,
     * 0) maps to (0, 1).
     */
    public static AffineTransform fromRotation(double d) {
        AffineTransform affineTransformFloat = new AffineTransform();
        double sin = Math.sin(d);
        double cos = Math.cos(d);
        // snap values that are almost zero to exact axis directions
        if (Math.abs(cos) < 1.0E-10d) {
            sin = sin > 0.0d ? 1.0d : -1.0d;
            cos = 0.0d;
        } else if (Math.abs(sin) < 1.0E-10d) {
            cos = cos > 0.0d ? 1.0d : -1.0d;
            sin = 0.0d;
        }
        affineTransformFloat.m00 = (float) cos;
        affineTransformFloat.m11 = (float) cos;
        affineTransformFloat.m01 = (float) -sin;
        affineTransformFloat.m10 = (float) sin;
        affineTransformFloat.m02 = 0.0d;
        affineTransformFloat.m12 = 0.0d;
        return affineTransformFloat;
    }

    public AffineTransform(final double m0, final double m1, final double m2,
                           final double m3, final double m4, final double m5) {
        this.m00 = m0;
        this.m10 = m1;
        this.m01 = m2;
        this.m11 = m3;
        this.m02 = m4;
        this.m12 = m5;
    }

    public AffineTransform(final AffineTransform affTx) {
        if (affTx == null) {
            throw new NullPointerException();
        }
        this.m00 = affTx.m00;
        this.m10 = affTx.m10;
        this.m01 = affTx.m01;
        this.m11 = affTx.m11;
        this.m02 = affTx.m02;
        this.m12 = affTx.m12;
    }

    public AffineTransform() {
        this.m00 = 1.0;
        this.m10 = 0.0;
        this.m01 = 0.0;
        this.m11 = 1.0;
        this.m02 = 0.0;
        this.m12 = 0.0;
    }

    /**
     * Sets this to this × affTx, so a point is mapped by affTx first and then by the old this. The
     * copy of this is needed because the fields are overwritten while later lines still read the
     * old values.
     */
    public final void concatenate(final AffineTransform affTx) {
        final AffineTransform copy = (AffineTransform) this.clone();
        // copied as well, so that concatenating with itself reads the old values
        final AffineTransform other = (AffineTransform) affTx.clone();
        this.m00 = other.m00 * copy.m00 + other.m10 * copy.m01;
        this.m10 = other.m00 * copy.m10 + other.m10 * copy.m11;
        this.m01 = other.m01 * copy.m00 + other.m11 * copy.m01;
        this.m11 = other.m01 * copy.m10 + other.m11 * copy.m11;
        this.m02 = other.m02 * copy.m00 + other.m12 * copy.m01 + copy.m02;
        this.m12 = other.m02 * copy.m10 + other.m12 * copy.m11 + copy.m12;
    }

    /**
     * Writes the values in column order m00, m10, m01, m11, and writes the translation m02, m12
     * only when the array is longer than 4. The array needs at least 4 slots, and 6 once it is
     * longer than 4.
     */
    public final void toFloatArray(final float[] data) {
        data[0] = (float) this.m00;
        data[1] = (float) this.m10;
        data[2] = (float) this.m01;
        data[3] = (float) this.m11;
        if (data.length > 4) {
            data[4] = (float) this.m02;
            data[5] = (float) this.m12;
        }
    }

    @Override
    public final Object clone() {
        return new AffineTransform(this);
    }

    /*
     * function to transform 1 point
     */
    public final Point transform(final Point ptSrc, Point ptDst) {
        if (ptDst == null) {
            ptDst = new Point();
        }
        // Both coordinates go into locals before ptDst is written, so passing the same Point as
        // ptSrc and ptDst still gives the right result.
        final double x = ptSrc.x * this.m00 + ptSrc.y * this.m01 + this.m02;
        final double y = ptSrc.x * this.m10 + ptSrc.y * this.m11 + this.m12;
        // Update destination Point and return destination Point.
        ptDst.x = x;
        ptDst.y = y;
        return ptDst;
    }
}
