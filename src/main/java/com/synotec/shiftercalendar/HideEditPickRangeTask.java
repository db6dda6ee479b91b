/*
 * Runs one of two actions when posted. Type 0 reschedules alarms through ServicioRecibeAlarma.
 * Type 1 and every other value take identical steps: they set ClaseCalendario.mode to 2, hide the
 * activity's txtEditPickRange view and open the edit menu with the activity's locale context.
 */
package com.synotec.shiftercalendar;

import android.view.View;

public record HideEditPickRangeTask(CellHolder cell, int type) implements Runnable {

    @Override
    public void run() {
        if (type == 0)
            ServicioRecibeAlarma.scheduleAlarms(false);
        else if (type == 1) {
            // Any type other than 0 requires cell.target to be a CeldaDia, or the cast throws.
            ClaseCalendario.mode = 2;
            ((CeldaDia) cell.target).mainActivity.txtEditPickRange.setVisibility(View.GONE);
            CalendarUtils.showEditMenu(((CeldaDia) cell.target).mainActivity, ((CeldaDia) cell.target).mainActivity.localeContext);
        } else {
            ClaseCalendario.mode = 2;
            ((CeldaDia) cell.target).mainActivity.txtEditPickRange.setVisibility(View.GONE);
            CalendarUtils.showEditMenu(((CeldaDia) cell.target).mainActivity, ((CeldaDia) cell.target).mainActivity.localeContext);
        }
    }
}
