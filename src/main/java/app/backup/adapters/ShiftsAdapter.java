/*
 * Shows the shift list as draggable rows, each with a label, a colored cell preview, an optional
 * alarm icon and a schedule line. A touch on a row's handle starts a drag through
 * DragHandleTouchListener. Each swap step reorders items in memory and writes both shifts' new
 * order values to the calendar database at once.
 */
package app.backup.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ShiftRecord;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.LongPressHandler;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftOptionClickListener;

import java.util.ArrayList;
import java.util.Collections;
import android.database.sqlite.SQLiteDatabase;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import app.modal.ShiftsFragment;



public final class ShiftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items;
    public final MainActivity activity;
    public final ShiftsUpdateListener listener;

    /**
     * Read once when the adapter is created, so a theme change needs a new adapter before the
     * other row layout is used.
     */
    public final boolean darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);

    public ShiftsAdapter(MainActivity activity, ArrayList items, ShiftsUpdateListener listener) {
        this.items = items;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (darkMode) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_handle_right_dark, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_handle_right, parent, false);
        }
        return new CalendarItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarItemHolder myHolder = (CalendarItemHolder) holder;
        String str = "";

        ShiftRecord shift = (ShiftRecord) items.get(position);
        // The label shows the text and falls back to the abbreviation when the text is empty; the
        // cell below does the reverse, using the abbreviation and falling back to the text.
        String upperCase = shift.text;
        if (upperCase.isEmpty()) {
            upperCase = shift.abbreviation;
        }
        myHolder.text.setText(upperCase);

        // Rounded corners are given as 10 converted through dimensionOnDp, and the padding is
        // cleared so the shift text fills the cell.
        myHolder.cell.setCorners(MainActivity.dimensionOnDp(10));
        myHolder.cell.cellLayout.setPadding(0, 0, 0, 0);
        myHolder.cell.shiftText.setPadding(0, 0, 0, 0);

        String shiftText = shift.abbreviation;
        if (shiftText == null || shiftText.isEmpty()) {
            shiftText = shift.text;
        }
        myHolder.cell.shiftText.setText(shiftText);
        myHolder.cell.shiftText.setBackgroundColor(shift.color);
        myHolder.cell.shiftText.setTextColor(shift.textColor);
        myHolder.cell.shiftText.setTextSize(shift.textSize);

        // The alarm icon is set in both directions because holders are recycled.
        if (shift.alarm > 0) {
            myHolder.cell.alarmIcon.setVisibility(View.VISIBLE);
        } else {
            myHolder.cell.alarmIcon.setVisibility(View.GONE);
        }

        // In automatic mode, each time range is shown only when both ends are non-empty and
        // differ, and the second range is appended only when splitShift is 1. A range whose start
        // equals its end, such as "08:00" to "08:00", is skipped.
        if (shift.manualShiftTimeCalc == 0) {
            if (shift.startTime1 != null && !shift.startTime1.isEmpty()
                    && shift.endTime1 != null && !shift.endTime1.isEmpty()
                    && !shift.startTime1.equals(shift.endTime1)) {
                str = "("
                        + CalendarUtils.formatTimeForPreference(activity, shift.startTime1) + "-"
                        + CalendarUtils.formatTimeForPreference(activity, shift.endTime1) + ")";
            }

            if (shift.startTime2 != null && !shift.startTime2.isEmpty()
                    && shift.endTime2 != null && !shift.endTime2.isEmpty()
                    && !shift.startTime2.equals(shift.endTime2) && shift.splitShift == 1) {
                str = str + " - (" + CalendarUtils.formatTimeForPreference(activity, shift.startTime2)
                        + "-" + CalendarUtils.formatTimeForPreference(activity, shift.endTime2) + ")";
            }
        } else if (shift.shiftTime != null && shift.shiftTime.length() == 5) {
            String hours = shift.shiftTime.substring(0, 2);
            String min = shift.shiftTime.substring(3, 5);
            str = hours
                    + this.activity.getString(R.string.TiempoExtraHoras)
                    + " " + min + this.activity.getString(R.string.TiempoExtraMinutos);
        }

        // An empty schedule hides the line, so a recycled row does not keep an old schedule.
        if (!str.isEmpty()) {
            myHolder.schedule.setText(str);
            myHolder.schedule.setVisibility(View.VISIBLE);
        } else {
            myHolder.schedule.setVisibility(View.GONE);
        }

        // The click and long-click listeners are created fresh on each bind, with the bound shift
        // and its position.
        myHolder.container.setOnClickListener(new ShiftOptionClickListener(this, position, shift));
        myHolder.container.setOnLongClickListener(new LongPressHandler(this, shift, 1));

        DragHandleTouchListener handleListener = new DragHandleTouchListener(this, myHolder);
        myHolder.dragHandle.setOnTouchListener(handleListener);
    }

    /**
     * One step of a drag: the two shifts change places, and their order values too, so the stored
     * order follows the list.
     */
    public void swap(int firstPosition, int secondPosition) {
        // After the list swap, each object holds its new slot, and swapping sequenceCode gives it
        // that slot's old order value: positions 2 and 3 with codes 5 and 6 end with the moved
        // items holding 5 and 6 in their new places.
        Collections.swap(items, firstPosition, secondPosition);
        ShiftRecord first = (ShiftRecord) items.get(firstPosition);
        ShiftRecord second = (ShiftRecord) items.get(secondPosition);
        int order = first.sequenceCode;
        first.sequenceCode = second.sequenceCode;
        second.sequenceCode = order;
        // Each drag step opens a new helper into the static MainActivity.baseDeDatos, saves both
        // shifts and closes the database and helper again.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
        first.save(db);
        second.save(db);
        db.close();
        MainActivity.baseDeDatos.close();
        // The row move is announced only after the list and the database already match.
        notifyItemMoved(firstPosition, secondPosition);
    }

    /** The drag is over: the shifts are read again and the main screen's strip rebuilt. */
    public void moveFinished() {
        ShiftsFragment.reloadShifts(activity, null);
        activity.fillShiftsScrollView(false, activity.scrollHorizontalTurnos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }
}
