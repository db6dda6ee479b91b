/*
 * After each layout pass, smoothly scrolls two horizontal strips of 45 dp cells. The selected
 * background cell and the selected text cell are brought to about the middle of the left strip's
 * visible width.
 */
package com.synotec.shiftercalendar;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public final class ScrollToCellListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ConfiguraTurnoVacio configView;
    public final float density;
    public final HorizontalScrollView leftScroll;
    public final HorizontalScrollView rightScroll;

    public ScrollToCellListener(final ConfiguraTurnoVacio paramConfigView, final float paramDensity,
                                final HorizontalScrollView paramLeftScroll, final HorizontalScrollView paramRightScroll) {
        this.configView = paramConfigView;
        this.density = paramDensity;
        this.leftScroll = paramLeftScroll;
        this.rightScroll = paramRightScroll;
    }

    @Override
    public void onGlobalLayout() {
        // Cell pitch is (int)(45*density) + (int)(gap*density). With density 2, gap 5, index 3,
        // width 600 and no padding, this gives 3*100 - 300 = 0. Half a cell, 50, is added at the
        // scroll call.
        final int leftScrollX = this.configView.selectedBackgroundIndex * ((int) (45.0F * this.density) + (int) (MainActivity.separacionEntreCuadrosTurno * this.density)) - leftScroll.getWidth() / 2 + leftScroll.getPaddingLeft();
        // Both positions use leftScroll's width and padding; here the half-cell offset is added in
        // the value instead of at the call.
        final int rightScrollX = this.configView.selectedTextIndex * ((int) (45.0F * this.density) + (int) (MainActivity.separacionEntreCuadrosTurno * this.density)) - leftScroll.getWidth() / 2 + leftScroll.getPaddingLeft() + (int) (((45 + MainActivity.separacionEntreCuadrosTurno) * this.density) / 2f);
        leftScroll.smoothScrollTo(leftScrollX + (int) (((45 + MainActivity.separacionEntreCuadrosTurno) * this.density) / 2f), 0);
        rightScroll.smoothScrollTo(rightScrollX, 0);
    }
}
