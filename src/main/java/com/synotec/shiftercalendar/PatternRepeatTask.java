/*
 * Repeats the shift pattern of a selected date range forward in the calendar database.
 * onPreExecute reads the range from MainActivity.fechaInicial and fechaFinal, shows the progress
 * overlay and sizes the work. doInBackground runs repeatPattern, which copies one source day onto
 * one target day per step and cycles through the range. onProgressUpdate moves the bar.
 * onPostExecute hides the bar, reports shifts that did not fit, resets the range to 0 and redraws.
 * The fields and several MainActivity statics carry state between these calls.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class PatternRepeatTask extends AsyncTask<String,Integer,String> {
    public static final int DEFAULT_STATE = 0;
    public final WeakReference<MainActivity> activityRef;
    /**
     * Source day of the current step. After the first step it is rebuilt each time from
     * fechaInicial plus the pattern offset.
     */
    public GregorianCalendar startDate;
    /**
     * Target day; it starts at the range end and moves forward one day before each copy.
     */
    public GregorianCalendar endDate;
    /**
     * Range length times the repeat count; at 0 the copy loop does not run.
     */
    public int totalSteps = DEFAULT_STATE;
    public int daysInRange = DEFAULT_STATE;

    public PatternRepeatTask(final MainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void repeatPattern() {
        int sourceDateKey;
        int targetDateKey;
        int patternDay = 1;
        // Date keys pack year*10000 + month*100 + day, with the month from Calendar.MONTH and so
        // counted from 0. They are compared as text with the fecha column of dias.
        sourceDateKey = startDate.get(Calendar.MONTH) * 100 + startDate.get(Calendar.YEAR) * 10000 + startDate.get(Calendar.DAY_OF_MONTH);
        // The first target is the day after the range end, so the copies follow the selection
        // directly.
        endDate.add(Calendar.DAY_OF_MONTH, 1);
        targetDateKey = endDate.get(Calendar.MONTH) * 100 + endDate.get(Calendar.YEAR) * 10000 + endDate.get(Calendar.DAY_OF_MONTH);
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(activityRef.get(), CalendarDatabaseHelper.databaseName);
        final SQLiteDatabase sqLiteDatabaseAux = MainActivity.baseDeDatos.getWritableDatabase();
        // Example: a 3-day range repeated twice gives 6 steps. Sources cycle through range days 1,
        // 2, 3, 1, 2, 3, and targets are the 6 days after the range end.
        for (int step = DEFAULT_STATE; step < totalSteps; step++) {
            int sourceShift1 = DEFAULT_STATE;
            int sourceShift2 = DEFAULT_STATE;
            // A source day without a row leaves both shifts at 0, which are then copied as an
            // empty day.
            final Cursor cursor = sqLiteDatabaseAux.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + sourceDateKey + "'", null);
            if (cursor.moveToFirst()) {
                sourceShift1 = cursor.getInt(1);
                sourceShift2 = cursor.getInt(2);
            }
            cursor.close();
            final Cursor cursor2 = sqLiteDatabaseAux.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + targetDateKey + "'", null);
            if (cursor2.moveToFirst()) {
                final ContentValues contentValues = new ContentValues();
                // With the keep-existing preference on (default true), filled target slots are
                // kept. An empty turno1 takes both source shifts, and a filled turno1 with an
                // empty turno2 takes one more shift. Otherwise nothing is written and
                // noCabenTodosLosTurnos is set.
                if (ApplicationClass.getPreferences().getBoolean("MantieneTurnosExistentesAlRepetirPatron", true)) {
                    if (cursor2.getInt(cursor2.getColumnIndex("turno1")) == DEFAULT_STATE) {
                        contentValues.put("turno1", sourceShift1);
                        contentValues.put("turno2", sourceShift2);
                        sqLiteDatabaseAux.update("dias", contentValues, "fecha = '" + targetDateKey + "'", null);
                    } else if (cursor2.getInt(cursor2.getColumnIndex("turno1")) > DEFAULT_STATE && cursor2.getInt(cursor2.getColumnIndex("turno2")) == DEFAULT_STATE) {
                        // The second slot gets the first source shift, unless that shift repeats
                        // the target's first shift; then it gets the second source shift.
                        if (cursor2.getInt(cursor2.getColumnIndex("turno1")) != sourceShift1) {
                            contentValues.put("turno2", sourceShift1);
                        } else {
                            contentValues.put("turno2", sourceShift2);
                        }
                        sqLiteDatabaseAux.update("dias", contentValues, "fecha = '" + targetDateKey + "'", null);
                        // Any non-zero second source shift sets the flag here, because only one
                        // source shift is written.
                        if (sourceShift2 != DEFAULT_STATE) {
                            MainActivity.noCabenTodosLosTurnos = true;
                        }
                    } else {
                        MainActivity.noCabenTodosLosTurnos = true;
                    }
                } else {
                    contentValues.put("turno1", sourceShift1);
                    contentValues.put("turno2", sourceShift2);
                    sqLiteDatabaseAux.update("dias", contentValues, "fecha = '" + targetDateKey + "'", null);
                }
                MainActivity.redibujaCalendarioAnual = 1;
            } else {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("fecha", targetDateKey);
                contentValues.put("turno1", sourceShift1);
                contentValues.put("turno2", sourceShift2);
                sqLiteDatabaseAux.insert("dias", null, contentValues);
                MainActivity.redibujaCalendarioAnual = 1;
            }
            patternDay++;
            // patternDay runs from 1 to daysInRange and wraps. The source is rebuilt from
            // fechaInicial instead of advanced, so it stays inside the range.
            if (patternDay > daysInRange) {
                patternDay = 1;
            }
            startDate = DateUtils.dateIntToCalendar(MainActivity.fechaInicial);
            startDate.add(Calendar.DAY_OF_MONTH, patternDay - 1);
            sourceDateKey = startDate.get(Calendar.MONTH) * 100 + startDate.get(Calendar.YEAR) * 10000 + startDate.get(Calendar.DAY_OF_MONTH);
            endDate.add(Calendar.DAY_OF_MONTH, 1);
            targetDateKey = endDate.get(Calendar.MONTH) * 100 + endDate.get(Calendar.YEAR) * 10000 + endDate.get(Calendar.DAY_OF_MONTH);
            cursor2.close();
            // The step passed is zero-based, so with 6 steps the last update is 5.
            publishProgress(step);
        }
        sqLiteDatabaseAux.close();
        MainActivity.baseDeDatos.close();
    }

    @Override
    protected String doInBackground(final String... strings) {
        repeatPattern();
        return "COMPLETADO";
    }

    @Override
    protected void onPostExecute(final String s) {
        final MainActivity activity = activityRef.get();
        if (activity != null) {
            ((RelativeLayout) activity.findViewById(R.id.baseProgreso)).setVisibility(View.GONE);
        }
        new Thread(new DelayedActionRunnable(null, 1)).start();
        if (MainActivity.noCabenTodosLosTurnos && activity != null) {
            Toast.makeText(activity, activity.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_LONG).show();
        }
        // Clearing the range ends the selection, so another run needs fresh start and end values
        // first.
        MainActivity.fechaInicial = 0;
        MainActivity.fechaFinal = 0;
        MainActivity.ObjetoClaseCalendario.redraw();
        // Undo and leaving selection mode happen only outside the tutorial, the same condition
        // under which onPreExecute took the undo backup.
        if (MainActivity.numeroTutorial == DEFAULT_STATE && activity != null) {
            final LinearLayout linearLayout = activity.findViewById(R.id.BaseDeshacer);
            activity.muestraDeshacer(linearLayout);
            activity.saleModoSeleccion.performClick();
        }
    }

    @Override
    protected void onPreExecute() {
        if (MainActivity.numeroTutorial == DEFAULT_STATE) {
            MainActivity.autoBackupUndo(activityRef.get());
        }
        // Reset before the run, so the toast in onPostExecute reflects only this run.
        MainActivity.noCabenTodosLosTurnos = false;
        final RelativeLayout barraProgreso = activityRef.get().findViewById(R.id.baseProgreso);
        final TextView porcentajeProgreso = activityRef.get().findViewById(R.id.porcentajeProgreso);
        final ProgressBar progreso = activityRef.get().findViewById(R.id.barraProgreso);
        barraProgreso.setVisibility(View.VISIBLE);
        porcentajeProgreso.setText("0 %");
        progreso.setProgress(DEFAULT_STATE);
        progreso.setMax(DEFAULT_STATE);
        startDate = DateUtils.dateIntToCalendar(MainActivity.fechaInicial);
        endDate = DateUtils.dateIntToCalendar(MainActivity.fechaFinal);
        // Adding 1 counts both ends: a range from day 10 to day 12 gives 3.
        daysInRange = DateUtils.daysBetween(startDate, endDate) + 1;
        totalSteps = daysInRange * MainActivity.vecesRepetirPatron;
        progreso.setMax(totalSteps);
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        final int progress = values[DEFAULT_STATE];
        final TextView porcentajeProgreso = activityRef.get().findViewById(R.id.porcentajeProgreso);
        final ProgressBar progreso = activityRef.get().findViewById(R.id.barraProgreso);
        // Integer percent: step 2 of 6 shows 200 / 6 = 33 %. Progress is published only inside the
        // loop, which needs totalSteps above 0, so this never divides by 0.
        porcentajeProgreso.setText((progress * 100) / totalSteps + " %");
        progreso.setProgress(progress);
    }
}
