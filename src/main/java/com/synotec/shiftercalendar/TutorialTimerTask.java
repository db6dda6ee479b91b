/*
 * The last timer step of the tutorial drag: it stops timer4, then on the UI thread hides the hand,
 * shows the fake edit menu at full size and moves the tutorial to its next text.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.TextView;

import java.util.TimerTask;

/**
 * The end of the tutorial hand's drag (task is the slide's stage 0 task): the days from
 * celdaInicial to index are selected, the hand goes and the edit menu shows with Tut10.
 */
public final class TutorialTimerTask extends TimerTask {
    public final SlideAnimationTask task;
    public final int index;

    public TutorialTimerTask(SlideAnimationTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void run() {
        // MainActivity lies two SlideAnimationTask hosts above the stage 0 task.
        MainActivity activity = (MainActivity) ((SlideAnimationTask) ((SlideAnimationTask) task.host).host).host;
        activity.timer4.cancel();
        activity.runOnUiThread(() -> {
            task.imageView.setVisibility(View.INVISIBLE);
            MainActivity.celdaFinal = index;
            // Scale and alpha are reset to 1 so the menu shows fully, whatever state it was left
            // in.
            activity.fakeEditMenu.setScaleX(1);
            activity.fakeEditMenu.setScaleY(1);
            activity.fakeEditMenu.setAlpha(1);
            activity.containerFakeEditMenuBackground.setAlpha(1);
            activity.containerFakeEditMenuBackground.setVisibility(View.VISIBLE);
            activity.containerFakeEditMenu.setVisibility(View.VISIBLE);
            TextView text = activity.textoTutorial;
            text.setText(activity.localeContext.getString(R.string.Tut10) + activity.localeContext.getString(R.string.PulsePantalla));
            text.setVisibility(View.VISIBLE);
            // This moves to the next tutorial step and resets inClick for the next tap.
            MainActivity.numeroTutorial++;
            activity.inClick = 0;
        });
    }
}
