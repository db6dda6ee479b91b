/*
 * Handles taps from the edit menu, the main menu and their dialogs, choosing the action by the
 * fixed integer given at construction. Edit actions read and write the shared selection
 * fechaInicial/fechaFinal and other MainActivity statics. They then close the edit menu through
 * CalendarUtils.dismissEditMenu, setting CalendarUtils.keepSelection first when a follow-up dialog
 * still needs the range. One-day shift edits go straight to the dias table through a
 * CalendarDatabaseHelper opened and closed inside the case. Menu actions dismiss
 * activity.menuDialog and then start another activity, a result launcher or a browser intent.
 */
package com.synotec.shiftercalendar;

import static com.synotec.shiftercalendar.MainActivity.autoBackupUndo;
import static com.synotec.shiftercalendar.MainActivity.cortarRango;
import static com.synotec.shiftercalendar.MainActivity.darkMode;
import static com.synotec.shiftercalendar.MainActivity.fechaFinal;
import static com.synotec.shiftercalendar.MainActivity.fechaInicial;
import static com.synotec.shiftercalendar.MainActivity.redibujaCalendarioAnual;
import static com.synotec.shiftercalendar.MainActivity.sizeRangoCopiado;
import static com.synotec.shiftercalendar.MainActivity.vecesRepetirPatron;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.CompareCalendars;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.activities.PatternsList;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.Settings;
import com.synotec.shiftercalendar.activities.SupportUs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

