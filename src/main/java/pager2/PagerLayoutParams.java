/*
 * Layout parameters for pager children; the no-argument form fills the parent in both directions,
 * and the XML form reads layout_gravity.
 */
package pager2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public final class PagerLayoutParams extends ViewGroup.LayoutParams {

    public int gravity;
    public boolean isDecor;
    public boolean needsMeasure;
    public int childIndex;
    public float widthFactor = 0.f;

    public PagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute array holds only layout_gravity, so index 0 reads it, and gravity falls
        // back to Gravity.TOP when the XML omits it; the TypedArray is recycled once read.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
        this.gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }
}
