/*
 * Starts a drag of its row as soon as a finger touches the handle, through the swipe helper of the
 * adapter's listener, which must be a ShiftsFragment for the cast to succeed; every touch event is
 * consumed.
 */
package app.backup.adapters;

import android.view.MotionEvent;
import android.view.View;

import app.modal.ShiftsFragment;

public final class DragHandleTouchListener implements View.OnTouchListener {
    public final ShiftsAdapter adapter;
    public final CalendarItemHolder holder;

    public DragHandleTouchListener(ShiftsAdapter adapter, CalendarItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ShiftsFragment fragment = (ShiftsFragment) adapter.listener;
            fragment.swipeHelper.startDrag(holder);
        }
        return true;
    }
}
