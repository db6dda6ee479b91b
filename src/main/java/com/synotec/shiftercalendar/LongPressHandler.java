/*
 * Routes a long press on a shift entry by kind. Kind 0 hands it to
 * MainActivity.onShiftsScrollItemLongClick and returns that result. Any other kind opens the shift
 * options dialog for the adapter's activity and consumes the press.
 */
package com.synotec.shiftercalendar;

import android.view.View;

import app.backup.adapters.ShiftsAdapter;
import app.data.ShiftRecord;

public final class LongPressHandler implements View.OnLongClickListener {
    public final int kind;
    public final ShiftRecord item;
    /**
     * Must be a MainActivity when kind is 0 and a ShiftsAdapter otherwise, or the cast in
     * onLongClick throws ClassCastException.
     */
    public final Object target;

    public LongPressHandler(final Object paramTarget, final ShiftRecord paramItem, final int paramKind) {
        this.kind = paramKind;
        this.target = paramTarget;
        this.item = paramItem;
    }

    @Override
    public boolean onLongClick(final View view) {
        switch (this.kind) {
            case 0:
                return MainActivity.onShiftsScrollItemLongClick((MainActivity) this.target, this.item, view);
            default:
            {
                final ShiftsAdapter adapter = (ShiftsAdapter) this.target;
                ShiftDialogs.showShiftOptionsDialog(adapter.activity, this.item, true, false, MainActivity.darkMode);
                return true;
            }
        }
    }
}
