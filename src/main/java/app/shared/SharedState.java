/*
 * Process-wide static values: a lock object, a CalendarDatabaseHelper built with 3, and mutable
 * window info.
 */
package app.shared;

import androidx.window.layout.d0_2;

import app.database.CalendarDatabaseHelper;

public abstract class SharedState {

  public static final Object LOCK = new Object();
  public static final CalendarDatabaseHelper LIMITER = new CalendarDatabaseHelper(3);
  public static d0_2 windowInfo = null;
}
