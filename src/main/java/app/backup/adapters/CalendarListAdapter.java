/*
 * Fills the drawer's calendar list from calendars, a list of ToggleSetting entries, with one row
 * per entry showing its one-based number and its key as the name. Each bind attaches fresh
 * listeners. A long press opens the options dialog. The options icon and the row itself go to
 * CalendarItemClickListener with indices 0 and 1. Touching the handle reports a drag start to
 * dragListener. swap is the move step of a drag: after rows trade places, it keeps MainActivity's
 * current calendar number and database name pointing at the same calendar.
 */
package app.backup.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ToggleSetting;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binds calendar list rows and wires long-click, options, activate, and drag listeners.
 * Heavy logic lives in small listener classes next to this adapter.
 */
public final class CalendarListAdapter extends RecyclerView.Adapter {

    public final MainActivity activity;
    public final List calendars;
    public final CalendarsDragListener dragListener;
    public ArrayList items;
    public final Context context;


    public CalendarListAdapter(MainActivity activity, List calendars, CalendarsDragListener dragListener) {
        this.calendars = calendars;
        this.dragListener = dragListener;
        this.activity = activity;
        // A language-adjusted context from CalendarUtils, used for the SinNombre fallback text
        // here and in the listeners.
        context = CalendarUtils.applyLanguage(activity);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return calendars != null ? calendars.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        CalendarViewHolder itemHolder = (CalendarViewHolder) holder;

        int adapterPosition = itemHolder.getAdapterPosition();
        String name = ((ToggleSetting) calendars.get(adapterPosition)).key;
        // Position 0 shows "1.-"; position 4 shows "5.-".
        String calPos = itemHolder.getAdapterPosition() + 1 + ".-";
        itemHolder.positionText.setText(calPos);
        itemHolder.itemView.setTag(name);

        // The current calendar number is one-based, so a value of 0 highlights no row.
        if(MainActivity.numeroCalendarioActual > 0 && MainActivity.numeroCalendarioActual == itemHolder.getAdapterPosition()+1) {
            itemHolder.itemView.setBackgroundResource(R.drawable.background_button_normal_blue);
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.background_button_normal);
        }

        // The name is captured at bind time, while the click listeners read the holder's position
        // when tapped.
        itemHolder.itemView.setOnLongClickListener(new CalendarNameLongClickListener(this, name, itemHolder));

        View.OnClickListener ocl = new CalendarItemClickListener(this, itemHolder, 0);
        itemHolder.leftIcon.setOnClickListener(ocl);

        itemHolder.itemView.setOnClickListener(new CalendarItemClickListener(this, itemHolder, 1));
        CalendarDragTouchListener dragTouchListener = new CalendarDragTouchListener(this, itemHolder);
        itemHolder.handleIcon.setOnTouchListener(dragTouchListener);

        TextView textView = itemHolder.firstLineText;
        if (name != null) {
            textView.setText(name);
        } else {
            textView.setText(context.getString(R.string.SinNombre));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_calendar, parent, false);
        return new CalendarViewHolder(view);
    }

    /**
     * A drag step: the two rows, their calendar files and names change places, and the current
     * calendar follows its file.
     */
    public void swap(int firstPosition, int secondPosition) {
        Collections.swap(calendars, firstPosition, secondPosition);
        // Example: with current calendar 2, swap(1, 3) moves it to 4 and the database becomes
        // "dbCal4". swap(0, 4) leaves it at 2 but still rewrites the same name.
        if (MainActivity.numeroCalendarioActual == firstPosition + 1) {
            MainActivity.numeroCalendarioActual = secondPosition + 1;
        } else if (MainActivity.numeroCalendarioActual == secondPosition + 1) {
            MainActivity.numeroCalendarioActual = firstPosition + 1;
        }
        MainActivity.calendarioActual = "dbCal" + MainActivity.numeroCalendarioActual;
        CalendarDatabaseHelper.databaseName = MainActivity.calendarioActual;
        // DateUtils receives one-based numbers, matching the dbCal names.
        DateUtils.swapCalendars(firstPosition + 1, secondPosition + 1);
        notifyItemMoved(firstPosition, secondPosition);
    }
}
