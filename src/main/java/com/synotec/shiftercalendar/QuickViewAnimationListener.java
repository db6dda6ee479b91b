/*
 * Runs the quick view's entry animations in sequence for a CeldaDia. When phase 0's animation
 * ends, it starts the cell's quickViewAnimation on the quick-view base and attaches a phase-1
 * VistaRapidaAnimationListener to that animation. At the end of phase 1, or for any other index,
 * it makes the quick view's background, notes area and bottom button bar visible.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.view.animation.Animation;

public final class QuickViewAnimationListener implements Animation.AnimationListener {
    public final int index;
    public final CeldaDia dia;

    public QuickViewAnimationListener(CeldaDia dia, int index) {
        this.index = index;
        this.dia = dia;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (this.index) {
            case 0:
                this.dia.mainActivity.baseVistaRapida.startAnimation(this.dia.quickViewAnimation);
                this.dia.quickViewAnimation.setAnimationListener(new VistaRapidaAnimationListener(this, 1));
                return;
            case 1:
            default:
                // These three views become visible only after the base animation has finished.
                this.dia.mainActivity.fondoVistaRapida.setVisibility(View.VISIBLE);
                this.dia.mainActivity.baseTextoNotasVistaRapida.setVisibility(View.VISIBLE);
                this.dia.mainActivity.barraInferiorBotonesVistaRapida.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
