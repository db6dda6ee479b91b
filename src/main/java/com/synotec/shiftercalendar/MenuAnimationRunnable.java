/*
 * Starts one of three animations for the main menu dialog when run, typically after being posted.
 * Each case builds the same 500 ms ValueAnimator from 0 to 1 with an overshoot curve. The cases
 * differ only in the index given to MenuAnimationListener: actions 0 and 1 pass through, and any
 * other action maps to 2. The runnable passes itself to the listener, which keeps its activity,
 * image and label reachable from the animation updates.
 */
package com.synotec.shiftercalendar;

import android.animation.ValueAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public final class MenuAnimationRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final ImageView image;
    public final TextView label;
    public MenuAnimationRunnable(final MainActivity activity, final ImageView image,
                                 final TextView label, final int action) {
        this.action = action;
        this.activity = activity;
        this.image = image;
        this.label = label;
    }

    @Override
    public void run() {
        final ValueAnimator va;
        switch (this.action) {
            case 0:
                // Nothing starts if the dialog was never created or has closed before this runs,
                // so a late run does nothing.
                if (this.activity.menuDialog != null) {
                    if (this.activity.menuDialog.isShowing()) {
                        va = ValueAnimator.ofFloat(0.0F, 1.0F);
                        va.setDuration(500);
                        // OvershootInterpolator lets the animated fraction go past 1 briefly
                        // before settling, so update listeners can see values above 1.0.
                        va.setInterpolator(new OvershootInterpolator());
                        va.addUpdateListener(new MenuAnimationListener(this, 0));
                        va.start();
                    }
                }
                break;
            case 1:
                if (this.activity.menuDialog != null) {
                    if (this.activity.menuDialog.isShowing()) {
                        va = ValueAnimator.ofFloat(0.0F, 1.0F);
                        va.setDuration(500);
                        va.setInterpolator(new OvershootInterpolator());
                        va.addUpdateListener(new MenuAnimationListener(this, 1));
                        va.start();
                    }
                }
                break;
            default:
                if (this.activity.menuDialog != null) {
                    if (this.activity.menuDialog.isShowing()) {
                        va = ValueAnimator.ofFloat(0.0F, 1.0F);
                        va.setDuration(500);
                        va.setInterpolator(new OvershootInterpolator());
                        va.addUpdateListener(new MenuAnimationListener(this, 2));
                        va.start();
                    }
                }
                break;
        }
    }
}
