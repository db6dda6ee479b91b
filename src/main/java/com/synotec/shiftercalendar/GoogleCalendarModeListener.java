/*
 * Click listener on a choice dialog that switches the GoogleCalendar screen into upload mode. It
 * dismisses the dialog, sets recurringEvents from the mode, hides the holidays container and shows
 * the upload container. It then sets the title to the upload heading plus a line naming the event
 * type and moves the pager to page 1.
 */
package com.synotec.shiftercalendar;

import android.view.View;

import com.synotec.shiftercalendar.activities.GoogleCalendar;

public final class GoogleCalendarModeListener implements View.OnClickListener {
    // 0: upload as recurrent events, otherwise as single events
    public final int mode;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final GoogleCalendar calendar;

    public GoogleCalendarModeListener(androidx.appcompat.app.AlertDialog dialog, GoogleCalendar context, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.calendar = context;
    }

    @Override
    public final void onClick(View v) {
        // Both branches leave holidaysMode false and move the pager to page 1. Only
        // recurringEvents and the description text differ.
        switch (mode) {
            case 0:
                dialog.dismiss();
                // Only mode 0 selects recurrent events; any other mode value, not just 1, selects
                // single events.
                calendar.recurringEvents = true;
                calendar.holidaysMode = false;
                calendar.holidaysContainer.setVisibility(View.GONE);
                calendar.uploadContainer.setVisibility(View.VISIBLE);

                // The title has two lines joined by a newline: the upload heading, then the
                // recurrent-events text.
                String str = calendar.getString(R.string.SubirAGoogleCalendar) + "\n" + calendar.getString(R.string.google_calendar_recurrent_events);
                calendar.holidaysOrUploadTitle.setText(str);
                calendar.viewPager.setCurrentItem(1);
                break;
            default:
                dialog.dismiss();
                calendar.recurringEvents = false;
                calendar.holidaysMode = false;
                calendar.holidaysContainer.setVisibility(View.GONE);
                calendar.uploadContainer.setVisibility(View.VISIBLE);

                // str is declared in the case 0 branch, but the switch block shares one scope, so
                // it is assigned again here.
                str = calendar.getString(R.string.SubirAGoogleCalendar) + "\n" + calendar.getString(R.string.google_calendar_single_events);
                calendar.holidaysOrUploadTitle.setText(str);
                calendar.viewPager.setCurrentItem(1);
        }
    }
}
