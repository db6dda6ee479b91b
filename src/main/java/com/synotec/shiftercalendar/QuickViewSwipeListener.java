/*
 * Turns swipes on the quick-view panel into navigation. A finger moved mostly sideways by more
 * than swipeThreshold pixels opens the previous or next calendar cell, and one moved mostly
 * downward leaves the panel. Only ACTION_DOWN and ACTION_UP are examined, using raw screen
 * coordinates. Whenever activity.hayCambiosVistaRapida() reports changes, the move goes through
 * ShiftDialogs.showUnsavedChangesDialog instead of acting at once. The dialog gets the target
 * cell, or null when leaving the panel.
 */
package com.synotec.shiftercalendar;

import android.view.MotionEvent;
import android.view.View;

public final class QuickViewSwipeListener implements View.OnTouchListener {
    /**
     * Screen coordinates of the last ACTION_DOWN, compared against those of ACTION_UP.
     */
    public float downY;
    public float downX;
    /**
     * Minimum travel in pixels, reset to 200 on every touch event.
     */
    public int swipeThreshold;
    public final MainActivity activity;

    public QuickViewSwipeListener(MainActivity activity) {
        this.activity = activity;
        swipeThreshold = 200;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        swipeThreshold = 200;
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance independent of the view's own position.
                downX = me.getRawX();
                downY = me.getRawY();
                // Returning false leaves the down event to the view's own handling.
                return false;
            case MotionEvent.ACTION_UP:
                float upX = me.getRawX();
                float upY = me.getRawY();
                // Distancia horizontal
                float deltaX = downX - upX;
                // Deltas are down minus up: a positive deltaX means the finger moved left, and a
                // negative deltaY means it moved down. For example, down at x 600 and up at x 300
                // gives deltaX 300, which passes the threshold and opens the next cell.
                float deltaY = downY - upY;
                // Horizontal wins only when it is strictly larger, so equal travel on both axes is
                // treated as vertical.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    //swipe horizontal
                    if(Math.abs(deltaX) > swipeThreshold) {
                        // swipe izquierda o derecha
                        if (deltaX < 0) {
                            // dedo hacia la derecha: día anterior
                            if(ApplicationClass.getPreferences().getBoolean("hidePreviousAndNextMonthDays", false)) {
                                // With hidePreviousAndNextMonthDays on, the previous cell must
                                // also be in the current cell's month, so swiping back stops at
                                // the month's first day.
                                if(ClaseCalendario.celdas[activity.celdaVistaRapida.indice-1] != null
                                        && ClaseCalendario.celdas[activity.celdaVistaRapida.indice-1].month == ClaseCalendario.celdas[activity.celdaVistaRapida.indice].month) {
                                    if (activity.hayCambiosVistaRapida()) {
                                        ShiftDialogs.showUnsavedChangesDialog(activity.mainActivity, ClaseCalendario.celdas[activity.celdaVistaRapida.indice -1]);
                                    } else {
                                        activity.grabaCambiosVistaRapida(ClaseCalendario.celdas[activity.celdaVistaRapida.indice -1]);
                                    }
                                }
                            } else {
                                // Without that setting, any non-null previous cell is accepted,
                                // including days of the adjacent month.
                                if(ClaseCalendario.celdas[activity.celdaVistaRapida.indice-1] != null) {
                                    if (activity.hayCambiosVistaRapida()) {
                                        ShiftDialogs.showUnsavedChangesDialog(activity.mainActivity, ClaseCalendario.celdas[activity.celdaVistaRapida.indice -1]);
                                    } else {
                                        activity.grabaCambiosVistaRapida(ClaseCalendario.celdas[activity.celdaVistaRapida.indice -1]);
                                    }
                                }
                            }
                            // The swipe is consumed even when no neighbouring cell qualified.
                            return true;
                        } else if (deltaX > 0) {
                            // dedo hacia la izquierda: día siguiente
                            if(ApplicationClass.getPreferences().getBoolean("hidePreviousAndNextMonthDays", false)) {
                                // The length check comes first, so celdas is never read past its
                                // end; the same-month rule mirrors the previous-day case.
                                if(activity.celdaVistaRapida.indice+1 < ClaseCalendario.celdas.length
                                        && ClaseCalendario.celdas[activity.celdaVistaRapida.indice+1] != null
                                        && ClaseCalendario.celdas[activity.celdaVistaRapida.indice+1].month == ClaseCalendario.celdas[activity.celdaVistaRapida.indice].month) {
                                    if (activity.hayCambiosVistaRapida()) {
                                        ShiftDialogs.showUnsavedChangesDialog(activity.mainActivity, ClaseCalendario.celdas[activity.celdaVistaRapida.indice +1]);
                                    } else {
                                        activity.grabaCambiosVistaRapida(ClaseCalendario.celdas[activity.celdaVistaRapida.indice +1]);
                                    }
                                }
                            } else {
                                if(activity.celdaVistaRapida.indice+1 < ClaseCalendario.celdas.length
                                        && ClaseCalendario.celdas[activity.celdaVistaRapida.indice+1] != null) {
                                    if (activity.hayCambiosVistaRapida()) {
                                        ShiftDialogs.showUnsavedChangesDialog(activity.mainActivity, ClaseCalendario.celdas[activity.celdaVistaRapida.indice +1]);
                                    } else {
                                        activity.grabaCambiosVistaRapida(ClaseCalendario.celdas[activity.celdaVistaRapida.indice +1]);
                                    }
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        // no hya suficiente movimiento
                        return false;
                    }
                } else {
                    //swipe vertical
                    if (Math.abs(deltaY) > swipeThreshold) {
                        // Top or down
                        if (deltaY < 0) {
                            // arriba a abajo
                            if (activity.hayCambiosVistaRapida()) {
                                // Leaving passes null as the target cell; without changes, it
                                // simulates a click on cancelarVistaRapida.
                                ShiftDialogs.showUnsavedChangesDialog(activity.mainActivity, null);
                            } else {
                                activity.cancelarVistaRapida.performClick();
                            }
                            return true;
                        }
                        // Upward swipes are consumed without any action.
                        if (deltaY > 0) {
                            // abajo a arriba no hacemos nada
                            return true;
                        }
                    } else {
                        // no hay suficente movimiento
                        return false;
                    }
                }
                break;
            default:
                // Other actions, such as moves, are not consumed.
                return false;
        }
        return true;
    }
}
