/*
 * Writes a shift pattern into the dias table on a background thread and drives a progress panel on
 * the Patterns screen. The pattern id, the start date, the pattern length and either an end date
 * (mode 0) or a repeat count (other modes) are read from static fields of Patterns, so they must
 * be set before the task runs. onPreExecute resets Patterns.pendingFlag, calls autoBackupUndo,
 * computes total and shows the panel. doInBackground runs applyPattern, which publishes one
 * progress value per day it writes. onPostExecute hides the panel, shows a toast if pendingFlag
 * was raised, redraws the calendar and finishes the activity with RESULT_OK.
 */
package app.calendar.googlesync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Patterns;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The String parameters are not read, progress values are day indexes, and the result is a fixed
 * completion string that onPostExecute ignores.
 */
public final class PatternApplyTask extends AsyncTask<String, Integer, String> {
    /**
     * Mode 0 fills every day from the start date to the end date; any other value writes the whole
     * pattern repeatCount times back to back.
     */
    public final int mode;
    /**
     * The activity is held weakly so the task does not keep it alive; updateProgress and
     * onTaskDone skip their UI work once it has been collected.
     */
    public final WeakReference activityRef;
    /**
     * When true, days that already have a shift are merged with the pattern (see applyPattern);
     * when false, each day's two shift columns are replaced outright.
     */
    public final boolean overwrite;
    /**
     * Number of progress steps, set in onPreExecute. In mode 0 it is the number of days between
     * the start and end dates, and the loop writes total + 1 days.
     */
    public int total = 0;

    /**
     * Both branches store the same values, and total is already 0 from its initializer.
     */
    public PatternApplyTask(Patterns activity, boolean flag, int mode) {
        this.mode = mode;

        switch (mode) {
            case 1:
                this.activityRef = new WeakReference(activity);
                this.overwrite = flag;
                break;
            default:
                this.total = 0;
                this.activityRef = new WeakReference(activity);
                this.overwrite = flag;
                break;
        }
    }

