/*
 * Immutable holder for two strings exposed as public final fields.
 */
package com.synotec.shiftercalendar;

public final class HolidayCalendarEntry {
    public final String first;
    public final String second;

    public HolidayCalendarEntry(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
