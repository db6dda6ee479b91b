/*
 * Forwards a click on a shift item in a horizontal strip to MainActivity.forwardFillShiftsClick39.
 * It passes the activity, layout, label, shift record and scroll view captured at construction,
 * together with the clicked view.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.ShiftRecord;

public final class ScrollViewClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final LinearLayout layout;
    /**
     * The shift record the click applies to. It is held by reference, so changes made to that
     * object before the click are what the handler receives.
     */
    public final ShiftRecord entry;
    public final TextView label;
    public final HorizontalScrollView scrollView;

    public ScrollViewClickListener(final MainActivity paramActivity, final LinearLayout paramLayout,
                                   final TextView paramLabel, final ShiftRecord paramEntry,
                                   final HorizontalScrollView paramScrollView) {
        this.activity = paramActivity;
        this.layout = paramLayout;
        this.label = paramLabel;
        this.entry = paramEntry;
        this.scrollView = paramScrollView;
    }

    @Override
    public void onClick(final View v) {
        MainActivity.forwardFillShiftsClick39(this.activity, this.layout, this.label, this.entry, this.scrollView, v);
    }
}