public record MenuClickListener(MainActivity activity, int action) implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Action codes: 0 and 10–12 open the repeat dialog with different vecesRepetirPatron
        // values, 1 opens dialogRepeatFrom, 2 and 3 paste, 4 confirms pasting over a span, 5
        // prepares a Google Calendar upload, 6–8 change one day's shifts, 9 asks before deleting
        // shifts, and 13–28 plus the default serve the main menu.
        switch (action) {
            case 0:
                // vecesRepetirPatron is a shared static, set before the dialog opens; cases 10, 11
                // and 12 follow this same path with 10, 20 and 30.
                vecesRepetirPatron = 40;
                CalendarUtils.showRepeatPatronDialog(activity);
                // DelayedActionRunnable with type 1 runs on its own thread, so the click handler
                // returns without waiting for it.
                new Thread(new DelayedActionRunnable(null, 1)).start();
                CalendarUtils.keepSelection = true;
                // The range is kept when the menu closes: the repeat dialog still needs it.
                CalendarUtils.dismissEditMenu(false);
                break;
            case 1:
                // Same sequence as case 0, but the dialog comes from activity.dialogRepeatFrom and
                // no repeat count is set.
                activity.dialogRepeatFrom();
                new Thread(new DelayedActionRunnable(null, 1)).start();
                CalendarUtils.keepSelection = true;
                CalendarUtils.dismissEditMenu(false);
                break;
            case 2:
                // Case 2 sets cortarRango to 1 and calls autoBackupUndo before pasteDayRange runs,
                // then shows the undo bar.
                cortarRango = 1;
                autoBackupUndo(activity);
                CalendarUtils.pasteDayRange(activity);
                activity.muestraDeshacer(activity.findViewById(R.id.BaseDeshacer));
                CalendarUtils.dismissEditMenu(true);
                break;
            case 3:
                // Case 3 pastes with cortarRango 0 and, unlike case 2, takes no undo backup and
                // shows no undo bar.
                cortarRango = 0;
                CalendarUtils.pasteDayRange(activity);
                CalendarUtils.dismissEditMenu(true);
                break;
            case 4:
                // Builds the text of the target span for the confirmation message; Calendar.MONTH
                // is zero-based, hence the +1.
                GregorianCalendar calendarioCalculosFechaInicial1 = CalendarUtils.dateIntToCalendar(fechaInicial);
                String fechaInicialString = CalendarUtils.formatDateParts(activity, calendarioCalculosFechaInicial1.get(Calendar.DAY_OF_MONTH),
                        calendarioCalculosFechaInicial1.get(Calendar.MONTH) + 1, calendarioCalculosFechaInicial1.get(Calendar.YEAR));
                // With a real range the end is fechaFinal. With a single picked day the end is
                // that day plus the copied length minus one, and add() rolls over months. Example:
                // start 28 January with sizeRangoCopiado 7 adds 6 days and gives 3 February.
                if (fechaInicial != fechaFinal)
                    calendarioCalculosFechaInicial1 = CalendarUtils.dateIntToCalendar(fechaFinal);
                else
                    calendarioCalculosFechaInicial1.add(Calendar.DATE, sizeRangoCopiado - 1);
                String fechaFinalString = CalendarUtils.formatDateParts(activity, calendarioCalculosFechaInicial1.get(Calendar.DAY_OF_MONTH),
                        calendarioCalculosFechaInicial1.get(Calendar.MONTH) + 1, calendarioCalculosFechaInicial1.get(Calendar.YEAR));
                String texto = fechaInicialString + " - " + fechaFinalString;

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_confirmation, null);
                builder.setView(dialogLayout);
                LinearLayout linearLayout = dialogLayout.findViewById(R.id.dialogBackground);
                if (darkMode) linearLayout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                // builder.show() creates and displays the dialog, so the views below are looked up
                // and wired while it is already on screen.
                AlertDialog dialog = builder.show();
                RelativeLayout alertLayout = dialogLayout.findViewById(R.id.dialogContainer);
                TextView alerttitle = dialogLayout.findViewById(R.id.txtTitle);
                TextView summary = dialogLayout.findViewById(R.id.txtMessage);
                Button button1 = dialogLayout.findViewById(R.id.btnAccept);
                Button button2 = dialogLayout.findViewById(R.id.btnCancel);

                alerttitle.setText(activity.getString(R.string.PreguntaPegarPatron));
                // The message joins the overwrite warning, the span in parentheses and the
                // continue question, on separate lines using the platform line separator.
                summary.setText(activity.getString(R.string.SobreescribirRango) + System.getProperty("line.separator") + "(" + texto + ")." + System.getProperty("line.separator") + activity.getString(R.string.PreguntaContinuar));

                // Tapping the outer container, the title or Cancel goes to
                // DialogDismissClickListener with codes 3, 4 and 5, while Accept hands off to
                // ConfirmRepeatClickListener with code 10.
                alertLayout.setOnClickListener(new DialogDismissClickListener(dialog, 3));
                alerttitle.setOnClickListener(new DialogDismissClickListener(dialog, 4));
                button1.setOnClickListener(new ConfirmRepeatClickListener(dialog, activity, 10));
                button2.setOnClickListener(new DialogDismissClickListener(dialog, 5));

                // getWindow can return null, hence the check. The window gets the dialog animation
                // style and a ColorDrawable of 0, which is fully transparent, so only the inflated
                // layout's own background is drawn.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setSoftInputMode(5);
                }
                break;
            case 5:
                // When PRO_VERSION is not 1, the Pro dialog is shown instead of the upload dialog,
                // and keepSelection is set before the edit menu closes.
                if (MainActivity.PRO_VERSION != 1) {
                    ShiftDialogs.showProVersionDialog(activity, null, MainActivity.darkMode);
                    CalendarUtils.keepSelection = true;
                    CalendarUtils.dismissEditMenu(true);
                } else {

                    CheckBox checkboxUploadNotes, checkboxUploadShifts;
                    TextView txtUploadInfo;
                    int notas = 0, turnos = 0;

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    View dialogLayout1 = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_to_google_calendar_from_edit_mode, null);
                    builder1.setView(dialogLayout1);
                    LinearLayout linearLayout1 = dialogLayout1.findViewById(R.id.dialogBackground);
                    if (darkMode) linearLayout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                    AlertDialog dialog1 = builder1.show();
                    Button buttonAccept1 = dialogLayout1.findViewById(R.id.btnAccept);
                    Button buttonCancel1 = dialogLayout1.findViewById(R.id.btnCancel);
                    Button botonCuentaGoogle = dialogLayout1.findViewById(R.id.botonCuentaGoogle);
                    checkboxUploadNotes = dialogLayout1.findViewById(R.id.checkboxUploadNotes);
                    checkboxUploadShifts = dialogLayout1.findViewById(R.id.checkboxUploadShifts);
                    txtUploadInfo = dialogLayout1.findViewById(R.id.txtUploadInfo);
                    // The account button is stored on the activity so it stays reachable after
                    // this method returns.
                    activity.btnGoogleAccount = botonCuentaGoogle;

                    SharedPreferences sharedPref = ApplicationClass.getPreferences();
                    // Builds an OAuth2 credential for the GoogleCalendar scopes with exponential
                    // back-off and preselects the account saved under accountName. When none is
                    // saved, the selected name stays null and the button keeps its layout text.
                    activity.mCredential = GoogleAccountCredential.usingOAuth2(activity.getApplicationContext(), Arrays.asList(GoogleCalendar.SCOPES))
                            .setBackOff(new ExponentialBackOff())
                            .setSelectedAccountName(sharedPref.getString("accountName", null));
                    if (activity.mCredential.getSelectedAccountName() != null) {
                        botonCuentaGoogle.setText(activity.mCredential.getSelectedAccountName());
                    }

                    botonCuentaGoogle.setOnClickListener(new GoogleAccountClickListener(activity, 0));

                    // Opens the default calendar database only long enough to count what the
                    // selected range holds. Cursor, database and helper are all closed before the
                    // checkboxes are set.
                    activity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
                    SQLiteDatabase mDatabase = activity.baseDeDatos.getWritableDatabase();
                    // fecha holds dates as integers; rows with fecha of 1000 or less are left out,
                    // and both range bounds are inclusive.
                    String selectQuery = "SELECT fecha, notas, turno1, turno2 FROM dias WHERE fecha > 1000 AND fecha >= '" + fechaInicial + "' AND fecha <= '" + fechaFinal + "'";
                    Cursor fila = mDatabase.rawQuery(selectQuery, null);
                    // Counts one note per day with non-empty notes and one shift per non-zero
                    // turno1 or turno2, so a day with both shifts adds 2. Example: three days with
                    // turno1 set, one of them also with turno2 and a note, gives turnos 4 and
                    // notas 1.
                    if (fila.moveToNext()) {
                        do {
                            String notes = fila.getString(1);
                            if (notes != null && !notes.isEmpty())
                                notas++;

                            if (fila.getInt(2) != 0)
                                turnos++;

                            if (fila.getInt(3) != 0)
                                turnos++;

                        } while (fila.moveToNext());
                    }
                    fila.close();
                    mDatabase.close();
                    activity.baseDeDatos.close();

                    // If either count is zero, both checkboxes are disabled, so the other kind
                    // can't be toggled either. The empty kind is unchecked and its upload flag
                    // cleared, while a non-zero kind keeps its checkbox state and gets its flag
                    // set to true.
                    if (notas == 0) {
                        checkboxUploadNotes.setChecked(false);
                        checkboxUploadNotes.setEnabled(false);
                        checkboxUploadShifts.setEnabled(false);
                        activity.uploadNotesToGoogleCalendar = false;
                    } else {
                        activity.uploadNotesToGoogleCalendar = true;
                    }

                    if (turnos == 0) {
                        checkboxUploadShifts.setChecked(false);
                        checkboxUploadShifts.setEnabled(false);
                        checkboxUploadNotes.setEnabled(false);
                        activity.uploadShiftsToGoogleCalendar = false;
                    } else {
                        activity.uploadShiftsToGoogleCalendar = true;
                    }

                    ShiftDialogs.updateGoogleCalendarInfo(activity, txtUploadInfo, notas, turnos);

                    // Each checkbox listener receives the other checkbox, the info view and both
                    // counts; type 0 is attached to the notes box and type 1 to the shifts box.
                    CheckboxChangeListener listener2 = new CheckboxChangeListener(activity, checkboxUploadShifts, txtUploadInfo, notas, turnos, 0);
                    checkboxUploadNotes.setOnCheckedChangeListener(listener2);
                    CheckboxChangeListener listener3 = new CheckboxChangeListener(activity, checkboxUploadNotes, txtUploadInfo, notas, turnos, 1);
                    checkboxUploadShifts.setOnCheckedChangeListener(listener3);

                    // Accept goes through MultiActionClickListener with code 3, which is handed
                    // both checkboxes. Cancel uses CloseDialogListener with code 16, and a back or
                    // outside cancel clears the range through ResetRangeCancelListener.
                    MultiActionClickListener listener = new MultiActionClickListener(activity, checkboxUploadNotes, checkboxUploadShifts, dialog1, 3);
                    buttonAccept1.setOnClickListener(listener);
                    buttonCancel1.setOnClickListener(new CloseDialogListener(dialog1, 16));

                    dialog1.setOnCancelListener(new ResetRangeCancelListener(1));

                    Window window1 = dialog1.getWindow();
                    if (window1 != null) {
                        window1.getAttributes().windowAnimations = R.style.DialogAnimation;
                        window1.setBackgroundDrawable(new ColorDrawable(0));
                        window1.setSoftInputMode(5);
                    }
                    // The range stays selected for the upload (the task clears it when it starts).
                    CalendarUtils.keepSelection = true;
                    CalendarUtils.dismissEditMenu(false);
                }
                break;
            case 6:
                // Case 6 swaps the two shifts of the day fechaInicial. The cursor columns are
                // fecha, turno1, turno2, notas, so turno1 takes column 2 and turno2 takes column
                // 1. Example: turno1 3 and turno2 5 become 5 and 3. Only the start day is touched,
                // and nothing is written if it has no row.
                activity.baseDeDatos = new CalendarDatabaseHelper(activity.getBaseContext(), CalendarDatabaseHelper.databaseName);
                SQLiteDatabase mDatabase = activity.baseDeDatos.getWritableDatabase();
                String selectQuery = "SELECT fecha, turno1, turno2, notas FROM dias WHERE fecha = '" + fechaInicial + "'";
                Cursor fila = mDatabase.rawQuery(selectQuery, null);
                if (fila.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("turno1", fila.getInt(2));
                    values.put("turno2", fila.getInt(1));
                    mDatabase.update("dias", values, "fecha = '" + fechaInicial + "'", null);

                    // redibujaCalendarioAnual is set to 1 and the calendar redrawn only when the
                    // day had a row to update.
                    redibujaCalendarioAnual = 1;
                    MainActivity.ObjetoClaseCalendario.redraw();
                }
                mDatabase.close();
                activity.baseDeDatos.close();
                fila.close();

                CalendarUtils.dismissEditMenu(true);
                break;
            case 7:
                // Case 7 drops the first shift: turno1 takes the old turno2 and turno2 becomes 0,
                // so turno1 3 and turno2 5 become 5 and 0.
                activity.baseDeDatos = new CalendarDatabaseHelper(activity.getBaseContext(), CalendarDatabaseHelper.databaseName);
                mDatabase = activity.baseDeDatos.getWritableDatabase();
                selectQuery = "SELECT fecha, turno1, turno2, notas FROM dias WHERE fecha = '" + fechaInicial + "'";
                fila = mDatabase.rawQuery(selectQuery, null);
                if (fila.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("turno1", fila.getInt(2));
                    values.put("turno2", 0);
                    mDatabase.update("dias", values, "fecha = '" + fechaInicial + "'", null);

                    redibujaCalendarioAnual = 1;
                    MainActivity.ObjetoClaseCalendario.redraw();
                }
                mDatabase.close();
                activity.baseDeDatos.close();
                fila.close();

                CalendarUtils.dismissEditMenu(true);

                // Unlike case 6, cases 7 and 8 also start DelayedActionRunnable with type 1 after
                // closing the menu.
                Thread thread2 = new Thread(new DelayedActionRunnable(null, 1));
                thread2.start();
                break;
            case 8:
                // Case 8 clears only turno2, leaving turno1 and the notes as they are.
                activity.baseDeDatos = new CalendarDatabaseHelper(activity.getBaseContext(), CalendarDatabaseHelper.databaseName);
                mDatabase = activity.baseDeDatos.getWritableDatabase();
                selectQuery = "SELECT fecha, turno1, turno2, notas FROM dias WHERE fecha = '" + fechaInicial + "'";
                fila = mDatabase.rawQuery(selectQuery, null);
                if (fila.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("turno2", 0);
                    mDatabase.update("dias", values, "fecha = '" + fechaInicial + "'", null);

                    redibujaCalendarioAnual = 1;
                    MainActivity.ObjetoClaseCalendario.redraw();
                }
                mDatabase.close();
                activity.baseDeDatos.close();
                fila.close();

                CalendarUtils.dismissEditMenu(true);

                Thread thread3 = new Thread(new DelayedActionRunnable(null, 1));
                thread3.start();
                break;
            case 9:
                // The edit menu closes first, with keepSelection set, and the delete confirmation
                // opens afterwards. The activity window is told to keep the soft keyboard hidden.
                CalendarUtils.keepSelection = true;
                CalendarUtils.dismissEditMenu(true);

                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Inflate the layout
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                View alertDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirmation, null);
                builder1.setView(alertDialogView);
                LinearLayout linearLayout1 = alertDialogView.findViewById(R.id.dialogBackground);
                if (darkMode) linearLayout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                AlertDialog dialog1 = builder1.show();
                TextView alertTitle = alertDialogView.findViewById(R.id.txtTitle);
                summary = alertDialogView.findViewById(R.id.txtMessage);
                Button buttonAccept1 = alertDialogView.findViewById(R.id.btnAccept);
                Button buttonCancel1 = alertDialogView.findViewById(R.id.btnCancel);

                alertTitle.setText(activity.getString(R.string.PreguntaBorrarTurnos));
                summary.setText(activity.getString(R.string.PreguntaPerderDatosBorrarTurnos));

                // Accept uses the two-argument ConfirmRepeatClickListener, and a cancel by back or
                // outside tap clears the range through ResetRangeCancelListener mode 0.
                buttonAccept1.setOnClickListener(new ConfirmRepeatClickListener(activity, dialog1));
                buttonCancel1.setOnClickListener(new DialogDismissClickListener(dialog1, 2));

                dialog1.setOnCancelListener(new ResetRangeCancelListener(0));

                window = dialog1.getWindow();
                if (window != null) {
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setSoftInputMode(5);
                }
                break;
            case 10:
                vecesRepetirPatron = 10;
                CalendarUtils.showRepeatPatronDialog(activity);
                Thread thread4 = new Thread(new DelayedActionRunnable(null, 1));
                thread4.start();
                CalendarUtils.keepSelection = true;
                CalendarUtils.dismissEditMenu(false);
                break;
            case 11:
                vecesRepetirPatron = 20;
                CalendarUtils.showRepeatPatronDialog(activity);
                Thread thread7 = new Thread(new DelayedActionRunnable(null, 1));
                thread7.start();
                CalendarUtils.keepSelection = true;
                CalendarUtils.dismissEditMenu(false);
                break;
            case 12:
                vecesRepetirPatron = 30;
                CalendarUtils.showRepeatPatronDialog(activity);
                Thread thread6 = new Thread(new DelayedActionRunnable(null, 1));
                thread6.start();
                CalendarUtils.keepSelection = true;
                CalendarUtils.dismissEditMenu(false);
                break;
            // Cases 13 and 16 take identical steps: they open ProVersion with the enter animation
            // and close no dialog.
            case 13:
                activity.startActivity(new Intent(activity, ProVersion.class));
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 14:
                // Cases 14 and 15 both close the calendars dialog, and only when one exists.
                if (activity.calendarsDialog != null) activity.calendarsDialog.dismiss();
                break;
            case 15:
                if (activity.calendarsDialog != null) activity.calendarsDialog.dismiss();
                break;
            case 16:
                activity.startActivity(new Intent(activity, ProVersion.class));
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 17:
                // Cases 17, 18 and the default close the main menu and open an external web page
                // through an ACTION_VIEW intent.
                activity.menuDialog.dismiss();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
                activity.startActivity(browserIntent);
                break;
            case 18:
                activity.menuDialog.dismiss();
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplepage/"));
                activity.startActivity(browserIntent2);
                break;
            case 19:
                // The help dialog is built with create() and shown only after its listeners are
                // attached, and the window settings follow show(). The container and the title
                // close it, and the three buttons pass codes 4, 5 and 6 to HelpMenuListener.
                if (activity.menuDialog != null) activity.menuDialog.dismiss();

                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Inflate the layout
                AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
                View alertDialogView2 = LayoutInflater.from(activity).inflate(R.layout.dialog_help_menu, null);
                builder3.setView(alertDialogView2);
                AlertDialog dialog2 = builder3.create();

                linearLayout1 = alertDialogView2.findViewById(R.id.dialogBackground);
                if (darkMode) linearLayout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                RelativeLayout alertDialogContainer = alertDialogView2.findViewById(R.id.dialogContainer);
                TextView txtTitle = alertDialogView2.findViewById(R.id.txtTitle);
                Button btnTutorial = alertDialogView2.findViewById(R.id.btnTutorial);
                Button btnFAQ = alertDialogView2.findViewById(R.id.btnFAQ);
                Button btnVideos = alertDialogView2.findViewById(R.id.btnVideoTutorials);

                alertDialogContainer.setOnClickListener(new CloseDialogListener(dialog2, 20));
                txtTitle.setOnClickListener(new CloseDialogListener(dialog2, 21));

                btnTutorial.setOnClickListener(new HelpMenuListener(dialog2, activity, 4));
                btnFAQ.setOnClickListener(new HelpMenuListener(dialog2, activity, 5));
                btnVideos.setOnClickListener(new HelpMenuListener(dialog2, activity, 6));

                dialog2.show();

                Window window2 = dialog2.getWindow();
                if (window2 != null) {
                    window2.getAttributes().windowAnimations = R.style.DialogAnimation;
                    window2.setBackgroundDrawable(new ColorDrawable(0));
                    window2.setSoftInputMode(5);
                }
                break;
            case 20:
                activity.menuDialog.dismiss();

                Intent intent = new Intent(activity, SupportUs.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            // Cases 21 and 22 only close the main menu.
            case 21:
                activity.menuDialog.dismiss();
                break;
            case 22:
                activity.menuDialog.dismiss();
                break;
            case 23:
                activity.menuDialog.dismiss();

                Intent intent3 = new Intent(activity, ProVersion.class);
                activity.startActivity(intent3);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 24:
                // Both settings state values are reset to 0 before Settings opens through
                // settingsResultLauncher, so its result returns to the activity's registered
                // callback.
                CalendarUtils.settingsState = 0;
                CalendarUtils.settingsSubState = 0;

                activity.menuDialog.dismiss();

                Intent intent4 = new Intent(activity, Settings.class);
                activity.settingsResultLauncher.launch(intent4);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 25:
                activity.menuDialog.dismiss();

                Intent intent5 = new Intent(activity, GoogleCalendar.class);
                activity.startActivity(intent5);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 26:
                // Open the comparison only if one of the calendars dbCal1..dbCal10 holds data
                int dbCal = 0, notDataCalendar = 1;
                // Stops at the first dbCal database with at least one row, and each probe opens
                // and closes its own helper. Example: with dbCal1 empty and dbCal2 holding a row,
                // two databases are opened and CompareCalendars starts after dbCal2. If all ten
                // are empty, the loop ends at dbCal 10 and the toast is shown.
                while (notDataCalendar == 1 && dbCal < 10) {
                    dbCal++;
                    activity.baseDeDatos = new CalendarDatabaseHelper(activity, "dbCal" + dbCal);

                    SQLiteDatabase mDatabase1 = activity.baseDeDatos.getWritableDatabase();
                    String selectQuery1 = "SELECT turno1, turno2, notas FROM dias";
                    String args2[] = {};
                    Cursor fila1 = mDatabase1.rawQuery(selectQuery1, args2);

                    if (fila1.moveToFirst()) notDataCalendar = 0;
                    fila1.close();
                    mDatabase1.close();
                    activity.baseDeDatos.close();
                    if (notDataCalendar == 0) {
                        activity.menuDialog.dismiss();

                        Intent intent6 = new Intent(activity, CompareCalendars.class);
                        activity.startActivity(intent6);
                        activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                    }
                }
                if (notDataCalendar != 0) {
                    Toast.makeText(activity, activity.getString(R.string.NoCalendariosConDatos), Toast.LENGTH_LONG).show();
                }
                break;
            case 27:
                // Any pending action is cleared through CalendarUtils and redrawCalendarOnResume
                // is marked, both before the menu closes and Backup opens.
                CalendarUtils.clearPendingAction(activity);

                activity.redrawCalendarOnResume = true;

                activity.menuDialog.dismiss();

                Intent intent7 = new Intent(activity, Backup.class);
                activity.startActivity(intent7);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            case 28:
                activity.menuDialog.dismiss();

                // PatternsList is launched through patternDoneResultLauncher, so its result
                // returns to the activity's registered callback.
                Intent intent8 = new Intent(activity, PatternsList.class);
                activity.patternDoneResultLauncher.launch(intent8);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            default:
                activity.menuDialog.dismiss();

                Intent browserIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                activity.startActivity(browserIntent3);
        }
    }
}