    /**
     * Steps one day at a time from the start date. For each day it looks up the pattern row for
     * the current 1-based pattern day (dia) and then either updates or inserts the dias row whose
     * fecha key matches that date. Both modes use the same per-day write rules and differ only in
     * how many days they cover and how the pattern day advances.
     */
    public final void applyPattern() {
        int rowCounter;
        // Never changes. Its only use is to raise Patterns.pendingFlag when a day keeps some of
        // its existing shifts.
        boolean flag = true;
        int year;
        int yearMonth;
        Cursor cursorDias;
        int ano;
        int mes;
        int dia;

        int turno1 = 0;
        int turno2 = 0;

        Cursor cursorPatrones;
        ContentValues valoresInsertar;
        // Dates are keyed as a single integer: year * 10000 + month * 100 + day, using Calendar's
        // zero-based month. For example, year Y, month index 11 and day 31 give Y * 10000 + 1100 +
        // 31.
        final int boolToDay = 10000;
        final int boolToMonth = 100;

        switch (this.mode) {
            case 0:
                // A new helper is stored in the shared static MainActivity.baseDeDatos. It is
                // closed after the loop.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(ApplicationClass.getAppContext(), CalendarDatabaseHelper.databaseName);

                SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();

                // Holds the date being written. GregorianCalendar takes a zero-based month, which
                // matches the key encoding.
                final GregorianCalendar targetDate = new GregorianCalendar(Patterns.startYear, Patterns.startMonth, Patterns.startDay);
                // rowCounter is the 1-based pattern day, matching the dia column of
                // contenidoPatron.
                rowCounter = 1;
                int fechaCalendario1 = Patterns.startYear * boolToDay + Patterns.startMonth * boolToMonth + Patterns.startDay;

                int i = 0;

                // The bound is inclusive, so both ends of the range are written. With total 30,
                // the loop runs 31 times, for i from 0 to 30.
                while (i <= this.total) {

                    /**
                     Deal with the value of the shifts. Table: contenidoPatron.
                     */
                    cursorPatrones = db.rawQuery("SELECT _id, idPatron, dia, turno1, turno2 FROM contenidoPatron WHERE idPatron = '" + Patterns.patternId + "' AND dia = '" + rowCounter + "'", null);

                    // A pattern day with no row is written as an empty day, with both shifts set
                    // to 0.
                    if (cursorPatrones.moveToFirst()) {
                        turno1 = cursorPatrones.getInt(3);
                        turno2 = cursorPatrones.getInt(4);
                    } else {
                        turno1 = 0;
                        turno2 = 0;
                    }

                    cursorPatrones.close();


                    /**
                     Deal with the value of the calendar days. Table: dias.
                     */
                    cursorDias = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias" + " WHERE fecha = '" + fechaCalendario1 + "'", null);

                    // An existing row is updated according to the overwrite rules. If there is no
                    // row for this date, a new one is inserted with both shifts.
                    if (cursorDias.moveToFirst()) {
                        valoresInsertar = new ContentValues();
                        // Merge rules: a day whose turno1 is 0 takes both pattern shifts; a day
                        // with only turno1 set gets one pattern shift in turno2; a day with both
                        // shifts set is left unchanged and pendingFlag is raised.
                        if (overwrite) {
                            if (cursorDias.getInt(cursorDias.getColumnIndex("turno1")) == 0) {
                                valoresInsertar.put("turno1", turno1);
                                valoresInsertar.put("turno2", turno2);
                                db.update("dias", valoresInsertar, "fecha = '" + fechaCalendario1 + "'", null);

                            } else if (cursorDias.getInt(cursorDias.getColumnIndex("turno1")) > 0 && cursorDias.getInt(cursorDias.getColumnIndex("turno2")) == 0) {
                                // If the existing first shift differs from the pattern's first
                                // shift, the pattern's first shift goes into the second slot;
                                // otherwise the pattern's second shift does. Example: existing
                                // turno1 3 with pattern 5/7 stores turno2 5, while existing turno1
                                // 5 with pattern 5/7 stores turno2 7.
                                if (cursorDias.getInt(cursorDias.getColumnIndex("turno1")) != turno1) {
                                    valoresInsertar.put("turno2", turno1);
                                } else {
                                    valoresInsertar.put("turno2", turno2);
                                }
                                db.update("dias", valoresInsertar, "fecha = '" + fechaCalendario1 + "'", null);
                                // Raised whenever the pattern day has a second shift, in both of
                                // the sub-cases above.
                                if (turno2 != 0) {
                                    Patterns.pendingFlag = flag;
                                }
                            } else {
                                Patterns.pendingFlag = flag;
                            }
                        } else {
                            // Without overwrite, both columns are replaced, including with zeros,
                            // so an empty pattern day clears the calendar day.
                            valoresInsertar.put("turno1", turno1);
                            valoresInsertar.put("turno2", turno2);
                            db.update("dias", valoresInsertar, "fecha = '" + fechaCalendario1 + "'", null);
                        }
                    } else {
                        valoresInsertar = new ContentValues();
                        valoresInsertar.put("fecha", fechaCalendario1);
                        valoresInsertar.put("turno1", turno1);
                        valoresInsertar.put("turno2", turno2);
                        db.insert("dias", null, valoresInsertar);
                    }

                    // Wraps after numberOfDays, so a 7-day pattern cycles through days 1 to 7
                    // repeatedly across the whole range, whatever its length.
                    rowCounter += 1;
                    if (rowCounter > Patterns.numberOfDays) {
                        rowCounter = 1;
                    }

                    // add rolls the month and year over as needed, so the next key is always a
                    // valid date.
                    targetDate.add(Calendar.DAY_OF_MONTH, 1);
                    dia = targetDate.get(Calendar.DAY_OF_MONTH);
                    mes = targetDate.get(Calendar.MONTH);
                    ano = targetDate.get(Calendar.YEAR);
                    // Rebuilds the key from the advanced date, using the same encoding as the
                    // start key.
                    fechaCalendario1 = (dia + boolToMonth * mes + boolToDay * ano);

                    // Closed only after its shift values have been read in the branches above.
                    cursorDias.close();

                    // Publishes the zero-based index, so the last value equals total and fills the
                    // bar set to total in onPreExecute.
                    publishProgress((Integer) i);
                    i += 1;
                }

                db.close();
                MainActivity.baseDeDatos.close();
                break;

            // Each repetition restarts rowCounter at 1 and runs exactly numberOfDays days, so no
            // wrap is needed. The date, however, keeps advancing across repetitions.
            default:
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(ApplicationClass.getAppContext(), CalendarDatabaseHelper.databaseName);

                SQLiteDatabase db2 = MainActivity.baseDeDatos.getReadableDatabase();

                final GregorianCalendar targetDate2 = new GregorianCalendar(Patterns.startYear, Patterns.startMonth, Patterns.startDay);
                int fechaCalendario2 = Patterns.startYear * boolToDay + Patterns.startMonth * boolToMonth + Patterns.startDay;

                year = 1;

                // Counts repetitions from 1 to repeatCount; a repeatCount of 0 or less writes
                // nothing.
                while (year <= Patterns.repeatCount) {

                    rowCounter = 1;
                    yearMonth = 0;

                    while (yearMonth < Patterns.numberOfDays) {

                        /**
                         Deal with the value of the shifts. Table: contenidoPatron.
                         */
                        cursorPatrones = db2.rawQuery("SELECT _id, idPatron, dia, turno1, turno2 FROM contenidoPatron WHERE idPatron = '" + Patterns.patternId + "' AND dia = '" + rowCounter + "'", null);

                        if (cursorPatrones.moveToFirst()) {
                            turno1 = cursorPatrones.getInt(3);
                            turno2 = cursorPatrones.getInt(4);
                        } else {
                            turno2 = 0;
                            turno1 = 0;
                        }

                        cursorPatrones.close();


                        /**
                        Deal with the value of the calendar days. Table: dias.
                         */
                        cursorDias = db2.rawQuery("SELECT fecha, turno1, turno2 FROM dias" + " WHERE fecha = '" + fechaCalendario2 + "'", null);

                        if (cursorDias.moveToFirst()) {
                            valoresInsertar = new ContentValues();
                            if (overwrite) {
                                if (cursorDias.getInt(cursorDias.getColumnIndex("turno1")) == 0) {
                                    valoresInsertar.put("turno1", turno1);
                                    valoresInsertar.put("turno2", turno2);
                                    db2.update("dias", valoresInsertar, "fecha = '" + fechaCalendario2 + "'", null);
                                } else if (cursorDias.getInt(cursorDias.getColumnIndex("turno1")) > 0 && cursorDias.getInt(cursorDias.getColumnIndex("turno2")) == 0) {
                                    if (cursorDias.getInt(cursorDias.getColumnIndex("turno1")) != turno1) {
                                        valoresInsertar.put("turno2", turno1);
                                    } else {
                                        valoresInsertar.put("turno2", turno2);
                                    }
                                    db2.update("dias", valoresInsertar, "fecha = '" + fechaCalendario2 + "'", null);

                                    if (turno2 != 0) {
                                        Patterns.pendingFlag = flag;
                                    }
                                } else {
                                    Patterns.pendingFlag = flag;
                                }
                            } else {
                                valoresInsertar.put("turno1", turno1);
                                valoresInsertar.put("turno2", turno2);
                                db2.update("dias", valoresInsertar, "fecha = '" + fechaCalendario2 + "'", null);
                            }
                        } else {
                            valoresInsertar = new ContentValues();
                            valoresInsertar.put("fecha", fechaCalendario2);
                            valoresInsertar.put("turno1", turno1);
                            valoresInsertar.put("turno2", turno2);
                            db2.insert("dias", null, valoresInsertar);
                        }

                        rowCounter += 1;

                        targetDate2.add(Calendar.DAY_OF_MONTH, 1);
                        dia = targetDate2.get(Calendar.DAY_OF_MONTH);
                        mes = targetDate2.get(Calendar.MONTH);
                        ano = targetDate2.get(Calendar.YEAR);
                        fechaCalendario2 = (dia + boolToMonth * mes + boolToDay * ano);

                        cursorDias.close();

                        // Progress counts the days of all repetitions, up to repeatCount*numberOfDays.
                        publishProgress((Integer) ((year - 1) * Patterns.numberOfDays + yearMonth));
                        // Example: with numberOfDays 7, the third day (index 2) of repetition 2
                        // publishes 7 + 2 = 9.
                        yearMonth += 1;
                    }

                    year += 1;
                }

                db2.close();
                MainActivity.baseDeDatos.close();
                break;
        }
    }

