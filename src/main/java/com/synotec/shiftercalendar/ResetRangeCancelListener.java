/*
 * On a dialog cancel, clears the shared selection by zeroing fechaInicial and fechaFinal and
 * redraws the calendar from the cleared range. Both mode values take identical steps.
 */
package com.synotec.shiftercalendar;

import static com.synotec.shiftercalendar.MainActivity.ObjetoClaseCalendario;
import static com.synotec.shiftercalendar.MainActivity.fechaFinal;
import static com.synotec.shiftercalendar.MainActivity.fechaInicial;

import android.content.DialogInterface;

public record ResetRangeCancelListener(int mode) implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mode == 0) {
            fechaInicial = 0;
            fechaFinal = 0;
            ObjetoClaseCalendario.redraw();
        } else {
            fechaInicial = 0;
            fechaFinal = 0;
            ObjetoClaseCalendario.redraw();
        }
    }
}
