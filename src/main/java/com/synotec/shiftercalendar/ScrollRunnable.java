/*
 * Posted work for MainActivity, chosen by kind: hiding the bottom bar, fading in the annual
 * calendar, or centring both shift-configuration scroll views on their selected cells. It runs
 * against views that must already be laid out, since the scroll offsets depend on measured width.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Work posted by MainActivity, selected by the {@code kind} passed to the constructor:
 *
 * <ul>
 *   <li>kind 0: calls {@code MainActivity.invokeHideBottomBarView35}</li>
 *   <li>kind 1: fades in the annual calendar scroll view</li>
 *   <li>any other kind: scrolls both shift selectors of the shift configuration fragment to their selected positions</li>
 * </ul>
 */
public final class ScrollRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public ScrollRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity.invokeHideBottomBarView35(activity);
                return;
            case 1:
                // The view is made visible first, then faded from fully transparent to opaque over
                // 300 ms.
                activity.scrollViewAnual.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(300);
                activity.scrollViewAnual.setAnimation(animation);
                activity.scrollViewAnual.animate();
                return;
            default:
                // If the fragment or either scroll view is missing, nothing is scrolled.
                if (activity.fragmentShiftConfig != null && activity.fragmentShiftConfig.backgroundColorScroll != null && activity.fragmentShiftConfig.textColorScroll != null) {
                    // One cell step is int(anchoCuadroColor×escala) +
                    // int(separacionEntreCuadrosTurno×escala). The offset is index×step, minus
                    // half the view width, plus left padding, plus half a cell, which centres the
                    // selected cell. For example, width 40, gap 8, escala 2.0, selectedHour 5,
                    // view width 400 and no padding give 480 − 200 + 48 = 328.
                    int posicionScrollF0 = activity.fragmentShiftConfig.selectedHour * (((int) (MainActivity.anchoCuadroColor * MainActivity.escala)) + ((int) (MainActivity.separacionEntreCuadrosTurno * MainActivity.escala))) - (activity.fragmentShiftConfig.backgroundColorScroll.getWidth() / 2) + activity.fragmentShiftConfig.backgroundColorScroll.getPaddingLeft() + ((int) (((MainActivity.anchoCuadroColor + MainActivity.separacionEntreCuadrosTurno) * MainActivity.escala) / 2.0f));
                    // The minute offset uses the same formula, also with backgroundColorScroll's
                    // width and padding, but is applied to textColorScroll.
                    int posicionScrollG0 = activity.fragmentShiftConfig.selectedMinute * (((int) (MainActivity.anchoCuadroColor * MainActivity.escala)) + ((int) (MainActivity.separacionEntreCuadrosTurno * MainActivity.escala))) - (activity.fragmentShiftConfig.backgroundColorScroll.getWidth() / 2) + activity.fragmentShiftConfig.backgroundColorScroll.getPaddingLeft() + ((int) (((MainActivity.anchoCuadroColor + MainActivity.separacionEntreCuadrosTurno) * MainActivity.escala) / 2.0f));
                    activity.fragmentShiftConfig.backgroundColorScroll.scrollTo(posicionScrollF0, 0);
                    activity.fragmentShiftConfig.textColorScroll.scrollTo(posicionScrollG0, 0);
                    return;
                }
                return;
        }
    }
}
