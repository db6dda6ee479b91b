/*
 * A one-shot layout listener for NotasDibujadas. On the first global layout pass while firstLayout
 * is true, it clicks startButton, clears the flag and unregisters itself, so later layout passes
 * do nothing.
 */
package com.synotec.shiftercalendar;

import android.view.ViewTreeObserver;

public final class DrawingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NotasDibujadas activity;

    public DrawingLayoutListener(NotasDibujadas notasDibujadas) {
        this.activity = notasDibujadas;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        NotasDibujadas notasDibujadas = this.activity;
        if (notasDibujadas.firstLayout) {
            notasDibujadas.startButton.performClick();
            notasDibujadas.firstLayout = Boolean.FALSE;
            // Removal goes through the static drawing view's observer, which has to be the one
            // this listener was added to.
            NotasDibujadas.drawing.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
