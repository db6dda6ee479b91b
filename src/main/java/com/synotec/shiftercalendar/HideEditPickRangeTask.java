package com.synotec.shiftercalendar;

import android.view.View;

/**
 * Runnable whose behaviour is picked by type: 0 reschedules alarms, any other value leaves
 * range-picking edit mode and hides its hint text.
 */
public record HideEditPickRangeTask(CellHolder cell, int type) implements Runnable {

    @Override
    public void run() {
        if (type == 0)
            ServicioRecibeAlarma.scheduleAlarms(false);
        else if (type == 1) {
            // Any type other than 0 requires cell.dayCell to be a CeldaDia, or the cast throws.
            ClaseCalendario.mode = 2;
            ((CeldaDia) cell.dayCell).mainActivity.txtEditPickRange.setVisibility(View.GONE);
            CalendarUtils.refreshEditMode(((CeldaDia) cell.dayCell).mainActivity, ((CeldaDia) cell.dayCell).mainActivity.localeContext);
        } else {
            ClaseCalendario.mode = 2;
            ((CeldaDia) cell.dayCell).mainActivity.txtEditPickRange.setVisibility(View.GONE);
            CalendarUtils.refreshEditMode(((CeldaDia) cell.dayCell).mainActivity, ((CeldaDia) cell.dayCell).mainActivity.localeContext);
        }
    }
}
