package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.google.api.services.calendar.CalendarScopes;
import android.graphics.Color;

/**
 * Google Calendar: import public holidays into a calendar, or upload a calendar's shifts and
 * notes to a Google calendar.
 */
public class GoogleCalendar extends AppCompatActivity {
    public static final String[] SCOPES = {CalendarScopes.CALENDAR, CalendarScopes.CALENDAR_READONLY};
    /** Set while an upload runs, so a second one is not started. */
    public static boolean uploading;

    /** Google Calendar's event colours 1..11, in their id order. */
    static final int[] EVENT_COLORS = {0xFF7986CB, 0xFF33B679, 0xFF8E24AA, 0xFFE67C73, 0xFFF6C026, 0xFFF5511D,
            0xFF039BE5, 0xFF616161, 0xFF3F51B5, 0xFF0B8043, 0xFFD50000};

    /** The id (1..11) of the Google event colour nearest to a shift's colour. */
    public static int getGoogleColorId(int argb) {
        int best = 1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < EVENT_COLORS.length; i++) {
            long dr = Color.red(argb) - Color.red(EVENT_COLORS[i]);
            long dg = Color.green(argb) - Color.green(EVENT_COLORS[i]);
            long db = Color.blue(argb) - Color.blue(EVENT_COLORS[i]);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i + 1;
            }
        }
        return best;
    }
}
