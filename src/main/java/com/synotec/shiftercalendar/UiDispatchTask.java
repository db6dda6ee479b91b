/*
 * A TimerTask whose run does one of three jobs chosen by kind, casting target and extra to the
 * types that job needs. Kind 0 and the default cancel the Timer passed as extra before acting, and
 * kind 1 hides a ProgressBar.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.widget.ProgressBar;

import com.synotec.shiftercalendar.activities.CompareCalendars;

import java.util.Timer;
import java.util.TimerTask;
import android.view.View;

public final class UiDispatchTask extends TimerTask {
    public static final int DEFAULT_KIND;
    public final int kind;
    public final Object target;
    public final Object extra;

    static {
        DEFAULT_KIND = 0;
    }

    public UiDispatchTask(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object extra = this.extra;
        // Any kind other than 0 or 1 takes the default branch; wrong types for target or extra
        // throw ClassCastException on the timer thread.
        switch (kind) {
            // Kind 0: extra must be a Timer and target the SwipeTouchListener; the timer is
            // cancelled so the task runs only once.
            case 0 -> {
                ((Timer) extra).cancel();
                ((SwipeTouchListener) target).celda.post(new DelayedActionRunnable(this, 0));
            }
            case 1 -> {
                Activity activity = (MainActivity) target;
                ProgressBar bar = (ProgressBar) extra;
                // Views must be changed on the UI thread, so the hide is posted there instead of
                // run on the timer thread.
                activity.runOnUiThread(() -> bar.setVisibility(View.GONE));
            }
            default -> {
                ((Timer) extra).cancel();
                CompareCalendars compare = (CompareCalendars) target;
                // selectedMonth is read when the runnable runs on the UI thread, not when the task
                // fires.
                compare.runOnUiThread(() -> compare.buildCalendars(CompareCalendars.selectedMonth));
            }
        }
    }
}
