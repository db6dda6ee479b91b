/*
 * Callback through which rows report that dragging has started.
 */
package app.backup.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface CalendarsDragListener {
        void onCalendarsDragStarted(RecyclerView.ViewHolder viewHolder);
}
