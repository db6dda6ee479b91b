/*
 * Timer-driven tutorial animation on MainActivity that chains three one-shot steps, each a
 * SlideAnimationTask whose stage picks what it does. A task of any stage other than 0 or 1, hosted
 * by the activity, shows a click animation and schedules stage 1 after 1500 ms. Stage 1 highlights
 * cell 8, slides the image and schedules stage 0 after 1000 ms. Stage 0 highlights cells 9 to 12,
 * plays an unclick animation and hands over to a TutorialTimerTask after 1000 ms. The steps share
 * the activity's timers, tasks, posXY and posXY2.
 */
package com.synotec.shiftercalendar;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import java.util.Timer;
import java.util.TimerTask;

public final class SlideAnimationTask extends TimerTask
{
    public final ImageView imageView;
    public final int stage, index;
    // stage 0: host is the stage 1 task; stage 1: host is the first task; otherwise host is the MainActivity
    public final Object host;

    public SlideAnimationTask(Object host, ImageView imageView, int index, int stage)
    {
        super();
        this.stage = stage;
        this.host = host;
        this.imageView = imageView;
        this.index = index;
    }

    @Override
    public final void run()
    {
        // run executes on the Timer's background thread, so each stage cancels its own one-shot
        // timer and posts view work through runOnUiThread.
        switch (stage)
        {
            case 0:
                ((MainActivity)((SlideAnimationTask)((SlideAnimationTask)host).host).host).timer3.cancel();
                ((MainActivity)((SlideAnimationTask)((SlideAnimationTask)host).host).host).runOnUiThread(() -> startUnclickOneShot(this, imageView, index));
                break;
            case 1:
                ((MainActivity)((SlideAnimationTask)host).host).timer2.cancel();
                ((MainActivity)((SlideAnimationTask)host).host).runOnUiThread(() -> startSlideAnimation(this, imageView, index));
                break;
            default:
                ((MainActivity)host).timer.cancel();
                // With numeroTutorial at 0 the chain stops here and nothing further is scheduled.
                if (MainActivity.numeroTutorial!=0)
                {
                    ((MainActivity) host).runOnUiThread(() -> startClickOneShot(this, imageView, index));
                }
                break;
        }
    }

    public static void startUnclickOneShot(SlideAnimationTask task, ImageView imageView, int index)
    {
        // task is the stage 0 task, so two host steps lead from it to the first task and a third
        // leads to the activity.
        SlideAnimationTask rootTask = (SlideAnimationTask)((SlideAnimationTask)task.host).host;
        imageView.setX(((MainActivity)rootTask.host).posXY2[0]);
        imageView.setY(((MainActivity)rootTask.host).posXY2[1]);
        // Highlights the four cells 9 to 12 with the frame drawable that matches darkMode.
        for (int i = 9; i < 13; i++)
        {
            if (MainActivity.darkMode)
            {
                ClaseCalendario.celdas[i].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion_dark);
            }
            else
            {
                ClaseCalendario.celdas[i].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion);
            }
            ClaseCalendario.celdas[i].marcoSeleccion.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(ResourcesCompat.getDrawable(((MainActivity)rootTask.host).getResources(),R.drawable.unclickoneshot,((MainActivity)rootTask.host).getTheme()));
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
        frameAnimation.start();
        ((MainActivity)rootTask.host).timer4 = new Timer();
        ((MainActivity)rootTask.host).myTimerTask4 = new TutorialTimerTask(task,index);
        ((MainActivity)rootTask.host).timer4.schedule(((MainActivity)rootTask.host).myTimerTask4, 1000);
    }

    public static void startClickOneShot(SlideAnimationTask task, ImageView imageView, int index)
    {
        MainActivity activity = (MainActivity)task.host;
        imageView.setX(activity.posXY[0]);
        imageView.setY(activity.posXY[1]);
        imageView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.clickoneshot,activity.getTheme()));
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
        frameAnimation.start();
        activity.timer2 = new Timer();
        // The new stage 1 task keeps this task as its host, which is how later stages climb back
        // to the activity.
        activity.myTimerTask2 = new SlideAnimationTask(task,imageView,index,1);
        activity.timer2.schedule(activity.myTimerTask2, 1500);
    }

    public static void startSlideAnimation(SlideAnimationTask task, ImageView imageView, int index)
    {
        MainActivity ac = (MainActivity)((SlideAnimationTask)task.host).host;
        if (MainActivity.darkMode)
        {
            ClaseCalendario.celdas[8].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion_dark);
        }
        else
        {
            ClaseCalendario.celdas[8].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion);
        }
        ClaseCalendario.celdas[8].marcoSeleccion.setVisibility(View.VISIBLE);
        // Moves the image horizontally by posXY2[0] over 1000 ms, the same delay after which stage
        // 0 places it at posXY2.
        Animation anim = new TranslateAnimation(0, ac.posXY2[0],0,0);
        anim.setDuration(1000);
        imageView.startAnimation(anim);
        ac.timer5 = new Timer();
        // Three TimerCancelTask steps, modes 0 to 2, fire at 250, 500 and 750 ms during the slide.
        ac.myTimerTask5 = new TimerCancelTask(task,0);
        ac.timer5.schedule(ac.myTimerTask5, 250);
        ac.timer6 = new Timer();
        ac.myTimerTask6 = new TimerCancelTask(task,1);
        ac.timer6.schedule(ac.myTimerTask6, 500);
        ac.timer7 = new Timer();
        ac.myTimerTask7 = new TimerCancelTask(task,2);
        ac.timer7.schedule(ac.myTimerTask7, 750);
        ac.timer3 = new Timer();
        ac.myTimerTask3 = new SlideAnimationTask(task,imageView,index,0);
        ac.timer3.schedule(ac.myTimerTask3, 1000);
    }
}
