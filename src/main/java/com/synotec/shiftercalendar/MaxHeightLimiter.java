package com.synotec.shiftercalendar;

import android.view.View;

/**
 * A view whose height is capped: DelayedActionRunnable 9 clamps view to maxHeight once its
 * content (contentHeight) reaches it, and lets it wrap its content otherwise. maxHeight 0 means
 * no cap.
 */
public final class MaxHeightLimiter {
    public final View view;
    public final int maxHeight;
    public final int contentHeight;

    public MaxHeightLimiter(View view, int maxHeight, int contentHeight) {
        this.view = view;
        this.maxHeight = maxHeight;
        this.contentHeight = contentHeight;
    }
}
