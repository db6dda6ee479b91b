package com.synotec.shiftercalendar;

import android.view.View;

import com.synotec.shiftercalendar.activities.GoogleCalendar;

/**
 * Applies the chosen upload mode on the GoogleCalendar screen. It hides the mode selection, shows
 * the upload layout and describes the mode.
 */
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
        // Both branches leave downloadMode false and set syncController to mode 1. Only
        // recurrentEvents and the description text differ.
        switch (mode) {
            case 0:
                dialog.dismiss();
                calendar.recurrentEvents = true;
                calendar.downloadMode = false;
                calendar.modeSelectionLayout.setVisibility(View.GONE);
                calendar.uploadLayout.setVisibility(View.VISIBLE);

                // Upload title and mode description shown on two lines.
                String str = calendar.getString(R.string.SubirAGoogleCalendar) + "\n" + calendar.getString(R.string.google_calendar_recurrent_events);
                calendar.uploadDescription.setText(str);
                calendar.syncController.setMode(1);
                break;
            default:
                dialog.dismiss();
                calendar.recurrentEvents = false;
                calendar.downloadMode = false;
                calendar.modeSelectionLayout.setVisibility(View.GONE);
                calendar.uploadLayout.setVisibility(View.VISIBLE);

                str = calendar.getString(R.string.SubirAGoogleCalendar) + "\n" + calendar.getString(R.string.google_calendar_single_events);
                calendar.uploadDescription.setText(str);
                calendar.syncController.setMode(1);
        }
    }
}
