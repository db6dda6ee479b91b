/*
 * Draws a coloured indicator bar under the selected tab child and a border along the bottom of a
 * LinearLayout of tab views. TabPageListener sets selectedPosition and selectionOffset while
 * paging and invalidates the strip. onDraw then slides the indicator and blends its colour between
 * the selected tab and the next one. Colours come from a custom TabColorizer when one is set,
 * otherwise from the built-in default colorizer.
 */
package app.ui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public final class SlidingTabStrip extends LinearLayout {
    public final int bottomBorderThickness;
    public final Paint borderPaint;
    /**
     * When non-null, used in place of defaultTabColorizer in onDraw.
     */
    public TabColorizer customColorizer;
    public final int selectedIndicatorThickness;
    public final Paint indicatorPaint;
    /**
     * Index of the child the indicator starts from; while any children exist it must name one of
     * them, because onDraw passes it straight to getChildAt.
     */
    public int selectedPosition;
    /**
     * Fraction of the way the indicator has moved towards the next tab; 0 keeps it fully on
     * selectedPosition.
     */
    public float selectionOffset;
    public final SimpleTabColorizer defaultTabColorizer;

    public SlidingTabStrip(Context context) {
        super(context, null);
        // A ViewGroup skips onDraw by default, and clearing this flag makes onDraw run.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        int defaultForeground = outValue.data;
        // The border uses the theme foreground colour at alpha 38 of 255, about 15 percent
        // opacity.
        int defaultBorderColor = Color.argb(38, Color.red(defaultForeground),
                Color.green(defaultForeground), Color.blue(defaultForeground));
        defaultTabColorizer = new SimpleTabColorizer();
        int[] default_colors = new int[]{-13388315};
        defaultTabColorizer.c = default_colors;
        // density converts dp to pixels; 0 dp here gives a border of zero height.
        bottomBorderThickness = (int) (0 * density);
        borderPaint = new Paint();
        borderPaint.setColor(defaultBorderColor);
        // A 5 dp indicator, for example 10 px at density 2.0.
        selectedIndicatorThickness = (int) (5 * density);
        indicatorPaint = new Paint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        TabColorizer colorizer = customColorizer != null ? customColorizer : defaultTabColorizer;
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);
            // Blend color and bounds towards the next tab while scrolling
            if (selectionOffset > 0.0f && selectedPosition < getChildCount() - 1) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Each channel is blended linearly: at offset 0.25, a red of 200 moving
                    // towards 100 gives 200*0.75 + 100*0.25 = 175. Color.rgb makes the result
                    // opaque, while matching colours keep the original value, alpha included.
                    color = Color.rgb((int) ((Color.red(nextColor) * selectionOffset)
                            + (Color.red(color) * (1.0f - selectionOffset))),
                            (int) ((Color.green(nextColor) * selectionOffset)
                                    + (Color.green(color) * (1.0f - selectionOffset))),
                            (int) ((Color.blue(nextColor) * selectionOffset)
                                    + (Color.blue(color) * (1.0f - selectionOffset))));
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                // The edges move the same way: a left of 0 and a next left of 120 at offset 0.5
                // give 60.
                left = (int) ((selectionOffset * nextTitle.getLeft())
                        + ((1.0f - selectionOffset) * left));
                right = (int) ((selectionOffset * nextTitle.getRight())
                        + ((1.0f - selectionOffset) * right));
            }
            Paint selectedIndicatorPaint = indicatorPaint;
            selectedIndicatorPaint.setColor(color);
            // The bar fills the bottom selectedIndicatorThickness pixels between the computed
            // edges.
            canvas.drawRect(left, height - selectedIndicatorThickness,
                    right, height, selectedIndicatorPaint);
        }
        canvas.drawRect(0.0f, height - bottomBorderThickness, getWidth(),
                height, borderPaint);
    }

    /**
     * The new colorizer takes effect at the next draw; null falls back to the default colorizer.
     */
    public void setCustomTabColorizer(TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clears any custom colorizer, gives these colours to the default one, then redraws.
     */
    public void setSelectedIndicatorColors(int... colors) {
        customColorizer = null;
        defaultTabColorizer.c = colors;
        invalidate();
    }
}
