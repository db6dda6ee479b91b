package app.summary;

import android.view.View;

import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;

/** Jumps the calendar screen to the month of one search result; {@link #action} 0 is the day cell, any other the whole row. */
public final class DateSelectClickListener implements View.OnClickListener {
    public final SummaryFragment screen;
    /**
     * Date key whose digits encode the year, then the month, then the day, two digits each for
     * month and day.
     */
    public final int dateKey;
    /**
     * 0 handles the day cell; any other value handles the whole result row.
     */
    public final int action;

    public DateSelectClickListener(SummaryFragment screen, int dateKey, int action) {
        this.screen = screen; this.dateKey = dateKey; this.action = action;
    }

    @Override public void onClick(View view) {
        switch (action) {
            case 0: onClickDayCell(view); break;
            default: onClickSelectDayItem(view); break;
        }
    }

    // Day cell in the search results (onClickSearchButton): jumps the calendar to that month and switches to page 0.
    private void onClickDayCell(View v) {
        // Switches to page 0 before moving the calendar.
        screen.activity.viewPager.setCurrentItem(0);
        // dateKey / 10000 drops the last four digits to give the year; % 10000 / 100 keeps the
        // middle two as the month. The day is forced to 1. The month number goes into Calendar's
        // MONTH field as it is.
        ClaseCalendario.displayedDate.set(dateKey / 10000, dateKey % 10000 / 100,1);
        // Assumes the calendar object exists; redraw() also supplies the title text.
        screen.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
        MainActivity.ObjetoClaseCalendario.redraw();
    }

    // Row in the search results: same jump as the day cell.
    private void onClickSelectDayItem(View v) {
        screen.activity.viewPager.setCurrentItem(0);
        // Identical to onClickDayCell, so changes must be made in both.
        ClaseCalendario.displayedDate.set(dateKey / 10000, dateKey % 10000 / 100,1);
        screen.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
        MainActivity.ObjetoClaseCalendario.redraw();
    }
}
