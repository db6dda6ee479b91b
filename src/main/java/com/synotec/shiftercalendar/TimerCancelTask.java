/*
 * A timer step of the tutorial slide: each run stops its own timer and shows the selection frame
 * on one calendar cell.
 */
package com.synotec.shiftercalendar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While the tutorial hand slides over the row (task is the slide's stage 1 task), step k (0-2)
 * stops its own timer (timer5, timer6, timer7) and frames the day the hand passes, cell 9 + k.
 */
public final class TimerCancelTask extends TimerTask {
    public final SlideAnimationTask task;
    public final int k;

    public TimerCancelTask(SlideAnimationTask task, int k) {
        this.task = task;
        this.k = k;
    }

    @Override
    public void run() {
        // The stage 1 task's host is a SlideAnimationTask, and that task's host is MainActivity.
        MainActivity activity = (MainActivity) ((SlideAnimationTask) task.host).host;
        Timer[] timers = {activity.timer5, activity.timer6, activity.timer7};
        // Cancelling makes the step run only once.
        timers[k].cancel();
        // Views change only on the UI thread.
        activity.runOnUiThread(() -> {
            CeldaDia cell = ClaseCalendario.celdas[9 + k];
            cell.marcoSeleccion.setBackgroundResource(MainActivity.darkMode ? R.drawable.marco_seleccion_dark : R.drawable.marco_seleccion);
            cell.marcoSeleccion.setVisibility(android.view.View.VISIBLE);
        });
    }
}
