/*
 * Handles touches on one calendar day cell and drives two gestures from them. In range mode
 * (ClaseCalendario.mode 2), it hit-tests the finger against the cells at indexes 1 to 42 of
 * ClaseCalendario.celdas and shows a selection frame across the dragged span. On release it stores
 * the first and last dateCode in MainActivity and opens the edit menu. In any other mode, MOVE
 * animates the shared calendar view according to the "animaciones" preference, and UP either
 * changes the displayed month for a horizontal swipe or clicks the quick-edit toggles for a
 * vertical one. ACTION_DOWN must come first, because it records the start coordinates and the
 * range start that MOVE and UP read; the four animators are static MainActivity fields shared by
 * every listener.
 */
package com.synotec.shiftercalendar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Timer;

public final class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the ACTION_DOWN outside range mode; MOVE and UP measure the drag
     * distance from them.
     */
    public float startX, startY;
    /**
     * Drag distance in pixels that counts as a swipe. It is reset on every non-range event from
     * the preference: 50, 200 or 250 for values 0, 1 or 2, and left unchanged for any other value.
     */
    public int swipeThreshold;
    /**
     * Cell indexes from 1 to 42; a value of 0 means the DOWN hit no cell, which disables MOVE and
     * UP range handling. lastRangeEnd keeps the end from the previous MOVE so the refill loop runs
     * only when the end changes.
     */
    public int rangeStart, rangeEnd, lastRangeEnd;
    /**
     * The cell this listener belongs to; it supplies mainActivity, logTag and the
     * downInCellDayView field written on DOWN.
     */
    public final CeldaDia celda;

    /**
     * The starting threshold of 200 equals the value chosen for the default preference "1".
     */
    public SwipeTouchListener(CeldaDia celda) {
        this.celda = celda;
        rangeStart = rangeEnd = lastRangeEnd = 0;
        swipeThreshold = 200;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Paging is locked on every press unless a dialog is open, and unlocked on release
        // outside range mode, so a swipe that starts on a day changes the month, not the tab.
        if (celda.mainActivity != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!DateUtils.dialogVisible) {
                    celda.mainActivity.viewPager.setPagingLocked(true);
                }
            } else if (ClaseCalendario.mode != 2 && event.getAction() == MotionEvent.ACTION_UP) {
                celda.mainActivity.viewPager.setPagingLocked(false);
            }
        }

        // Seleccion de un rango de dias
        if (ClaseCalendario.mode == 2 && celda.mainActivity != null) {
            // A cell's screen rectangle starts at MainActivity.X[i], Y[i] and spans its width and
            // height. Only a cell that contains the raw touch updates the three indexes, so a
            // touch outside every cell leaves them as they were.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                WindowManager wm = (WindowManager) celda.mainActivity.getSystemService(Context.WINDOW_SERVICE);
                Display display = null;
                if (wm != null)
                    display = wm.getDefaultDisplay();
                Point size = new Point();

                if (display != null) {
                    display.getSize(size);
                }

                // Every cell is tested; if rectangles overlapped, the highest matching index would
                // win because later matches overwrite earlier ones.
                for (int i = 1; i < 43; i++) {
                    // The comparisons are strict, so a touch exactly on an edge misses. For
                    // example, a cell at X=100 with width 50 matches rawX values strictly between
                    // 100 and 150.
                    if (MainActivity.X[i] < event.getRawX() && MainActivity.X[i] + ClaseCalendario.celdas[i].getWidth() > event.getRawX() && MainActivity.Y[i] < event.getRawY() && MainActivity.Y[i] + ClaseCalendario.celdas[i].getHeight() > event.getRawY()) {
                        // All three indexes start equal, so a release without moving selects a
                        // single day.
                        rangeStart = rangeEnd = lastRangeEnd = i;
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // MOVE does nothing while a dialog is shown or when the DOWN hit no cell.
                if (!DateUtils.dialogVisible && rangeStart != 0 && rangeEnd != 0) {
                    for (int i = 1; i < 43; i++) {
                        // rangeEnd can change partway through this loop. Cells with indexes below
                        // the newly hit one were therefore painted against the previous end, and
                        // the refill loop below makes up for that on forward drags.
                        if (MainActivity.X[i] < event.getRawX() && MainActivity.X[i] + ClaseCalendario.celdas[i].getWidth() > event.getRawX() && MainActivity.Y[i] < event.getRawY() && MainActivity.Y[i] + ClaseCalendario.celdas[i].getHeight() > event.getRawY()) {
                            rangeEnd = i;
                        }

                        // In a forward drag, the inclusive span rangeStart..rangeEnd is framed and
                        // every other cell is hidden; for example, start 10 and end 14 show the
                        // frame on cells 10 to 14.
                        if (rangeStart < rangeEnd) {
                            if (i >= rangeStart && i <= rangeEnd) {
                                // The frame drawable is reapplied on each move so that it follows
                                // the current darkMode.
                                if (MainActivity.darkMode)
                                    ClaseCalendario.celdas[i].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion_dark);
                                else
                                    ClaseCalendario.celdas[i].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion);
                                // Visibility is written only when it differs from the wanted
                                // state.
                                if (ClaseCalendario.celdas[i].marcoSeleccion.getVisibility() != View.VISIBLE)
                                    ClaseCalendario.celdas[i].marcoSeleccion.setVisibility(View.VISIBLE);

                                // When the end moved since the last event, every cell from
                                // rangeStart up to rangeEnd-1 is shown again; this covers the
                                // cells painted before rangeEnd changed in this pass.
                                if (lastRangeEnd != rangeEnd) {
                                    for (int s = rangeStart; s < rangeEnd; s++) {
                                        ClaseCalendario.celdas[s].marcoSeleccion.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // INVISIBLE hides the frame but keeps its layout space, so the
                                // cell does not resize.
                                if (ClaseCalendario.celdas[i].marcoSeleccion.getVisibility() != View.INVISIBLE)
                                    ClaseCalendario.celdas[i].marcoSeleccion.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // This branch also handles start equal to end. For a backward drag
                            // from 14 to 10, the inclusive span 10..14 is framed.
                            if ((i >= rangeEnd) && (i <= rangeStart)) {
                                if (MainActivity.darkMode)
                                    ClaseCalendario.celdas[i].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion_dark);
                                else
                                    ClaseCalendario.celdas[i].marcoSeleccion.setBackgroundResource(R.drawable.marco_seleccion);
                                if (ClaseCalendario.celdas[i].marcoSeleccion.getVisibility() != View.VISIBLE)
                                    ClaseCalendario.celdas[i].marcoSeleccion.setVisibility(View.VISIBLE);
                            } else {
                                if (ClaseCalendario.celdas[i].marcoSeleccion.getVisibility() != View.INVISIBLE)
                                    ClaseCalendario.celdas[i].marcoSeleccion.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Stored so the next MOVE can tell whether the end cell changed.
                    lastRangeEnd = rangeEnd;
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release while a dialog is visible leaves the range unused.
                if (!DateUtils.dialogVisible) {
                    if (rangeStart != 0 && rangeEnd != 0) {
                        // Ordering the pair makes a backward drag from 14 to 10 store 10 as start
                        // and 14 as end; the swap stays in the fields.
                        if (rangeStart > rangeEnd) {
                            int exchange = rangeStart;
                            rangeStart = rangeEnd;
                            rangeEnd = exchange;
                        }
                        // The dateCode values of the two edge cells become the range; the calendar
                        // is then redrawn and the edit menu opened with the activity and its
                        // localeContext.
                        MainActivity.fechaInicial = ClaseCalendario.celdas[rangeStart].dateCode;
                        MainActivity.fechaFinal = ClaseCalendario.celdas[rangeEnd].dateCode;
                        String mensaje = "CeldaDia -  rango: " + MainActivity.fechaInicial + " - " + MainActivity.fechaFinal;
                        Log.e(celda.logTag, mensaje);
                        MainActivity.ObjetoClaseCalendario.redraw();
                        DateUtils.showEditMenu(celda.mainActivity, celda.mainActivity.localeContext);
                    }
                }
            }

        } else {

            // Screen width in pixels, used as the full slide distance of animation style 2.
            int ancho = MainActivity.anchoPantalla;
            // The preference is stored as a string and reread on every event; it defaults to "1",
            // and Integer.parseInt throws NumberFormatException if the text is not numeric.
            int tipo_animacion = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext()).getString("animaciones", "1"));

            if (tipo_animacion == 0) {
                swipeThreshold = 50;
            } else if (tipo_animacion == 1) {
                swipeThreshold = 200;
            } else if (tipo_animacion == 2) {
                swipeThreshold = 250;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Raw coordinates measure the drag in screen space, independent of where this
                    // cell lies; the cell-local Y is kept separately on the cell.
                    startX = event.getRawX();
                    startY = event.getRawY();
                    celda.downInCellDayView = event.getY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    float currentX = event.getRawX();

                    // Any horizontal movement of 40 px or more in either direction sets
                    // MainActivity.enTransicion; this listener never clears it.
                    if (currentX < startX && (startX - currentX) >= 40 || startX < currentX && (currentX - startX) >= 40)
                        MainActivity.enTransicion = true;

                    // Release animations from an earlier gesture are cancelled so they do not
                    // overwrite the properties this drag sets directly.
                    if (MainActivity.objectAnimator != null)
                        MainActivity.objectAnimator.cancel();
                    if (MainActivity.objectAnimator2 != null)
                        MainActivity.objectAnimator2.cancel();
                    if (MainActivity.objectAnimator3 != null)
                        MainActivity.objectAnimator3.cancel();
                    if (MainActivity.objectAnimator4 != null)
                        MainActivity.objectAnimator4.cancel();

                    // Style 1 (threshold 200) splits the drag distance d into zones: 40 to 100
                    // only shrinks the view, 100 to 200 also fades and rotates it, and 200 or more
                    // holds the end pose. A drag under 40 px resets the view.
                    if (tipo_animacion == 1) {

                        if (currentX < startX) {
                            if ((int) (startX - currentX) < swipeThreshold && (startX - currentX) >= 40 && (startX - currentX) <= 100) {
                                MainActivity.ObjetoClaseCalendario.setRotationY(0);
                                MainActivity.ObjetoClaseCalendario.setAlpha(100 / 100f);
                                // With d = startX - currentX, the scale is 1 -
                                // 0.4*(d-40)/(threshold-40). For example, d=100 gives 1 -
                                // 0.4*60/160 = 0.85, and d=200 reaches 0.6, the end-pose scale.
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) (1 - (((currentX - startX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) (1 - (((currentX - startX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                // Returning false leaves the event unconsumed.
                                return false;
                            }

                            if ((int) (startX - currentX) < swipeThreshold && (startX - currentX) > 100) {
                                // The alpha is (100 - (d-100)*95/(threshold-100))/100 and the
                                // rotation is 30*(d-100)/(threshold-100). For example, d=150 gives
                                // an alpha of 0.525 and a rotation of 15 degrees.
                                MainActivity.ObjetoClaseCalendario.setAlpha((100 - (((startX - currentX - 100) * 95) / (swipeThreshold - 100))) / 100);
                                MainActivity.ObjetoClaseCalendario.setRotationY((float) (30 * (startX - currentX - 100) / (swipeThreshold - 100)));
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) (1 - (((currentX - startX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) (1 - (((currentX - startX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                return false;
                            }

                            // The end pose (30 degrees, alpha 0.05, scale 0.6) is what the
                            // formulas above reach at d equal to the threshold.
                            if ((int) (startX - currentX) >= swipeThreshold) {
                                MainActivity.ObjetoClaseCalendario.setRotationY(30);
                                MainActivity.ObjetoClaseCalendario.setAlpha(5 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 0.6);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 0.6);
                            } else {
                                // Reached only for drags under 40 px, because the earlier zones
                                // cover 40 up to the threshold; the view returns to its rest pose.
                                MainActivity.ObjetoClaseCalendario.setRotationY(0);
                                MainActivity.ObjetoClaseCalendario.setAlpha(100 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 1);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 1);
                            }
                        } else {
                            // Mirror image for a rightward drag: here the negated term equals
                            // (currentX - startX) - 40, so the scale matches the leftward case.
                            if ((int) (currentX - startX) < swipeThreshold && (currentX - startX) >= 40 && (currentX - startX) <= 100) {
                                MainActivity.ObjetoClaseCalendario.setRotationY(0);
                                MainActivity.ObjetoClaseCalendario.setAlpha(100 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) (1 - (((startX - currentX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) (1 - (((startX - currentX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                return false;
                            }

                            if ((int) (currentX - startX) < swipeThreshold && (currentX - startX) > 100) {
                                MainActivity.ObjetoClaseCalendario.setAlpha((100 - (((currentX - startX - 100) * 95) / (swipeThreshold - 100))) / 100);
                                // A rightward drag rotates the view the opposite way, down to -30
                                // degrees.
                                MainActivity.ObjetoClaseCalendario.setRotationY((float) ((-(currentX - startX - 100) * 30) / (swipeThreshold - 100)));
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) (1 - (((startX - currentX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) (1 - (((startX - currentX + 40) * -1 * 0.4) / (swipeThreshold - 40))));
                                return false;
                            }

                            // End pose for a rightward drag.
                            if ((int) (currentX - startX) >= swipeThreshold) {
                                MainActivity.ObjetoClaseCalendario.setRotationY(-30);
                                MainActivity.ObjetoClaseCalendario.setAlpha(5 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 0.6);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 0.6);
                            } else {
                                MainActivity.ObjetoClaseCalendario.setRotationY(0);
                                MainActivity.ObjetoClaseCalendario.setAlpha(100 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 1);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 1);
                            }
                        }
                        // Style 1 never consumes MOVE events.
                        return false;
                    } else if (tipo_animacion == 2) {

                        // Style 2 (threshold 250) checks the far zone first: past 100 px the view
                        // slides and fades at a fixed scale of 0.8, while from 40 to 100 px it
                        // only shrinks from 1 to 0.8.
                        if (currentX < startX) {
                            if ((int) (startX - currentX) < swipeThreshold && (startX - currentX) > 100) {
                                MainActivity.ObjetoClaseCalendario.setAlpha((100 - (((startX - currentX - 100) * 95) / (swipeThreshold - 100))) / 100);
                                // The translation is -(d-100)*ancho/150. For example, with ancho
                                // 1080 and d=175 the view moves -540 px (half the screen) and its
                                // alpha is 0.525.
                                MainActivity.ObjetoClaseCalendario.setTranslationX((float) -(startX - currentX - 100) * ancho / (swipeThreshold - 100));
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 0.8);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 0.8);
                                return false;
                            }

                            if ((int) (startX - currentX) < swipeThreshold && (startX - currentX) > 40) {
                                MainActivity.ObjetoClaseCalendario.setTranslationX(0);
                                // The scale is 1 - 0.2*(d-40)/60, so d=70 gives 0.9 and d=100
                                // gives 0.8, joining the slide zone smoothly.
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 1 - (float) ((0.2 * (startX - currentX - 40)) / 60));
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 1 - (float) ((0.2 * (startX - currentX - 40)) / 60));
                                return false;
                            }

                            // At or past the threshold, the view sits one full screen width off to
                            // the left.
                            if ((int) (startX - currentX) >= swipeThreshold) {
                                MainActivity.ObjetoClaseCalendario.setTranslationX(-ancho);
                                MainActivity.ObjetoClaseCalendario.setAlpha(5 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 0.8);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 0.8);
                            } else {
                                // Vuelve a la posicion origen
                                MainActivity.ObjetoClaseCalendario.setTranslationX(0);
                                MainActivity.ObjetoClaseCalendario.setAlpha(100 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 1);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 1);

                            }
                        } else {

                            // Mirror image for a rightward drag, sliding toward positive X.
                            if ((int) (currentX - startX) < swipeThreshold && (currentX - startX) > 100) {
                                MainActivity.ObjetoClaseCalendario.setAlpha((100 - (((currentX - startX - 100) * 95) / (swipeThreshold - 100))) / 100);
                                MainActivity.ObjetoClaseCalendario.setTranslationX((float) (currentX - startX - 100) * ancho / (swipeThreshold - 100));
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 0.8);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 0.8);
                                return false;
                            }

                            // Shrink-only zone for a rightward drag, from 40 to 100 px.
                            if ((int) (currentX - startX) < swipeThreshold && (currentX - startX) > 40) {
                                MainActivity.ObjetoClaseCalendario.setTranslationX(0);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 1 - (float) ((0.2 * (currentX - startX - 40)) / 60));
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 1 - (float) ((0.2 * (currentX - startX - 40)) / 60));
                                return false;
                            }

                            // Transicion
                            if ((int) (currentX - startX) >= swipeThreshold) {
                                // At or past the threshold, the view sits one full screen width
                                // off to the right.
                                MainActivity.ObjetoClaseCalendario.setTranslationX(ancho);
                                MainActivity.ObjetoClaseCalendario.setAlpha(5 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 0.8);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 0.8);
                            } else {
                                // Vuelve a la posicion origen
                                MainActivity.ObjetoClaseCalendario.setTranslationX(0);
                                MainActivity.ObjetoClaseCalendario.setAlpha(100 / 100f);
                                MainActivity.ObjetoClaseCalendario.setScaleY((float) 1);
                                MainActivity.ObjetoClaseCalendario.setScaleX((float) 1);

                            }
                        }
                        return false;
                    }
                    // Style 0 and any other value do not animate during the drag.
                    return false;
                }

                case MotionEvent.ACTION_UP: {

                    // Schedules UiDispatchTask with code 0 to run 100 ms after release on the
                    // Timer's own thread; the task receives this listener and the timer.
                    final Timer t = new Timer();
                    t.schedule(new UiDispatchTask(0, this, t), 100);

                    // Style 1 animates rotation, scale and alpha back to rest. The animators are
                    // kept in the static fields so the next MOVE can cancel them.
                    if (tipo_animacion == 1) {
                        MainActivity.objectAnimator = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "rotationY", 0f);
                        MainActivity.objectAnimator.setDuration(250);
                        MainActivity.objectAnimator.setStartDelay(10);
                        MainActivity.objectAnimator.start();

                        MainActivity.objectAnimator2 = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "scaleY", 1);
                        // The scale animations run for 500 ms, twice as long as the rotation and
                        // alpha animations.
                        MainActivity.objectAnimator2.setDuration(500);// 500ms
                        MainActivity.objectAnimator2.setStartDelay(10);
                        MainActivity.objectAnimator2.start();

                        MainActivity.objectAnimator3 = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "scaleX", 1);
                        MainActivity.objectAnimator3.setDuration(500);// 500ms
                        MainActivity.objectAnimator3.setStartDelay(10);
                        MainActivity.objectAnimator3.start();

                        MainActivity.objectAnimator4 = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "alpha", 1);
                        MainActivity.objectAnimator4.setDuration(250);
                        MainActivity.objectAnimator4.setStartDelay(10);
                        MainActivity.objectAnimator4.start();
                    } else if (tipo_animacion == 2) {
                        // A view left fully off one side is moved to the opposite side, so it
                        // slides in toward 0 from there. The equality holds only when the end pose
                        // set exactly ±ancho; intermediate positions slide straight back.
                        if (MainActivity.ObjetoClaseCalendario.getTranslationX() == -ancho) {
                            MainActivity.ObjetoClaseCalendario.setTranslationX(ancho);
                        } else if (MainActivity.ObjetoClaseCalendario.getTranslationX() == ancho) {
                            MainActivity.ObjetoClaseCalendario.setTranslationX(-ancho);
                        }

                        MainActivity.objectAnimator = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "translationX", 0);
                        MainActivity.objectAnimator.setDuration(250);
                        MainActivity.objectAnimator.setStartDelay(10);
                        MainActivity.objectAnimator.start();

                        MainActivity.objectAnimator2 = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "scaleY", 1);
                        MainActivity.objectAnimator2.setDuration(500);// 500ms
                        MainActivity.objectAnimator2.setStartDelay(10);
                        MainActivity.objectAnimator2.start();

                        MainActivity.objectAnimator3 = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "scaleX", 1);
                        MainActivity.objectAnimator3.setDuration(500);// 500ms
                        MainActivity.objectAnimator3.setStartDelay(10);
                        MainActivity.objectAnimator3.start();

                        MainActivity.objectAnimator4 = ObjectAnimator.ofFloat(MainActivity.ObjetoClaseCalendario, "alpha", 1);
                        MainActivity.objectAnimator4.setDuration(250);
                        MainActivity.objectAnimator4.setStartDelay(10);
                        MainActivity.objectAnimator4.start();
                    }

                    float currentX = event.getRawX();
                    float currentY = event.getRawY();

                    // A positive cambioX means the finger moved left, and a positive cambioY means
                    // it moved up.
                    float cambioX = startX - currentX;
                    float cambioY = startY - currentY;

                    // Gesto horizontal si el desplazamiento absoluto en X supera al de Y
                    if (Math.abs(cambioX) > Math.abs(cambioY)) {
                        // The drag must exceed the threshold strictly; a shorter horizontal drag
                        // is left unconsumed.
                        if (Math.abs(cambioX) > swipeThreshold) {
                            // A rightward swipe shows the previous month and a leftward one shows
                            // the next month, only while the view pager is on page 0. The view is
                            // hidden during redraw, and redraw's returned text labels botonHoy.
                            if (cambioX < 0) {
                                if (celda.mainActivity != null) {
                                    if (celda.mainActivity.viewPager != null) {
                                        if (celda.mainActivity.viewPager.getCurrentItem() == 0) {
                                            MainActivity.ObjetoClaseCalendario.displayedDate.add(Calendar.MONTH, -1);
                                            MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
                                            celda.mainActivity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                                            MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else if (cambioX > 0) {
                                if (celda.mainActivity != null) {
                                    if (celda.mainActivity.viewPager != null) {
                                        if (celda.mainActivity.viewPager.getCurrentItem() == 0) {
                                            MainActivity.ObjetoClaseCalendario.displayedDate.add(Calendar.MONTH, 1);
                                            MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
                                            celda.mainActivity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                                            MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Returning false lets the view's own touch handling, such as a click,
                            // still process this release.
                            return false;
                        }
                    } else {
                        // A downward swipe in mode 1 clicks saleModoEdicionRapida, and an upward
                        // swipe in mode 0 clicks entraModoEdicionRapida; both are skipped while
                        // MainActivity.importaArchivo is set.
                        if (Math.abs(cambioY) > swipeThreshold) {
                            if (cambioY < 0) {
                                if (celda.mainActivity != null) {
                                    if (celda.mainActivity.viewPager != null) {
                                        if (celda.mainActivity.viewPager.getCurrentItem() == 0) {
                                            if (ClaseCalendario.mode == 1) {
                                                if (!MainActivity.importaArchivo)
                                                    celda.mainActivity.saleModoEdicionRapida.performClick();
                                            }
                                        }
                                    }
                                }
                            } else if (cambioY > 0) {
                                if (celda.mainActivity != null) {
                                    if (celda.mainActivity.viewPager != null) {
                                        if (celda.mainActivity.viewPager.getCurrentItem() == 0) {
                                            if (ClaseCalendario.mode == 0) {
                                                if (!MainActivity.importaArchivo)
                                                    celda.mainActivity.entraModoEdicionRapida.performClick();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                    // Any swipe past the threshold is consumed, even when no action ran, for
                    // example when the pager is not on page 0.
                    return true;
                }
            }
        }
        // Reached by every range-mode event and by non-range DOWN events, which are never
        // consumed.
        return false;
    }
}
