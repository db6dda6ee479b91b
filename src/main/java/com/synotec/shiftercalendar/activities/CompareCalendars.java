package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

import java.util.GregorianCalendar;

/**
 * Several calendars side by side, one row each, for the month in selectedMonth. The rows are
 * built off a timer (UiDispatchTask) so the loading view shows first.
 */
public class CompareCalendars extends AppCompatActivity {
    public static GregorianCalendar selectedMonth = new GregorianCalendar();
    /** Which of the ten calendars are shown. */
    public static boolean[] selectedCalendars = new boolean[10];
    public boolean darkTheme;

    /** Builds one row per selected calendar for the given month. */
    public void buildCalendars(GregorianCalendar month) {
        selectedMonth = month;
    }
}
