/*
 * Animator update listener that applies the current float value as a scale to a
 * MenuAnimationRunnable. The image is scaled on both axes and the label horizontally only. Every
 * kind runs the same code.
 */
package com.synotec.shiftercalendar;

import android.animation.ValueAnimator;

/**
 * Scales the image and the label of a {@link MenuAnimationRunnable} with the animated value.
 */
public final class MenuAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    /**
     * Typed as Runnable but cast to MenuAnimationRunnable on each update, so any other Runnable
     * throws ClassCastException on the first frame.
     */
    public final Runnable target;

    public MenuAnimationListener(Runnable target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int kind = this.kind;
        Runnable target = this.target;
        // The animator must produce Float values, as ofFloat does; an Integer animator fails the
        // cast. A value of 0.5, for example, halves the image's width and height and the label's
        // width.
        switch (kind) {
            case 0:
            case 1:
                ((MenuAnimationRunnable) target).image.setScaleX((Float) animation.getAnimatedValue());
                float animatedValue = (Float) animation.getAnimatedValue();
                MenuAnimationRunnable runnable = (MenuAnimationRunnable) target;
                runnable.image.setScaleY(animatedValue);
                float animatedValue2 = (Float) animation.getAnimatedValue();
                runnable.label.setScaleX(animatedValue2);
                return;
            default:
                ((MenuAnimationRunnable) target).image.setScaleX((Float) animation.getAnimatedValue());
                float animatedValue3 = (Float) animation.getAnimatedValue();
                MenuAnimationRunnable runnable2 = (MenuAnimationRunnable) target;
                runnable2.image.setScaleY(animatedValue3);
                float animatedValue4 = (Float) animation.getAnimatedValue();
                runnable2.label.setScaleX(animatedValue4);
                return;
        }
    }
}
