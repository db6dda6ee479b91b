package com.synotec.shiftercalendar;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies an animated integer value to a view, selected by the {@code kind} passed to the constructor:
 * - ANIMATE_HEIGHT: sets the view's layout height
 * - any other kind: sets the view's rotation
 */
public final class AnimatedViewUpdater implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Any kind other than 0 animates rotation.
     */
    private static final int ANIMATE_HEIGHT = 0;

    public final int kind;
    public final View view;

    public AnimatedViewUpdater(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    /**
     * The animator must produce Integer values; a float animator throws ClassCastException in
     * either branch.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int kind = this.kind;
        View view = this.view;
        switch (kind) {
            case ANIMATE_HEIGHT:
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Mutates the existing LayoutParams in place; requestLayout makes the new height
                // take effect.
                layoutParams.height = val;
                view.requestLayout();
                return;
            default:
                int currentRotation = (Integer) animation.getAnimatedValue();
                // The animated integer is used directly as the rotation in degrees.
                view.setRotation(currentRotation);
                view.requestLayout();
                return;
        }
    }
}