    /**
     * Use all this for progress system.
     */
    @Override
    public final void onPreExecute() {
        // Runs on the UI thread before doInBackground. The activity reference is used here without
        // a null check.
        switch (this.mode) {
            case 0:
                // Reset so that a warning from an earlier run does not carry over into this one.
                Patterns.pendingFlag = false;
                // Called before any day is written.
                MainActivity.autoBackupUndo((Context) this.activityRef.get());

                Calendar dateStart = new GregorianCalendar();
                dateStart.set(Patterns.startYear, Patterns.startMonth, Patterns.startDay);

                Calendar dateEnd = new GregorianCalendar();
                dateEnd.set(Patterns.endYear, Patterns.endMonth, Patterns.endDay);

                // Milliseconds between the two dates divided by the length of a day, rounded so
                // that a 23- or 25-hour day still counts as one. Dates 30 days apart give total
                // 30.
                this.total = (int) Math.round((dateEnd.getTimeInMillis() - dateStart.getTimeInMillis()) / 86400000d);

                Activity activity = (Activity) this.activityRef.get();

                TextView textView = (TextView) activity.findViewById(R.id.textViewProgreso);
                textView.setText("0 %");

                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.barraDeProgreso);
                progressBar.setId(R.id.barraDeProgreso);
                progressBar.setProgress(0);
                progressBar.setMax(0);
                progressBar.setMax(this.total);

                RelativeLayout baseProgreso = (RelativeLayout) activity.findViewById(R.id.baseProgreso);
                baseProgreso.setVisibility(View.VISIBLE);
                break;
            default:
                Patterns.pendingFlag = false;
                MainActivity.autoBackupUndo((Context)this.activityRef.get());

                GregorianCalendar startDate = new GregorianCalendar();
                startDate.set(Patterns.startYear, Patterns.startMonth, Patterns.startDay);

                // Example: 3 repetitions of a 14-day pattern give total 42, which is also the bar
                // maximum.
                this.total = Patterns.repeatCount * Patterns.numberOfDays;

                Activity activity2 = (Activity) this.activityRef.get();

                TextView textView2 = (TextView)activity2.findViewById(R.id.textViewProgreso);
                textView2.setText("0 %");

                ProgressBar progressBar2 = (ProgressBar)activity2.findViewById(R.id.barraDeProgreso);
                progressBar2.setId(R.id.barraDeProgreso);
                progressBar2.setProgress(0);
                progressBar2.setMax(0);
                progressBar2.setMax(this.total);

                RelativeLayout baseProgreso2 = (RelativeLayout)activity2.findViewById(R.id.baseProgreso);
                baseProgreso2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final String doInBackground(String... params) {
        // Both modes run applyPattern off the UI thread; the returned string only signals
        // completion.
        switch (this.mode) {
            case 0:
                applyPattern();
        
                return "COMPLETADO";
    
            default:
                applyPattern();
                
                return "COMPLETADO";

        }
    }

    /**
     * Use all this for progress system.
     */
    @Override
    public final void onProgressUpdate(Integer... intervalo) {

        // Runs on the UI thread for each publishProgress call.
        switch (this.mode) {
            case 0:
                updateProgress(intervalo);
                break;

            default:
                updateProgress(intervalo);
        }

    }

    /**
     * Turns a published day index into percentage text and a bar position, doing nothing if the
     * activity is gone.
     */
    public final void updateProgress(Integer... intervalo) {
        int avance = intervalo[0];
        Activity activity;
        TextView textView;
        ProgressBar progressBar;

        switch (this.mode) {
            case 0:
                if (this.activityRef != null && this.activityRef.get() != null) {
                    activity = (Activity)this.activityRef.get();
                    textView = (TextView)activity.findViewById(R.id.textViewProgreso);
                    progressBar = (ProgressBar)activity.findViewById(R.id.barraDeProgreso);
                    // This divides by total, so a total of 0 shows 100 %. Integer division
                    // truncates: for example, 5 of 30 shows 16 %.
                    textView.setText((this.total == 0 ? 100 : ((Integer)avance * 100) / this.total) + " %");
                    progressBar.setProgress((Integer)avance);
            
                }
                break;

            default:
                if (this.activityRef != null && this.activityRef.get() != null) {
                    Activity activity2 = (Activity)this.activityRef.get();
                    TextView textView2 = (TextView)activity2.findViewById(R.id.textViewProgreso);
                    ProgressBar progressBar2 = (ProgressBar)activity2.findViewById(R.id.barraDeProgreso);
                    // Here total is repeatCount * numberOfDays. Example: step 10 of 42 shows 1000
                    // / 42, which truncates to 23 %.
                    textView2.setText(((Integer)avance * 100) / this.total + " %");
                    progressBar2.setProgress((Integer)avance);
                    
                }
                break;

        }
    }

    @Override
    public final void onPostExecute(String resultado) {

        // Runs on the UI thread after applyPattern has returned and the database has been closed.
        switch (this.mode) {
            case 0:
                onTaskDone();
                break;

            default:
                onTaskDone();

        }
    }

    public final void onTaskDone() {
        Activity activity;
        RelativeLayout baseProgreso;

        switch (this.mode) {
            case 0:
                // Hides the panel, warns if any day kept existing shifts, redraws the main
                // calendar, and then closes Patterns with RESULT_OK.
                if (this.activityRef != null && this.activityRef.get() != null) {
                    activity = (Activity)this.activityRef.get();
                    baseProgreso = (RelativeLayout)activity.findViewById(R.id.baseProgreso);
                    baseProgreso.setVisibility(View.GONE);
    
                    if (Patterns.pendingFlag) {
                        Toast.makeText(activity, activity.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_LONG).show();
                    }
    
                    MainActivity.ObjetoClaseCalendario.redraw();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
                
            default:
                if (this.activityRef != null && this.activityRef.get() != null) {
                    Activity activity2 = (Activity)this.activityRef.get();
                    RelativeLayout baseProgreso2 = (RelativeLayout)activity2.findViewById(R.id.baseProgreso);
                    baseProgreso2.setVisibility(View.GONE);
                    
                    if (Patterns.pendingFlag) {
                        Toast.makeText(activity2, activity2.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_LONG).show();
                    }
                    
                    MainActivity.ObjetoClaseCalendario.redraw();
                    activity2.setResult(Activity.RESULT_OK);
                    activity2.finish();
                }
                break;
                
        }
    }
}
