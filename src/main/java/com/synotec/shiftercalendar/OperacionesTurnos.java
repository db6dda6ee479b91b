/*
 * Edits the shifts stored for the calendar days the user has selected, taking the selection from
 * static fields of MainActivity (celdaInicial, celdaFinal, turnoAsignado) and the day cells in
 * ClaseCalendario.CeldaDia. Each operation opens the current SQLite database through BaseDeDatos
 * and changes rows of the dias table keyed by an integer date. After a change it closes the
 * database, calls Servicio.leeAlarmas, hides the editing panel and redraws the calendar, with
 * redibujaCalendarioAnual set to 1 after each write. Copy and cut store the selection as scratch
 * rows keyed 1..sizeRangoCopiado in the same table, and pegarRango reads those rows back, so a
 * paste works on whatever the last copy stored. Helpers format dates according to a preference and
 * list the names of the ten calendar databases.
 */
package com.synotec.shiftercalendar;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.GregorianCalendar;

/**
 * Holds only static methods and no state of its own. Every input comes from static fields of
 * MainActivity and ClaseCalendario, so those fields must be set before any call.
 */
public class OperacionesTurnos {

    /**
     * Toggles the chosen shift on the first selected day. If the day lacks the shift, it goes into
     * the first empty slot of turno1/turno2. If the day already has it, it is removed, and any
     * remaining shift ends up in turno1.
     */
    public static void asignaTurno(){
        int dbFecha;
        GregorianCalendar calendario;

        calendario = new GregorianCalendar();
        calendario.set(ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Año, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Dia);
        // Encodes the date as year*10000 + month*100 + day, using GregorianCalendar's zero-based
        // month. So January 7 of year Y is Y*10000 + 7, and December 31 is Y*10000 + 1131. Month
        // stays below 12 and day below 32, so the integer order matches calendar order, which the
        // range queries in borraTurnosRango rely on.
        dbFecha = (calendario.get(GregorianCalendar.YEAR) *10000) +  (calendario.get(GregorianCalendar.MONTH) *100)+ calendario.get(GregorianCalendar.DAY_OF_MONTH);

        int codigoSecuencialTurnoAsignado;

        BaseDeDatos helperDB = new BaseDeDatos(MainActivity.contextoMainActivity, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        SQLiteDatabase mDB = helperDB.getWritableDatabase();

        // Looks up the chosen shift in tablaTurnos by _id and reads column 0, which is that _id.
        // On a match the value therefore equals turnoAsignado. When no row matches, it falls back
        // to 1.
        Cursor mCursor2 = mDB.rawQuery("SELECT _id, codigoSecuencial FROM tablaTurnos WHERE _id = '" + MainActivity.turnoAsignado + "'", null);
        if (mCursor2.moveToFirst()){
            codigoSecuencialTurnoAsignado = mCursor2.getInt(0);
        }
        else{
            codigoSecuencialTurnoAsignado = 1;
        }

        // Only the first row returned for this fecha is read. A slot value of 0 means the slot is
        // empty.
        Cursor cursor = mDB.rawQuery("SELECT fecha, turno1, turno2 FROM dias where fecha = '" + dbFecha + "'", null);
        if (cursor.moveToFirst()) {
            //Ya hay turnos en esa fecha. Es preciso saber si turno1 o turno2 están ocupados.
            int turno1 = cursor.getInt(1);
            int turno2 = cursor.getInt(2);
            // Neither slot holds this shift yet, so it goes into the first empty slot, or a
            // warning is shown when both are taken. Example: with turno1=3 and turno2=0, assigning
            // 5 stores turno2=5.
            if (turno1 != codigoSecuencialTurnoAsignado && turno2 != codigoSecuencialTurnoAsignado){
                //Turnos distintos (lo normal). Hay que analizar las celdas de turnos para determinar si hay hueco o no
                if (turno1 == 0){ //Libre la primera celda de turnos. Asignar
                    ContentValues values;
                    values = new ContentValues();
                    values.put("turno1", codigoSecuencialTurnoAsignado);
                    mDB.update("dias", values, "fecha = '" + dbFecha + "'", null);
                    MainActivity.redibujaCalendarioAnual = 1;
                }
                else {
                    if (turno2 == 0) { //Libre la segunda celda de turnos. Asignar.
                        ContentValues values;
                        values = new ContentValues();
                        values.put("turno2", codigoSecuencialTurnoAsignado);
                        mDB.update("dias", values, "fecha = '" + dbFecha + "'", null);
                        MainActivity.redibujaCalendarioAnual = 1;
                    } else { //Ambas celdas de turnos están ocupadas.
                        Toast.makeText(MainActivity.contextoMainActivity, MainActivity.contextoMainActivity.getString(R.string.CeldasOcupadas), Toast.LENGTH_SHORT).show();
                    }
                }
            } else { //Ya coincide algún turno, bien como turno1, bien como turno2
                // The shift is already on the day, so assigning it again removes it. The turno2
                // test comes first, so if both slots hold the same code only turno2 is cleared.
                if (turno2 == codigoSecuencialTurnoAsignado){ //El turno seleccionado está actualmente en posición 2. Borrar turno 2
                    ContentValues values;
                    values = new ContentValues();
                    values.put("turno2", 0);
                    mDB.update("dias", values, "fecha = '" + dbFecha + "'", null);
                    MainActivity.redibujaCalendarioAnual = 1;
                } else{  //El turno seleccionado está actualmente en posición 1 (turno1 == codigoSecuencialTurnoAsignado), Borrar turno 1 y mover turno 2 a turno 1
                    ContentValues values;
                    values = new ContentValues();
                    // Clearing slot 1 moves slot 2 down. For example, turno1=5 and turno2=3 with 5
                    // removed leaves turno1=3 and turno2=0.
                    values.put("turno1", turno2);
                    values.put("turno2", 0);
                    mDB.update("dias", values, "fecha = '" + dbFecha + "'", null);
                    MainActivity.redibujaCalendarioAnual = 1;
                }
            }
        } else {
            //No había datos de turno para la fecha. Guardar un turno nuevo
            ContentValues values;
            values = new ContentValues();
            // A day with no row gets a new one; only fecha and turno1 are given values here.
            values.put("fecha", dbFecha);
            values.put("turno1", codigoSecuencialTurnoAsignado);
            mDB.insert("dias", null, values);
            MainActivity.redibujaCalendarioAnual = 1;
        }
        // Both cursors, the database and the helper are released before the alarms are reread and
        // the view is redrawn.
        cursor.close();
        mCursor2.close();
        mDB.close();
        helperDB.close();

        Servicio.leeAlarmas();

        // Leaves editing mode: clears the flag and hides the panel, then redraws the month with
        // the updated rows.
        MainActivity.mostrandoOpcionesEdicion = false;
        MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);

        MainActivity.ObjetoClaseCalendario.dibujaCalendario();
    }

