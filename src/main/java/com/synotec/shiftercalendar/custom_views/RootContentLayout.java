/*
 * Draws its children clipped to a rounded rectangle the size of the view while currentRadius is
 * above zero, and draws them unclipped otherwise. setCorners stores a radius and invalidates, so
 * the next dispatchDraw rebuilds the clip path from the current size and that radius. cornerRadius
 * is a fixed starting value for callers to read; only currentRadius reaches the drawing.
 */
package com.synotec.shiftercalendar.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that clips its content to rounded corners. The modal panels (ModalFragment) shrink
 * it and round its corners while they open over it, and square them again when they close.
 */
public class RootContentLayout extends FrameLayout {
    /** The radius the panels animate from, in px. */
    public float cornerRadius;
    /**
     * Starts at 0, so content is drawn square until setCorners gives a positive radius.
     */
    public float currentRadius;
    /**
     * Path and rectangle are reused on every frame so the draw pass allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RootContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels: on a screen with density 2.0 this gives 32 px.
        cornerRadius = 16 * getResources().getDisplayMetrics().density;
    }

    public void setCorners(float radius) {
        currentRadius = radius;
        // Without the invalidate, the new radius would only show at some later, unrelated redraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A zero or negative radius skips the path, the save and the clip altogether.
        if (currentRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The bounds are rebuilt on every draw because the view may have been resized since the
        // last one.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, currentRadius, currentRadius, Path.Direction.CW);
        // The save count is kept so that restoreToCount removes the clip before anything else is
        // drawn on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
