package com.synotec.shiftercalendar;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Listener para las casillas de subida de notas y de turnos a Google Calendar.
 *
 * <p>Si se desmarca una opción y la otra casilla está habilitada y sin marcar,
 * se marca la otra para que siempre quede al menos una seleccionada.
 */
public final class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {

    /** Referencia a la Activity principal. */
    public final MainActivity activity;

    /** Checkbox de la otra opción. */
    public final CheckBox checkBox;

    /** TextView que se actualiza tras el cambio. */
    public final TextView textView;

    /**
     * firstValue and secondValue are passed unchanged to updateSyncText.
     */
    public final int firstValue;

    public final int secondValue;

    /**
     * Tipo de item que gestiona este listener.
     * <ul>
     *   <li>{@code 0} – Subida de notas ({@code uploadNotesToGoogleCalendar}).</li>
     *   <li>Cualquier otro valor – Subida de turnos ({@code uploadShiftsToGoogleCalendar}).</li>
     * </ul>
     */
    public final int mode;

    public CheckboxChangeListener(MainActivity activity, CheckBox checkBox, TextView textView, int firstValue, int secondValue, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.checkBox = checkBox;
        this.textView = textView;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 0 sets the notes flag and any other mode sets the shifts flag. Both branches are
        // otherwise identical.
        switch (mode) {
            case 0:
                // Subida de notas
                activity.uploadNotesToGoogleCalendar = isChecked;
                // Unchecking this box checks the other one when it is enabled and unchecked, so at
                // least one stays selected. The other box's listener then fires with isChecked
                // true, so the toggling stops there.
                if (!isChecked && checkBox.isEnabled() && !checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                // Refreshed after both flags may have changed.
                ShiftDialogs.updateGoogleCalendarInfo(activity, textView, firstValue, secondValue);
                break;
            default:
                // Subida de turnos
                activity.uploadShiftsToGoogleCalendar = isChecked;
                if (!isChecked && checkBox.isEnabled() && !checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                ShiftDialogs.updateGoogleCalendarInfo(activity, textView, firstValue, secondValue);
                break;
        }
    }
}
