/*
 * Handles taps for two kinds of target, chosen by mode. With mode 0, a day cell's tap is routed by
 * the static ClaseCalendario.mode: it paints shifts into that day's row of the dias table, opens
 * the day detail or a preview, or picks the start or end of an edit range or a statistics range.
 * Any other mode just finishes a Zoom target. Most state lives in static MainActivity fields
 * shared with other screens, such as the selected shift, the range dates and the
 * redibujaCalendarioAnual flag that makes the year tab rebuild. Each branch writes its state
 * first, then redraws, then starts or posts a follow-up task.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

public final class CellHolder implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 treats target as a CeldaDia day cell, and every other value
     * treats it as a Zoom.
     */
    public final int mode;

    /**
     * Typed as KeyEvent.Callback so that both a view and an activity fit. onClick casts it to the
     * concrete type its mode expects, so a mismatch fails with ClassCastException.
     */
    public final KeyEvent.Callback target;

    public CellHolder(KeyEvent.Callback target, int mode) {
        this.mode = mode;

        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // No tap does anything while MainActivity.importaArchivo is set, and every branch
                // except painting also waits until enTransicion is false.
                if (!MainActivity.importaArchivo) {
                    if (ClaseCalendario.mode == 1) {
                        CeldaDia celda = (CeldaDia) target;

                        // Opens the database named by the shared static
                        // CalendarDatabaseHelper.databaseName, so the tap writes into whichever
                        // calendar is currently active.
                        MainActivity.baseDeDatos = new CalendarDatabaseHelper(celda.getContext(), CalendarDatabaseHelper.databaseName);
                        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
                        Cursor consultaDias;
                        Log.e(celda.logTag, "MODE_PAINT - turnoSeleccionado == " + MainActivity.turnoSeleccionado);
                        ContentValues values;

                        // The cell takes on the shift chosen in the palette; 0 acts as an eraser
                        // and takes the else branch below.
                        celda.turno = MainActivity.turnoSeleccionado;
                        consultaDias = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + celda.dateCode + "'", null);

                        if (celda.turno != 0) {
                            if (consultaDias.moveToFirst()) {
                                int turno1DB = consultaDias.getInt(1);
                                int turno2DB = consultaDias.getInt(2);

                                // Tapping a shift the day already holds removes it. When it sits
                                // in turno1, turno2 moves up into turno1, and turno2 is cleared
                                // either way. Example: with turno1 3 and turno2 5, painting 3
                                // gives turno1 5 and turno2 0, while painting 5 gives turno1 3 and
                                // turno2 0.
                                if (turno1DB == celda.turno || turno2DB == celda.turno) {
                                    values = new ContentValues();

                                    if (turno2DB != celda.turno) {
                                        values.put("turno1", turno2DB);
                                    }
                                    values.put("turno2", 0);

                                    db.update("dias", values, "fecha = '" + celda.dateCode + "'", null);
                                    // Flags the year view as stale; MainPageChangeListener
                                    // rebuilds it when that tab is next selected.
                                    MainActivity.redibujaCalendarioAnual = 1;
                                } else if (turno1DB == 0) {
                                    values = new ContentValues();
                                    values.put("turno1", celda.turno);
                                    db.update("dias", values, "fecha = '" + celda.dateCode + "'", null);
                                    MainActivity.redibujaCalendarioAnual = 1;
                                    Log.e(celda.logTag, "MODE_PAINT - turno1DB == " + celda.turno);

                                } else if (turno2DB == 0) {
                                    values = new ContentValues();
                                    values.put("turno2", celda.turno);
                                    db.update("dias", values, "fecha = '" + celda.dateCode + "'", null);
                                    MainActivity.redibujaCalendarioAnual = 1;
                                    Log.e(celda.logTag, "MODE_PAINT - turno2DB == " + celda.turno);

                                } else {
                                    Toast.makeText(celda.getContext(), celda.getResources().getString(R.string.CeldasOcupadas), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // No row exists for this date yet, so one is created with the
                                // shift in turno1.
                                values = new ContentValues();
                                values.put("fecha", celda.dateCode);
                                values.put("turno1", celda.turno);
                                db.insert("dias", null, values);
                                MainActivity.redibujaCalendarioAnual = 1;
                            }
                        } else {
                            // Erasing only touches an existing row; a day with no row has nothing
                            // to remove.
                            if (consultaDias.moveToFirst()) {
                                values = new ContentValues();

                                Log.e(celda.logTag, "downInCellDayView =" + celda.downInCellDayView);

                                // With two shifts, the touch height picks which one goes. A touch
                                // above the cell's middle copies turno2 into turno1 and clears
                                // turno2, removing the first shift; a touch in the lower half
                                // keeps turno1 and clears only turno2. Example: with height 100, a
                                // touch at 30 on turno1 3 and turno2 5 leaves turno1 5. With only
                                // one shift, both slots end at 0.
                                int turnoPrevio = consultaDias.getInt(2);

                                if (turnoPrevio != 0) {
                                    float mitad = (float) celda.getHeight() / 2;

                                    if (celda.downInCellDayView < mitad) {
                                        values.put("turno1", turnoPrevio);
                                    }
                                } else {
                                    values.put("turno1", 0);
                                }
                                values.put("turno2", 0);

                                db.update("dias", values, "fecha = '" + celda.dateCode + "'", null);
                                MainActivity.redibujaCalendarioAnual = 1;
                            }
                        }
                        consultaDias.close();
                        // Repaints only this cell, using the still-open database handle, before
                        // the follow-up task is started.
                        MainActivity.ObjetoClaseCalendario.drawDay(celda.dateCode, celda, db, false);

                        new Thread(new HideEditPickRangeTask(this, 0)).start();

                    } else if (ClaseCalendario.mode == 0 && !MainActivity.enTransicion) {

                        // Outside pager page 0, or when the VistaRapida preference is 1, the full
                        // detail screen opens; otherwise a preview is shown in place. The "0"
                        // prefix lets an empty preference string parse as 0, and "1" becomes "01",
                        // which is still 1.
                        if (((CeldaDia) target).mainActivity.viewPager.getCurrentItem() != 0 || Integer.parseInt("0" + ApplicationClass.getPreferences().getString("VistaRapida", "0")) == 1) {

                            Intent registro = new Intent(((CeldaDia) target).getContext(), VistaDetalle.class);
                            // Passes the date code plus the day, month and year separately, under
                            // the keys Fecha, Dia, Mes and Year.
                            Bundle bundle = new Bundle();
                            bundle.putInt("Fecha", ((CeldaDia) target).dateCode);
                            bundle.putInt("Dia", ((CeldaDia) target).day);
                            bundle.putInt("Mes", ((CeldaDia) target).month);
                            bundle.putInt("Year", ((CeldaDia) target).year);
                            registro.putExtras(bundle);
                            ((CeldaDia) target).getContext().startActivity(registro);
                            ((CeldaDia) target).mainActivity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                        } else {
                            ((CeldaDia) target).showDayPreview();
                        }

                    } else if (ClaseCalendario.mode == 3 && !MainActivity.enTransicion) {
                        Log.e(((CeldaDia) target).logTag, "MODE_EDIT_PICK_FROM - DateCode = " + ((CeldaDia) target).dateCode);

                        // The tapped day replaces whichever end keeps the range ordered. Up to the
                        // current end it becomes the start; past it, it becomes the end. Example:
                        // with the range 20240105 to 20240120, tapping 20240125 moves the end, not
                        // the start.
                        if (((CeldaDia) target).dateCode <= MainActivity.fechaFinal) {
                            MainActivity.fechaInicial = ((CeldaDia) target).dateCode;
                        } else {
                            MainActivity.fechaFinal = ((CeldaDia) target).dateCode;
                        }

                        Log.e(((CeldaDia) target).logTag, "MODE_EDIT_PICK_FROM - MainActivity.fechaInicial = " + MainActivity.fechaInicial);
                        Log.e(((CeldaDia) target).logTag, "MODE_EDIT_PICK_FROM - MainActivity.fechaFinal = " + MainActivity.fechaFinal);
                        MainActivity.ObjetoClaseCalendario.redraw();

                        Handler h0 = new Handler();
                        // new Handler() binds to the current thread's looper, so the follow-up
                        // task runs there 500 ms after the redraw request.
                        h0.postDelayed(new HideEditPickRangeTask(this, 1), 500);
                    } else if (ClaseCalendario.mode == 4 && !MainActivity.enTransicion) {
                        Log.e(((CeldaDia) target).logTag, "MODE_EDIT_PICK_TO - DateCode = " + ((CeldaDia) target).dateCode);

                        // Mirror of the pick-from branch: a day on or after the start becomes the
                        // end, and an earlier one becomes the start.
                        if (((CeldaDia) target).dateCode >= MainActivity.fechaInicial) {
                            MainActivity.fechaFinal = ((CeldaDia) target).dateCode;
                        } else {
                            MainActivity.fechaInicial = ((CeldaDia) target).dateCode;
                        }
                        Log.e(((CeldaDia) target).logTag, "MODE_EDIT_PICK_TO - MainActivity.fechaInicial = " + MainActivity.fechaInicial);
                        Log.e(((CeldaDia) target).logTag, "MODE_EDIT_PICK_TO - MainActivity.fechaFinal = " + MainActivity.fechaFinal);
                        MainActivity.ObjetoClaseCalendario.redraw();

                        Handler h0 = new Handler();
                        h0.postDelayed(new HideEditPickRangeTask(this, 2), 500);
                    } else if (ClaseCalendario.mode == 5 && !MainActivity.enTransicion) { // Statistics from date

                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_FROM - DateCode = " + ((CeldaDia) target).dateCode);

                        // Set when the tapped day replaced the end date rather than the start. The
                        // pick-to branch sets it under the same condition, so in both branches a
                        // true flag means the end changed.
                        boolean rangoInvertido = false;

                        if (((CeldaDia) target).dateCode <= MainActivity.fechaFinalRangoEstadisticas) {
                            MainActivity.fechaInicialRangoEstadisticas = ((CeldaDia) target).dateCode;
                            MainActivity.diaInicialRangoEstadisticas = ((CeldaDia) target).day;
                            ApplicationClass.getPreferences().edit().putInt("diaInicialRangoEstadisticas", ((CeldaDia) target).day).apply();
                            // Counts calendar months between the two dates, treating a date code
                            // as year*10000 + month*100 + day. The month parts are subtracted and
                            // 12 is added per year of difference. Example: 20231115 to 20240210
                            // gives 2 - 11 = -9, plus 1 * 12 = 3.
                            MainActivity.diferenciaMesRangoEstadisticas = MainActivity.fechaFinalRangoEstadisticas % 10000 / 100 - (MainActivity.fechaInicialRangoEstadisticas % 10000) / 100;
                            int difAnios = MainActivity.fechaFinalRangoEstadisticas / 10000 - MainActivity.fechaInicialRangoEstadisticas / 10000;
                            if (difAnios != 0) {
                                MainActivity.diferenciaMesRangoEstadisticas = MainActivity.diferenciaMesRangoEstadisticas + difAnios * 12;
                            }
                        } else {
                            rangoInvertido = true;
                            MainActivity.fechaFinalRangoEstadisticas = ((CeldaDia) target).dateCode;
                            MainActivity.diaFinalRangoEstadisticas = ((CeldaDia) target).day;
                            ApplicationClass.getPreferences().edit().putInt("diaFinalRangoEstadisticas", ((CeldaDia) target).day).apply();
                            MainActivity.diferenciaMesRangoEstadisticas = MainActivity.fechaFinalRangoEstadisticas % 10000 / 100 - (MainActivity.fechaInicialRangoEstadisticas % 10000) / 100;
                            int difAnios = MainActivity.fechaFinalRangoEstadisticas / 10000 - MainActivity.fechaInicialRangoEstadisticas / 10000;
                            if (difAnios != 0) {
                                MainActivity.diferenciaMesRangoEstadisticas = MainActivity.diferenciaMesRangoEstadisticas + difAnios * 12;
                            }
                        }

                        // Persists the span next to the day number stored above. apply() updates
                        // the in-memory preferences at once and writes to disk in the background.
                        ApplicationClass.getPreferences().edit().putInt("diferenciaMesRangoEstadisticas", MainActivity.diferenciaMesRangoEstadisticas).apply();

                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_FROM - MainActivity.fechaInicial = " + MainActivity.fechaInicialRangoEstadisticas);
                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_FROM - MainActivity.fechaFinal = " + MainActivity.fechaFinalRangoEstadisticas);
                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_FROM - MainActivity.diferenciaMesRangoEstadisticas = " + MainActivity.diferenciaMesRangoEstadisticas);

                        MainActivity.ObjetoClaseCalendario.redraw();

                        Handler h0 = new Handler();
                        // Posted 500 ms later with the inversion flag, like the delayed follow-up
                        // of the edit-range branches.
                        h0.postDelayed(new ProVersionReminderRunnable(0, this, rangoInvertido), 500);
                    } else if (ClaseCalendario.mode == 6 && !MainActivity.enTransicion) { // Statistics to date

                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_TO - DateCode = " + ((CeldaDia) target).dateCode);

                        boolean rangoInvertido = false;

                        // Mirror of the statistics pick-from branch with the comparison reversed;
                        // the day number and month span are recomputed and stored the same way.
                        if (((CeldaDia) target).dateCode >= MainActivity.fechaInicialRangoEstadisticas) {
                            MainActivity.fechaFinalRangoEstadisticas = ((CeldaDia) target).dateCode;
                            MainActivity.diaFinalRangoEstadisticas = ((CeldaDia) target).day;
                            ApplicationClass.getPreferences().edit().putInt("diaFinalRangoEstadisticas", ((CeldaDia) target).day).apply();
                            MainActivity.diferenciaMesRangoEstadisticas = MainActivity.fechaFinalRangoEstadisticas % 10000 / 100 - (MainActivity.fechaInicialRangoEstadisticas % 10000) / 100;
                            int difAnios = MainActivity.fechaFinalRangoEstadisticas / 10000 - MainActivity.fechaInicialRangoEstadisticas / 10000;
                            if (difAnios != 0) {
                                MainActivity.diferenciaMesRangoEstadisticas = MainActivity.diferenciaMesRangoEstadisticas + difAnios * 12;
                            }
                            rangoInvertido = true;
                        } else {
                            MainActivity.fechaInicialRangoEstadisticas = ((CeldaDia) target).dateCode;
                            MainActivity.diaInicialRangoEstadisticas = ((CeldaDia) target).day;
                            ApplicationClass.getPreferences().edit().putInt("diaInicialRangoEstadisticas", ((CeldaDia) target).day).apply();
                            MainActivity.diferenciaMesRangoEstadisticas = MainActivity.fechaFinalRangoEstadisticas % 10000 / 100 - (MainActivity.fechaInicialRangoEstadisticas % 10000) / 100;
                            int difAnios = MainActivity.fechaFinalRangoEstadisticas / 10000 - MainActivity.fechaInicialRangoEstadisticas / 10000;
                            if (difAnios != 0) {
                                MainActivity.diferenciaMesRangoEstadisticas = MainActivity.diferenciaMesRangoEstadisticas + difAnios * 12;
                            }
                        }

                        ApplicationClass.getPreferences().edit().putInt("diferenciaMesRangoEstadisticas", MainActivity.diferenciaMesRangoEstadisticas).apply();

                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_TO - MainActivity.fechaInicial = " + MainActivity.fechaInicialRangoEstadisticas);
                        Log.e(((CeldaDia) target).logTag, "MODE_STATISTICS_PICK_TO - MainActivity.fechaFinal = " + MainActivity.fechaFinalRangoEstadisticas);

                        MainActivity.ObjetoClaseCalendario.redraw();

                        Handler h0 = new Handler();
                        h0.postDelayed(new ProVersionReminderRunnable(0, this, rangoInvertido), 500);
                    }
                }
                break;
            }
            // Every mode other than 0 treats the target as a Zoom and finishes it on any click.
            default: {
                ((Zoom) this.target).finish();
            }
        }
    }
}
