/*
 * Dispatches taps on the Google Calendar screen by action code: 0 opens the upgrade or support
 * screen, 1 hides the keyboard and leaves, 2 opens the account picker, and every other code runs
 * the screen's main button. In holiday mode that button either clears the stored holidays or
 * starts a HolidayImportTask. Before the task starts it checks permissions, Play services, a
 * chosen account and connectivity. Outside holiday mode the button uploads events to the selected
 * calendar. The listener reads and writes fields of the GoogleCalendar activity and static
 * MainActivity fields, so the activity's views and credential must exist before any tap.
 */
package app.calendar.googlesync;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;
import com.synotec.shiftercalendar.HolidayCalendarEntry;

public final class GoogleCalendarClickListener implements View.OnClickListener {
    public final int action;
    public final GoogleCalendar calendar;

    public GoogleCalendarClickListener(GoogleCalendar calendar, int action) {
        this.action = action;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View v) {
        final GoogleCalendar calendar = this.calendar;
        switch (action) {
            case 0:
                // The rule matches the help screen: any PRO_VERSION value but 1 opens the upgrade
                // screen.
                if (MainActivity.PRO_VERSION != 1) {
                    final Intent ventana = new Intent(calendar.context, ProVersion.class);
                    calendar.context.startActivity(ventana);
                    calendar.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                } else {
                    final Intent ventana = new Intent(calendar.context, SupportUs.class);
                    calendar.context.startActivity(ventana);
                    calendar.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
            case 1:
                InputMethodManager inputManager = (InputMethodManager) calendar.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the input field's window token before
                // onBackPressed, so it does not stay open over the previous screen.
                inputManager.hideSoftInputFromWindow(calendar.inputField.getWindowToken(), 0);
                calendar.onBackPressed();
                break;
            case 2:
                // Mode 0 marks that the picker was opened from this button, while the holiday path
                // below sets mode 1. Both use request code 1000, so their results arrive through
                // the same onActivityResult.
                calendar.accountRequestMode = 0;
                calendar.startActivityForResult(calendar.credential.newChooseAccountIntent(), 1000);
                break;
            default:
                if (calendar.holidaysMode) {
                    // An entry whose second field is null has no id to build a holiday calendar
                    // from, so the stored holidays are wiped instead of downloaded.
                    if (((HolidayCalendarEntry) GoogleCalendar.holidayCalendars.get(calendar.holidaysSpinner.getSelectedItemPosition())).second == null) {
                        // The helper is kept in the static MainActivity.baseDeDatos and closed
                        // again right after the delete, the same pattern HolidayImportTask uses. A
                        // null where clause deletes every row of "festivos".
                        MainActivity.baseDeDatos = new CalendarDatabaseHelper(calendar.context, calendar.databaseName);
                        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
                        db.delete("festivos", null, null);
                        db.close();
                        MainActivity.baseDeDatos.close();
                        // Stores 0 under "Festivo" plus the database name. A finished import
                        // stores the spinner position under the same key instead.
                        GoogleCalendar.preferences.edit().putInt("Festivo" + calendar.databaseName, 0).apply();
                        // Resets the shared calendar view to today, hides it during the redraw and
                        // shows it again. The text that redraw returns goes on the today button.
                        ClaseCalendario.displayedDate.set(ClaseCalendario.todayYear, ClaseCalendario.todayMonth, ClaseCalendario.todayDay);
                        MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
                        ClaseCalendario calendario = MainActivity.ObjetoClaseCalendario;
                        calendario.activity.botonHoy.setText(calendario.redraw());
                        MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
                        calendar.holidaysOutputText.setText(calendar.getString(R.string.Fin));
                        // Page 2 of the pager is also where a successful import lands.
                        calendar.viewPager.setCurrentItem(2);
                    } else if (calendar.checkPermissions()) {
                        String text = calendar.getString(R.string.Descargando) + "\n" + ((HolidayCalendarEntry) GoogleCalendar.holidayCalendars.get(calendar.holidaysSpinner.getSelectedItemPosition())).first;
                        calendar.holidaysOutputText.setText(text);
                        boolean bandera = false;
                        final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                        final int resultCode = api.isGooglePlayServicesAvailable(calendar);
                        // A user-resolvable status shows the Play services dialog with request
                        // code 1002. Only SUCCESS lets the import go on. Any other status leaves
                        // bandera false and prints the requirement message below.
                        if (api.isUserResolvableError(resultCode)) {
                            GoogleApiAvailability.getInstance().getErrorDialog(calendar, resultCode, 1002).show();
                        } else if (resultCode == ConnectionResult.SUCCESS) {
                            bandera = true;
                        }
                        if (bandera) {
                            if (calendar.credential.getSelectedAccountName() == null) {
                                // Start a dialog from which the user can choose an account
                                calendar.accountRequestMode = 1;
                                calendar.startActivityForResult(calendar.credential.newChooseAccountIntent(), 1000);

                            } else {
                                // Google Account is already chosen, refresh events
                                if (calendar.isDeviceOnline()) {
                                    // The import runs off the UI thread, and the task's own
                                    // callbacks show its results and errors.
                                    new HolidayImportTask(calendar.credential, calendar).execute();
                                } else {
                                    calendar.holidaysOutputText.setText(calendar.getString(R.string.NoConexion));
                                }
                            }
                        } else {
                            calendar.holidaysOutputText.setText("Google Play Services required: after installing, close and relaunch this app.");
                        }
                    }
                } else if (calendar.checkPermissions() && calendar.isDeviceOnline()) {
                    // The upload runs only when a calendar is chosen. A selected name equal to the
                    // "Vacio" string counts as none picked.
                    if (!calendar.getString(R.string.Vacio).equals(calendar.selectedCalendarName)) {
                        calendar.uploadEventsToGoogleCalendar();
                    } else {
                        calendar.uploadOutputText.setText(R.string.SeleccionaUnCalendario);
                    }
                } else {
                    calendar.uploadOutputText.setText(calendar.getString(R.string.NoConexion));
                }
                break;
        }
    }
}
