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

/**
 * Repeats the shifts stored between {@code MainActivity.fechaInicial} and {@code MainActivity.fechaFinal}
 * over the range selected in the activity, showing the progress while writing them.
 * When {@code overwrite} is {@code true} only free shift slots are filled; otherwise both shifts
 * of each day are replaced.
 */
public final class ShiftFillTask extends AsyncTask<String, Integer, String> {

    /**
     * Every use calls get() again; the activity is assumed to still be alive at each point.
     */
    public final WeakReference<MainActivity> activityRef;
    public final boolean overwrite;
    public int totalDays = 0;

    public ShiftFillTask(MainActivity activity, boolean overwrite) {
        this.activityRef = new WeakReference<>(activity);
        this.overwrite = overwrite;
    }

    /**
     * Dates are packed as the day keys of table dias, with the zero-based Calendar.MONTH, e.g.
     * 5 March 2024 becomes 20240205.
     */
    public final void fillShifts() {
        this.startDate = DateUtils.dateIntToCalendar(MainActivity.fechaInicial);
        GregorianCalendar calendar = DateUtils.dateIntToCalendar(MainActivity.fechaFinal);
        this.endDate = calendar;

        int startDayOfYear = DateUtils.daysBetween(startDate, calendar);

        // The stored pattern is counted inclusively, so the result of daysBetween is incremented
        // by one.
        int cantidadDiasDesdeInicial = startDayOfYear + 1;
        this.dayCount = cantidadDiasDesdeInicial;

        MainActivity activity = this.activityRef.get();
        int fechaActual = (this.startDate.get(Calendar.YEAR) * 10000) + (this.startDate.get(Calendar.MONTH) * 100) + this.startDate.get(Calendar.DAY_OF_MONTH);

        // endDate pasa a apuntar al primer día donde se pegan los turnos
        this.endDate.set(activity.yearDesde, activity.monthDesde, activity.dayDesde);
        // endDate is reused from here on as the write cursor, starting at the first target day.
        int fechaActualGuardada = (this.endDate.get(Calendar.YEAR) * 10000) + (this.endDate.get(Calendar.MONTH) * 100) + this.endDate.get(Calendar.DAY_OF_MONTH);

        GregorianCalendar endCalendar = new GregorianCalendar(activity.yearHasta, activity.monthHasta, activity.dayHasta);
        // One day past the last target day, so the do-while below stops after writing that day.
        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        int fechaFinalGuardada = (endCalendar.get(Calendar.YEAR) * 10000) + (endCalendar.get(Calendar.MONTH) * 100) + endCalendar.get(Calendar.DAY_OF_MONTH);
        
        MainActivity.fechaFinal = ((activity.yearHasta * 10000) + (activity.monthHasta * 100)) + activity.dayHasta;

        // The shared static helper is replaced; both it and db are closed when the fill ends.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        // One slot per pattern day; a day with no row is read as 0 in both shifts.
        int[] iTurno1Guardado = new int[this.dayCount];
        int[] iTurno2Guardado = new int[this.dayCount];

        for (int i = 0; i < this.dayCount; i++) {
            Cursor cursor = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + fechaActual + "'", null);
            if (cursor.moveToFirst()) {
                iTurno1Guardado[i] = cursor.getInt(1);
                iTurno2Guardado[i] = cursor.getInt(2);
            } else {
                iTurno1Guardado[i] = 0;
                iTurno2Guardado[i] = 0;
            }

            cursor.close();
            // The source cursor advances once per pattern day, whether or not a row existed.
            this.startDate.add(Calendar.DAY_OF_MONTH, 1);
            fechaActual = (this.startDate.get(Calendar.YEAR) * 10000) + (this.startDate.get(Calendar.MONTH) * 100) + this.startDate.get(Calendar.DAY_OF_MONTH);
        }

        // Consigo en iDia el día inicial de la secuencia que fue memorizada
        int iDia = 0;

        // Pongo startCalendar en el primer día donde se pegan los turnos
        GregorianCalendar startCalendar = new GregorianCalendar(activity.yearDesde, activity.monthDesde, activity.dayDesde);
        // Compared in milliseconds to decide in which direction to search for the phase.
        long milisegundosCalendarioInicialGuardado = startCalendar.getTimeInMillis();

        // Pongo calendarInicial en MainActivity.fechaInicial
        GregorianCalendar calendarInicial = DateUtils.dateIntToCalendar(MainActivity.fechaInicial);

        long milisegundosCalendarioDondeSempiezaAPegar = calendarInicial.getTimeInMillis();

