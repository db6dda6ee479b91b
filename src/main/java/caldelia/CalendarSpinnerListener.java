/*
 * Spinner positions start at 0 while calendar numbers start at 1, so each pick writes the
 * one-based number twice, once inside the database name. For example, position 2 gives "dbCal3"
 * and calendarPosition 3. The shown name comes from the spinner's item at that position.
 * onNothingSelected keeps the last choice.
 */
package caldelia;

import android.view.View;
import android.widget.AdapterView;

import com.synotec.shiftercalendar.activities.GoogleCalendar;

/**
 * The local calendar chosen on the holidays-or-upload page: position i is calendar i+1, kept on
 * the screen as its database (dbCal<i+1>), its shown name and its number.
 */
public final class CalendarSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final GoogleCalendar activity;

    public CalendarSpinnerListener(GoogleCalendar activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.databaseName = "dbCal" + (position + 1);
        activity.selectedCalendarName = parent.getItemAtPosition(position).toString();
        activity.calendarPosition = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
