package app.summary;

import android.view.View;

import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;

import java.util.Calendar;

/** Year arrows multiplexed by {@link #action}: previous/next year, each rebuilding the annual calendar. */
public final class YearChangeClickListener implements View.OnClickListener {
    /**
     * Fragment that owns and rebuilds the annual calendar grid.
     */
    public final YearFragment host;
    public final MainActivity activity;
    public final int action;

    /**
     * action 0 goes back a year; any other value goes forward.
     */
    public YearChangeClickListener(YearFragment host, MainActivity activity, int action) {
        this.host = host; this.activity = activity; this.action = action;
    }

    @Override public void onClick(View view) {
        switch (action) {
            case 0: onClickPreviousYear(view); break;
            default: onClickNextYear(view); break;
        }
    }

    // Moves the annual calendar one year back or forward, rebuilds it and updates the title button.
    private void onClickPreviousYear(View v) {
        // Shifts the shared displayed date, so the month view moves by a year as well.
        ClaseCalendario.displayedDate.add(Calendar.YEAR, -1);
        host.buildYearCalendar(activity);
        // Assumes the calendar object exists; its redraw() text becomes the title button's label.
        activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
    }

    private void onClickNextYear(View v) {
        // Mirror of onClickPreviousYear, moving forward one year.
        ClaseCalendario.displayedDate.add(Calendar.YEAR, 1);
        host.buildYearCalendar(activity);
        activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
    }
}
