/*
 * Click handler for the calendar comparison screen; kind picks one of four actions. Kind 0 opens a
 * share dialog, but only if at least one entry of the static CompareCalendars.selectedCalendars is
 * true. Kind 1 closes the screen. Kind 2 stores the displayed month in
 * CompareCalendars.selectedMonth and opens a dialog with one checkbox per calendar database. Any
 * other kind opens a month and year picker that reads selectedMonth, so that field must be set
 * before it runs. The dialogs hand their results back through chooseCalendars and chooseMonth on
 * the activity.
 */
package app.calendar.googlesync;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.DialogDismissListener2;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.CompareCalendars;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import android.graphics.drawable.ColorDrawable;

/**
 * The activity is passed in both as compareCalendars and, through its activity field, as the host
 * for the dialogs.
 */
public final class CompareCalendarsClickListener implements View.OnClickListener {
    public final int kind;
    public final CompareCalendars compareCalendars;

    public CompareCalendarsClickListener(CompareCalendars compareCalendars, int kind) {
        this.kind = kind;
        this.compareCalendars = compareCalendars;
    }

    // Share button.
    @SuppressWarnings("UnusedAssignment")
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {

                boolean hasCalendars = false;
                // The loop has no early exit; it only has to find one true flag.
                for (boolean selected : CompareCalendars.selectedCalendars) {
                    if (selected) {
                        hasCalendars = true;
                    }
                }

                // With no calendar selected, the click does nothing and no message is shown.
                if (hasCalendars) {
                    // Show share dialog.

                    final CompareCalendars a = compareCalendars.activity;
                    // The keyboard is kept hidden while the share dialog is open.
                    a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    AlertDialog customDialog;
                    AlertDialog.Builder
                            customBuilder = new AlertDialog.Builder(a);
                    View dialogView = a.getLayoutInflater().inflate(R.layout.dialog_share, null);
                    customBuilder.setView(dialogView);

                    LinearLayout dialogBackground = dialogView.findViewById(R.id.dialogBackground);

                    if (a.darkTheme) {
                        dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                    }

                    customDialog = customBuilder.create();

                    Window window = customDialog.getWindow();

                    if (window != null) {
                        WindowManager.LayoutParams langLayoutParameters = window.getAttributes();
                        langLayoutParameters.windowAnimations = R.style.DialogAnimation;

                        // A transparent window background lets the layout's own background
                        // drawable give the dialog its shape.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }

                    RelativeLayout dialogContainer = dialogView.findViewById(R.id.dialogContainer);

                    TextView titleView = dialogView.findViewById(R.id.txtTitle);

                    Button buttonCalendar = dialogView.findViewById(R.id.btnShareFullCalendar);
                    Button buttonDay = dialogView.findViewById(R.id.btnShareAsImage);
                    Button buttonPdf = dialogView.findViewById(R.id.btnShareAsPdf);
                    Button buttonMonth = dialogView.findViewById(R.id.btnShareAsText);

                    LinearLayout shareDetailContainer = dialogView.findViewById(R.id.shareDetailViewContainer);
                    TextView shareDetailTitle = dialogView.findViewById(R.id.txtShareBitmapPdfTitle);

                    shareDetailTitle.setVisibility(View.INVISIBLE);

                    // Tapping the outer container or the title dismisses the dialog through
                    // DialogDismissListener2.
                    dialogContainer.setOnClickListener(new DialogDismissListener2(customDialog, 2));
                    titleView.setOnClickListener(new DialogDismissListener2(customDialog, 3));

                    // Share full calendar.
                    buttonCalendar.setVisibility(View.GONE);

                    // Share day.
                    buttonDay.setOnClickListener(new CompareDialogClickListener(compareCalendars, customDialog, a, 0));

                    // Share PDF calendar listener.
                    buttonPdf.setOnClickListener(new CompareDialogClickListener(compareCalendars, customDialog, a, 1));
                    // After these calls only the image and PDF buttons stay visible in the share
                    // dialog.
                    shareDetailContainer.setVisibility(View.GONE);
                    buttonMonth.setVisibility(View.GONE);

                    customDialog.show(); // Show the dialog.

                } /* End if. */
                break;
            }
            case 1:
                compareCalendars.finish();
                break;
            case 2: {
                // The selected month is stored as day 1 of the screen's current year and month;
                // Calendar months count from 0.
                CompareCalendars.selectedMonth =
                        new GregorianCalendar(compareCalendars.year, compareCalendars.month, 1);

                // Show pick calendars dialog.

                AlertDialog customDialog = null;
                AlertDialog.Builder customBuilder = null; // Create the alert dialog.
                final Activity a = compareCalendars.activity;

                customBuilder = new AlertDialog.Builder(a);

                LayoutInflater inflater = a.getLayoutInflater(); // Create the layout.
                View dialogView = inflater.inflate(R.layout.dialog_compare_calendars_pick_calendars, null); // Get dialog's layout.
                customBuilder.setView(dialogView); // Add the view (dialog view) to the dialog.

                LinearLayout dialogBackground = dialogView.findViewById(R.id.dialogBackground);
                if (compareCalendars.darkTheme) {
                    dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }

                LinearLayout checkboxesContainer = dialogView.findViewById(R.id.checkboxesContainer);

                final Button cancelButton = dialogView.findViewById(R.id.btnCancel);
                final Button acceptButton = dialogView.findViewById(R.id.btnAccept);

                // Ten fixed database slots are checked, named dbCal1 to dbCal10; i = 0 opens
                // dbCal1.
                for (int i = 0; i < 10; i++) {
                    String temporal = "dbCal" + (i + 1);

                    // Database.
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(compareCalendars.getBaseContext(), temporal);

                    // The static MainActivity.baseDeDatos is replaced on every pass and closed at
                    // the end of the pass, so each slot opens and closes its own helper.
                    final SQLiteDatabase calendar = MainActivity.baseDeDatos.getReadableDatabase();

                    final CheckBox checkBox = new CheckBox(a);
                    // The tag holds the one-based slot number (i = 0 gives 1) and the id is i +
                    // 10, giving ids 10 to 19.
                    checkBox.setTag((i + 1));
                    checkBox.setId(i + 10);

                    Cursor cursor = calendar.rawQuery("SELECT fecha FROM dias", null); // Get all needed data from the database.

                    // Only calendars with at least one day row get a visible checkbox; empty slots
                    // still add one, hidden, so each slot adds exactly one child.
                    if (cursor.moveToFirst()) {
                        Cursor cursorNombre = calendar.rawQuery("SELECT nombre FROM nombreCalendario", null);

                        if (cursorNombre.moveToFirst()) {
                            // A null or empty name, or a name table with no rows, shows the
                            // SinNombre text instead.
                            if (cursorNombre.getString(0) != null && !cursorNombre.getString(0).equals("") && !cursorNombre.getString(0).isEmpty()) {
                                checkBox.setText(cursorNombre.getString(0));
                            } else {
                                checkBox.setText(compareCalendars.getString(R.string.SinNombre));
                            }
                        } else {
                            checkBox.setText(compareCalendars.getString(R.string.SinNombre));
                        }

                        // Checkboxes start checked to match the static selection kept between
                        // dialog openings.
                        if (CompareCalendars.selectedCalendars[i]) {
                            checkBox.setChecked(true);
                        }

                        checkboxesContainer.addView(checkBox);
                        cursorNombre.close();
                    } else {
                        checkboxesContainer.addView(checkBox);
                        checkBox.setVisibility(View.GONE);
                    }

                    cursor.close();

                    calendar.close();
                    MainActivity.baseDeDatos.close();
                }

                // Counts children, hidden ones included.
                if (checkboxesContainer.getChildCount() > 0) {
                    customDialog = customBuilder.create();
                    Window window = customDialog.getWindow();

                    if (window != null) {
                        WindowManager.LayoutParams langLayoutParameters = window.getAttributes();
                        langLayoutParameters.windowAnimations = R.style.DialogAnimation; // Apply animations to the root layout.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }

                    customDialog.show(); // Show the dialog.

                    // A final copy is needed so the lambda below can capture the dialog.
                    final AlertDialog finalCustomDialog = customDialog;

                    // chooseCalendars reads the checkbox states from the container and receives
                    // the dialog along with them.
                    acceptButton.setOnClickListener(v -> compareCalendars.chooseCalendars(checkboxesContainer, finalCustomDialog));
                    cancelButton.setOnClickListener(new DialogCancelListener(finalCustomDialog, 0));
                } else {
                    Toast.makeText(a, compareCalendars.getString(R.string.NoCalendariosConDatos), Toast.LENGTH_LONG).show();
                }

                break;
            }
            default: {
                final Activity ac = compareCalendars.activity;

                // Read from the static field written by kind 2, not from the screen's current year
                // and month.
                Calendar currentS = CompareCalendars.selectedMonth;

                final AlertDialog cDialog;
                AlertDialog.Builder cBuilder = null; // Create the alert dialog.

                cBuilder = new AlertDialog.Builder(ac);

                LayoutInflater cInflater = ac.getLayoutInflater(); // Create the layout.
                View cDialogView = cInflater.inflate(R.layout.dialog_compare_calendars_select_moth_year, null); // Get dialog's layout.

                LinearLayout cDialogBackground = cDialogView.findViewById(R.id.dialogBackground);
                if (compareCalendars.darkTheme) {
                    cDialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }

                // Cancel and accept buttons.
                Button cancelButton = cDialogView.findViewById(R.id.btnCancel);
                Button acceptButton = cDialogView.findViewById(R.id.btnAccept);

                NumberPicker monthPickerCal = cDialogView.findViewById(R.id.picker_month);
                NumberPicker yearPickerCal = cDialogView.findViewById(R.id.picker_year);

                monthPickerCal.setMinValue(1);
                monthPickerCal.setMaxValue(12);

                // The picker runs from 1 to 12 while Calendar.MONTH counts from 0, so March (2)
                // shows as 3.
                monthPickerCal.setValue(currentS.get(Calendar.MONTH) + 1);

                DateFormatSymbols dfs = new DateFormatSymbols();

                String[] monthsArray = new String[]{
                        compareCalendars.getString(R.string.Enero),
                        compareCalendars.getString(R.string.Febrero),
                        compareCalendars.getString(R.string.Marzo),
                        compareCalendars.getString(R.string.Abril),
                        compareCalendars.getString(R.string.Mayo),
                        compareCalendars.getString(R.string.Junio),
                        compareCalendars.getString(R.string.Julio),
                        compareCalendars.getString(R.string.Agosto),
                        compareCalendars.getString(R.string.Septiembre),
                        compareCalendars.getString(R.string.Octubre),
                        compareCalendars.getString(R.string.Noviembre),
                        compareCalendars.getString(R.string.Diciembre)
                };

                // The twelve labels map onto values 1 to 12, so label index 0 is shown for value
                // 1.
                monthPickerCal.setDisplayedValues(monthsArray);

                // The year picker spans 20 years on each side of the selected year: year Y gives
                // Y-20 to Y+20, 41 values.
                int lastYear = currentS.get(Calendar.YEAR);
                int first = lastYear - 20;
                int last = lastYear + 20;

                yearPickerCal.setMinValue(first);
                yearPickerCal.setMaxValue(last);
                yearPickerCal.setValue(lastYear);

                cBuilder.setView(cDialogView); // Add the view (dialog view) to the dialog.
                cDialog = cBuilder.create();

                Window window = cDialog.getWindow();

                if (window != null) {
                    WindowManager.LayoutParams langLayoutParameters = window.getAttributes();
                    langLayoutParameters.windowAnimations = R.style.DialogAnimation; // Apply animations to the root layout.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setSoftInputMode(5);
                }

                cancelButton.setOnClickListener(new DialogCancelListener(cDialog, 1));

                // chooseMonth reads both pickers and gets the dialog so it can close it.
                acceptButton.setOnClickListener(v -> compareCalendars.chooseMonth(monthPickerCal, yearPickerCal, cDialog));

                cDialog.show(); // Show the dialog.

                break;
            }
        }
    }
}