        // Si MainActivity.fechaInicial apunta a un día POSTERIOR al primer día donde se pega
        if (milisegundosCalendarioDondeSempiezaAPegar > milisegundosCalendarioInicialGuardado) {

            // Recorro los días hacia atrás buscando el primer día donde se pega
            do {
                // Retrocedo un día desde calendarInicial
                calendarInicial.add(Calendar.DAY_OF_MONTH, -1);

                // The pattern is cyclic, so iDia wraps to dayCount − 1. With dayCount 7 and a
                // target 3 days before the source, iDia goes 6, 5, 4, so the target day takes slot
                // 4.
                iDia--;
                // No puede ser inferior a cero
                if (iDia < 0) {
                    iDia = dayCount - 1;
                }

                // Creo fechaActual con el calendar retrocedido un día
                fechaActual = (calendarInicial.get(Calendar.YEAR) * 10000) + ((calendarInicial.get(Calendar.MONTH) + 1) * 100) + calendarInicial.get(Calendar.DAY_OF_MONTH);

            } while (fechaActual != (startCalendar.get(Calendar.YEAR) * 10000) + ((startCalendar.get(Calendar.MONTH) + 1) * 100) + startCalendar.get(Calendar.DAY_OF_MONTH));

            // Si MainActivity.fechaInicial apunta a un día ANTERIOR al primer día donde se pega
        } else if (milisegundosCalendarioDondeSempiezaAPegar < milisegundosCalendarioInicialGuardado) {

            // Recorro los días hacia delante buscando el primer día donde se pega
            do {
                // Avanzo un día desde calendarInicial
                calendarInicial.add(Calendar.DAY_OF_MONTH, 1);

                // Wraps to 0 going forward; a target 9 days after the source with dayCount 7 ends
                // at slot 2.
                iDia++;
                // No puede ser superior a dayCount - 1
                if (iDia > dayCount - 1) {
                    iDia = 0;
                }

                // Creo fechaActual con el calendar avanzado un día
                fechaActual = (calendarInicial.get(Calendar.YEAR) * 10000) + ((calendarInicial.get(Calendar.MONTH) + 1) * 100) + calendarInicial.get(Calendar.DAY_OF_MONTH);

            } while (fechaActual != (startCalendar.get(Calendar.YEAR) * 10000) + ((startCalendar.get(Calendar.MONTH) + 1) * 100) + startCalendar.get(Calendar.DAY_OF_MONTH));
        }
        // En iDia tengo el día inicial

        // Ahora hago coincidir la fechaGuardada (día actual guardado) con la fechaActual (distinta en cada iteración)
        // En cada iteración en los dos consigo un nuevo día de la misma forma que ha venido haciéndose hasta ahora...

        int contadorProgreso = 0;

        // Recorro desde el primer día donde se pega hasta el día siguiente al último
        do {
            // Runs at least once; each pass writes one target day.
            Cursor cursor = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + fechaActualGuardada + "'", null);

            // Existe una entrada con la fecha en la tabla días...
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();

                // Solo relleno los turnos libres
                if (overwrite) {

                    // Compruebo si el turno 1 en este día está libre
                    if (cursor.getInt(cursor.getColumnIndex("turno1")) == 0) {
                        values.put("turno1", iTurno1Guardado[iDia]);
                        values.put("turno2", iTurno2Guardado[iDia]);
                        db.update("dias", values, "fecha = '" + fechaActualGuardada + "'", null);
                    }
                    // El turno 1 no está disponible, compruebo si el segundo está libre
                    else if ((cursor.getInt(cursor.getColumnIndex("turno1"))) > 0 && cursor.getInt(cursor.getColumnIndex("turno2")) == 0) {

                        // Pongo en el turno 2 el primer turno guardado, o el segundo si coincide con el turno 1
                        if ((cursor.getInt(cursor.getColumnIndex("turno1"))) != iTurno1Guardado[iDia]) {
                            values.put("turno2", iTurno1Guardado[iDia]);
                        } else {
                            values.put("turno2", iTurno2Guardado[iDia]);
                        }
                        db.update("dias", values, "fecha = '" + fechaActualGuardada + "'", null);

                        // El segundo turno guardado no cabe
                        if (iTurno2Guardado[iDia] != 0) {
                            MainActivity.noCabenTodosLosTurnos = true;
                        }
                    }
                    // Los dos están ocupados, información al usuario
                    else {
                        MainActivity.noCabenTodosLosTurnos = true;
                    }
                } else {
                    // Sobrescribo los dos turnos
                    values.put("turno1", iTurno1Guardado[iDia]);
                    values.put("turno2", iTurno2Guardado[iDia]);
                    db.update("dias", values, "fecha = '" + fechaActualGuardada + "'", null);
                }

