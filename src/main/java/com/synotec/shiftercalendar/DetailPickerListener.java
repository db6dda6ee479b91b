/*
 * Handles four picker buttons on VistaDetalle, each tied to a TextView. Codes 0 and 2 open an
 * audio chooser through AudioPlayerHolder, with 3 or 4 as its second argument, but only when read
 * permission is granted; otherwise they show a long toast. Code 1 and the default branch show a
 * TimePicker in an AlertDialog whose OK button is a TimePickerConfirmListener (mode 0 or 1) and
 * whose Cancel button is a CancelDialogListener (1 or 2). The clock style follows the TipoHoras
 * preference: 0 follows the system setting, 1 forces 24-hour and any other number gives 12-hour.
 */
package com.synotec.shiftercalendar;

import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

public final class DetailPickerListener implements View.OnClickListener {
    public final int action;
    public final VistaDetalle activity;
    public final TextView textView;

    public DetailPickerListener(VistaDetalle vistaDetalle, TextView textView, int action) {
        this.action = action;
        this.activity = vistaDetalle;
        this.textView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        // Starts false, so the default branch shows a 12-hour clock unless TipoHoras is 1.
        boolean is24Hour = false;
        TextView targetView = this.textView;
        VistaDetalle vistaDetalle = this.activity;
        switch (currentAction) {
            case 0:
                if (vistaDetalle.hasReadPermission()) {
                    new AudioPlayerHolder().open(vistaDetalle, 3, vistaDetalle.audioPlayer, targetView);
                    return;
                } else {
                    // Toast length 1 is LENGTH_LONG; no chooser opens without permission.
                    Toast.makeText(vistaDetalle, vistaDetalle.getString(R.string.PermisoLecturaRequerido), 1).show();
                    return;
                }
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(vistaDetalle.context);
                TimePicker timePicker = new TimePicker(vistaDetalle.context);
                // Prefixing "0" makes an empty preference parse as 0 ("" gives "0", which is 0;
                // "1" gives "01", which is 1); a non-numeric value would throw
                // NumberFormatException.
                if (Integer.parseInt("0" + vistaDetalle.preferences.getString("TipoHoras", "0")) == 0) {
                    // The system 12/24-hour setting is read through the application context rather
                    // than the activity.
                    if (DateFormat.is24HourFormat(ApplicationClass.getAppContext())) {
                        timePicker.setIs24HourView(Boolean.TRUE);
                    } else {
                        timePicker.setIs24HourView(Boolean.FALSE);
                    }
                } else if (Integer.parseInt("0" + vistaDetalle.preferences.getString("TipoHoras", "0")) == 1) {
                    timePicker.setIs24HourView(Boolean.TRUE);
                } else {
                    timePicker.setIs24HourView(Boolean.FALSE);
                }
                // Both button listeners get this listener, and OK also gets the picker, so the
                // chosen time is read only when OK is pressed.
                builder.setView(timePicker).setCancelable(true).setPositiveButton(vistaDetalle.getString(R.string.Aceptar), new TimePickerConfirmListener(this, timePicker, 0)).setNegativeButton(vistaDetalle.context.getString(R.string.Cancelar), new CancelDialogListener(this, 1));
                builder.create().show();
                return;
            case 2:
                if (vistaDetalle.hasReadPermission()) {
                    new AudioPlayerHolder().open(vistaDetalle, 4, vistaDetalle.audioPlayer, targetView);
                    return;
                } else {
                    Toast.makeText(vistaDetalle, vistaDetalle.getString(R.string.PermisoLecturaRequerido), 1).show();
                    return;
                }
            default:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(vistaDetalle.context);
                TimePicker timePicker2 = new TimePicker(vistaDetalle.context);
                if (Integer.parseInt("0" + vistaDetalle.preferences.getString("TipoHoras", "0")) == 0) {
                    // Same three-way rule as code 1, written by passing the booleans straight to
                    // the picker.
                    timePicker2.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                } else {
                    if (Integer.parseInt("0" + vistaDetalle.preferences.getString("TipoHoras", "0")) == 1) {
                        is24Hour = true;
                    }
                    timePicker2.setIs24HourView(Boolean.valueOf(is24Hour));
                }
                builder2.setView(timePicker2).setCancelable(true).setPositiveButton(vistaDetalle.getString(R.string.Aceptar), new TimePickerConfirmListener(this, timePicker2, 1)).setNegativeButton(vistaDetalle.context.getString(R.string.Cancelar), new CancelDialogListener(this, 2));
                builder2.create().show();
                return;
        }
    }
}
