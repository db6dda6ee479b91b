/*
 * Walks the patterns flow from the main menu: the list activity, the editor it starts, the chain
 * of fill dialogs, and the undo on the main screen once both results come back. The static helpers
 * are steps the tests share: start pins the current calendar and launches the app, fromMenu
 * returns the intent a menu button started, rows lays out the list's RecyclerView so its rows
 * exist, and edit opens the first row in the editor and sets its day count. pickDate and
 * confirmFill answer the dialogs, and shiftOn reads one column of a day from dias. Checks read
 * dbCal1 directly instead of the screen.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.activities.Patterns;
import com.synotec.shiftercalendar.activities.PatternsList;

import app.calendar.googlesync.PatternsViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Patterns from the main menu: make one, paint its days, fill the calendar with it, undo. */
@RunWith(RobolectricTestRunner.class)
public class PatternsTest {

    static MainActivity start() {
        // The field is static, so it is set before each launch instead of keeping an earlier
        // test's value.
        MainActivity.numeroCalendarioActual = 1;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps a button of the main menu and returns the intent it started. */
    static Intent fromMenu(MainActivity main, int button) {
        main.findViewById(R.id.btnMenu).performClick();
        ShadowLooper.idleMainLooper();
        main.menuDialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The menu button only starts an intent; the caller builds the activity from it.
        return shadowOf(main).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static RecyclerView rows(PatternsList list) {
        RecyclerView rows = list.findViewById(R.id.listaPatrones);
        // A raw 1000 passes as a MeasureSpec in UNSPECIFIED mode; layout then sets the 1000 by
        // 1000 box, so rows are created and bound.
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    /** Opens the first pattern of the list in the editor and gives it the day count. */
    static Patterns edit(PatternsList list, int days) {
        ((ViewGroup) rows(list).getChildAt(0)).findViewById(android.R.id.button2).performClick();
        Patterns editor = Robolectric.buildActivity(Patterns.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Tapping the day-count row opens a number picker dialog; its accepted value sets the
        // pattern's length.
        editor.findViewById(R.id.linearLayoutCambiaDias).performClick();
        AlertDialog count = latestDialog();
        ((NumberPicker) count.findViewById(R.id.numberPicker)).setValue(days);
        count.findViewById(R.id.btnAccept).performClick();
        return editor;
    }

    /** Picks a date in the latest date dialog and accepts it. */
    static void pickDate(int year, int month, int day) {
        AlertDialog dialog = latestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
        dialog.findViewById(R.id.btnAccept).performClick();
    }

    /** Accepts the overwrite question; the fill task runs at once. */
    static void confirmFill() {
        // overrideExecutor runs the task's background work on the calling thread, so the fill is
        // done when the click returns; the override stays for later tasks in the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        latestDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    static int shiftOn(SQLiteDatabase db, int key, String column) {
        Cursor row = db.rawQuery("SELECT " + column + " FROM dias WHERE fecha = ?", new String[]{String.valueOf(key)});
        // Returns -1 when the day has no row, which is not the same as a stored 0.
        int shift = row.moveToFirst() ? row.getInt(0) : -1;
        row.close();
        return shift;
    }

    @Test
    public void aPatternOfThreeDaysFillsTwoRepetitionsAndUndoRestores() {
        MainActivity main = start();
        Intent listIntent = fromMenu(main, R.id.btnPatterns);
        assertEquals(PatternsList.class.getName(), listIntent.getComponent().getClassName());
        PatternsList list = Robolectric.buildActivity(PatternsList.class, listIntent).setup().get();
        // An empty list starts with a new pattern; its edit button opens the editor.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        Patterns editor = edit(list, 3);
        Intent editIntent = editor.getIntent();
        LinearLayout grid = editor.findViewById(R.id.linearLayoutBasePatrones);
        // Row 0 of the grid holds the three days, because a grid row takes up to seven.
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // Day 1 and 3 get the first shift, day 2 the second.
        LinearLayout palette = editor.findViewById(R.id.baseTurnos);
        // Palette children 1 and 2 carry shift ids in their tags, which the checks compare with
        // turno1.
        int first = (Integer) palette.getChildAt(1).getTag();
        int second = (Integer) palette.getChildAt(2).getTag();
        palette.getChildAt(1).performClick();
        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        palette.getChildAt(2).performClick();
        cell(grid, 1).performClick();

        // Fill: from 2026-03-01, 2 repetitions.
        editor.findViewById(R.id.botonRellenarConPatron).performClick();
        latestDialog().findViewById(R.id.btnRepetitions).performClick();
        // The first day of month index 2; the keys checked below use that same 02, so the keys
        // carry the zero-based month.
        pickDate(2026, 2, 1);
        AlertDialog times = latestDialog();
        ((NumberPicker) times.findViewById(R.id.numberPicker)).setValue(2);
        times.findViewById(R.id.btnAccept).performClick();
        confirmFill();
        assertTrue(editor.isFinishing());
        // The pattern first, second, first played twice gives the six expected shifts.
        int[] expected = {first, second, first, first, second, first};
        SQLiteDatabase db = new CalendarDatabaseHelper(main, "dbCal1").getReadableDatabase();
        for (int day = 1; day <= 6; day++) {
            // 20260200 + day gives keys 20260201 to 20260206; key 20260207 must be empty because
            // the fill stops after two repetitions.
            assertEquals(expected[day - 1], shiftOn(db, 20260200 + day, "turno1"));
        }
        Cursor after = db.rawQuery("SELECT fecha FROM dias WHERE fecha = 20260207", null);
        assertEquals(0, after.getCount());
        after.close();
        Cursor pattern = db.rawQuery("SELECT numeroDias FROM patrones", null);
        assertTrue(pattern.moveToFirst());
        // The pattern is saved with its three days.
        assertEquals(3, pattern.getInt(0));
        pattern.close();
        db.close();

        // The editor's result closes the list, whose result offers the undo on the main screen.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.baseDeshacer.getVisibility());
        main.findViewById(R.id.btnDeshacer).performClick();
        ShadowLooper.idleMainLooper();
        db = new CalendarDatabaseHelper(main, "dbCal1").getReadableDatabase();
        Cursor undone = db.rawQuery("SELECT fecha FROM dias WHERE fecha BETWEEN 20260201 AND 20260206", null);
        // Those days held no rows before the fill, so the undo leaves none.
        assertEquals(0, undone.getCount());
        undone.close();
        db.close();
    }

    @Test
    public void aPatternIsRenamedInTheListAndDeletedAfterTheQuestion() {
        PatternsList list = Robolectric.buildActivity(PatternsList.class, fromMenu(start(), R.id.btnPatterns)).setup().get();
        RecyclerView rows = rows(list);
        ((PatternsViewAdapter.Row) rows.getChildViewHolder(rows.getChildAt(0))).name.setText("Nights");
        SQLiteDatabase db = new CalendarDatabaseHelper(list, "dbCal1").getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "patrones", "nombre = 'Nights'"));

        ((ViewGroup) rows.getChildAt(0)).findViewById(android.R.id.button1).performClick();
        latestDialog().findViewById(R.id.btnAccept).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "patrones", "nombre = 'Nights'"));
        db.close();
    }

