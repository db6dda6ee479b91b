/*
 * Dispatches taps from several screens to one of eight behaviours chosen by the action code,
 * reading the three stored objects as the dialogs, widgets, cursors or records that behaviour
 * needs. Codes 0, 2 and 6 each create a CalendarDatabaseHelper, assign it to the static
 * MainActivity.baseDeDatos, and close both the database and the helper before they finish. Code 0
 * builds the displayed month's shifts, notes and optional worked times into text and hands it to a
 * share chooser. It keeps running hour and minute totals in GlobalVars.pendingCount and
 * GlobalVars.layoutWidth. Code 6 lists the shifts of another calendar's database in an import
 * dialog and passes the rows to the accept button's listener. Any code outside 0–6 shows the
 * summary totals.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceManager;

import com.synotec.shiftercalendar.activities.Patterns;
import app.modal.ShiftConfigFragment;
import app.modal.ShiftsFragment;
import app.summary.SummaryFragment;

import java.io.IOException;
import java.util.GregorianCalendar;
import app.data.ShiftRecord;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

/**
 * Click listener shared by several screens; {@code action} selects which handler runs.
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the branch of onClick; values 0 to 6 have their own case and every other value falls
     * through to the summary totals.
     */
    public final int action;
    /**
     * primary, secondary and tertiary hold untyped objects that each case casts to the types it
     * expects, so the constructor used and the action value must agree or onClick throws a
     * ClassCastException.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Stores the objects in argument order: obj as primary, obj2 as secondary and obj3 as
     * tertiary.
     */
    public ClickHandler(Object obj, int i, Object obj2, Object obj3) {
        this.action = i;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
    }

    /**
     * Unlike the first constructor, obj goes to secondary and the KeyEvent.Callback to primary,
     * which is where cases 0, 2 and 4 read their AlertDialog from.
     */
    public ClickHandler(Object obj, KeyEvent.Callback callback, Object obj2, int w) {
        this.action = w;
        this.secondary = obj;
        this.primary = callback;
        this.tertiary = obj2;
    }

    /**
     * Fixes action at 6 and places the fragment, radio group and dialog in the slots case 6 reads
     * them from.
     */
    public ClickHandler(ShiftsFragment obj, RadioGroup obj2, AlertDialog obj3) {
        this.action = 6;
        this.secondary = obj;
        this.tertiary = obj2;
        this.primary = obj3;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                // Shares the shifts of the displayed month as plain text
                AlertDialog dialog = (AlertDialog) this.primary;
                MainActivity activity = (MainActivity) this.secondary;
                CheckBox checkBox = (CheckBox) this.tertiary;
                // The options dialog is closed first; the checkbox state decides whether each
                // shift line also gets its hours and worked time.
                dialog.dismiss();
                boolean showTimes = checkBox.isChecked();
                // These static fields serve as the month's running totals of hours and minutes;
                // resetting them here keeps totals from an earlier share out of this one.
                GlobalVars.pendingCount = 0;
                GlobalVars.layoutWidth = 0;
                // Calendar field 2 is MONTH (zero-based) and 1 is YEAR; the loop calendar is then
                // set to day 1 (field 5, DAY_OF_MONTH) of that month and year.
                int month = ClaseCalendario.displayedDate.get(2);
                int year = ClaseCalendario.displayedDate.get(1);
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set(5, 1);
                calendar.set(2, month);
                calendar.set(1, year);
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
                SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
                // The text opens with the localised month name, the year and a CRLF; each day line
                // below starts with a plain newline.
                StringBuilder stringBuilder = new StringBuilder(MainActivity.textoMes(activity, month) + " " + year + "\r\n");
                // Bounded both by the month's last day and by the month-change check at the end of
                // the body; the calendar advances one day per pass.
                for (int day = 1; day <= calendar.getActualMaximum(5); day++) {
                    // The dias table is keyed as year*10000 + zero-based month*100 + day, so 15
                    // March 2024 gives 20240000 + 200 + 15 = 20240215.
                    int fecha = calendar.get(2) * 100 + calendar.get(1) * 10000;
                    Cursor turno = db.rawQuery("SELECT fecha, turno1, turno2, notas FROM dias WHERE fecha = '" + (calendar.get(5) + fecha) + "'", null);
                    // A day is written only when turno1 is non-zero or notas holds text, so a day
                    // with no row, or with only turno2 set and no notes, is left out.
                    if (turno.moveToFirst() && (turno.getInt(turno.getColumnIndex("turno1")) != 0
                            || turno.getString(turno.getColumnIndex("notas")) != null
                            && !turno.getString(turno.getColumnIndex("notas")).equals("")
                            && !turno.getString(turno.getColumnIndex("notas")).isEmpty())) {
                        // Records whether any shift name was written for this day, which later
                        // decides where the note is placed.
                        boolean hasShift = false;
                        // Pass 1 reads turno1 and pass 2 reads turno2; the weekday name is looked
                        // up again on each pass.
                        for (int indiceTurno = 1; indiceTurno <= 2; indiceTurno++) {
                            // Maps Calendar DAY_OF_WEEK values, 1 for Sunday through 7 for
                            // Saturday, to the short localised day names.
                            int dayOfWeek = calendar.get(7);
                            String nombreDia;
                            if (dayOfWeek == 2) {
                                nombreDia = activity.getString(R.string.Lun);
                            } else if (dayOfWeek == 3) {
                                nombreDia = activity.getString(R.string.Mar);
                            } else if (dayOfWeek == 4) {
                                nombreDia = activity.getString(R.string.Mie);
                            } else if (dayOfWeek == 5) {
                                nombreDia = activity.getString(R.string.Jue);
                            } else if (dayOfWeek == 6) {
                                nombreDia = activity.getString(R.string.Vie);
                            } else if (dayOfWeek == 7) {
                                nombreDia = activity.getString(R.string.Sab);
                            } else if (dayOfWeek == 1) {
                                nombreDia = activity.getString(R.string.Dom);
                            } else {
                                nombreDia = "";
                            }
                            // Columns 1 and 2 of the dias query are turno1 and turno2, so
                            // indiceTurno picks the slot directly; zero means the slot is empty.
                            if (turno.getInt(indiceTurno) != 0) {
                                // The positional reads below depend on this column order: 3–6 are
                                // the two time ranges, 7 the split flag, 8 the manual-time flag, 9
                                // the break minutes and 10 the manual duration.
                                Cursor shiftCursor = db.rawQuery("SELECT _id, texto, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido, calcularTiempoTurnoManual, tiempoDescanso, tiempoTurno FROM tablaTurnos WHERE _id = '"
                                        + turno.getInt(indiceTurno) + "'", null);
                                if (shiftCursor.moveToFirst()) {
                                    String texto = shiftCursor.getString(1);
                                    // Falls back to the abbreviation when the shift has no text.
                                    if (texto == null || texto.isEmpty()) {
                                        texto = shiftCursor.getString(2);
                                    }
                                    if (showTimes) {
                                        // A new day line is opened for the first slot, or for the
                                        // second slot when the first is empty; otherwise the
                                        // second shift goes on an indented line under the first.
                                        if (indiceTurno == 1 || turno.getInt(1) == 0) {
                                            stringBuilder.append("\n");
                                            stringBuilder.append(calendar.get(5));
                                            stringBuilder.append(" (");
                                            stringBuilder.append(nombreDia);
                                            stringBuilder.append("): ");
                                            stringBuilder.append(texto);
                                        } else {
                                            stringBuilder.append("\n          ");
                                            stringBuilder.append(texto);
                                        }
                                        String horaInicio1 = shiftCursor.getString(3);
                                        String horaFinal1 = shiftCursor.getString(4);
                                        String horaInicio2 = shiftCursor.getString(5);
                                        String horaFinal2 = shiftCursor.getString(6);
                                        int turnoPartido = shiftCursor.getInt(7);
                                        int calcularTiempoTurnoManual = shiftCursor.getInt(8);
                                        int tiempoDescanso = shiftCursor.getInt(9);
                                        String tiempoTurno = shiftCursor.getString(10);
                                        // Times are printed only for automatically timed shifts
                                        // whose first start and end are five characters long
                                        // (HH:mm) and whose first end differs from the second end.
                                        if (calcularTiempoTurnoManual == 0 && !horaFinal1.equals(horaFinal2)
                                                && (horaInicio1.length() == 5 && horaFinal1.length() == 5)) {
                                            stringBuilder.append(" (");
                                            stringBuilder.append(DateUtils.formatTimeForPreference(activity, horaInicio1));
                                            stringBuilder.append(" - ");
                                            stringBuilder.append(DateUtils.formatTimeForPreference(activity, horaFinal1));
                                            // For a split shift the second range follows a slash,
                                            // giving start1 - end1 / start2 - end2 inside the
                                            // parentheses, each time passed through
                                            // DateUtils.formatTimeForPreference.
                                            if (turnoPartido > 0) {
                                                stringBuilder.append(" / ");
                                                stringBuilder.append(DateUtils.formatTimeForPreference(activity, horaInicio2));
                                                stringBuilder.append(" - ");
                                                stringBuilder.append(DateUtils.formatTimeForPreference(activity, horaFinal2));
                                            }
                                            stringBuilder.append(") ");
                                        }
                                        int tiempoHoras;
                                        int tiempoMinutos;
                                        // Automatic mode derives the worked time from the ranges,
                                        // manual mode reads tiempoTurno as HH:mm, and anything
                                        // else counts as zero.
                                        if (calcularTiempoTurnoManual == 0) {
                                            int startHour;
                                            int startMinute;
                                            // A missing time or one shorter than five characters
                                            // counts as 00:00; hours come from characters 0–1 and
                                            // minutes from characters 3–4.
                                            if (horaInicio1 != null && !horaInicio1.isEmpty() && horaInicio1.length() >= 5) {
                                                startHour = Integer.parseInt(horaInicio1.substring(0, 2));
                                                startMinute = Integer.parseInt(horaInicio1.substring(3, 5));
                                            } else {
                                                startMinute = 0;
                                                startHour = 0;
                                            }
                                            int endHour;
                                            int endMinute;
                                            if (horaFinal1 != null && !horaFinal1.isEmpty() && horaFinal1.length() >= 5) {
                                                endHour = Integer.parseInt(horaFinal1.substring(0, 2));
                                                endMinute = Integer.parseInt(horaFinal1.substring(3, 5));
                                            } else {
                                                endMinute = 0;
                                                endHour = 0;
                                            }
                                            // Shift ends on the next day
                                            if (startHour > endHour || startHour == endHour & startMinute > endMinute) {
                                                endHour += 24;
                                            }
                                            // Adding 24 to the end hour covers overnight shifts,
                                            // so 22:00 to 06:30 gives 30 - 22 = 8 hours and 30
                                            // minutes.
                                            int hours = endHour - startHour;
                                            int minutes;
                                            // When the end minute is smaller an hour is borrowed:
                                            // 09:45 to 17:15 gives 8 hours, then 75 - 45 = 30
                                            // minutes and 7 hours.
                                            if (endMinute >= startMinute) {
                                                minutes = endMinute - startMinute;
                                            } else {
                                                endMinute += 60;
                                                minutes = endMinute - startMinute;
                                                hours--;
                                            }
                                            // Split shifts add the second range the same way,
                                            // using the same overnight and borrow rules.
                                            if (turnoPartido > 0) {
                                                int startHour2;
                                                int startMinute2;
                                                if (horaInicio2 != null && !horaInicio2.isEmpty() && horaInicio2.length() >= 5) {
                                                    startHour2 = Integer.parseInt(horaInicio2.substring(0, 2));
                                                    startMinute2 = Integer.parseInt(horaInicio2.substring(3, 5));
                                                } else {
                                                    startHour2 = 0;
                                                    startMinute2 = 0;
                                                }
                                                int endHour2;
                                                int endMinute2;
                                                if (horaFinal2 != null && !horaFinal2.isEmpty() && horaFinal2.length() >= 5) {
                                                    endHour2 = Integer.parseInt(horaFinal2.substring(0, 2));
                                                    endMinute2 = Integer.parseInt(horaFinal2.substring(3, 5));
                                                } else {
                                                    endHour2 = 0;
                                                    endMinute2 = 0;
                                                }
                                                if (startHour2 > endHour2 || startHour2 == endHour2 & startMinute2 > endMinute2) {
                                                    endHour2 += 24;
                                                }
                                                hours = endHour2 - startHour2 + hours;
                                                if (endMinute2 >= startMinute2) {
                                                    minutes = endMinute2 - startMinute2 + minutes;
                                                } else {
                                                    endMinute2 += 60;
                                                    minutes = endMinute2 - startMinute2 + minutes;
                                                    hours--;
                                                }
                                                // Carries one hour when the summed minutes are above
                                                // 60, so 40 + 35 = 75 becomes 15 minutes and one
                                                // extra hour.
                                                if (minutes > 60) {
                                                    minutes -= 60;
                                                    hours++;
                                                }
                                            }
                                            // tiempoDescanso is in minutes; a value of 90 splits
                                            // into 1 hour and 30 minutes before subtraction.
                                            int breakHours = tiempoDescanso / 60;
                                            int breakMinutes = tiempoDescanso - breakHours * 60;
                                            tiempoHoras = Math.max(hours - breakHours, 0);
                                            tiempoMinutos = minutes - breakMinutes;
                                            // Borrows an hour when the break minutes exceed the
                                            // shift minutes: 8 h 30 m less a 45-minute break gives
                                            // 30 - 45 < 0, so the result is 90 - 45 = 45 minutes
                                            // and 7 hours.
                                            if (tiempoMinutos < 0) {
                                                minutes += 60;
                                                tiempoMinutos = minutes - breakMinutes;
                                                tiempoHoras--;
                                            }
                                            // Both parts are floored at zero, so a break longer
                                            // than the shift yields no time.
                                            if (tiempoHoras < 0) {
                                                tiempoHoras = 0;
                                            }
                                            if (tiempoMinutos < 0) {
                                                tiempoMinutos = 0;
                                            }
                                        } else if (tiempoTurno != null && !tiempoTurno.isEmpty() && tiempoTurno.length() >= 5) {
                                            // Manual mode reads tiempoTurno as HH:mm, so 07:30
                                            // gives 7 hours and 30 minutes, with no break
                                            // deducted.
                                            tiempoHoras = Integer.parseInt(tiempoTurno.substring(0, 2));
                                            tiempoMinutos = Integer.parseInt(tiempoTurno.substring(3, 5));
                                        } else {
                                            tiempoMinutos = 0;
                                            tiempoHoras = 0;
                                        }
                                        String tiempo;
                                        // A zero duration prints nothing and leaves the month
                                        // totals unchanged.
                                        if (tiempoHoras <= 0 && tiempoMinutos <= 0) {
                                            tiempo = "";
                                        } else {
                                            // Adds to the month totals, hours in
                                            // GlobalVars.pendingCount and minutes in
                                            // GlobalVars.layoutWidth, carrying an hour once the
                                            // minutes pass 60.
                                            GlobalVars.pendingCount += tiempoHoras;
                                            GlobalVars.layoutWidth += tiempoMinutos;
                                            if (GlobalVars.layoutWidth > 60) {
                                                GlobalVars.layoutWidth -= 60;
                                                GlobalVars.pendingCount++;
                                            }
                                            // Shown as the hours plus the TiempoExtraHoras suffix,
                                            // a space, then the minutes plus the
                                            // TiempoExtraMinutos suffix, with both strings taken
                                            // from the application context.
                                            tiempo = tiempoHoras + ApplicationClass.getAppContext().getString(R.string.TiempoExtraHoras)
                                                    + " " + tiempoMinutos
                                                    + ApplicationClass.getAppContext().getString(R.string.TiempoExtraMinutos);
                                        }
                                        stringBuilder.append(" ");
                                        stringBuilder.append(tiempo);
                                    } else if (indiceTurno == 1 || turno.getInt(1) == 0) {
                                        stringBuilder.append("\n");
                                        stringBuilder.append(calendar.get(5));
                                        stringBuilder.append(" (");
                                        stringBuilder.append(nombreDia);
                                        stringBuilder.append("): ");
                                        stringBuilder.append(texto);
                                    } else {
                                        stringBuilder.append(" / ");
                                        stringBuilder.append(texto);
                                    }
                                    // Set only when the shift row was found, so an unknown id
                                    // writes no text and does not move the note onto its own line.
                                    hasShift = true;
                                }
                                // Closed on each pass because a new cursor is opened for every
                                // non-empty slot.
                                shiftCursor.close();
                            } else if (turno.getInt(1) == 0 && turno.getInt(2) == 0 && indiceTurno == 2) {
                                stringBuilder.append("\n");
                                stringBuilder.append(calendar.get(5));
                                stringBuilder.append(" (");
                                stringBuilder.append(nombreDia);
                                stringBuilder.append("): ");
                            }
                        }
                        String notas = turno.getString(turno.getColumnIndex("notas"));
                        if (notas != null && (!notas.equals("") && !notas.isEmpty())) {
                            // Html.fromHtml turns the stored markup into plain text, which is
                            // trimmed and wrapped in parentheses, either on an indented line under
                            // a shift or right after the day header.
                            String texto = Html.fromHtml(notas).toString().trim();
                            if (hasShift) {
                                stringBuilder.append("\n          (");
                            } else {
                                stringBuilder.append(" (");
                            }
                            stringBuilder.append(texto);
                            stringBuilder.append(")");
                        }
                    }
                    // The month is read before the calendar moves to the next day, so the loop
                    // stops as soon as the month rolls over.
                    int currentMonth = calendar.get(2);
                    calendar.add(5, 1);
                    turno.close();
                    if (calendar.get(2) != currentMonth) {
                        break;
                    }
                }
                String texto = stringBuilder.toString();
                // The database is closed before its helper, and neither is read again afterwards.
                db.close();
                MainActivity.baseDeDatos.close();
                // The total line is added only when times were requested and some time was
                // counted; the TextoCompartir string and two download lines always close the text.
                String shareText = (showTimes && (GlobalVars.pendingCount > 0 || GlobalVars.layoutWidth > 0)
                        ? texto + "\n\n" + activity.getString(R.string.TiempoGlobal) + ": " + GlobalVars.pendingCount
                        + ApplicationClass.getAppContext().getString(R.string.TiempoExtraHoras) + " "
                        + GlobalVars.layoutWidth + ApplicationClass.getAppContext().getString(R.string.TiempoExtraMinutos)
                        : texto)
                        + "\n\n" + activity.getString(R.string.TextoCompartir)
                        + "\n(Android) https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME\n(iOS) https://apps.apple.com/app/idYOUR_APP_ID\n";
                // Sends the text through ACTION_SEND as text/plain with the app name as subject,
                // so the user picks the target app from a chooser titled CompartirMes.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", shareText);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.CompartirMes)));
                break;
            }
            case 1: {
                // Plays the audio file of the tapped row
                AudioListAdapter adapter = (AudioListAdapter) this.primary;
                Cursor cursor = (Cursor) this.secondary;
                TextView textView = (TextView) this.tertiary;
                // The TextView's tag holds the row position, which moves the cursor to that file;
                // the cursor's _data column supplies the file path.
                cursor.moveToPosition(Integer.parseInt(textView.getTag().toString()));
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                Object owner = adapter.owner;
                ((AudioPlayerHolder) owner).player.reset();
                try {
                    ((AudioPlayerHolder) owner).player.setDataSource(path);
                    ((AudioPlayerHolder) owner).player.setOnPreparedListener(new PlaybackListener(0));
                    ((AudioPlayerHolder) owner).player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                AlertDialog dialog = (AlertDialog) this.primary;
                MainActivity activity = (MainActivity) this.secondary;
                ShiftRecord shift = (ShiftRecord) this.tertiary;
                // The confirm dialog closes before the record is written to a writable database.
                dialog.dismiss();
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
                SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
                shift.save(db);
                db.close();
                MainActivity.baseDeDatos.close();
                // As the editor's Save: alarms rescheduled, list, strip and calendar refreshed.
                new Thread(new DelayedActionRunnable(null, 1)).start();
                ShiftsFragment.reloadShifts(activity, null);
                activity.fillShiftsScrollView(false, activity.scrollHorizontalTurnos);
                MainActivity.ObjetoClaseCalendario.redraw();
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                // When the shift settings fragment exists, its wasShown flag is cleared before its
                // app bar view is clicked programmatically.
                if (fragmentShiftConfig != null) {
                    fragmentShiftConfig.wasShown = false;
                    fragmentShiftConfig.appBarView.performClick();
                }
                break;
            }
            case 3:
                // Delegates to MainActivity's static fillShiftsScrollView, passing the activity,
                // layout, scroll view and the clicked view.
                MainActivity.fillShiftsScrollView((MainActivity) this.secondary, (LinearLayout) this.primary, (HorizontalScrollView) this.tertiary, v);
                break;
            case 4: {
                PreferenciasFragment fragment = (PreferenciasFragment) this.secondary;
                AlertDialog dialog = (AlertDialog) this.primary;
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.tertiary;
                // Turns the adjustWeekNumber option off both in the preference widget and in the
                // default SharedPreferences; apply writes asynchronously.
                dialog.dismiss();
                checkBoxPreference.setChecked(false);
                checkBoxPreference.setSummary("");
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("adjustWeekNumber", false).apply();
                break;
            }
            case 5: {
                // Marks the tapped shift as selected and clears the others
                Patterns patterns = (Patterns) this.primary;
                LinearLayout container = (LinearLayout) this.secondary;
                TextView textView = (TextView) this.tertiary;
                ((TextView) container.getChildAt(0)).setCompoundDrawables(null, null, null, null);
                for (int i = 1; i < container.getChildCount(); i++) {
                    // The leading "0" lets an empty tag parse as 0, while a tag of 12 reads as 012
                    // = 12; the tag is taken from the tapped view, not from the current child.
                    int shiftId = Integer.parseInt("0" + textView.getTag());
                    if (((ShiftRecord) ShiftsFragment.shifts.get(i - 1)).rowId == shiftId) {
                        // The matching child stores its id as Patterns.defaultShiftId and gets the
                        // selector_top drawable above its text, sized half the colour-square width
                        // by a fifth of its height at the current scale.
                        Patterns.defaultShiftId = shiftId;
                        TextView child = (TextView) container.getChildAt(i);
                        Drawable drawable = patterns.getResources().getDrawable(R.drawable.selector_top);
                        drawable.setBounds(0, 0, (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 2,
                                (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 5);
                        child.setCompoundDrawables(null, drawable, null, null);
                        child.setCompoundDrawablePadding(0);
                        // The tapped view gets a 2 dp opaque black border (-16777216) with 5 dp
                        // corners, and the first child loses its icon and gets a dark red border.
                        textView.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                        GradientDrawable background = (GradientDrawable) textView.getBackground();
                        background.setCornerRadius(MainActivity.dimensionOnDp(5));
                        background.setStroke((int) MainActivity.dimensionOnDp(2), -16777216);
                        TextView firstChild = (TextView) container.getChildAt(0);
                        firstChild.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        firstChild.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                        GradientDrawable firstBackground = (GradientDrawable) firstChild.getBackground();
                        firstBackground.setCornerRadius(MainActivity.dimensionOnDp(5));
                        firstBackground.setStroke((int) MainActivity.dimensionOnDp(2),
                                patterns.getResources().getColor(R.color.rojoOscuro));
                    } else {
                        // Non-matching children lose the selector and get a transparent border, so
                        // only the matching shift shows as selected.
                        TextView child = (TextView) container.getChildAt(i);
                        child.setCompoundDrawables(null, null, null, null);
                        child.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                        GradientDrawable background = (GradientDrawable) child.getBackground();
                        background.setCornerRadius(MainActivity.dimensionOnDp(5));
                        background.setStroke((int) MainActivity.dimensionOnDp(2),
                                patterns.getResources().getColor(R.color.transparente));
                    }
                }
                break;
            }
            case 6: {
                // Opens the dialog to import shifts from the selected calendar
                ShiftsFragment shiftsFragment = (ShiftsFragment) this.secondary;
                RadioGroup radioGroup = (RadioGroup) this.tertiary;
                AlertDialog dialog = (AlertDialog) this.primary;
                // -1 means no calendar radio button is checked; in that case only a toast asks for
                // one and the chooser stays open.
                if (radioGroup.getCheckedRadioButtonId() != -1) {
                    // The checked button's tag is the database name opened below in place of the
                    // default calendar database.
                    String tag = (String) ((RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(shiftsFragment.activity);
                    View dialogView = LayoutInflater.from(shiftsFragment.activity).inflate(R.layout.dialog_import_shifts, null);
                    builder.setView(dialogView);
                    LinearLayout dialogBackground = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
                    // pendingClose selects the dark dialog background.
                    if (shiftsFragment.pendingClose) {
                        dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                    }
                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.container);
                    Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
                    Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
                    // An empty RadioGroup is added to the container ahead of the scroll view that
                    // holds the list.
                    container.addView(new RadioGroup(shiftsFragment.activity));
                    txtTitle.setText(shiftsFragment.activity.getResources().getString(R.string.ImportarTurnos));
                    AlertDialog importDialog = builder.show();
                    Window window = importDialog.getWindow();
                    // The window may be null; when it is present it gets the dialog animation and
                    // a transparent background, so the layout's own background shows.
                    if (window != null) {
                        window.getAttributes().windowAnimations = R.style.DialogAnimation;
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }
                    ScrollView scrollView = new ScrollView(shiftsFragment.activity);
                    container.addView(scrollView);
                    LinearLayout linearLayout = new LinearLayout(shiftsFragment.activity);
                    linearLayout.setOrientation(1);
                    scrollView.addView(linearLayout);
                    MainActivity.baseDeDatos = new CalendarDatabaseHelper(shiftsFragment.activity, tag);
                    SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
                    // Shifts are listed in codigoSecuencial order, one row per shift.
                    Cursor cursor = db.rawQuery("SELECT _id, texto, alarma, color, colorTexto, codigoSecuencial, textSize, alarma2, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido FROM tablaTurnos ORDER BY codigoSecuencial", null);
                    if (cursor.moveToFirst()) {
                        do {
                            // Each row pairs a checkbox, tagged with the shift _id and labelled
                            // with its text, with a non-clickable preview cell sized like a
                            // calendar cell.
                            RelativeLayout row = new RelativeLayout(shiftsFragment.activity);
                            CheckBox box = new CheckBox(shiftsFragment.activity);
                            box.setTag(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                            box.setText(cursor.getString(cursor.getColumnIndex("texto")));
                            CeldaDiaSinAcciones celda = new CeldaDiaSinAcciones(shiftsFragment.activity);
                            celda.cellLayout.setClickable(false);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) celda.cellLayout.getLayoutParams();
                            layoutParams.width = ClaseCalendario.cellWidth;
                            layoutParams.height = ClaseCalendario.cellHeight;
                            celda.cellLayout.setLayoutParams(layoutParams);
                            int alarma = cursor.getInt(cursor.getColumnIndex("alarma"));
                            int alarma2 = cursor.getInt(cursor.getColumnIndex("alarma2"));
                            int color = cursor.getInt(cursor.getColumnIndex("color"));
                            int colorTexto = cursor.getInt(cursor.getColumnIndex("colorTexto"));
                            int textSize = cursor.getInt(cursor.getColumnIndex("textSize"));
                            String horaInicio1 = cursor.getString(cursor.getColumnIndex("horaInicio1"));
                            String horaInicio2 = cursor.getString(cursor.getColumnIndex("horaInicio2"));
                            String horaFinal1 = cursor.getString(cursor.getColumnIndex("horaFinal1"));
                            String horaFinal2 = cursor.getString(cursor.getColumnIndex("horaFinal2"));
                            int turnoPartido = cursor.getInt(cursor.getColumnIndex("turnoPartido"));
                            String horario;
                            // Range text is built only when both first times are present and
                            // differ, as in 08:00-14:00; a split shift with both second times
                            // turns it into (08:00-14:00) / (16:00-20:00), or () / (16:00-20:00)
                            // when the first range is empty.
                            if (horaInicio1 != null && !horaInicio1.equals("") && !horaInicio1.isEmpty() && horaFinal1 != null
                                    && !horaFinal1.equals("") && !horaFinal1.isEmpty() && !horaInicio1.equals(horaFinal1)) {
                                horario = horaInicio1 + "-" + horaFinal1;
                            } else {
                                horario = "";
                            }
                            if (turnoPartido > 0 && horaInicio2 != null && !horaInicio2.equals("") && !horaInicio2.isEmpty()
                                    && horaFinal2 != null && !horaFinal2.equals("") && !horaFinal2.isEmpty()) {
                                horario = "(" + horario + ") / (" + horaInicio2 + "-" + horaFinal2 + ")";
                            }
                            if (!horario.equals("")) {
                                box.setText(box.getText() + "\n" + horario);
                            }
                            // The preview shows the abbreviation, else the full text, using the
                            // shift's colours and text size; the alarm icon appears when either
                            // alarm is above zero.
                            String abreviatura = cursor.getString(cursor.getColumnIndex("abreviatura"));
                            if (abreviatura != null && !abreviatura.equals("") && !abreviatura.isEmpty()) {
                                celda.shiftText.setText(abreviatura);
                            } else {
                                celda.shiftText.setText(cursor.getString(cursor.getColumnIndex("texto")));
                            }
                            celda.shiftText.setBackgroundColor(color);
                            celda.shiftText.setTextColor(colorTexto);
                            celda.shiftText.setTextSize(textSize);
                            celda.dayNumber.setTextColor(colorTexto);
                            if (alarma > 0 || alarma2 > 0) {
                                celda.alarmIcon.setVisibility(0);
                            }
                            // One scaled pixel of top and left padding over a black background
                            // draws a thin frame on those two sides.
                            int padding = (int) MainActivity.escala;
                            celda.setPadding(padding, padding, 0, 0);
                            celda.setBackgroundColor(-16777216);
                            int rowPadding = (int) (MainActivity.escala * 2.0f);
                            row.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                            row.addView(box);
                            row.addView(celda);
                            // The cell is aligned to the parent's right (rule 11) and the checkbox
                            // is centred vertically (rule 15), both sized to wrap their content.
                            RelativeLayout.LayoutParams celdaParams = new RelativeLayout.LayoutParams(-2, -2);
                            celdaParams.addRule(11);
                            celda.setLayoutParams(celdaParams);
                            RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(-2, -2);
                            boxParams.addRule(15);
                            box.setLayoutParams(boxParams);
                            // Tapping anywhere on the row toggles its checkbox.
                            row.setOnClickListener(clicked -> box.performClick());
                            linearLayout.addView(row);
                        } while (cursor.moveToNext());
                    }
                    // The source database is closed before the buttons are wired, so the accept
                    // listener receives the row list and the database name rather than an open
                    // cursor.
                    cursor.close();
                    db.close();
                    MainActivity.baseDeDatos.close();
                    btnCancel.setOnClickListener(new DialogDismissListener2(importDialog, 6));
                    btnAccept.setOnClickListener(new MultiActionClickListener(shiftsFragment, linearLayout, tag, importDialog, 6));
                    // The calendar chooser dialog closes only after the import dialog has been
                    // shown.
                    dialog.dismiss();
                } else {
                    // Toast duration 1 is LENGTH_LONG.
                    Toast.makeText(shiftsFragment.activity, shiftsFragment.getString(R.string.SeleccionaUnCalendario), 1).show();
                }
                break;
            }
            default:
                // Any action outside 0–6 shows the summary totals, using the activity, layout and
                // text view.
                SummaryFragment.showTotals((MainActivity) this.secondary, (LinearLayout) this.primary, (TextView) this.tertiary);
        }
    }
}
