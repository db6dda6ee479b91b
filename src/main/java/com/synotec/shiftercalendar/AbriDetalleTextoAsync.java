/*
 * Runs as a Runnable so it can be posted to run later. It copies the cell's date fields into a
 * Bundle under the keys Fecha, Dia, Mes and Year, starts VistaDetalle from the cell's context and
 * applies the enter animation.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the detail screen (VistaDetalle) of a day, as a tap on the day does, once the quick view
 * that showed it has closed.
 */
public final class AbriDetalleTextoAsync implements Runnable {
    public final CeldaDia day;
    public final int mode;

    public AbriDetalleTextoAsync(CeldaDia day, int mode) {
        this.day = day;
        this.mode = mode;
    }

    @Override
    public void run() {
        Intent detail = new Intent(day.getContext(), VistaDetalle.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Fecha", day.dateCode);
        // Mes carries the zero-based month, as CeldaDia stores it.
        bundle.putInt("Dia", day.day);
        bundle.putInt("Mes", day.month);
        bundle.putInt("Year", day.year);
        detail.putExtras(bundle);
        day.getContext().startActivity(detail);
        // The animation goes through mainActivity, so this needs a cell that lives in a
        // MainActivity.
        day.mainActivity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
    }
}
