/*
 * Stores a 3×3 matrix as nine floats in row order, with the 2D affine part laid out as [a b 0; c d
 * 0; tx ty 1], so the translation sits in the last row. Equality and hashing both go by the float
 * bit patterns of all nine values.
 */
package geometry;

import java.io.Serializable;
import java.util.Arrays;

public final class Matrix3 implements Serializable {

    public final float[] values = new float[9];


    /**
     * The third column is fixed to 0, 0, 1. For example, Matrix3(1, 0, 0, 1, 5, 7) is the identity
     * with 5 and 7 in values[6] and values[7].
     */
    public Matrix3(float a, float b, float c, float d, float tx, float ty) {
        this.values[0] = a;
        this.values[1] = b;
        this.values[2] = 0f;
        this.values[3] = c;
        this.values[4] = d;
        this.values[5] = 0f;
        this.values[6] = tx;
        this.values[7] = ty;
        this.values[8] = 1;
    }

    public Matrix3() {
        this.values[0] = 1;
        this.values[1] = 0;
        this.values[2] = 0;
        this.values[3] = 0;
        this.values[4] = 1;
        this.values[5] = 0;
        this.values[6] = 0;
        this.values[7] = 0;
        this.values[8] = 1;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Matrix3))
            return false;
        float[] matrix = ((Matrix3) object).values;
        // Arrays.equals compares floats by bit pattern, so NaN equals NaN but 0.0f and -0.0f
        // differ. hashCode uses the same bits, which keeps the two consistent.
        return Arrays.equals(this.values, matrix);
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        for (int i = 0; i < this.values.length; i++)
            result = prime * result + Float.floatToIntBits(this.values[i]);
        return result;
    }

    @Override
    public final String toString() {
        return this.values[0] + "\t" + this.values[1] + "\t" + this.values[2] + "\n" + this.values[3] + "\t" + this.values[4] + "\t" + this.values[5] + "\n" + this.values[6]
                + "\t" + this.values[7] + "\t" + this.values[8];
    }
}
