/*
 * Carries out the action chosen on a dialog of the main screen, selected by an integer code fixed
 * at construction; the two-argument constructor fixes code 9. The codes export the calendar
 * database as a shareable file, open share dialogs for the visible tab (some only for the pro
 * version), run or leave the tutorial, delete the selected day range, or paste the copied day
 * pattern across the selection. Any other code starts a PatternRepeatTask. Most branches work
 * through static state on MainActivity: the shared database helper, the selected range
 * fechaInicial–fechaFinal, the copied range size, the visible tab and the annual redraw flag.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import androidx.core.content.ContextCompat;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

public final class ConfirmRepeatClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick; codes 0–10 have their own cases and every other value falls to
     * the default.
     */
    public final int action;
    public final AlertDialog dialog;
    public final MainActivity activity;

    public ConfirmRepeatClickListener(AlertDialog dialog, MainActivity activity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * Used for deleting the selected range: fixes action 9, whose branch may open its own
     * confirmation dialog before anything is removed.
     */
    public ConfirmRepeatClickListener(MainActivity activity, AlertDialog dialog) {
        this.action = 9;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch(action) {
            // Exports the whole calendar database file under the calendar's name with a .Shifter
            // extension and hands it to a share chooser.
            case 0 -> {
                Context context = activity;
                dialog.dismiss();
                // In import mode, the calendar name is read from "dbCalImport". The file copied
                // below is the same database the name was read from.
                if (MainActivity.importaArchivo) {
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, "dbCalImport");
                } else {
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName);
                }

                SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getReadableDatabase();

                String nombreFicheroFinal = "";
                Cursor c3 = baseDeDatos.rawQuery("SELECT _id, nombre FROM nombreCalendario", null);
                // The name comes from the first row of nombreCalendario; a missing row, a null
                // name or an empty name all fall back to the SinNombre string, while a row named
                // Work gives Work.Shifter.
                if (c3.moveToFirst()) {
                    if (c3.getString(1) != null && !c3.getString(1).equals("") && !c3.getString(1).isEmpty()) {
                        nombreFicheroFinal = c3.getString(1) + ".Shifter";
                    } else {
                        nombreFicheroFinal = context.getString(R.string.SinNombre) + ".Shifter";
                    }
                } else {
                    nombreFicheroFinal = context.getString(R.string.SinNombre) + ".Shifter";
                }
                c3.close();
                // Both the connection and the helper are closed before the raw file is copied, so
                // no handle from this method is open on the file during the copy.
                baseDeDatos.close();
                MainActivity.baseDeDatos.close();

                File fileData;
                fileData = new File(context.getDatabasePath(MainActivity.importaArchivo ? "dbCalImport" : CalendarDatabaseHelper.databaseName).toString());

                // The target path depends only on the calendar name, so two calendars with the
                // same name are exported to the same path in the FullCalendars folder.
                File backupFile = new File(context.getExternalFilesDir(null) + "/FullCalendars/" + nombreFicheroFinal);

                try {
                    CalendarUtils.copyFile(fileData, backupFile);
                } catch (IOException e) {
                    Toast.makeText(context, context.getString(R.string.Error) + ":\r\n" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                Intent intentCompartir = new Intent();
                intentCompartir.setAction(Intent.ACTION_SEND);
                intentCompartir.setType("file/shifter");
                intentCompartir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The file is shared as a content URI from the FileProvider authority made of the
                // package name plus .provider, and the read-permission flag above lets the
                // receiving app open it.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        backupFile);

                intentCompartir.putExtra(Intent.EXTRA_STREAM, uri);
                intentCompartir.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                intentCompartir.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.TextoCompartir) +
                        "\r\nhttps://play.google.com/store/apps/details?id=com.synotec.shiftercalendar\r\n");
                context.startActivity(Intent.createChooser(intentCompartir, context.getString(R.string.CalendarioCompleto)));

                dialog.dismiss();
            }
            // Plain share for the visible tab: tab 0 opens the legend dialog, 1 the image dialog
            // and 2 the dialog without key; any other tab value only dismisses the dialog.
            case 1 -> {
                dialog.dismiss();
                if (MainActivity.showingTab == 0) {
                    CalendarShareUtils.showShareLegendDialog(activity, false, null, false);
                } else if (MainActivity.showingTab == 1) {
                    CalendarShareUtils.showShareImageDialog(activity, false);
                } else if (MainActivity.showingTab == 2) {
                    CalendarShareUtils.showShareDialogWithoutKey(activity, false);
                }
            }
            // Same as code 1 with the last argument true, allowed only when PRO_VERSION is 1;
            // otherwise the pro-version dialog opens and this dialog stays on screen.
            case 2 -> {
                if (MainActivity.PRO_VERSION == 1) {
                    dialog.dismiss();
                    if (MainActivity.showingTab == 0) {
                        CalendarShareUtils.showShareLegendDialog(activity, false, null, true);
                    } else if (MainActivity.showingTab == 1) {
                        CalendarShareUtils.showShareImageDialog(activity, true);
                    } else if (MainActivity.showingTab == 2) {
                        CalendarShareUtils.showShareDialogWithoutKey(activity, true);
                    }
                } else {
                    ShiftDialogs.showProVersionDialog(activity, null, MainActivity.darkMode);
                }
            }
            // Reuses the share-as-image layout for sharing a month: the white-background option is
            // hidden and the key checkbox is relabelled to ask whether to include statistics.
            case 3 -> {
                dialog.dismiss();
                final int PADDING = CalendarShareUtils.PADDING;
                // AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_as_image, null);
                builder.setView(dialogView);
                LinearLayout dialogBackground = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
                if (MainActivity.darkMode) {
                    dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }
                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                CheckBox cbBW = (CheckBox) dialogView.findViewById(R.id.checkBoxWhiteBackground);
                CheckBox cbKey = (CheckBox) dialogView.findViewById(R.id.checkBoxShowKey);
                Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
                Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);

                txtTitle.setText(R.string.CompartirMesTexto);
                cbBW.setVisibility(View.GONE);
                cbKey.setText(R.string.IncluirEstadisticas);

                AlertDialog shareCalendarFragment = builder.show();
                final AlertDialog dialogAccess = shareCalendarFragment;

                btnCancel.setOnClickListener(new CloseDialogListener(dialogAccess, 0));

                // ClickHandler receives the checkbox itself, so it can read the choice when Accept
                // is pressed rather than when the dialog is built.
                btnAccept.setOnClickListener(new ClickHandler(dialogAccess, 0, activity, cbKey));

                // A transparent ColorDrawable replaces the default window background so only the
                // inflated layout's background is drawn; the null check skips the styling when no
                // window is available.
                Window dialogWindow = dialogAccess.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                    dialogWindow.setSoftInputMode(5);
                }
            }
            // Shares the legend built by buildDetailedLayout; code 5 does the same with the last
            // flag true, gated on PRO_VERSION like code 2.
            case 4 -> {
                dialog.dismiss();
                CalendarShareUtils.showShareLegendDialog(activity, true, CalendarShareUtils.buildDetailedLayout(activity), false);
            }
            case 5 -> {
                if (MainActivity.PRO_VERSION == 1) {
                    dialog.dismiss();
                    CalendarShareUtils.showShareLegendDialog(activity, true, CalendarShareUtils.buildDetailedLayout(activity), true);
                } else {
                    ShiftDialogs.showProVersionDialog(activity, null, MainActivity.darkMode);
                }
            }
            case 6 -> {
                dialog.dismiss();
                // Show tutorial
                activity.tutorial();
            }
            // Marks the tutorial as finished in preferences, then on Android 13 and later asks for
            // notification permission if it is not yet granted; the answer reaches the activity
            // with request code 6.
            case 7 -> {
                dialog.dismiss();
                SharedPreferences fs = ApplicationClass.getPreferences();
                fs.edit().putBoolean("tutorial", false).apply();
                // Notification permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("DIALOGS", "Post notifications permission GRANTED");
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 6);
                    }
                }
            }
            case 8 -> {
                dialog.dismiss();
                // Hide tutorial
                activity.salirDelTutorial();
            }
            // Deletes every stored day in the selected range. An undo backup is taken first so the
            // removal can be reversed from the undo bar shown afterwards.
            case 9 ->{
                MainActivity.autoBackupUndo(activity);

                Context context = CalendarUtils.applyLanguage(activity);

                int dateIni, dateEnd;

                dateIni = MainActivity.fechaInicial;
                dateEnd = MainActivity.fechaFinal;
                GregorianCalendar calendarIni = CalendarUtils.dateIntToCalendar(dateIni);
                GregorianCalendar calendarEnd = CalendarUtils.dateIntToCalendar(dateEnd);
                // Rebuilds each bound as year*10000 + month*100 + day, with the month zero-based
                // as Calendar.MONTH (field 2) returns it; day 15 of the month with index 3 in year
                // Y gives Y*10000 + 315.
                dateIni = calendarIni.get(2) * 100 + calendarIni.get(Calendar.YEAR) * 10000;
                dateIni = calendarIni.get(Calendar.DAY_OF_MONTH) + dateIni;

                dateEnd = calendarEnd.get(2) * 100 + calendarEnd.get(Calendar.YEAR) * 10000;
                dateEnd += calendarEnd.get(Calendar.DAY_OF_MONTH);

                // Select days in the interval that have notes, drawings or photos
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
                SQLiteDatabase baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();
                // Finds days in the range that still hold notes, a drawing or a photo; a column
                // counts as filled only if it is not null, not empty and not 0.
                Cursor c = baseDeDatos.rawQuery("SELECT notas, instruccionesDibujo, foto FROM dias WHERE fecha >= '" + dateIni + "' AND fecha <= '" + dateEnd + "' AND ((foto IS NOT NULL AND foto != '' AND foto != 0)"
                        +" OR (instruccionesDibujo IS NOT NULL AND instruccionesDibujo != '' AND instruccionesDibujo != 0)"
                        +" OR (notas IS NOT NULL AND notas != '' AND notas != 0))", null);
                // When such days exist the user must confirm: the open database, both bounds and
                // this cursor are passed to the Yes (0) and No (1) listeners and are not closed in
                // this branch.
                if (c.moveToFirst()) {
                    // AlertDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirmation, null);
                    builder.setView(dialogView);
                    LinearLayout dialogBackground = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
                    if (MainActivity.darkMode) {
                        dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                    }
                    // This local dialog hides the field only inside this block; the dismiss at the
                    // end of the case closes the original dialog, while the confirmation stays
                    // open.
                    AlertDialog dialog = builder.show();

                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
                    Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
                    Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
                    btnAccept.setText(context.getString(R.string.Si));
                    btnCancel.setText(context.getString(R.string.No));
                    // Set text
                    txtTitle.setText(context.getString(R.string.Importante));
                    txtMessage.setText(context.getString(R.string.PreguntaBorrarNotasyFotos));

                    final SQLiteDatabase finalBaseDeDatos = baseDeDatos;
                    final int finalDateInicial = dateIni;
                    final int finalDateFinal = dateEnd;
                    final Cursor finalCursor = c;

                    btnAccept.setOnClickListener(new MultiActionClickListener2(dialog, finalBaseDeDatos, finalDateInicial, finalDateFinal, finalCursor, activity, 0));

                    btnCancel.setOnClickListener(new MultiActionClickListener2(dialog, finalBaseDeDatos, finalDateInicial, finalDateFinal, finalCursor, activity, 1));

                    Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                        dialogWindow.setSoftInputMode(5);
                    }
                } else {
                    // Delete the days of the interval
                    baseDeDatos.delete("dias", "fecha >= '" + dateIni + "' AND fecha <= '" + dateEnd + "'", null);
                    c.close();
                    ServicioRecibeAlarma.scheduleAlarms(false);
                    baseDeDatos.close();
                    MainActivity.baseDeDatos.close();
                    // Update
                    new Thread(new DelayedActionRunnable(null, 1)).start();
                    activity.muestraDeshacer((LinearLayout) activity.findViewById(R.id.BaseDeshacer));
                    // Clicking the exit button leaves selection mode through that button's own
                    // listener, the same path as a user tap.
                    activity.saleModoSeleccion.performClick();
                }
                MainActivity.redibujaCalendarioAnual = 1;
                dialog.dismiss();
            }
            // Pastes the copied days over the selection, starting at fechaInicial and advancing
            // one day per pass, after taking an undo backup.
            case 10 -> {
                dialog.dismiss();

                MainActivity.autoBackupUndo(activity);

                Context context = CalendarUtils.applyLanguage(activity);

                GregorianCalendar calendarIni = CalendarUtils.dateIntToCalendar(MainActivity.fechaInicial);
                int dateIni = MainActivity.fechaInicial, daysAux;
                boolean replacedTick = false;

                int dateStart = dateIni;

                // With nothing copied (size 0 or less) no rows change, but the refresh and the
                // undo bar below still run.
                if (MainActivity.sizeRangoCopiado > 0) {
                    // Counters
                    int cont_index = 1, paste_cont = 1;
                    // Pattern info
                    int turn1Info = 0, turn2Info = 0, alarm1Info = 0, alarm2Info = 0, notificacionInfo = 0, notifyOnedayInfo = 0, notificacion2Info = 0, notificacion2DiaAntesInfo = 0, alarma1T2Info = 0, alarma2T2Info = 0;
                    String sonido2Info, horaInfo, hora2Info, sonidoInfo, notesInfo;
                    horaInfo = hora2Info = sonidoInfo = notesInfo = sonido2Info ="";

                    // Database
                    int code;
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName); // open db
                    SQLiteDatabase baseDeDatos;
                    baseDeDatos = MainActivity.baseDeDatos.getWritableDatabase();

                    // Copied days are read from rows whose fecha is the position
                    // 1..sizeRangoCopiado, and cont_index cycles through those positions, so a
                    // copied block of 3 days fills the targets in the order 1, 2, 3, 1, 2, 3 and
                    // so on.
                    do {
                        Cursor c;
                        // Get all info
                        c = baseDeDatos.rawQuery("SELECT fecha, turno1, turno2, alarma1, alarma2, notas, notificacion, hora, alarma1T2, alarma2T2, sonido," +
                                " notificacionDiaAntes, notificacion2, notificacion2DiaAntes, hora2, sonido2 FROM dias WHERE fecha = '" + cont_index + "'", null);
                        // When no row exists for this position every value is reset to zero or
                        // empty, so a blank copied day still overwrites the alarms, notes and
                        // notifications of its target.
                        if (c.moveToFirst()) {
                            turn1Info = c.getInt(1);
                            turn2Info = c.getInt(2);
                            alarm1Info = c.getInt(3);
                            alarm2Info = c.getInt(4);
                            notesInfo = c.getString(5);
                            notificacionInfo = c.getInt(6);
                            horaInfo = c.getString(7);
                            alarma1T2Info = c.getInt(8);
                            alarma2T2Info = c.getInt(9);
                            sonidoInfo = c.getString(10);
                            notifyOnedayInfo = c.getInt(11);
                            notificacion2Info = c.getInt(12);
                            notificacion2DiaAntesInfo = c.getInt(13);
                            hora2Info = c.getString(14);
                            sonido2Info = c.getString(15);
                        } else {
                            // If empty
                            turn1Info = 0;
                            turn2Info = 0;
                            alarm1Info = 0;
                            alarm2Info = 0;
                            notesInfo = "";
                            notificacionInfo = 0;
                            horaInfo = "";
                            alarma1T2Info = 0;
                            alarma2T2Info = 0;
                            sonidoInfo = "";
                            notifyOnedayInfo = 0;
                            notificacion2Info = 0;
                            notificacion2DiaAntesInfo = 0;
                            hora2Info = "";
                            sonido2Info = "";
                        }
                        c.close();

                        c = baseDeDatos.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + dateStart + "'", null);

                        // An existing target day is updated in place; a missing one gets a new row
                        // in the branch below.
                        if (c.moveToFirst()) {
                            // Day already exists
                            ContentValues values = new ContentValues();
                            // With the keep-existing preference (default true) stored shifts
                            // survive: an empty first shift (0) takes both copied shifts, and a
                            // filled first shift with an empty second gets the copied first shift
                            // as its second, or the copied second when the two first shifts are
                            // equal. For example, stored 4/0 with copied 7/2 becomes 4/7, and with
                            // copied 4/9 becomes 4/9. When both slots are filled the shifts stay
                            // unchanged.
                            if (ApplicationClass.getPreferences().getBoolean("MantieneTurnosExistentesAlRepetirPatron", true)) {
                                // Keep existing ticks
                                if (c.getInt(c.getColumnIndex("turno1")) == 0) {
                                    values.put("turno1", turn1Info);
                                    values.put("turno2", turn2Info);
                                } else {
                                    if (c.getInt(c.getColumnIndex("turno1")) > 0 && c.getInt(c.getColumnIndex("turno2")) == 0) {
                                        if (c.getInt(c.getColumnIndex("turno1")) != turn1Info) {
                                            values.put("turno2", turn1Info);
                                        } else {
                                            values.put("turno2", turn2Info);
                                        }
                                    }
                                    // Any filled first shift counts as an occupied cell, even when
                                    // the second slot was free, and triggers the toast after the
                                    // loop.
                                    replacedTick = true;
                                }
                            } else {
                                // Replace ticks
                                values.put("turno1", turn1Info);
                                values.put("turno2", turn2Info);
                            }
                            // Whatever happened to the shifts, alarms, notes, notification
                            // settings, times and sounds are always overwritten with the copied
                            // values.
                            values.put("alarma1", alarm1Info);
                            values.put("alarma2", alarm2Info);
                            values.put("notas", notesInfo);
                            values.put("notificacion", notificacionInfo);
                            values.put("hora", horaInfo);
                            values.put("alarma1T2", alarma1T2Info);
                            values.put("alarma2T2", alarma2T2Info);
                            values.put("sonido", sonidoInfo);
                            values.put("notificacionDiaAntes", notifyOnedayInfo);
                            values.put("notificacion2", notificacion2Info);
                            values.put("notificacion2DiaAntes", notificacion2DiaAntesInfo);
                            values.put("hora2", hora2Info);
                            values.put("sonido2", sonido2Info);
                            baseDeDatos.update("dias", values, "fecha = '" + dateStart + "'", null);
                            MainActivity.redibujaCalendarioAnual = 1;
                        } else {
                            // Creates new registry into DB - dateStart
                            ContentValues values = new ContentValues();
                            // The target date code is stored as fecha; a new row takes the copied
                            // values without any merge.
                            int fechaMilis = dateStart;
                            values.put("fecha", fechaMilis);
                            values.put("turno1", turn1Info);
                            values.put("turno2", turn2Info);
                            values.put("alarma1", alarm1Info);
                            values.put("alarma2", alarm2Info);
                            values.put("notas", notesInfo);
                            values.put("notificacion", notificacionInfo);
                            values.put("hora", horaInfo);
                            values.put("alarma1T2", alarma1T2Info);
                            values.put("alarma2T2", alarma2T2Info);
                            values.put("sonido", sonidoInfo);
                            values.put("notificacionDiaAntes", notifyOnedayInfo);
                            values.put("notificacion2", notificacion2Info);
                            values.put("notificacion2DiaAntes", notificacion2DiaAntesInfo);
                            values.put("hora2", hora2Info);
                            values.put("sonido2", sonido2Info);
                            baseDeDatos.insert("dias", null, values);
                            MainActivity.redibujaCalendarioAnual = 1;
                        }
                        // Pasa al siguiente día
                        calendarIni.add(Calendar.DATE,1);
                        // Builds the same year*10000 + zero-based month*100 + day code as the
                        // delete branch; adding a day through the calendar handles month and year
                        // rollover, so the day after the last one of a month becomes day 1 of the
                        // next month index.
                        daysAux = calendarIni.get(2) * 100 + calendarIni.get(Calendar.YEAR) * 10000;
                        daysAux = calendarIni.get(Calendar.DAY_OF_MONTH) + daysAux;
                        code = daysAux;
                        dateStart = code;

                        // Wraps the copied position back to 1 after the last one, while paste_cont
                        // keeps counting every day written.
                        if (cont_index >= MainActivity.sizeRangoCopiado) {
                            cont_index = 1;
                        } else {
                            cont_index ++;
                        }
                        paste_cont ++;
                        c.close();

                        // The loop condition below stops a multi-day selection once the next code
                        // passes fechaFinal. When only one day is selected (start equals end) it
                        // writes exactly sizeRangoCopiado days, so 3 copied days pasted on a
                        // single day fill that day and the two after it.
                        Log.e("OperacionesTurnos", "paste dateCode = " + code + " - fecha final = " + MainActivity.fechaFinal);
                    } while ((MainActivity.fechaInicial != MainActivity.fechaFinal && code <= MainActivity.fechaFinal)
                            || (MainActivity.fechaInicial == MainActivity.fechaFinal && paste_cont <= MainActivity.sizeRangoCopiado));
                    baseDeDatos.close();
                    MainActivity.baseDeDatos.close();
                    if (replacedTick) {
                        Toast.makeText(activity, context.getString(R.string.AlgunasCeldasOcupadas), Toast.LENGTH_SHORT).show();
                    }
                    // Alarms are rescheduled once after all writes rather than once per pasted
                    // day.
                    ServicioRecibeAlarma.scheduleAlarms(false);
                }

                // Update
                new Thread(new DelayedActionRunnable(this, 1)).start();
                activity.muestraDeshacer((LinearLayout) activity.findViewById(R.id.BaseDeshacer));
                CalendarUtils.dismissEditMenu(true);
            }
            // Every code not handled above, whether above 10 or negative, dismisses the dialog and
            // starts the shift pattern repeat task.
            default -> {
                dialog.dismiss();

                // Patrón de turnos
                new PatternRepeatTask(activity).execute();
            }
        }
    }
}
