/*
 * Builds an Intent for VistaDetalle that carries the date key and its day, month and year under
 * the extras keys Fecha, Dia, Mes and Year, starts it from the summary screen's activity and then
 * plays the enter animation.
 */
package app.summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.VistaDetalle;

/** Opens {@code VistaDetalle} for one day, only if not importing a file. */
public final class DayDetailLaunchListener implements View.OnClickListener {
    public final SummaryFragment screen;
    /**
     * All four values are stored exactly as passed; nothing here checks that dateKey agrees with
     * day, month and year.
     */
    public final int dateKey, day, month, year;

    public DayDetailLaunchListener(SummaryFragment screen, int dateKey, int day, int month, int year) {
        this.screen = screen; this.dateKey = dateKey; this.day = day; this.month = month; this.year = year;
    }

    @Override public void onClick(View v)
    {
        if(!MainActivity.importaArchivo) {
            Intent intent = new Intent(screen.activity, VistaDetalle.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Fecha", dateKey);
            bundle.putInt("Dia", day);
            bundle.putInt("Mes", month);
            bundle.putInt("Year", year);
            intent.putExtras(bundle);
            screen.activity.startActivity(intent);
            // Called right after startActivity so that the custom enter animation replaces the
            // default transition for this launch.
            screen.activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
        }
    }
}
