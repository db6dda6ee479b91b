package pager2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public final class PagerLayoutParams extends ViewGroup.LayoutParams {

    public int gravity;
    public boolean isDecor;
    public boolean needsMeasure;
    public int childIndex;
    /**
     * Stays 0 after either constructor.
     */
    public float widthFactor = 0.f;

    /**
     * Params created in code fill the parent in both directions.
     */
    public PagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, ViewPager.LAYOUT_ATTRS);
        // Gravity defaults to TOP when the XML omits it; the array is recycled right after this
        // single read.
        this.gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }
}
