/*
 * Reports a drag start to the adapter's dragListener when the row's handle is touched.
 */
package app.backup.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a calendar drag from the handle.
 */
public final class CalendarDragTouchListener implements View.OnTouchListener {

    public final CalendarListAdapter adapter;
    public final CalendarViewHolder holder;

    public CalendarDragTouchListener(CalendarListAdapter adapter, CalendarViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The first touch starts the drag, with no long press needed. Returning true consumes
        // every event on the handle.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.dragListener.onCalendarsDragStarted(holder);
        }
        return true;
    }

}
