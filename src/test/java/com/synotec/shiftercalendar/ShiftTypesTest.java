/*
 * Robolectric tests cover the shift list and ShiftConfigFragment reached from the month screen.
 * Each one launches MainActivity with 24-hour pickers, drives the editor through its public view
 * fields, and checks the rows saved in tablaTurnos, dias and nombreCalendario of dbCal1 along with
 * the shift strip. The usual path is newShift and then createShift: open the list, open the editor
 * on a new shift, fill in fields, set times through the real TimePicker dialogs, and save.
 * Pro-only features are enabled by writing PRO_VERSION before start. Assertions follow looper
 * idles, some of them two seconds long so that list animations and reloads finish.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.modal.ShiftConfigFragment;

/** Shift types from the month screen: the list, the editor, delete, reorder and import. */
@RunWith(RobolectricTestRunner.class)
public class ShiftTypesTest {

    private MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // "TipoHoras" 1: the time pickers show 24 hours.
        ApplicationClass.getPreferences().edit().putString("TipoHoras", "1").apply();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * The search is depth-first and includes the root itself. It returns the first view of the
     * requested type, or null if there is none. It finds the dialog's TimePicker without needing
     * an id.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /** Taps a time label of the editor, sets the picker and accepts. */
    private static void pickTime(TextView label, int hour, int minute) {
        click(label);
        // The dialog is cast to AlertDialog because only that type exposes getButton for the
        // positive button.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // A focused hour field puts back its old value when it loses focus, as on a device.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.clearFocus();
        // Hours run from 0 to 23 because start selects 24-hour pickers.
        picker.setHour(hour);
        picker.setMinute(minute);
        // Accepting writes the time back into the label as HH:mm, so 7 and 30 later appear as
        // "07:30" in the database.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String[] stripTexts(MainActivity activity) {
        LinearLayout strip = activity.baseLinearLayout;
        String[] texts = new String[strip.getChildCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        return texts;
    }

    /**
     * The helper is opened fresh on each call, and each args value binds to a ? placeholder in
     * order. The returned cursor is left for the caller.
     */
    private static Cursor query(String sql, String... args) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getReadableDatabase();
        return db.rawQuery(sql, args);
    }

    /** Opens the shift list, then the editor on a new shift, and names it. */
    private static ShiftConfigFragment newShift(MainActivity activity, String name) {
        click(activity.btnConfiguraTurnos);
        click(activity.fragmentShifts.newShiftButton);
        // The editor is read from the activity only after the click, because the click is what
        // opens it.
        ShiftConfigFragment editor = activity.fragmentShiftConfig;
        editor.nameEdit.setText(name);
        return editor;
    }

    private static ShiftConfigFragment createShift(MainActivity activity, String name, String abbreviation) {
        ShiftConfigFragment editor = newShift(activity, name);
        // nameInput takes the abbreviation, while nameEdit holds the name. The saved abbreviatura
        // confirms this split.
        editor.nameInput.setText(abbreviation);
        // Colour cell 3 is chosen. Later, the saved color is compared with backgroundColors at
        // index 3.
        click(editor.backgroundColorRow.getChildAt(3));
        // The times 07:30 and 15:00 give an end after the start on the same day.
        pickTime(editor.startTime1Text, 7, 30);
        pickTime(editor.endTime1Text, 15, 0);
        click(editor.saveButton);
        return editor;
    }