                // Set on every existing row, even when nothing was written.
                MainActivity.redibujaCalendarioAnual = 1;

            } else {
                ContentValues values = new ContentValues();
                values.put("fecha", fechaActualGuardada);
                values.put("turno1", iTurno1Guardado[iDia]);
                values.put("turno2", iTurno2Guardado[iDia]);
                // Days without a row get both pattern shifts, whatever overwrite is.
                db.insert("dias", null, values);
                MainActivity.redibujaCalendarioAnual = 1;
            }

            // Avanzo un día
            this.endDate.add(Calendar.DAY_OF_MONTH, 1);
            fechaActualGuardada = (this.endDate.get(Calendar.YEAR) * 10000) + (this.endDate.get(Calendar.MONTH) * 100) + this.endDate.get(Calendar.DAY_OF_MONTH);

            cursor.close();
            // Progress starts at 0. Selecting 10 days gives totalDays 9, and the values 0..9 show
            // 0 % to 100 %.
            publishProgress(contadorProgreso);
            contadorProgreso++;

            iDia++;
            // Wraps so that target ranges longer than the pattern repeat it.
            if (iDia >= dayCount) {
                iDia = 0;
            }

        } while (fechaActualGuardada != fechaFinalGuardada);

        db.close();
        MainActivity.baseDeDatos.close();
    }

    @Override
    public final String doInBackground(String... progress) {
        fillShifts();
        return "COMPLETADO";
    }

    @Override
    public final void onPostExecute(String s) {
        MainActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        ((RelativeLayout) activity.findViewById(R.id.baseProgreso)).setVisibility(View.GONE);

        new Thread(new DelayedActionRunnable(this, 3)).start();

        if (MainActivity.noCabenTodosLosTurnos) {
            Toast.makeText(activity, activity.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_LONG).show();
        }

        // Cleared after use, so the next fill needs a fresh source range.
        MainActivity.fechaInicial = 0;
        MainActivity.fechaFinal = 0;
        MainActivity.ObjetoClaseCalendario.redraw();

        activity.muestraDeshacer((LinearLayout) activity.findViewById(R.id.BaseDeshacer));

        activity.saleModoSeleccion.performClick();
    }

    @Override
    public final void onPreExecute() {
        // Reset before the background work so the warning reflects only this run.
        MainActivity.noCabenTodosLosTurnos = false;

        // The undo backup is taken before any row changes; onPostExecute then shows the undo bar.
        MainActivity.autoBackupUndo(activityRef.get());

        MainActivity activity = this.activityRef.get();
        GregorianCalendar calendarDesde = new GregorianCalendar();
        calendarDesde.set(activity.yearDesde, activity.monthDesde, activity.dayDesde);
        GregorianCalendar calendarHasta = new GregorianCalendar();
        calendarHasta.set(activity.yearHasta, activity.monthHasta, activity.dayHasta);
        // Whole days at 86,400,000 ms each, truncated. 1 to 31 March gives 30, and a range
        // crossing a 23-hour daylight-saving day comes out one short.
        this.totalDays = (int) ((calendarHasta.getTimeInMillis() - calendarDesde.getTimeInMillis()) / 86400000);

        RelativeLayout baseProgreso = (RelativeLayout) activity.findViewById(R.id.baseProgreso);
        TextView porcentajeProgreso = (TextView) activity.findViewById(R.id.porcentajeProgreso);
        ProgressBar barraProgreso = (ProgressBar) activity.findViewById(R.id.barraProgreso);

        baseProgreso.setVisibility(View.VISIBLE);
        porcentajeProgreso.setText("0 %");
        barraProgreso.setProgress(0);
        barraProgreso.setMax(0);
        barraProgreso.setMax(this.totalDays);
        baseProgreso.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onProgressUpdate(Integer[] progress) {
        int i = progress[0];
        MainActivity activity = this.activityRef.get();
        // Con un solo día seleccionado totalDays es 0
        ((TextView) activity.findViewById(R.id.porcentajeProgreso)).setText((this.totalDays > 0 ? (i * 100) / this.totalDays : 100) + " %");
        ((ProgressBar) activity.findViewById(R.id.barraProgreso)).setProgress(i);
    }

    public int dayCount;
    public GregorianCalendar endDate;
    public GregorianCalendar startDate;
}