    /**
     * Adds turnoAsignado to every day from celdaInicial to celdaFinal, inclusive, and never
     * removes a shift. Unlike asignaTurno, it writes turnoAsignado directly without looking it up
     * in tablaTurnos.
     */
    public static void asignaTurnosRango(){
        int dbFecha;
        boolean hayCeldasOcupadas = false;

        GregorianCalendar calendario = new GregorianCalendar();
        calendario.set(ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Año, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Dia);

        // Runs celdaFinal - celdaInicial + 1 times; for example, cells 3..9 give 7 days. If
        // celdaFinal is below celdaInicial, the body never runs, but the alarms are still reread
        // and the calendar redrawn.
        for (int i=0;i<=MainActivity.celdaFinal-MainActivity.celdaInicial;i++) {
            dbFecha = (calendario.get(GregorianCalendar.YEAR) * 10000) + (calendario.get(GregorianCalendar.MONTH) * 100) + calendario.get(GregorianCalendar.DAY_OF_MONTH);

            // The database is opened and closed once for each day of the range, not once for the
            // whole method.
            BaseDeDatos helperDB = new BaseDeDatos(MainActivity.contextoMainActivity, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase mDB = helperDB.getWritableDatabase();

            //Si la fecha está vacía, guardar. Si no está vacía, guardar en turno2 sólo si turno2 está vacío. Si ambos turnos no están vacíos, error de celdas ocupadas.

            Cursor cursor = mDB.rawQuery("SELECT fecha, turno1, turno2 FROM dias where fecha = '" + dbFecha + "'", null);
            if (cursor.moveToFirst()) {
                //Ya hay turnos en esa fecha. Es preciso saber si turno1 o turno2 están ocupados.
                int turno1 = cursor.getInt(cursor.getColumnIndex("turno1"));
                int turno2 = cursor.getInt(cursor.getColumnIndex("turno2"));
                if (turno1 != MainActivity.turnoAsignado && turno2 != MainActivity.turnoAsignado){ //Si alguno de los turnos ya es el que se asigna no hacer nada
                    if (cursor.getInt(cursor.getColumnIndex("turno1")) == 0){ //Libre la primera celda de turnos. Asignar
                        ContentValues values;
                        values = new ContentValues();
                        values.put("turno1", MainActivity.turnoAsignado);
                        mDB.update("dias", values, "fecha = '" + dbFecha + "'", null);
                        MainActivity.redibujaCalendarioAnual = 1;
                    }else{
                        if (cursor.getInt(cursor.getColumnIndex("turno2")) == 0) { //Libre la segunda celda de turnos. Asignar
                            ContentValues values;
                            values = new ContentValues();
                            values.put("turno2", MainActivity.turnoAsignado);
                            mDB.update("dias", values, "fecha = '" + dbFecha + "'", null);
                            MainActivity.redibujaCalendarioAnual = 1;
                        } else { //Ambas celdas de turnos están ocupadas.
                            // A full day is only noted here. One toast after the loop reports all
                            // such days together instead of one message per day.
                            hayCeldasOcupadas = true;
                        }
                    }
                }
            } else {
                //No había datos de turno para la fecha. Guardar el turno asignado
                ContentValues values;
                values = new ContentValues();
                values.put("fecha", dbFecha);
                values.put("turno1", MainActivity.turnoAsignado);
                mDB.insert("dias", null, values);
                MainActivity.redibujaCalendarioAnual = 1;
            }
            cursor.close();
            mDB.close();
            helperDB.close();
            // add rolls over month and year ends, so the next pass encodes the correct following
            // date even when the range crosses into another month.
            calendario.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
        //Error de celdas ocupadas si alguna celda ya tenía ambos turnos
        if (hayCeldasOcupadas){
            Toast.makeText(MainActivity.contextoMainActivity, MainActivity.contextoMainActivity.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_LONG).show();
        }

        Servicio.leeAlarmas();

        MainActivity.mostrandoOpcionesEdicion = false;
        MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);
        MainActivity.ObjetoClaseCalendario.dibujaCalendario();
    }

    /**
     * Deletes the shifts on every day between the first and last selected cells. When any of those
     * days also holds a photo, a drawing or notes, a dialog lets the user keep those extras or
     * delete the whole rows.
     */
    public static  void borraTurnosRango(){
        GregorianCalendar calendario = new GregorianCalendar();
        GregorianCalendar calendario2 = new GregorianCalendar();
        calendario.set(ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Año, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Dia);
        calendario2.set(ClaseCalendario.CeldaDia[MainActivity.celdaFinal].Año, ClaseCalendario.CeldaDia[MainActivity.celdaFinal].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaFinal].Dia);
        // Inclusive bounds in the same date encoding, so the >= and <= tests below cover exactly
        // the selected days.
        final int fechaInicial = (calendario.get(GregorianCalendar.YEAR)*10000)+(calendario.get(GregorianCalendar.MONTH)*100) + calendario.get(GregorianCalendar.DAY_OF_MONTH);
        final int fechaFinal = (calendario2.get(GregorianCalendar.YEAR)*10000)+(calendario2.get(GregorianCalendar.MONTH)*100) + calendario2.get(GregorianCalendar.DAY_OF_MONTH);

        // Declared final so the dialog callbacks, which run after this method has returned, can
        // use the still-open database and cursor.
        final BaseDeDatos dbCal = new BaseDeDatos(MainActivity.contextoMainActivity, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        final SQLiteDatabase db = dbCal.getWritableDatabase();

        // A value counts as present when it is not NULL, not the empty string and not 0. Only
        // whether any row matches matters; the returned columns are never read.
        final Cursor lecturaTablaDiasDB = db.rawQuery("SELECT notas, instruccionesDibujo, foto FROM dias WHERE fecha >= '" + fechaInicial + "' AND fecha <= '" + fechaFinal + "' AND ((foto IS NOT NULL AND foto != '' AND foto != 0) OR (instruccionesDibujo IS NOT NULL AND instruccionesDibujo != '' AND instruccionesDibujo != 0) OR (notas IS NOT NULL AND notas != '' AND notas != 0))", null);
        if (lecturaTablaDiasDB.moveToFirst()) {

            //Existen campos relleno de datos. Advirtiendo del borrado de datos
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.contextoMainActivity);
            builder.setTitle(MainActivity.contextoMainActivity.getString(R.string.Importante));
            builder.setMessage(MainActivity.contextoMainActivity.getString(R.string.PreguntaBorrarNotasyFotos));
            // Dismissing the dialog runs neither button, so nothing is deleted and the editing
            // panel stays visible.
            builder.setCancelable(true);

            // The Si button keeps the extras. Rows without extras are deleted outright, and rows
            // with extras keep them with both shift slots set to 0.
            builder.setPositiveButton(MainActivity.contextoMainActivity.getString(R.string.Si),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            //Borra los turnos sin datos adicionales
                            db.delete("dias", "fecha >= '" + fechaInicial + "' AND fecha <= '" + fechaFinal + "' AND ((foto IS NULL OR foto == '' OR foto == 0) AND (instruccionesDibujo IS NULL OR instruccionesDibujo == '' OR instruccionesDibujo == 0) AND (notas IS NULL OR notas == '' OR notas == 0))", null);

                            //Borrar los turnos de las celdas con fotos y/o datos, conservando esos datos
                            ContentValues values4 = new ContentValues();
                            values4.put("turno1", 0);
                            values4.put("turno2", 0);

                            db.update("dias", values4, "fecha >= '" + fechaInicial + "' AND fecha <= '" + fechaFinal + "' AND ((foto IS NOT NULL AND foto != '' AND foto != 0) OR (instruccionesDibujo IS NOT NULL AND instruccionesDibujo != '' AND instruccionesDibujo != 0) OR (notas IS NOT NULL AND notas != '' AND notas != 0))", null);

                            MainActivity.redibujaCalendarioAnual = 1;

                            // Each path closes the cursor, the database and the helper itself.
                            // With the dialog, the work finishes in the button callback, after
                            // borraTurnosRango has already returned.
                            lecturaTablaDiasDB.close();
                            Servicio.leeAlarmas();
                            MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);
                            MainActivity.ObjetoClaseCalendario.dibujaCalendario();
                            MainActivity.mostrandoOpcionesEdicion = false;
                            db.close();
                            dbCal.close();
                        } //Fin onClick Si
                    });
            // The negative button, labelled with the Borrar string, deletes every row in the
            // range, including notes, photos and drawings.
            builder.setNegativeButton(MainActivity.contextoMainActivity.getString(R.string.Borrar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Borrar absolutamente todos los datos en días de la selección
                            db.delete("dias", "fecha >= '" + fechaInicial + "' AND fecha <= '" + fechaFinal + "'", null);

                            MainActivity.redibujaCalendarioAnual = 1;

                            lecturaTablaDiasDB.close();
                            Servicio.leeAlarmas();
                            MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);
                            MainActivity.ObjetoClaseCalendario.dibujaCalendario();
                            MainActivity.mostrandoOpcionesEdicion = false;
                            db.close();
                            dbCal.close();
                        }
                    });
            builder.show();
        } else {
            //Borrar absolutamente todos los datos en días de la selección
            db.delete("dias", "fecha >= '" + fechaInicial + "' AND fecha <= '" + fechaFinal + "'", null);

            MainActivity.redibujaCalendarioAnual = 1;

            lecturaTablaDiasDB.close();
            Servicio.leeAlarmas();
            MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);
            MainActivity.ObjetoClaseCalendario.dibujaCalendario();
            MainActivity.mostrandoOpcionesEdicion = false;
            db.close();
            dbCal.close();
        }
    }

    /**
     * Copies the selected days, in order, into scratch rows of dias whose fecha is
     * 1..sizeRangoCopiado. When cortarRango is 1, each original day is also deleted right after it
     * is copied. pegarRango later reads these scratch rows.
     */
    public static  void cortarCopiarRango(){ //<-- Es lo mismo, sólo que para cortar se borra el rango original dentro del bucle
        {
            // Scratch key of the row being written, starting at 1 for the first selected day.
            int cIniciali = 1;
            GregorianCalendar calendari = new GregorianCalendar();
            calendari.set(ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Año, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Dia);
            int cFechaInicial = (calendari.get(GregorianCalendar.YEAR) * 10000) + (calendari.get(GregorianCalendar.MONTH) * 100) + calendari.get(GregorianCalendar.DAY_OF_MONTH);
            MainActivity.fechaInicial = cFechaInicial;
            int cFechaInicialCopiar = cFechaInicial;
            // Example: cells 10..14 give sizeRangoCopiado = 5.
            MainActivity.sizeRangoCopiado = MainActivity.celdaFinal + 1 - MainActivity.celdaInicial; //+1 porque celdaFinal es la posición en el array. Si empieza en cero el número de datos es +1, si empieza en 1 el número de datos es el mismo

            //Posición final. Tomando el tamaño del rango supondremos una fechaFinal
            calendari.add(GregorianCalendar.DAY_OF_MONTH, MainActivity.sizeRangoCopiado);
            // fechaFinal is the start plus sizeRangoCopiado days, which is the day after the last
            // copied day. Copying 5 days from day d stores day d+5.
            MainActivity.fechaFinal = (calendari.get(GregorianCalendar.YEAR) * 10000) + (calendari.get(GregorianCalendar.MONTH) * 100) + calendari.get(GregorianCalendar.DAY_OF_MONTH);

            //Volver a ajustar la fecha como copia para iterar en el bucle
            calendari.set(ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Año, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Dia);

            BaseDeDatos helperDB = new BaseDeDatos(MainActivity.contextoMainActivity, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase mDB = helperDB.getWritableDatabase();

            // The do-while runs at least once, so a single selected cell copies one day. Scratch
            // keys 1..N cannot equal a real encoded date, which is year*10000 or more, as long as
            // fewer than 10000 days are copied.
            do { //Copiar los datos de cada día del rango a los registros 1..sizeRangoCopiado
                int turno1 = 0;
                int turno2 = 0;
                int alarma1 = 0;
                int alarma2 = 0;
                int notificacion = 0;
                int alarma1T2 = 0;
                int alarma2T2 = 0;
                int notificacionDiaAntes = 0;
                int notificacion2 = 0;
                int notificacion2DiaAntes = 0;
                String notas = "";
                String hora = "";
                String sonido = "";
                String hora2 = "";
                String sonido2 = "";

                // If the day has no row, the defaults of 0 and empty strings stay in place. Its
                // scratch row is still written, which overwrites whatever an earlier copy left at
                // that key.
                Cursor cursor = mDB.rawQuery("SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, hora, alarma1T2, alarma2T2, sonido, notificacionDiaAntes, notificacion2, notificacion2DiaAntes, hora2, sonido2 FROM dias where fecha = '" + cFechaInicial + "'", null);
                if (cursor.moveToFirst()) {
                    turno1 = cursor.getInt(1);
                    turno2 = cursor.getInt(2);
                    alarma1 = cursor.getInt(3);
                    alarma2 = cursor.getInt(4);
                    notas = cursor.getString(5);
                    notificacion = cursor.getInt(6);
                    hora = cursor.getString(7);
                    alarma1T2 = cursor.getInt(8);
                    alarma2T2 = cursor.getInt(9);
                    sonido = cursor.getString(10);
                    notificacionDiaAntes = cursor.getInt(11);
                    notificacion2 = cursor.getInt(12);
                    notificacion2DiaAntes = cursor.getInt(13);
                    hora2 = cursor.getString(14);
                    sonido2 = cursor.getString(15);
                }

                Cursor cursor2 = mDB.rawQuery("SELECT fecha, turno1, turno2 FROM dias where fecha = '" + cIniciali + "'", null);
                // The scratch key is already in use from an earlier copy, so it is updated in
                // place instead of inserting a second row with the same fecha.
                if (cursor2.moveToFirst()) {
                    //Existe un registro anterior, actualizar el existente con los datos copiados del seleccionado
                    ContentValues values;
                    values = new ContentValues();
                    values.put("turno1", turno1);
                    values.put("turno2", turno2);
                    values.put("alarma1", alarma1);
                    values.put("alarma2", alarma2);
                    values.put("notas", notas);
                    values.put("notificacion", notificacion);
                    values.put("hora", hora);
                    values.put("alarma1T2", alarma1T2);
                    values.put("alarma2T2", alarma2T2);
                    values.put("sonido", sonido);
                    values.put("notificacionDiaAntes", notificacionDiaAntes);
                    values.put("notificacion2", notificacion2);
                    values.put("notificacion2DiaAntes", notificacion2DiaAntes);
                    values.put("hora2", hora2);
                    values.put("sonido2", sonido2);
                    mDB.update("dias", values, "fecha = '" + cIniciali + "'", null);
                    MainActivity.redibujaCalendarioAnual = 1;

                } else {
                    //No había registros en ese día. Crear uno nuevo y guardar datos copiados
                    ContentValues values;
                    values = new ContentValues();
                    values.put("fecha", cIniciali);
                    values.put("turno1", turno1);
                    values.put("turno2", turno2);
                    values.put("alarma1", alarma1);
                    values.put("alarma2", alarma2);
                    values.put("notas", notas);
                    values.put("notificacion", notificacion);
                    values.put("hora", hora);
                    values.put("alarma1T2", alarma1T2);
                    values.put("alarma2T2", alarma2T2);
                    values.put("sonido", sonido);
                    values.put("notificacionDiaAntes", notificacionDiaAntes);
                    values.put("notificacion2", notificacion2);
                    values.put("notificacion2DiaAntes", notificacion2DiaAntes);
                    values.put("hora2", hora2);
                    values.put("sonido2", sonido2);
                    mDB.insert("dias", null, values);
                    MainActivity.redibujaCalendarioAnual = 1;
                }

                //Al cortar, borrar el día del rango original
                if (MainActivity.cortarRango == 1) {
                    mDB.delete("dias", "fecha = '" + cFechaInicialCopiar + "'", null);
                    MainActivity.redibujaCalendarioAnual = 1;
                }

                cIniciali++;

                //Pasar al día siguiente.

                calendari.add(GregorianCalendar.DAY_OF_MONTH, 1);
                // The next source date is recomputed from the advanced calendar.
                // cFechaInicialCopiar follows it so the cut deletes the current source day.
                cFechaInicial = (calendari.get(GregorianCalendar.YEAR) * 10000) + (calendari.get(GregorianCalendar.MONTH) * 100) + calendari.get(GregorianCalendar.DAY_OF_MONTH);
                cFechaInicialCopiar = cFechaInicial;

                cursor2.close();
            } while (cIniciali <= MainActivity.sizeRangoCopiado);

            mDB.close();
            helperDB.close();

            Servicio.leeAlarmas();

            MainActivity.mostrandoOpcionesEdicion = false;
            MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);

            MainActivity.ObjetoClaseCalendario.dibujaCalendario();
        }
    }

    /**
     * Returns the date as text in the order chosen by the formatoFecha preference, and expects a
     * one-based month. Day and month are padded to two digits; for example, day 7, month 3, year Y
     * with preference 0 gives 07/03/Y.
     */
    public static String formatoFecha(Context context, int dayOfMonth, int month, int year)
    {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);

        String strDayOfMonth;
        String strMonth;
        String formatoDeseado;

        if(dayOfMonth < 10)
            strDayOfMonth = "0"+dayOfMonth;
        else
            strDayOfMonth = ""+dayOfMonth;

        if(month < 10)
            strMonth = "0"+month;
        else
            strMonth = ""+month;

        // The preference is stored as a string. A missing value means format 0. A non-numeric
        // value makes parseInt throw NumberFormatException, and a number outside 0..3 falls
        // through to return null.
        formatoDeseado = pref.getString("formatoFecha", "0");
        switch (Integer.parseInt(formatoDeseado)){
            case 0: //dd/mm/yyyy
                return strDayOfMonth+"/"+strMonth+"/"+year;
            case 1://mm/dd/yyyy
                return strMonth+"/"+strDayOfMonth+"/"+year;
            case 2://yyyy/mm/dd
                return year+"/"+strMonth+"/"+strDayOfMonth;
            case 3://yyyy/dd/mm
                return year+"/"+strDayOfMonth+"/"+strMonth;
        }
        return null;
    }

    /**
     * Rebuilds the calendar spinner with one entry per database, dbCal1..dbCal10 in that order, so
     * spinner position i is database dbCal(i+1).
     */
    public static void leeNombresCalendarios(){
        MainActivity.nombreCalendarios.clear();

        for (int i = 0; i < 10; i++) { //Buscar si el calendarioActual tiene datos
            // BaseDeDatos.DB_NAME is a shared static field that every method here passes when
            // opening a database. It is switched for each calendar in this loop and must be
            // restored at the end.
            BaseDeDatos.DB_NAME = "dbCal" + (i + 1); //Los nombres de las DB empiezan en dbCal1
            BaseDeDatos helperDB = new BaseDeDatos(MainActivity.contextoMainActivity, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
            SQLiteDatabase db = helperDB.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT fecha FROM dias", null);
            // A calendar counts as empty when its dias table has no rows at all. Empty ones get
            // the Vacio string appended in parentheses.
            if (cursor.moveToFirst()) {
                //El calendarioActual sí tiene datos
                Cursor cursor2 = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
                String nombre;
                // Only the first row of nombreCalendario is used. A null or empty name, or no row
                // at all, falls back to the SinNombre string.
                if (cursor2.moveToFirst()) {
                    nombre = cursor2.getString(0);
                    if (nombre == null || nombre.equals("") || nombre.isEmpty()) {
                        nombre = MainActivity.contextoMainActivity.getResources().getString(R.string.SinNombre);
                    }
                } else {
                    nombre = MainActivity.contextoMainActivity.getResources().getString(R.string.SinNombre);
                }
                MainActivity.nombreCalendarios.add(nombre);
                cursor2.close();
            } else {
                //el calendarioActual está vacío
                Cursor cursor2 = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
                String nombre;
                if (cursor2.moveToFirst()) {
                    nombre = cursor2.getString(0);
                    if (nombre == null || nombre.equals("") || nombre.isEmpty()) {
                        nombre = MainActivity.contextoMainActivity.getResources().getString(R.string.SinNombre);
                    }
                } else {
                    nombre = MainActivity.contextoMainActivity.getResources().getString(R.string.SinNombre);
                }
                MainActivity.nombreCalendarios.add(nombre + " (" + MainActivity.contextoMainActivity.getResources().getString(R.string.Vacio) + ")");
                cursor2.close();
            }
            cursor.close();

            // The adapter is rebuilt and set on every pass over the list as filled so far. After
            // the last pass the spinner shows all ten entries.
            ArrayAdapter<String> adaptadorCalendarios = new ArrayAdapter<>(MainActivity.contextoMainActivity, R.layout.spinner_item, R.id.texto, MainActivity.nombreCalendarios);
            MainActivity.spinerCalendarios.setAdapter(adaptadorCalendarios);
            db.close();
            helperDB.close();
        }

        int numeroCalendarioActual = MainActivity.numeroCalendarioActual;
        // numeroCalendarioActual is one-based like the dbCal names, while spinner positions start
        // at 0; for example, calendar 3 is position 2.
        numeroCalendarioActual -= 1;
        MainActivity.spinerCalendarios.setSelection(numeroCalendarioActual);
        // Restores the active database name so that later operations open the current calendar
        // again.
        BaseDeDatos.DB_NAME = MainActivity.calendarioActual;
    }

    /**
     * Writes the scratch rows saved by cortarCopiarRango onto consecutive days starting at the
     * first selected cell. It cycles through keys 1..sizeRangoCopiado when the target is longer
     * than the copy.
     */
    public static void pegarRango(){
        //Pegar. Repite los registros copiados (fechas 1..sizeRangoCopiado) sobre los días del rango seleccionado

        int cIniciali = 0;
        GregorianCalendar calendari = new GregorianCalendar();
        calendari.set(ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Año, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaInicial].Dia);
        int cFechaInicial = (calendari.get(GregorianCalendar.YEAR) *10000) +  (calendari.get(GregorianCalendar.MONTH) *100)+ calendari.get(GregorianCalendar.DAY_OF_MONTH);
        MainActivity.fechaInicial = cFechaInicial;

        int turno1;
        int turno2;
        int alarma1;
        int alarma2;
        int notificacion;
        String notas;
        String hora;
        int alarma1T2;
        int alarma2T2;
        String sonido;
        int notificacionDiaAntes;
        int notificacion2;
        int notificacion2DiaAntes;
        String hora2;
        String sonido2;

        BaseDeDatos helperDB = new BaseDeDatos(MainActivity.contextoMainActivity, BaseDeDatos.DB_NAME, null, BaseDeDatos.v_db);
        SQLiteDatabase mDB = helperDB.getWritableDatabase();

        //Si sólo hay una celda seleccionada se pega el rango copiado entero
        int numeroDeDias;
        // A multi-cell selection sets the target length, and the copy repeats or is cut to fit.
        // For example, 3 copied days over 7 selected cells read keys 1,2,3,1,2,3,1. A single cell
        // pastes the copy exactly once.
        if (MainActivity.celdaInicial != MainActivity.celdaFinal){
            numeroDeDias = MainActivity.celdaFinal + 1 - MainActivity.celdaInicial;
        }else{
            numeroDeDias = MainActivity.sizeRangoCopiado;
        }
        // cIniciali2 is the scratch key to read next, while cIniciali counts the target days
        // written.
        int cIniciali2 = 1;
        boolean hayCeldasOcupadas = false;

        do { //Copiar los datos de los registros copiados y guardarlos en el rango seleccionado, repitiendo cIniciali2 cíclicamente
            turno1 = 0;
            turno2 = 0;
            alarma1 = 0;
            alarma2 = 0;
            notificacion = 0;
            alarma1T2 = 0;
            alarma2T2 = 0;
            notificacionDiaAntes = 0;
            notificacion2 = 0;
            notificacion2DiaAntes = 0;
            notas = "";
            hora = "";
            sonido = "";
            hora2 = "";
            sonido2 = "";

            // A missing scratch row leaves zeros and empty strings in place, and those are written
            // to the target day.
            Cursor cursor = mDB.rawQuery("SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, hora, alarma1T2, alarma2T2, sonido, notificacionDiaAntes, notificacion2, notificacion2DiaAntes, hora2, sonido2 FROM dias where fecha = '" + cIniciali2 + "'", null);
            if (cursor.moveToFirst()) {
                turno1 = cursor.getInt(1);
                turno2 = cursor.getInt(2);
                alarma1 = cursor.getInt(3);
                alarma2 = cursor.getInt(4);
                notas = cursor.getString(5);
                notificacion = cursor.getInt(6);
                hora = cursor.getString(7);
                alarma1T2 = cursor.getInt(8);
                alarma2T2 = cursor.getInt(9);
                sonido = cursor.getString(10);
                notificacionDiaAntes = cursor.getInt(11);
                notificacion2 = cursor.getInt(12);
                notificacion2DiaAntes = cursor.getInt(13);
                hora2 = cursor.getString(14);
                sonido2 = cursor.getString(15);
            }

            Cursor cursor2 = mDB.rawQuery("SELECT fecha, turno1, turno2 FROM dias where fecha = '" + cFechaInicial + "'", null);
            if (cursor2.moveToFirst()) {
                //Existe un registro anterior, se podría manejar el turno2 si ya existe un turno en turno1
                ContentValues values;
                values = new ContentValues();
                // With the preference on, which is the default, existing shifts are kept. An empty
                // turno1 receives both copied shifts; otherwise turno1 is left as it is.
                if (MainActivity.pref.getBoolean("MantieneTurnosExistentesAlRepetirPatron", true)) {
                    //Analizar los turnos existentes. Evitar sobreescribir si el día ya tiene un turno en turno1.
                    if (cursor2.getInt(cursor2.getColumnIndex("turno1")) == 0){ //El día destino de la selección está vacío. Asignar nuevo turno a turno1 y el otro turno a turno2
                        values.put("turno1", turno1);
                        values.put("turno2", turno2);
                    }else{ //Ya hay un turno en turno1 (no vacío). Se avisa de celdas ocupadas.
                        // Only when turno2 is free does it receive a copied shift: the copied
                        // turno1, unless that repeats the existing turno1, in which case the
                        // copied turno2. Existing 4/0 with copy 2/7 gives 4/2, and with copy 4/7
                        // gives 4/7.
                        if ((cursor2.getInt(cursor2.getColumnIndex("turno1")) > 0) && (cursor2.getInt(cursor2.getColumnIndex("turno2")) == 0)){ //Asignar a turno2 si está libre, sin repetir el turno que ya está en turno1
                            if (cursor2.getInt(cursor2.getColumnIndex("turno1")) != turno1) {
                                values.put("turno2", turno1);
                            }else{
                                values.put("turno2", turno2);
                            }
                        }
                        // The warning is raised for every target day whose turno1 is nonzero, even
                        // when turno2 was filled.
                        hayCeldasOcupadas = true;
                    }
                }else{
                    // With the preference off, the copied shifts overwrite both slots.
                    values.put("turno1", turno1);
                    values.put("turno2", turno2);
                }
                // Every non-shift column is overwritten from the copy, whichever shift branch was
                // taken, even on days where the shifts were kept.
                values.put("alarma1", alarma1);
                values.put("alarma2", alarma2);
                values.put("notas", notas);
                values.put("notificacion", notificacion);
                values.put("hora", hora);
                values.put("alarma1T2", alarma1T2);
                values.put("alarma2T2", alarma2T2);
                values.put("sonido", sonido);
                values.put("notificacionDiaAntes", notificacionDiaAntes);
                values.put("notificacion2", notificacion2);
                values.put("notificacion2DiaAntes", notificacion2DiaAntes);
                values.put("hora2", hora2);
                values.put("sonido2", sonido2);
                mDB.update("dias", values, "fecha = '" + cFechaInicial + "'", null);
                MainActivity.redibujaCalendarioAnual = 1;

            } else {
                //No había registros en ese día. Crear uno nuevo y guardar datos copiados
                ContentValues values;
                values = new ContentValues();
                values.put("fecha", cFechaInicial);
                values.put("turno1", turno1);
                values.put("turno2", turno2);
                values.put("alarma1", alarma1);
                values.put("alarma2", alarma2);
                values.put("notas", notas);
                values.put("notificacion", notificacion);
                values.put("hora", hora);
                values.put("alarma1T2", alarma1T2);
                values.put("alarma2T2", alarma2T2);
                values.put("sonido", sonido);
                values.put("notificacionDiaAntes", notificacionDiaAntes);
                values.put("notificacion2", notificacion2);
                values.put("notificacion2DiaAntes", notificacion2DiaAntes);
                values.put("hora2", hora2);
                values.put("sonido2", sonido2);
                mDB.insert("dias", null, values);
                MainActivity.redibujaCalendarioAnual = 1;
            }

            //Pasar al día siguiente.

            calendari.add(GregorianCalendar.DAY_OF_MONTH, 1);
            cFechaInicial = (calendari.get(GregorianCalendar.YEAR) *10000) +  (calendari.get(GregorianCalendar.MONTH) *100)+ calendari.get(GregorianCalendar.DAY_OF_MONTH);

            // Wraps back to key 1 after the last copied key; with sizeRangoCopiado 3, the keys run
            // 1,2,3,1,2 and so on.
            if (cIniciali2 >= MainActivity.sizeRangoCopiado){ //Hemos iterado todos los días según tamaño del rango copiado
                cIniciali2 = 1;
            }else{
                cIniciali2++;
            }
            cursor2.close();
            cIniciali++; //Iterador
        }while (cIniciali < numeroDeDias);

        mDB.close();
        helperDB.close();

        // One toast covers all days that already had a turno1.
        if (hayCeldasOcupadas){
            Toast.makeText(MainActivity.contextoMainActivity, MainActivity.contextoMainActivity.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_SHORT).show();
        }
        Servicio.leeAlarmas();

        MainActivity.mostrandoOpcionesEdicion = false;
        MainActivity.baseOpcionesEdicion.setVisibility(LinearLayout.GONE);

        MainActivity.ObjetoClaseCalendario.dibujaCalendario();
    }//Fin pegar rango

    /**
     * Asks for confirmation before the selected pattern is repeated after the selection. The
     * repetition itself runs in MainActivity.miRepiteTurnosRangoAsync, and only if the user
     * accepts.
     */
    public static void preparaRepiteTurnosRango(){
        //Obtener fecha de inicio de repetición del patrón y fecha de fin de repetición
        GregorianCalendar calendario = new GregorianCalendar();
        calendario.set(ClaseCalendario.CeldaDia[MainActivity.celdaFinal].Año, ClaseCalendario.CeldaDia[MainActivity.celdaFinal].Mes, ClaseCalendario.CeldaDia[MainActivity.celdaFinal].Dia);
        // The repeated period starts on the day after the last selected cell.
        calendario.add(GregorianCalendar.DAY_OF_MONTH, 1);
        // MONTH is zero-based while formatoFecha expects a one-based month, hence the +1.
        String fechaInicio = formatoFecha(MainActivity.contextoMainActivity, calendario.get(GregorianCalendar.DAY_OF_MONTH), calendario.get(GregorianCalendar.MONTH) + 1, calendario.get(GregorianCalendar.YEAR));
        // The period lasts the selection length times vecesRepetirPatron days, counted
        // inclusively, hence the -1. For example, 4 selected days repeated 3 times span 12 days,
        // so the end is 11 days after the start.
        calendario.add(GregorianCalendar.DAY_OF_MONTH, ((MainActivity.celdaFinal + 1 - MainActivity.celdaInicial) * MainActivity.vecesRepetirPatron) - 1);
        String fechaFin = formatoFecha(MainActivity.contextoMainActivity, calendario.get(GregorianCalendar.DAY_OF_MONTH), calendario.get(GregorianCalendar.MONTH) + 1, calendario.get(GregorianCalendar.YEAR));
        String tiempoRepetirPatron = fechaInicio + " - " + fechaFin;
        //Mostrar pregunta si desea SOBREESCRIBIR el rango entre inicio y fin

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.contextoMainActivity);
        builder.setTitle(MainActivity.contextoMainActivity.getString(R.string.PreguntaRepetirPatron));
        // The message shows the overwritten period between the warning text and the question, each
        // on its own line.
        builder.setMessage(MainActivity.contextoMainActivity.getString(R.string.SobreescribirRango) + System.getProperty("line.separator") + "(" + tiempoRepetirPatron + ")." + System.getProperty("line.separator") + MainActivity.contextoMainActivity.getString(R.string.PreguntaContinuar));
        builder.setCancelable(true);

        builder.setPositiveButton(MainActivity.contextoMainActivity.getString(R.string.Si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.miRepiteTurnosRangoAsync.execute();
                    }
                });

        builder.setNegativeButton(MainActivity.contextoMainActivity.getString(R.string.Cancelar),
                new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; nothing is changed.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }
}
