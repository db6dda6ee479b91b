/*
 * Handles the two steps of deleting a saved calendar, and which constructor built the listener
 * picks the step. Step 0 opens the calendar file named "dbCal" plus the index. Only when that
 * file's dias table holds at least one row does it show a confirmation dialog titled with the
 * calendar's stored name, and the accept button of that dialog gets a new step-1 listener for the
 * same index. Step 1 copies the file into the app's AutoBackup folder when storage permission is
 * granted, then deletes it, reloads the calendar list and redraws the shift strip and the
 * calendar. Step 0 replaces MainActivity.baseDeDatos and closes it before returning.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import android.view.LayoutInflater;
import android.graphics.drawable.ColorDrawable;

public final class CalendarDialogClickListener implements View.OnClickListener {
    /**
     * 0 shows the confirmation; 1, or any other value, performs the deletion.
     */
    public final int mode;
    public final int calendarIndex;
    public final MainActivity activity;
    public final AlertDialog dialog;

    /**
     * Argument order selects the step: index first builds the deleting listener (mode 1), dialog
     * first builds the one that asks (mode 0).
     */
    public CalendarDialogClickListener(int index, MainActivity activity, AlertDialog dialog) {
        this.mode = 1;
        this.calendarIndex = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    public CalendarDialogClickListener(AlertDialog dialog, MainActivity activity, int index) {
        this.mode = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.calendarIndex = index;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        int calendarIndex = this.calendarIndex;
        MainActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        switch (mode) {
            case 0:
                // The dialog passed in is dismissed first, so it closes even when no confirmation
                // follows.
                dialog.dismiss();

                // This context is used here only for string lookups, so the dialog text follows
                // the language it carries.
                Context context = CalendarUtils.applyLanguage(activity);
                // Opens the chosen calendar's file; the current calendar (databaseName) stays.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(ApplicationClass.getAppContext(), "dbCal" + calendarIndex);
                SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();

                // Ahora verifica si existen dias guardados
                Cursor diasCursor = db.rawQuery("SELECT fecha FROM dias", null);
                // A calendar with no saved days gets no confirmation and is not deleted here; the
                // cursors and database are still closed below.
                if (diasCursor.moveToFirst()) {   // Si el calendario ya tiene dias guardados
                    Cursor nombreTemp = db.rawQuery("SELECT nombre FROM nombreCalendario", null);

                    String str;
                    // Falls back to the SinNombre string when the table has no row or the stored
                    // name is null or empty; e.g. a stored name Work gives the title 'Work'
                    // followed by the question text.
                    if (nombreTemp.moveToFirst()) {
                        str = nombreTemp.getString(0);
                        if (str == null || str.equals("") || str.isEmpty())
                            str = context.getString(R.string.SinNombre);
                    } else {
                        str = context.getString(R.string.SinNombre);
                    }

                    nombreTemp.close();
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Inflo y seteo el layout del dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogo = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_calendar, null);
                    builder.setView(dialogo);

                    LinearLayout dialogBackground = dialogo.findViewById(R.id.dialogBackground);
                    if (MainActivity.darkMode)
                        dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                    // show() creates and displays the dialog, and the listeners below need that
                    // instance, so they are attached after it.
                    AlertDialog alertDialog = builder.show();

                    RelativeLayout cardOpciones = dialogo.findViewById(R.id.dialogContainer);
                    TextView titulo = dialogo.findViewById(R.id.txtTitle);

                    Button boton_cancelar = dialogo.findViewById(R.id.btnCancel);

                    Button boton_aceptar = dialogo.findViewById(R.id.btnAccept);
                    cardOpciones.setOnClickListener(new DialogDismissClickListener(alertDialog, 19));
                    titulo.setText("'" + str + "' " + context.getString(R.string.PreguntaBorrarCalendario));
                    titulo.setOnClickListener(new DialogDismissClickListener(alertDialog, 14));
                    // Index-first constructor: accept runs the deletion step and dismisses this
                    // confirmation, not the dialog dismissed above.
                    boton_aceptar.setOnClickListener(new CalendarDialogClickListener(calendarIndex, activity, alertDialog));
                    boton_cancelar.setOnClickListener(new DialogDismissClickListener(alertDialog, 15));

                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.windowAnimations = R.style.DialogAnimation;
                        // An ARGB value of 0 is fully transparent, so only the inflated layout's
                        // own background is visible.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }
                }

                // Reached whether or not the dialog was shown; the name cursor was already closed
                // inside the branch.
                diasCursor.close();
                db.close();
                MainActivity.baseDeDatos.close();
                return;

            default:
                // Obtiene el nombre del calendario a borrar; con el mismo nombre lo guarda en la carpeta de autobackups

                String nombreDbCalendario = "dbCal" + calendarIndex;
                Context context2 = CalendarUtils.applyLanguage(activity);
                // Path of the database file itself, resolved against the application context's
                // database directory.
                File db2 = new File(ApplicationClass.getAppContext().getDatabasePath(nombreDbCalendario).toString());

                String idarchivo = activity.getExternalFilesDir(null) + "/AutoBackup/";

                // The backup takes the database's name, e.g. index 3 gives AutoBackup/dbCal3 under
                // the app's external files directory.
                File backupFile = new File(idarchivo, nombreDbCalendario);

                try {
                    // Passes 10002 to the permission check; without permission only a toast is
                    // shown and the copy is skipped.
                    if (activity.isStoragePermissionGranted(10002)) {
                        if (db2.exists()) {
                            CalendarUtils.copyFile(db2, backupFile);
                        }
                    } else {
                        Toast.makeText(activity, context2.getString(R.string.PermisoEscrituraRequerido), Toast.LENGTH_LONG).show();
                    }

                } catch (IOException e) {
                    // A failed copy only shows the error message; the steps below still run.
                    Toast.makeText(activity, context2.getString(R.string.AutoBackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }


                // Deletion follows whether the copy succeeded, failed or was skipped; if the file
                // is already gone the list is not reloaded, but the views below are still
                // refreshed.
                if (db2.exists()) {
                    db2.delete();
                    CalendarUtils.reloadCalendars(activity);
                }

                activity.fillShiftsScrollView(false, activity.scrollHorizontalTurnos);
                MainActivity.ObjetoClaseCalendario.redraw();

                // Dismisses the confirmation dialog that step 0 handed to this listener.
                dialog.dismiss();
                return;
        }

    }
}