    @Test
    public void fillingFromToKeepsTheShiftsOfFullDaysAndSaysSo() {
        MainActivity main = start();
        // A one-day pattern, so every day of the range gets the first shift.
        Patterns editor = edit(Robolectric.buildActivity(PatternsList.class, fromMenu(main, R.id.btnPatterns)).setup().get(), 1);
        LinearLayout palette = editor.findViewById(R.id.baseTurnos);
        int first = (Integer) palette.getChildAt(1).getTag();
        palette.getChildAt(1).performClick();
        cell(editor.findViewById(R.id.linearLayoutBasePatrones), 0).performClick();
        SQLiteDatabase db = new CalendarDatabaseHelper(main, "dbCal1").getWritableDatabase();
        // A day with both turno1 and turno2 set counts as full, and the fill must leave it alone.
        ContentValues full = new ContentValues();
        full.put("fecha", 20260202);
        full.put("turno1", (Integer) palette.getChildAt(2).getTag());
        full.put("turno2", (Integer) palette.getChildAt(3).getTag());
        db.insert("dias", null, full);
        db.close();

        // From 2026-03-01 to 2026-03-03, both included.
        editor.findViewById(R.id.botonRellenarConPatron).performClick();
        latestDialog().findViewById(R.id.btnFromTo).performClick();
        pickDate(2026, 2, 1);
        // The second pick is the end date, and it is included in the fill.
        pickDate(2026, 2, 3);
        confirmFill();

        db = new CalendarDatabaseHelper(main, "dbCal1").getReadableDatabase();
        assertEquals(first, shiftOn(db, 20260201, "turno1"));
        assertEquals((int) (Integer) palette.getChildAt(2).getTag(), shiftOn(db, 20260202, "turno1"));
        assertEquals((int) (Integer) palette.getChildAt(3).getTag(), shiftOn(db, 20260202, "turno2"));
        assertEquals(first, shiftOn(db, 20260203, "turno1"));
        // No row after the end date shows the range stops where it was set.
        assertEquals(-1, shiftOn(db, 20260204, "turno1"));
        db.close();
        // The toast tells the user that some days were already taken.
        assertEquals(editor.getString(R.string.AlgunasCeldasOcupadas), ShadowToast.getTextOfLatestToast());
    }

    static View cell(LinearLayout grid, int day) {
        // The grid has seven days per row, so day / 7 picks the row and day % 7 the column: day 9
        // is row 1, column 2.
        return ((RestoreFragment) ((ViewGroup) grid.getChildAt(day / 7)).getChildAt(day % 7)).Celda;
    }
}
