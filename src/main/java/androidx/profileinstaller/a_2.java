package androidx.profileinstaller;

import android.widget.ImageView;

import com.synotec.shiftercalendar.SlideAnimationTask;

/**
 * The app's own UI-thread step of the tutorial hand (kept in this package by the build that
 * shrank the app): kind 2 presses the hand, 3 slides it, 4 lifts it.
 */
public final class a_2 implements Runnable {
    public final SlideAnimationTask task;
    public final ImageView imageView;
    public final int index, kind;

    public a_2(SlideAnimationTask task, ImageView imageView, int index, int kind) {
        this.task = task;
        this.imageView = imageView;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                SlideAnimationTask.startClickOneShot(task, imageView, index);
                break;
            case 3:
                SlideAnimationTask.startSlideAnimation(task, imageView, index);
                break;
            default:
                SlideAnimationTask.startUnclickOneShot(task, imageView, index);
        }
    }
}
