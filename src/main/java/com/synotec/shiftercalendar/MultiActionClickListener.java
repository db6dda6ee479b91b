/*
 * Serves several unrelated dialog buttons, choosing the work by action id and reading the four
 * untyped arguments as the types that action expects. The actions save the empty-shift look to
 * preferences, close the import-finished dialog, rename a calendar in its database, start a Google
 * Calendar upload, pass a password dialog to MainActivity, store a week-number adjustment, or copy
 * chosen shifts from another calendar database into the current one. The database actions replace
 * the shared MainActivity.baseDeDatos helper and close it once their writes are done.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceManager;

import com.synotec.shiftercalendar.activities.GoogleCalendar;

import app.modal.ShiftsFragment;
import app.data.ShiftRecord;

public final class MultiActionClickListener implements android.view.View.OnClickListener {
    public final int actionId;
    /**
     * Each case casts arg1 to arg4 in its own order, and a mismatch throws ClassCastException on
     * click.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public MultiActionClickListener(Object arg1, Object arg2, Object arg3, Object arg4, int actionId) {
        this.actionId = actionId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    /**
     * Builds action 1, storing the layout in arg2 and the activity in arg3, which is the order
     * case 1 reads them back in.
     */
    public MultiActionClickListener(AlertDialog alertDialog, MainActivity activity, LinearLayout linearLayout, TextView textView) {
        this.actionId = 1;
        this.arg1 = alertDialog;
        this.arg3 = activity;
        this.arg2 = linearLayout;
        this.arg4 = textView;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: {
                ConfiguraTurnoVacio vacio = (ConfiguraTurnoVacio) arg1;
                LinearLayout layout = (LinearLayout) arg2;
                LinearLayout layout2 = (LinearLayout) arg3;
                CeldaDiaSinAcciones dialogView = (CeldaDiaSinAcciones) arg4;

                // Each chosen swatch is found by child index and then by a tag equal to that same
                // index, and its current text colour is the colour that gets saved.
                TextView ejemploTextView = (TextView) layout.getChildAt(vacio.selectedBackgroundIndex).findViewWithTag(vacio.selectedBackgroundIndex);
                TextView ejemploTextViewTexto = (TextView) layout2.getChildAt(vacio.selectedTextIndex).findViewWithTag(vacio.selectedTextIndex);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vacio.activity);
                prefs.edit().putInt("colorFondoTurnoVacio", ejemploTextView.getCurrentTextColor()).apply();
                prefs.edit().putInt("colorTextoTurnoVacio", ejemploTextViewTexto.getCurrentTextColor()).apply();
                prefs.edit().putString("textoTurnoVacio", dialogView.shiftText.getText().toString()).apply();
                prefs.edit().putFloat("textSizeTurnoVacio", vacio.textSizeValue).apply();
                vacio.finish();
                break;
            }
            case 1: {
                AlertDialog alertDialog = (AlertDialog) arg1;
                MainActivity activity = (MainActivity) arg3;
                LinearLayout linearLayout = (LinearLayout) arg2;
                TextView textView = (TextView) arg4;

                alertDialog.dismiss();
                // After an import the activity returns RESULT_OK to its caller and finishes;
                // otherwise the calendar controls are shown again and redrawn. importaArchivo is
                // reset on both paths.
                if (MainActivity.importaArchivo) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    linearLayout.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    activity.baseEligeCalendario.setVisibility(View.VISIBLE);
                    activity.btnShare.setVisibility(View.VISIBLE);
                    activity.llMenuAlert.setVisibility(View.VISIBLE);
                    activity.imgIcon.setVisibility(View.VISIBLE);
                    MainActivity.ObjetoClaseCalendario.redraw();
                }
                MainActivity.importaArchivo = false;
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) arg1;
                String newCalendarName = (String) arg2;
                EditText editTextCalendar = (EditText) arg3;
                AlertDialog alertDialog = (AlertDialog) arg4;

                // Opens the database named newCalendarName, not the current one, and stores its
                // helper in the shared MainActivity.baseDeDatos.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity.getBaseContext(), newCalendarName);
                SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();
                Cursor nombreCalendario2 = baseDeDatos.rawQuery("SELECT nombre FROM nombreCalendario", null);

                ContentValues cv = new ContentValues();
                // Line breaks typed into the name are stripped before it is saved.
                cv.put("nombre", editTextCalendar.getText().toString().replace("\n", ""));

                // If any row exists, every row is updated because no WHERE clause is given; an
                // empty table gets one new row.
                if (nombreCalendario2.moveToFirst()) baseDeDatos.update("nombreCalendario", cv, null, null);
                else baseDeDatos.insert("nombreCalendario", null, cv);

                nombreCalendario2.close();
                baseDeDatos.close();
                MainActivity.baseDeDatos.close();

                // Calendars are reloaded only after the database is closed, and the list adapter
                // is refreshed only if it exists.
                DateUtils.reloadCalendars(activity);
                if (activity.adapterCalendars != null)
                    activity.adapterCalendars.notifyDataSetChanged();
                alertDialog.dismiss();
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) arg1;
                CheckBox checkBoxNotes = (CheckBox) arg2;
                CheckBox checkBoxShifts = (CheckBox) arg3;
                AlertDialog alertDialog = (AlertDialog) arg4;

                // While an upload is running, the click only shows a waiting toast and the
                // checkbox choices are not stored; the dialog closes in both cases.
                if (GoogleCalendar.uploading) {
                    Toast.makeText(activity, activity.getString(R.string.google_calendar_waiting), Toast.LENGTH_SHORT).show();
                } else {
                    activity.uploadNotesToGoogleCalendar = checkBoxNotes.isChecked();
                    activity.uploadShiftsToGoogleCalendar = checkBoxShifts.isChecked();
                    activity.uploadEventsToGoogleCalendar();
                }
                alertDialog.dismiss();
                break;
            }
            case 4:{
                MainActivity activity = (MainActivity) arg1;
                EditText contraseniaEditText = (EditText) arg2;
                CheckBox ultimaCopia = (CheckBox) arg3;
                AlertDialog dialog = (AlertDialog) arg4;
                MainActivity.onEditTextDialogAccept(activity, contraseniaEditText, ultimaCopia, dialog, v);
                break;
            }
            case 5:{
                PreferenciasFragment preferenciasFragment = (PreferenciasFragment) arg1;
                AlertDialog dialog = (AlertDialog) arg2;
                NumberPicker numberPicker = (NumberPicker) arg3;
                CheckBoxPreference adjustWeekNumberPref = (CheckBoxPreference) arg4;

                dialog.dismiss();

                // Picker value 50 turns the adjustment off and clears the summary; any other value
                // turns it on and shows that value's label. The raw picker value is stored in
                // weekNumberAdjustment on both paths.
                int lastDay = 50;
                if (numberPicker.getValue() == lastDay) {
                    adjustWeekNumberPref.setChecked(false);
                    adjustWeekNumberPref.setSummary("");
                    PreferenceManager.getDefaultSharedPreferences(preferenciasFragment.getActivity()).edit().putBoolean("adjustWeekNumber", false).apply();
                }
                else {
                    adjustWeekNumberPref.setChecked(true);
                    // The displayed values are indexed by the raw picker value, which matches the
                    // shown label only when the picker's minimum is 0.
                    adjustWeekNumberPref.setSummary(numberPicker.getDisplayedValues()[numberPicker.getValue()]);
                    PreferenceManager.getDefaultSharedPreferences(preferenciasFragment.getActivity()).edit().putBoolean("adjustWeekNumber", true).apply();
                }
                PreferenceManager.getDefaultSharedPreferences(preferenciasFragment.getActivity()).edit().putInt("weekNumberAdjustment", numberPicker.getValue()).apply();
                break;
            }
            default: {
                ShiftsFragment fragment = (ShiftsFragment) arg1;
                LinearLayout itemsLayout = (LinearLayout) arg2;
                String databaseName = (String) arg3;
                AlertDialog dialog = (AlertDialog) arg4;

                boolean algunoSeleccionado = false;
                int childCount = itemsLayout.getChildCount();
                // Holds one slot per row: the row's Integer tag when its box is checked, or -1
                // when it is not.
                int[] lIndexesShifts = new int[childCount];

                // Each row is a RelativeLayout whose first child is the CheckBox.
                for (int n = 0; n < itemsLayout.getChildCount(); n++) {
                    RelativeLayout rl = (RelativeLayout) itemsLayout.getChildAt(n);
                    CheckBox cb = (CheckBox) rl.getChildAt(0);
                    if (cb.isChecked()) {
                        lIndexesShifts[n] = (Integer) cb.getTag();
                        algunoSeleccionado = true;
                    } else lIndexesShifts[n] = -1;
                }

                if (algunoSeleccionado) {
                    // The current calendar is opened for writing and the calendar named
                    // databaseName is opened for reading.
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(fragment.activity, CalendarDatabaseHelper.databaseName);
                    SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

                    CalendarDatabaseHelper remoteDBHelper = new CalendarDatabaseHelper(fragment.activity, databaseName);
                    SQLiteDatabase remoteDB = remoteDBHelper.getReadableDatabase();

                    int sequence = -1;
                    for (int lIndexesShift : lIndexesShifts) {
                        // Only ids above 0 are copied, so the -1 slots of unchecked rows are
                        // skipped.
                        if (lIndexesShift > 0) {
                            ShiftRecord shiftRecord = ShiftRecord.loadById(remoteDB, lIndexesShift);

                            // A loaded record is reset to rowId -1 before save and given a
                            // negative sequenceCode, -1, -2 and so on in selection order; a record
                            // whose rowId comes back as -1 is not saved, but it still uses up a
                            // number.
                            if (shiftRecord.rowId != -1) {
                                shiftRecord.rowId = -1;
                                shiftRecord.sequenceCode = sequence;
                                shiftRecord.save(db);
                            }
                            sequence--;
                        }
                    }
                    remoteDB.close();
                    remoteDBHelper.close();

                    // Renumber codigoSecuencial so the imported shifts get consecutive positions
                    String query = "update tablaTurnos set codigoSecuencial = (select count(*) from tablaTurnos t2 where t2.codigoSecuencial <= tablaTurnos.codigoSecuencial)";
                    // rawQuery only compiles the update, and moveToFirst is what runs it. Each
                    // codigoSecuencial becomes the count of rows at or below it, so the negative
                    // values of the copies sort first; e.g. -2, -1, 3 and 5 become 1, 2, 3 and 4.
                    Cursor cursor = db.rawQuery(query, null);
                    cursor.moveToFirst();
                    cursor.close();
                    db.close();
                    MainActivity.baseDeDatos.close();

                    // Shifts are reloaded after both databases are closed, and then the horizontal
                    // shift strip and the fragment's list are refreshed.
                    ShiftsFragment.reloadShifts(fragment.activity, null);

                    fragment.activity.fillShiftsScrollView(false, fragment.activity.scrollHorizontalTurnos);
                    fragment.adapter.notifyDataSetChanged();

                    db.close();
                    MainActivity.baseDeDatos.close();

                    dialog.dismiss();
                }
                else {
                    // With no box checked, the dialog stays open and only a toast is shown.
                    Toast toast = Toast.makeText(fragment.activity, fragment.getString(R.string.NoTurnosSeleccionados), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }
}
