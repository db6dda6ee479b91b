/*
 * Handles the two buttons of a shift's option dialog. Id 0 closes the dialog and opens the delete
 * confirmation for the shift; any other id closes it and duplicates the shift, but only when
 * MainActivity.PRO_VERSION is 1, and otherwise shows the pro-version dialog. The copy reads the
 * shift's row from tablaTurnos, inserts a new row, reloads the shift list, selects the first
 * shift, and rebuilds the horizontal shift strip and the fragment's list.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.modal.ShiftsFragment;
import app.backup.adapters.ShiftsAdapter;
import app.data.ShiftRecord;
import android.util.Log;

public final class ShiftCopyClickListener implements View.OnClickListener {
    public final int actionId;

    public final AlertDialog dialog;
    public final MainActivity activity;
    public final ShiftRecord shift;
    /**
     * Passed unchanged to the delete and pro-version dialogs and used nowhere else here.
     */
    public final boolean boolean2;

    public ShiftCopyClickListener(AlertDialog dialog, MainActivity activity, ShiftRecord shift, boolean boolean2, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
        this.activity = activity;
        this.shift = shift;
        this.boolean2 = boolean2;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: {
                dialog.dismiss();
                // The delete dialog receives only the row id, not the record.
                ShiftDialogs.showDeleteShiftDialog(shift.rowId, activity, boolean2);
                break;
            }
            default: {
                dialog.dismiss();
                int newTurnoSeleccionado = 0;

                // The source is read back by the rowId held in shift, and the record's other
                // in-memory fields are not used, so the copy reflects what is stored.
                int turnoId = shift.rowId;
                if (MainActivity.PRO_VERSION == 1) {
                    // A new helper for the current calendar replaces the shared
                    // MainActivity.baseDeDatos, and it is closed at the end after the database
                    // itself.
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
                    SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

                    String query = "SELECT _id, texto, horaAlarma, alarma, alarmaDiaAntes, color, colorTexto, codigoSecuencial, textSize, horaAlarma2, alarma2, alarma2DiaAntes, sonido1, sonido2, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido, realizarAccion, ingresosHora, ingresoHoraExtra, tiempoDescanso, calcularTiempoTurnoManual, tiempoTurno FROM tablaTurnos WHERE _id = '" + turnoId + "'";
                    Cursor c = db.rawQuery(query, null);
                    // If no row matches, nothing is inserted and the selection and views stay as
                    // they were; the database is still closed afterwards.
                    if (c.moveToFirst()) {
                        ContentValues vCopia = new ContentValues();
                        // The copy's text gets a trailing asterisk, e.g. Night becomes Night*, and
                        // _id is not copied.
                        vCopia.put("texto", c.getString(c.getColumnIndex("texto")) + "*");
                        vCopia.put("horaAlarma", c.getString(c.getColumnIndex("horaAlarma")));
                        vCopia.put("alarma", c.getInt(c.getColumnIndex("alarma")));
                        vCopia.put("alarmaDiaAntes", c.getInt(c.getColumnIndex("alarmaDiaAntes")));
                        vCopia.put("color", c.getInt(c.getColumnIndex("color")));
                        vCopia.put("colorTexto", c.getInt(c.getColumnIndex("colorTexto")));
                        vCopia.put("codigoSecuencial", -1);
                        vCopia.put("textSize", c.getInt(c.getColumnIndex("textSize")));
                        vCopia.put("horaAlarma2", c.getString(c.getColumnIndex("horaAlarma2")));
                        vCopia.put("alarma2", c.getInt(c.getColumnIndex("alarma2")));
                        vCopia.put("alarma2DiaAntes", c.getInt(c.getColumnIndex("alarma2DiaAntes")));
                        vCopia.put("sonido1", c.getString(c.getColumnIndex("sonido1")));
                        vCopia.put("sonido2", c.getString(c.getColumnIndex("sonido2")));
                        vCopia.put("abreviatura", c.getString(c.getColumnIndex("abreviatura")));
                        vCopia.put("horaInicio1", c.getString(c.getColumnIndex("horaInicio1")));
                        vCopia.put("horaFinal1", c.getString(c.getColumnIndex("horaFinal1")));
                        vCopia.put("horaInicio2", c.getString(c.getColumnIndex("horaInicio2")));
                        vCopia.put("horaFinal2", c.getString(c.getColumnIndex("horaFinal2")));
                        vCopia.put("turnoPartido", c.getInt(c.getColumnIndex("turnoPartido")));
                        vCopia.put("realizarAccion", c.getString(c.getColumnIndex("realizarAccion")));
                        vCopia.put("ingresosHora", c.getString(c.getColumnIndex("ingresosHora")));
                        vCopia.put("ingresoHoraExtra", c.getString(c.getColumnIndex("ingresoHoraExtra")));
                        vCopia.put("tiempoDescanso", c.getInt(c.getColumnIndex("tiempoDescanso")));
                        vCopia.put("calcularTiempoTurnoManual", c.getInt(c.getColumnIndex("calcularTiempoTurnoManual")));
                        vCopia.put("tiempoTurno", c.getString(c.getColumnIndex("tiempoTurno")));
                        db.insert("tablaTurnos", null, vCopia);
                        c.close();

                        ShiftsFragment.reloadShifts(activity, null);

                        // The new selection is the first shift in the reloaded list, which need
                        // not be the copy; if the list is empty, the selection becomes 0.
                        if (ShiftsFragment.shifts.size() > 0) {
                            ShiftRecord shiftRecord = (ShiftRecord) ShiftsFragment.shifts.get(0);
                            newTurnoSeleccionado = shiftRecord.rowId;
                        }

                        MainActivity.turnoSeleccionado = newTurnoSeleccionado;
                        Log.e("duplicaTurno", "turno seleccionado = " + MainActivity.turnoSeleccionado);

                        activity.scrollHorizontalTurnos.removeAllViews();
                        activity.fillShiftsScrollView(false, activity.scrollHorizontalTurnos);

                        // The list adapter is refreshed only when both the shifts fragment and its
                        // adapter exist.
                        if (activity.fragmentShifts != null) {
                            ShiftsAdapter shiftsAdapter = (ShiftsAdapter) activity.fragmentShifts.recyclerView.getAdapter();
                            if (shiftsAdapter != null) shiftsAdapter.notifyDataSetChanged();
                        }
                    }
                    db.close();
                    MainActivity.baseDeDatos.close();
                }
                else ShiftDialogs.showProVersionDialog(activity, null, boolean2);
                break;
            }
        }
    }
}
