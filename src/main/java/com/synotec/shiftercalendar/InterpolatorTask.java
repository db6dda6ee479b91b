/*
 * A Runnable that passes the activity and a DecelerateInterpolator to one of two static
 * MainActivity methods: code 0 calls animateBottomBar and any other code calls
 * invokeShowBottomBarView. Both values are fixed at construction.
 */
package com.synotec.shiftercalendar;

import android.view.animation.DecelerateInterpolator;

public final class InterpolatorTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final DecelerateInterpolator interpolator;

    public InterpolatorTask(MainActivity mainActivity, DecelerateInterpolator decelerateInterpolator, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.interpolator = decelerateInterpolator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int currentAction = this.action;
        DecelerateInterpolator decelerateInterpolator = this.interpolator;
        MainActivity mainActivity = this.activity;
        switch (currentAction) {
            case 0:
                MainActivity.animateBottomBar(mainActivity, decelerateInterpolator);
                return;
            default:
                MainActivity.invokeShowBottomBarView(mainActivity, decelerateInterpolator);
                return;
        }
    }
}
