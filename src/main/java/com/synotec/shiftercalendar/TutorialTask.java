/*
 * Runs one step of the in-app tutorial as a TimerTask. run cancels the activity's timer and posts
 * the chosen step to the UI thread. Most steps click vistaAuxiliar, hide the image, show a Tut
 * string followed by the PulsePantalla prompt, raise MainActivity.numeroTutorial and reset inClick
 * to 0. Step 5 instead clears the fake edit menu, stores start and end dates, and launches a
 * PatternRepeatTask.
 */
package com.synotec.shiftercalendar;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.TimerTask;

public final class TutorialTask extends TimerTask {
  public static final int flag;

  /**
   * Selects what run performs: 0 Tut6, 1 Tut5, 2 Tut3, 3 Tut4, 4 Tut9, 5 pattern and Tut11, 6
   * Tut8, 7 Tut12, and any other value Tut7.
   */
  public final int step;

  public final MainActivity activity;
  public final ImageView image;
  public final TextView text;

  static {
    flag = 0;
  }

  public TutorialTask(@NonNull MainActivity activity,
                      @NonNull ImageView image,
                      @NonNull TextView text,
                      int step) {
    this.step = step;

    this.activity = activity;
    this.image = image;
    this.text = text;
  }

  /**
   * Shape shared by the showTut methods. performClick runs vistaAuxiliar's listener synchronously
   * before the text changes, and INVISIBLE hides the image while keeping its layout space.
   */
  public static void showTut6(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut6) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    // numeroTutorial is static, so the count is shared by every MainActivity instance.
    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut5(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut5) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut3(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut3) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut4(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut4) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut9(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut9) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  /**
   * Stores the two chosen cells' dates and a repeat count in MainActivity's static fields, then
   * starts a PatternRepeatTask built from mainActivity.mainActivity. Unlike the other steps it
   * takes no image and performs no click.
   */
  public static void applyPatternTutorial(@NonNull TutorialTask task, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.containerFakeEditMenu.removeAllViews();

    // Dates encoded as yyyymmdd
    MainActivity.fechaInicial = (ClaseCalendario.celdas[MainActivity.celdaInicial].year * 10000)
            + (ClaseCalendario.celdas[MainActivity.celdaInicial].month * 100)
            + (ClaseCalendario.celdas[MainActivity.celdaInicial].day);

    // Same packing as fechaInicial: year * 10000 + month * 100 + day puts each part in its own
    // decimal digits, so while month and day stay below 100, a later date yields a larger number.
    MainActivity.fechaFinal = (ClaseCalendario.celdas[MainActivity.celdaFinal].year * 10000)
            + (ClaseCalendario.celdas[MainActivity.celdaFinal].month * 100)
            + (ClaseCalendario.celdas[MainActivity.celdaFinal].day);

    // 2 * 5 sets the repeat count to 10.
    MainActivity.vecesRepetirPatron = 2 * 5;

    PatternRepeatTask tarea = new PatternRepeatTask(
            mainActivity.mainActivity);

    // The text below is set in the same UI-thread call right after execute() returns, without
    // waiting on the task.
    tarea.execute();

    tut.setText(mainActivity.localeContext.getString(R.string.Tut11) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut8(@NonNull TutorialTask task, ImageView image, TextView tut) {
    final MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut8) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut12(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut12) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  public static void showTut7(@NonNull TutorialTask task, ImageView image, TextView tut) {
    MainActivity mainActivity = task.activity;
    mainActivity.vistaAuxiliar.performClick();
    image.setVisibility(View.INVISIBLE);
    tut.setText(mainActivity.localeContext.getString(R.string.Tut7) + mainActivity.localeContext.getString(R.string.PulsePantalla));
    tut.setVisibility(View.VISIBLE);

    MainActivity.numeroTutorial++;

    mainActivity.inClick = 0;
  }

  /**
   * Maps an animated value v (expected 0..100) to scale 1 - 0.2*v/100 and alpha 1 - v/100. For
   * example, v = 0 gives full size and opacity, v = 50 gives scale 0.9 and alpha 0.5, and v = 100
   * gives scale 0.8 and alpha 0. The cast needs a float animator.
   */
  public static void animateMenu(@NonNull TutorialTask task, @NonNull ValueAnimator valueAnimator) {
    float currentValue = (float) valueAnimator.getAnimatedValue();
    float scale = 1 - 0.2f * (float) currentValue / 100f;

    MainActivity mainActivity = task.activity;
    mainActivity.fakeEditMenu.setScaleX(scale);
    mainActivity.fakeEditMenu.setScaleY(scale);
    mainActivity.fakeEditMenu.setAlpha(1 - (float) currentValue / 100.0f);
    mainActivity.containerFakeEditMenuBackground.setAlpha(1 - (float) currentValue / 100.0f);
  }

  @Override
  public final void run() {
    // Each case cancels the timer first, which drops any other scheduled tasks. The UI work goes
    // through runOnUiThread because a TimerTask runs on the timer's own thread.
    switch (step) {
      case 0: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut6(this, image, text));
        break;
      }
      case 1: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut5(this, image, text));
        break;
      }
      case 2: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut3(this, image, text));
        break;
      }
      case 3: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut4(this, image, text));
        break;
      }
      case 4: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut9(this, image, text));
        break;
      }
      case 5: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> applyPatternTutorial(this, text));
        break;
      }
      case 6: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut8(this, image, text));
        break;
      }
      case 7: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut12(this, image, text));
        break;
      }
      default: {
        activity.timer.cancel();
        activity.runOnUiThread(() -> showTut7(this, image, text));
        break;
      }
    }
  }
}
