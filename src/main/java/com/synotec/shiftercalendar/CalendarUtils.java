/*
 * Adds to DateUtils the static state that the edit menu and the settings screen share between
 * calls. clearPendingAction empties a range selection in a fixed order and finally leaves
 * selection mode through the same button a user would tap.
 */
package com.synotec.shiftercalendar;

import android.content.SharedPreferences;

/**
 * The edit-menu and calendar helpers: DateUtils under the name most callers use, with the state
 * that the edit menu keeps between its actions.
 */
public abstract class CalendarUtils extends DateUtils {
    /** Whether fechaInicial/fechaFinal survive when the edit menu closes. */
    public static boolean keepSelection;
    /** The settings screen's page and sub-page; the main menu resets both before opening it. */
    public static int settingsState, settingsSubState;
    /** The "BlackFridayReminder" preferences file, opened by the promo check at start. */
    public static SharedPreferences defaultPrefs;

    /**
     * Drops a range edit that is under way (selection, picked range and the edit menu), so a
     * screen that may replace the data finds no pending action when it returns.
     */
    public static void clearPendingAction(MainActivity activity) {
        // Cleared before dismissEditMenu runs, so the close that follows does not keep the range.
        keepSelection = false;
        dismissEditMenu(false);
        MainActivity.fechaInicial = 0;
        MainActivity.fechaFinal = 0;
        // performClick runs the button's own listener, so leaving the mode happens exactly as it
        // does on a user tap; a null button is skipped.
        if (ClaseCalendario.mode != 0 && activity.saleModoSeleccion != null) {
            activity.saleModoSeleccion.performClick();
        }
    }
}
