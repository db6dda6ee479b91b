package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.google.api.services.calendar.CalendarScopes;

/**
 * Google Calendar: import public holidays into a calendar, or upload a calendar's shifts and
 * notes to a Google calendar.
 */
public class GoogleCalendar extends AppCompatActivity {
    public static final String[] SCOPES = {CalendarScopes.CALENDAR, CalendarScopes.CALENDAR_READONLY};
    /** Set while an upload runs, so a second one is not started. */
    public static boolean uploading;
}
