package com.synotec.shiftercalendar;

/**
 * The edit-menu and calendar helpers: DateUtils under the name most callers use, with the state
 * that the edit menu keeps between its actions.
 */
public abstract class CalendarUtils extends DateUtils {
}
