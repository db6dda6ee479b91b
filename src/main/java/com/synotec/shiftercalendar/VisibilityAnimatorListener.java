/*
 * Shows or hides a view around an animation. When it is becoming visible, the view is made VISIBLE
 * as the animation starts, and at the end a DelayedActionRunnable with code 9 is posted after 1
 * ms. When hiding, the view becomes INVISIBLE only once the animation ends, so it keeps its layout
 * space throughout.
 */
package com.synotec.shiftercalendar;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

public final class VisibilityAnimatorListener implements Animator.AnimatorListener {

    public final boolean visible;
    public final View view;
    public final int offset;
    public final int position;

    public VisibilityAnimatorListener(int incomingPosition, View viewToAnimate, boolean incomingVisibility) {
        visible = incomingVisibility;
        view = viewToAnimate;
        // offset is always 0; only position comes from the caller.
        offset = 0;
        position = incomingPosition;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(visible) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(!visible) {
            view.setVisibility(View.INVISIBLE);
        } else {
            new Handler().postDelayed(new DelayedActionRunnable(this, 9), 1);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Empty
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Empty
    }

}
