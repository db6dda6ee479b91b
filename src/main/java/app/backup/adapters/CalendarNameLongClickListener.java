/*
 * Opens the calendar options dialog on a long press of a calendar row. It passes the name captured
 * at bind time and the row's one-based number read at press time.
 */
package app.backup.adapters;

import android.view.View;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftDialogs;

/**
 * Long click on a calendar row opens the calendar options dialog.
 */
public final class CalendarNameLongClickListener implements View.OnLongClickListener {

    public final CalendarListAdapter adapter;
    public final String calendarName;
    public final CalendarViewHolder holder;

    public CalendarNameLongClickListener(CalendarListAdapter adapter, String calendarName, CalendarViewHolder holder) {
        this.adapter = adapter;
        this.calendarName = calendarName;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // A null or empty name is shown as the localized SinNombre text.
        if (calendarName == null || calendarName.isEmpty()) {
            ShiftDialogs.showCalendarOptionsDialog(adapter.activity, adapter.context.getString(R.string.SinNombre), holder.getAdapterPosition() + 1);
        } else {
            ShiftDialogs.showCalendarOptionsDialog(adapter.activity, calendarName, holder.getAdapterPosition() + 1);
        }

        // Returning true consumes the press, so the row's click listener does not also fire.
        return true;
    }

}