    @Test
    public void theListShowsEveryShiftAndClosesWhenDraggedDown() {
        MainActivity activity = start();
        click(activity.btnConfiguraTurnos);
        androidx.recyclerview.widget.RecyclerView list = activity.fragmentShifts.recyclerView;
        Cursor shifts = query("SELECT texto FROM tablaTurnos ORDER BY codigoSecuencial");
        // The list shows one row for each shift row in the table, with the first row matching the
        // lowest codigoSecuencial.
        assertEquals(shifts.getCount(), list.getAdapter().getItemCount());
        shifts.moveToFirst();
        app.backup.adapters.CalendarItemHolder first = (app.backup.adapters.CalendarItemHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(shifts.getString(0), first.text.getText().toString());
        assertEquals(View.VISIBLE, first.schedule.getVisibility());
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());

        View bar = activity.fragmentShifts.appBarView;
        // The drag starts at y 100 and moves in 50 px steps to 700, with event times offset by y
        // and the up event at +800 ms. That makes a 600 px pull down on the app bar. The
        // two-second idle lets the closing animation hide fragmentContainer.
        long time = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 700; y += 50) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 800, android.view.MotionEvent.ACTION_UP, 100, 700, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, activity.fragmentContainer.getVisibility());
    }

    @Test
    public void aNewShiftIsSavedAndShownInTheStripAndList() {
        MainActivity activity = start();
        Cursor count = query("SELECT count(*) FROM tablaTurnos");
        count.moveToFirst();
        int before = count.getInt(0);

        ShiftConfigFragment editor = createShift(activity, "Late", "LT");

        Cursor row = query("SELECT abreviatura, horaInicio1, horaFinal1, color, codigoSecuencial FROM tablaTurnos WHERE texto = 'Late'");
        assertTrue(row.moveToFirst());
        assertEquals("LT", row.getString(0));
        assertEquals("07:30", row.getString(1));
        assertEquals("15:00", row.getString(2));
        // The cast picks assertEquals for int values, so the saved colour is compared as a number.
        assertEquals((int) editor.backgroundColors.get(3), row.getInt(3));
        assertEquals(before + 1, activity.fragmentShifts.adapter.getItemCount());
        assertTrue(java.util.Arrays.asList(stripTexts(activity)).contains("LT"));
    }

    @Test
    public void aShiftWithNoNameIsListedByItsAbbreviation() {
        MainActivity activity = start();
        createShift(activity, "", "EMP");
        Cursor row = query("SELECT texto FROM tablaTurnos WHERE abreviatura = 'EMP'");
        assertTrue(row.moveToFirst());
        assertEquals("", row.getString(0));
        idle();
        androidx.recyclerview.widget.RecyclerView list = activity.fragmentShifts.recyclerView;
        // Measuring and laying the list out at 480 by 2000 makes its rows exist, so
        // findViewHolderForAdapterPosition can return a holder. Position 0 relies on a new shift
        // being listed first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        app.backup.adapters.CalendarItemHolder holder = (app.backup.adapters.CalendarItemHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("EMP", holder.text.getText().toString());
    }

    @Test
    public void editingHoursAndAlarmAsksOnCloseAndYesSaves() {
        MainActivity activity = start();
        createShift(activity, "Late", "LT");
        // The two-second idle lets the list reload after the save, so row 0 is the new shift.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // A row tap opens the editor with that shift.
        androidx.recyclerview.widget.RecyclerView list = activity.fragmentShifts.recyclerView;
        app.backup.adapters.CalendarItemHolder holder = (app.backup.adapters.CalendarItemHolder) list.findViewHolderForAdapterPosition(0);
        click(holder.container);
        ShiftConfigFragment editor = activity.fragmentShiftConfig;
        assertEquals("Late", editor.nameEdit.getText().toString());
        pickTime(editor.endTime1Text, 16, 45);
        editor.nameInput.setText("LT2");
        click(editor.alarm1CheckBox);
        pickTime(editor.alarm1TimeText, 6, 15);

        // Cancel with unsaved edits asks before closing, and Yes saves the edits. The row is still
        // found by 'Late' because only the abbreviation changed.
        click(editor.cancelButton);
        assertEquals(activity.getString(R.string.PreguntaGuardarCambiosTurno),
                ((TextView) dialogView(R.id.txtMessage)).getText().toString());
        click(dialogView(R.id.btnYes));

        Cursor row = query("SELECT horaFinal1, alarma, horaAlarma FROM tablaTurnos WHERE texto = 'Late'");
        assertTrue(row.moveToFirst());
        assertEquals("16:45", row.getString(0));
        assertEquals(1, row.getInt(1));
        assertEquals("06:15", row.getString(2));
        assertTrue(java.util.Arrays.asList(stripTexts(activity)).contains("LT2"));
    }

    @Test
    public void deletingAShiftClearsItsDays() {
        MainActivity activity = start();
        createShift(activity, "Late", "LT");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Cursor shift = query("SELECT _id FROM tablaTurnos WHERE texto = 'Late'");
        shift.moveToFirst();
        int id = shift.getInt(0);
        // The same ContentValues is reused for two day rows. On the first day the shift is in
        // turno1 with 0 in turno2. On the second day turno1 is 2 and turno2 is the shift; the
        // later puts replace all three values.
        SQLiteDatabase db = new CalendarDatabaseHelper(activity, "dbCal1").getWritableDatabase();
        ContentValues day = new ContentValues();
        day.put("fecha", 20260105);
        day.put("turno1", id);
        day.put("turno2", 0);
        db.insert("dias", null, day);
        day.put("fecha", 20260106);
        day.put("turno1", 2);
        day.put("turno2", id);
        db.insert("dias", null, day);
        db.close();

        // The editor's delete button asks first; Accept deletes.
        click(((app.backup.adapters.CalendarItemHolder) activity.fragmentShifts.recyclerView.findViewHolderForAdapterPosition(0)).container);
        click(activity.fragmentShiftConfig.deleteShiftLayout);
        click(dialogView(R.id.btnAccept));

        assertEquals(0, query("SELECT _id FROM tablaTurnos WHERE _id = ?", String.valueOf(id)).getCount());
        Cursor day5 = query("SELECT turno1, turno2 FROM dias WHERE fecha = 20260105");
        assertTrue(day5.moveToFirst());
        // On the day that held only the deleted shift, turno1 plus turno2 must come to 0.
        assertEquals(0, day5.getInt(0) + day5.getInt(1));
        Cursor other = query("SELECT turno1, turno2 FROM dias WHERE fecha = 20260106");
        assertTrue(other.moveToFirst());
        // The other shift on the second day stays, and only the deleted slot becomes 0.
        assertEquals(2, other.getInt(0));
        assertEquals(0, other.getInt(1));
        // The toast is the resource text followed by the shift name and a closing quote.
        assertEquals(activity.getString(R.string.SeHaBorradoTurno) + "Late'", ShadowToast.getTextOfLatestToast());
        assertFalse(java.util.Arrays.asList(stripTexts(activity)).contains("LT"));
    }

    /**
     * This reads the first matching row, so the named shift must exist.
     */
    private static String action(String name) {
        Cursor row = query("SELECT realizarAccion FROM tablaTurnos WHERE texto = ?", name);
        row.moveToFirst();
        return row.getString(0);
    }

    @Test
    public void anActionOnlyChangeAsksBeforeClosingNoDiscardsAndYesSaves() {
        MainActivity activity = start();
        // The same shift is edited twice, first answering No and then Yes. Because of that, the
        // check at the start of the second pass also confirms that No stored nothing.
        for (String answer : new String[]{"No", "Yes"}) {
            // The strip's long press offers Edit.
            activity.baseLinearLayout.getChildAt(1).performLongClick();
            idle();
            click(dialogView(R.id.btnEditShift));
            ShiftConfigFragment editor = activity.fragmentShiftConfig;
            String name = editor.nameEdit.getText().toString();
            assertEquals("000000", action(name));
            // Page 2 of the editor's pager holds the radio groups for the actions.
            editor.shiftPager.setCurrentItem(2);
            idle();
            click(editor.radioWifiOn);
            click(editor.radioModoVibracion);
            assertFalse(editor.radioWifiNoModifica.isChecked() || editor.radioModoNoModifica.isChecked());
            // Tapping the app bar closes the editor. With only action changes made, it still asks
            // first.
            click(editor.appBarView);
            click(dialogView(answer.equals("No") ? R.id.btnNo : R.id.btnYes));
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            // No leaves "000000". Yes stores "120000", the value these two choices produce.
            assertEquals(answer.equals("No") ? "000000" : "120000", action(name));
        }
    }

    @Test
    public void aProUserDuplicatesAShiftWithItsHoursAndPay() {
        ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).apply();
        MainActivity activity = start();
        ShiftConfigFragment editor = newShift(activity, "Late");
        editor.hourlyIncomeInput.setText("12.5");
        pickTime(editor.startTime1Text, 7, 30);
        pickTime(editor.endTime1Text, 15, 0);
        click(editor.saveButton);
        // 07:30 to 15:00 gives a tiempoTurno of 07:30. The idle lets the list reload so that row 0
        // is this shift.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        app.backup.adapters.CalendarItemHolder first = (app.backup.adapters.CalendarItemHolder) activity.fragmentShifts.recyclerView.findViewHolderForAdapterPosition(0);
        first.container.performLongClick();
        idle();
        click(dialogView(R.id.btnDuplicateShift));

        Cursor copy = query("SELECT ingresosHora, tiempoTurno, horaInicio1 FROM tablaTurnos WHERE texto = 'Late*'");
        assertTrue(copy.moveToFirst());
        assertEquals("12.5", copy.getString(0));
        assertEquals("07:30", copy.getString(1));
        assertEquals("07:30", copy.getString(2));
        // The copy is named with a trailing "*" and sits first in ShiftsFragment.shifts. It
        // carries over the hourly pay, the duration and the start time.
        assertEquals("Late*", ((app.data.ShiftRecord) app.modal.ShiftsFragment.shifts.get(0)).text);
        // The strip holds two more children than there are shifts.
        assertEquals(stripTexts(activity).length, app.modal.ShiftsFragment.shifts.size() + 2);
    }

    @Test
    public void aProUserSetsACustomColourTextSizeCurrencyAndBreak() {
        ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).apply();
        MainActivity activity = start();
        ShiftConfigFragment editor = newShift(activity, "Custom");
        click(editor.backgroundColorToggle);
        ((android.widget.SeekBar) dialogView(R.id.seekBarR)).setProgress(10);
        ((android.widget.SeekBar) dialogView(R.id.seekBarG)).setProgress(20);
        ((android.widget.SeekBar) dialogView(R.id.seekBarB)).setProgress(30);
        // Red, green and blue progress of 10, 20 and 30 make the custom colour Color.rgb(10, 20,
        // 30).
        click(dialogView(R.id.btnAccept));
        // A text-size progress of 10 is saved as textSize 18.
        editor.textSizeSeekBar.setProgress(10);
        editor.currencySymbolInput.setText("EUR");
        pickTime(editor.startTime1Text, 8, 0);
        pickTime(editor.endTime1Text, 16, 0);
        // An 8-hour span minus a 30-minute break gives a tiempoTurno of 07:30.
        editor.breakTimeInput.setText("30");
        click(editor.saveButton);

        Cursor row = query("SELECT color, textSize, tiempoDescanso, tiempoTurno FROM tablaTurnos WHERE texto = 'Custom'");
        assertTrue(row.moveToFirst());
        assertEquals(android.graphics.Color.rgb(10, 20, 30), row.getInt(0));
        assertEquals(18, row.getInt(1));
        assertEquals(30, row.getInt(2));
        assertEquals("07:30", row.getString(3));
        // The currency is saved on the calendar's nombreCalendario row, not on the shift.
        Cursor currency = query("SELECT moneda FROM nombreCalendario");
        assertTrue(currency.moveToFirst());
        assertEquals("EUR", currency.getString(0));
    }

    @Test
    public void aBreakLongerThanTheShiftLeavesNoTimeAndSelectedMinutesAreTypedOver() {
        MainActivity activity = start();
        ShiftConfigFragment editor = newShift(activity, "Short");
        pickTime(editor.startTime1Text, 8, 0);
        pickTime(editor.endTime1Text, 8, 30);
        // The span from 08:00 to 08:30 fills the minutes field with "30".
        assertEquals("30", editor.shiftMinutesInput.getText().toString());
        // Typing "45" over the selected "30" gives 45, inside the 0-60 range.
        editor.shiftMinutesInput.getText().replace(0, 2, "45");
        assertEquals("45", editor.shiftMinutesInput.getText().toString());
        editor.breakTimeInput.setText("45");
        click(editor.saveButton);

        Cursor row = query("SELECT tiempoTurno FROM tablaTurnos WHERE texto = 'Short'");
        assertTrue(row.moveToFirst());
        // Whether the typed 45 minutes or the 30-minute span is used, a 45-minute break leaves no
        // time. tiempoTurno is then stored as the bare string "0" rather than as HH:mm.
        assertEquals("0", row.getString(0));
    }

    /** The device's audio files, as the media store lists them. */
    @Test
    public void theSecondAlarmTakesItsTimeDayBeforeAndASoundFromTheDevice() {
        // DeviceMediaStore is registered for the "media" authority and given one audio row with a
        // file path. The media permission is granted so the editor's sound list can read it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        ContentValues audio = new ContentValues();
        audio.put("title", "Bells");
        audio.put("artist", "Band");
        audio.put("_data", "/sdcard/Music/bells.mp3");
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.mediaPermission());
        MainActivity activity = start();
        ShiftConfigFragment editor = newShift(activity, "Early");
        click(editor.alarm2CheckBox);
        assertEquals(View.VISIBLE, editor.alarm2Content.getVisibility());
        pickTime(editor.alarm2TimeText, 5, 0);
        // Only the second alarm is set, with its own time and its day-before flag. At the end,
        // alarma is still 0.
        click(editor.alarm2DayBeforeCheckBox);
        click(editor.alarm2SoundButton);
        android.widget.ListView sounds = (android.widget.ListView) dialogView(R.id.listaSonidos);
        // The first item of the sound list is clicked with a view built by its adapter. The label
        // shows just the file name, while sonido2 stores the full path.
        sounds.performItemClick(sounds.getAdapter().getView(0, null, sounds), 0, 0);
        idle();
        assertEquals("bells.mp3", editor.alarm2SoundText.getText().toString());
        click(editor.saveButton);

        Cursor row = query("SELECT alarma2, horaAlarma2, alarma2DiaAntes, sonido2, alarma FROM tablaTurnos WHERE texto = 'Early'");
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertEquals("05:00", row.getString(1));
        assertEquals(1, row.getInt(2));
        assertEquals("/sdcard/Music/bells.mp3", row.getString(3));
        assertEquals(0, row.getInt(4));
    }

    /**
     * Laying the list out 4000 px tall gives every row a holder. The method returns the schedule
     * text of the first row whose text equals name, or null.
     */
    private static String listedSchedule(MainActivity activity, String name) {
        androidx.recyclerview.widget.RecyclerView list = activity.fragmentShifts.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            app.backup.adapters.CalendarItemHolder row = (app.backup.adapters.CalendarItemHolder) list.findViewHolderForAdapterPosition(i);
            if (row != null && row.text.getText().toString().equals(name)) return row.schedule.getText().toString();
        }
        return null;
    }

    @Test
    public void aSplitShiftKeepsBothPeriodsAndAManualDurationIsListedAsHours() {
        MainActivity activity = start();
        ShiftConfigFragment editor = newShift(activity, "Split");
        pickTime(editor.startTime1Text, 8, 0);
        pickTime(editor.endTime1Text, 12, 0);
        click(editor.splitShiftCheckBox);
        assertEquals(View.VISIBLE, editor.secondScheduleLayout.getVisibility());
        pickTime(editor.startTime2Text, 15, 0);
        pickTime(editor.endTime2Text, 19, 30);
        // 08:00–12:00 plus 15:00–19:30 is 4h + 4h30 = 8h30. The hours field shows 8, and
        // tiempoTurno is saved as "08:30".
        assertEquals("8", editor.shiftHoursInput.getText().toString());
        click(editor.saveButton);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Cursor row = query("SELECT turnoPartido, horaInicio2, horaFinal2, tiempoTurno FROM tablaTurnos WHERE texto = 'Split'");
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertEquals("15:00", row.getString(1));
        assertEquals("19:30", row.getString(2));
        assertEquals("08:30", row.getString(3));
        assertEquals("(08:00-12:00) - (15:00-19:30)", listedSchedule(activity, "Split"));

        // The list stays open after the save, so its new-shift button starts the second editor.
        click(activity.fragmentShifts.newShiftButton);
        editor = activity.fragmentShiftConfig;
        editor.nameEdit.setText("Manual");
        // With manual time checked, the typed 9 hours and 15 minutes are saved as "09:15" and
        // listed as "09h 15min" instead of time ranges.
        click(editor.calculateTimeCheckBox);
        editor.shiftHoursInput.setText("9");
        editor.shiftMinutesInput.setText("15");
        click(editor.saveButton);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        row = query("SELECT calcularTiempoTurnoManual, tiempoTurno FROM tablaTurnos WHERE texto = 'Manual'");
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertEquals("09:15", row.getString(1));
        assertEquals("09h 15min", listedSchedule(activity, "Manual"));
    }
}
