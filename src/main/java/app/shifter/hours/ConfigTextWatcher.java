/*
 * Reacts to edits in the shift hours form; the mode given at construction selects the field. Modes
 * 0 and 1 rebuild the shift duration from the hour and minute inputs, mode 2 stores the currency
 * symbol in the database and relabels the income fields, modes 3 and 4 take the hourly and
 * overtime income, and any other mode handles break time. onTextChanged writes the parsed value
 * into the static ShiftConfigFragment.currentShift and calls updateModified. afterTextChanged then
 * cleans the text of the income and break fields by detaching itself, rewriting the text and
 * attaching itself again.
 */
package app.shifter.hours;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import app.modal.ShiftConfigFragment;

public final class ConfigTextWatcher implements TextWatcher {
    /**
     * Selects the field and behavior: 0 and 1 for duration, 2 for currency, 3 for hourly income, 4
     * for overtime income, and any other value for break time.
     */
    public final int mode;
    public final ShiftHoursFragment owner;
    public final MainActivity activity;

    public ConfigTextWatcher(ShiftHoursFragment owner, MainActivity activity, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Modes 0, 1 and 2 leave the typed text unchanged here.
        switch (this.mode) {
            case 0:
                return;
            case 1:
            case 2:
                return;
            case 3:
                // The watcher detaches itself first because setText below would otherwise call
                // afterTextChanged again from inside itself.
                activity.fragmentShiftConfig.hourlyIncomeInput.removeTextChangedListener(this);
                // Commas become dots and everything except digits and dots is dropped. For example
                // "12a,5" becomes "12.5"; "1,5,0" becomes "1.5.0", and removing the first dot then
                // gives "15.0".
                String valueSalary = editable.toString()
                        .replaceAll("[,]", ".")
                        .replaceAll("[^0123456789.]", "");
                // Keep only one decimal separator
                if (valueSalary.contains(".")) {
                    int lastIndex = valueSalary.lastIndexOf(".");
                    if (lastIndex != -1 && valueSalary.indexOf(".") != lastIndex) {
                        valueSalary = valueSalary.replaceFirst("[.]", "");
                    }
                }
                // The field is rewritten only when cleaning changed something, and the cursor is
                // moved to the end of the new text.
                if (!valueSalary.equals(editable.toString())) {
                    activity.fragmentShiftConfig.hourlyIncomeInput.setText(valueSalary);
                    activity.fragmentShiftConfig.hourlyIncomeInput.setSelection(valueSalary.length());
                }
                // Reattaching is required, or later edits to this field would no longer be
                // handled.
                activity.fragmentShiftConfig.hourlyIncomeInput.addTextChangedListener(this);
                return;
            case 4:
                activity.fragmentShiftConfig.overtimeIncomeInput.removeTextChangedListener(this);
                String valueBonus = editable.toString()
                        .replaceAll("[,]", ".")
                        .replaceAll("[^0123456789.]", "");
                if (valueBonus.contains(".")) {
                    int lastIndex = valueBonus.lastIndexOf(".");
                    if (lastIndex != -1 && valueBonus.indexOf(".") != lastIndex) {
                        valueBonus = valueBonus.replaceFirst("[.]", "");
                    }
                }
                if (!valueBonus.equals(editable.toString())) {
                    activity.fragmentShiftConfig.overtimeIncomeInput.setText(valueBonus);
                    activity.fragmentShiftConfig.overtimeIncomeInput.setSelection(valueBonus.length());
                }
                activity.fragmentShiftConfig.overtimeIncomeInput.addTextChangedListener(this);
                return;
            default:
                // Break time only accepts digits, so "3o" is rewritten to "3".
                activity.fragmentShiftConfig.breakTimeInput.removeTextChangedListener(this);
                String valueBreak = editable.toString()
                        .replaceAll("[^0123456789]", "");
                if (!valueBreak.equals(editable.toString())) {
                    activity.fragmentShiftConfig.breakTimeInput.setText(valueBreak);
                    activity.fragmentShiftConfig.breakTimeInput.setSelection(valueBreak.length());
                }
                activity.fragmentShiftConfig.breakTimeInput.addTextChangedListener(this);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        int hours;
        int minutes;
        String currentHourString;
        String currentMinString;
        switch (this.mode) {
            case 0:
                // Mode 0 parses the raw field text and treats an empty field as 0.
                if (!activity.fragmentShiftConfig.shiftHoursInput.getText().toString().isEmpty()) {
                    hours = Integer.parseInt(activity.fragmentShiftConfig.shiftHoursInput.getText().toString());
                } else {
                    hours = 0;
                }
                if (!activity.fragmentShiftConfig.shiftMinutesInput.getText().toString().isEmpty()) {
                    minutes = Integer.parseInt(activity.fragmentShiftConfig.shiftMinutesInput.getText().toString());
                } else {
                    minutes = 0;
                }
                // When both parts are zero or below, the duration is stored as "0"; otherwise both
                // parts are zero-padded to two digits, so 8 hours and 5 minutes give "08:05" and
                // 12 hours 30 minutes give "12:30".
                if (hours <= 0 && minutes <= 0) {
                    ShiftConfigFragment.currentShift.shiftTime = "0";
                } else {
                    if (hours < 10) {
                        currentHourString = "0" + hours;
                    } else {
                        currentHourString = "" + hours;
                    }
                    if (minutes < 10) {
                        currentMinString = "0" + minutes;
                    } else {
                        currentMinString = "" + minutes;
                    }
                    ShiftConfigFragment.currentShift.shiftTime = currentHourString + ":" + currentMinString;
                }
                this.activity.fragmentShiftConfig.updateModified();
                return;
            case 1:
                // Unlike mode 0, mode 1 strips non-digit characters before parsing, for example
                // "7h" to 7.
                if (!activity.fragmentShiftConfig.shiftHoursInput.getText().toString().equals("")
                        && !activity.fragmentShiftConfig.shiftHoursInput.getText().toString().isEmpty()) {
                    hours = Integer.parseInt(activity.fragmentShiftConfig.shiftHoursInput.getText()
                            .toString().replaceAll("[^0123456789]", ""));
                } else {
                    hours = 0;
                }
                if (!activity.fragmentShiftConfig.shiftMinutesInput.getText().toString().equals("")
                        && !activity.fragmentShiftConfig.shiftMinutesInput.getText().toString().isEmpty()) {
                    minutes = Integer.parseInt(activity.fragmentShiftConfig.shiftMinutesInput.getText()
                            .toString().replaceAll("[^0123456789]", ""));
                } else {
                    minutes = 0;
                }
                if (hours <= 0 && minutes <= 0) {
                    ShiftConfigFragment.currentShift.shiftTime = "0";
                } else {
                    if (hours < 10) {
                        currentHourString = "0" + hours;
                    } else {
                        currentHourString = "" + hours;
                    }
                    if (minutes < 10) {
                        currentMinString = "0" + minutes;
                    } else {
                        currentMinString = "" + minutes;
                    }
                    ShiftConfigFragment.currentShift.shiftTime = currentHourString + ":" + currentMinString;
                }
                this.activity.fragmentShiftConfig.updateModified();
                return;
            case 2:
                // A new helper is opened on every change, and both it and the database are closed
                // at the end of this case.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
                SQLiteDatabase bd = MainActivity.baseDeDatos.getWritableDatabase();
                Cursor cursor = bd.rawQuery("SELECT nombre FROM nombreCalendario", null);
                ContentValues values = new ContentValues();
                values.put("moneda", this.activity.fragmentShiftConfig.currencySymbolInput.getText().toString());
                // If nombreCalendario already has a row, the currency is written into every row;
                // otherwise a single row is inserted holding only the currency.
                if (cursor.moveToFirst()) {
                    bd.update("nombreCalendario", values, null, null);
                } else {
                    bd.insert("nombreCalendario", null, values);
                }
                cursor.close();
                // With an empty symbol the labels fall back to MainActivity.tipoMoneda; otherwise
                // the typed symbol is used, for example "$ " followed by the hourly income label.
                if (!this.activity.fragmentShiftConfig.currencySymbolInput.getText().toString().equals("")
                        && !this.activity.fragmentShiftConfig.currencySymbolInput.getText().toString().isEmpty()) {
                    this.activity.fragmentShiftConfig.hourlyIncomeLabel.setText(this.activity.fragmentShiftConfig.currencySymbolInput.getText().toString() + " " +
                            this.owner.getResources().getString(R.string.IngresoHora));
                    this.activity.fragmentShiftConfig.overtimeIncomeLabel.setText(this.activity.fragmentShiftConfig.currencySymbolInput.getText().toString() + " " +
                            this.owner.getResources().getString(R.string.IngresoHoraExtra));
                } else {
                    this.activity.fragmentShiftConfig.hourlyIncomeLabel.setText(MainActivity.tipoMoneda + " " +
                            this.owner.getResources().getString(R.string.IngresoHora));
                    this.activity.fragmentShiftConfig.overtimeIncomeLabel.setText(MainActivity.tipoMoneda + " " +
                            this.owner.getResources().getString(R.string.IngresoHoraExtra));
                }
                this.activity.fragmentShiftConfig.updateModified();
                // Sets the static flag MainActivity.redibujaCalendarioAnual to 1 after the
                // currency changes.
                MainActivity.redibujaCalendarioAnual = 1;
                bd.close();
                MainActivity.baseDeDatos.close();
                return;
            case 3:
                // The income is stored as text and keeps only digits and dots.
                ShiftConfigFragment.currentShift.hourlyIncome =
                        activity.fragmentShiftConfig.hourlyIncomeInput
                                .getText().toString().replaceAll("[^0123456789.]", "");
                this.activity.fragmentShiftConfig.updateModified();
                return;
            case 4:
                ShiftConfigFragment.currentShift.overtimeIncome =
                        activity.fragmentShiftConfig.overtimeIncomeInput
                                .getText().toString().replaceAll("[^0123456789.]", "");
                this.activity.fragmentShiftConfig.updateModified();
                return;
            default:
                String valBreak = activity.fragmentShiftConfig.breakTimeInput
                        .getText().toString().replaceAll("[^0123456789]", "");
                // Prefixing "0" keeps parseInt working when the field is empty: "" parses as 0,
                // and "30" becomes "030", which parses as 30.
                ShiftConfigFragment.currentShift.breakTime = Integer.parseInt("0" + valBreak);
                // When sinPausa() returns true, the hour and minute fields are overwritten with
                // elements 0 and 1 of the array that calcularDuracion() returns.
                if (this.activity.fragmentShiftConfig.sinPausa()) {
                    int[] totalTime = this.activity.fragmentShiftConfig.calcularDuracion();
                    activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(totalTime[0]));
                    activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(totalTime[1]));
                }
                this.activity.fragmentShiftConfig.updateModified();
        }
    }
}
