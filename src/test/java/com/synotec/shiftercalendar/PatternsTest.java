package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Patterns from the main menu: make one, paint its days, fill the calendar with it, undo. */
@RunWith(RobolectricTestRunner.class)
public class PatternsTest {

    static MainActivity start() {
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
        return shadowOf(main).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPatternOfThreeDaysFillsTwoRepetitionsAndUndoRestores() {
        MainActivity main = start();
        Intent listIntent = fromMenu(main, R.id.btnPatterns);
        assertEquals(PatternsList.class.getName(), listIntent.getComponent().getClassName());
        PatternsList list = Robolectric.buildActivity(PatternsList.class, listIntent).setup().get();
        // An empty list starts with a new pattern; its edit button opens the editor.
        RecyclerView rows = list.findViewById(R.id.listaPatrones);
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        ((ViewGroup) rows.getChildAt(0)).findViewById(android.R.id.button2).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        Patterns editor = Robolectric.buildActivity(Patterns.class, editIntent).setup().get();

        // Three days: the day-count picker.
        editor.findViewById(R.id.linearLayoutCambiaDias).performClick();
        AlertDialog count = latestDialog();
        ((NumberPicker) count.findViewById(R.id.numberPicker)).setValue(3);
        count.findViewById(R.id.btnAccept).performClick();
        LinearLayout grid = editor.findViewById(R.id.linearLayoutBasePatrones);
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // Day 1 and 3 get the first shift, day 2 the second.
        LinearLayout palette = editor.findViewById(R.id.baseTurnos);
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
        AlertDialog from = latestDialog();
        ((DatePicker) from.findViewById(R.id.datePicker)).updateDate(2026, 2, 1);
        from.findViewById(R.id.btnAccept).performClick();
        AlertDialog times = latestDialog();
        ((NumberPicker) times.findViewById(R.id.numberPicker)).setValue(2);
        times.findViewById(R.id.btnAccept).performClick();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        latestDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        int[] expected = {first, second, first, first, second, first};
        SQLiteDatabase db = new CalendarDatabaseHelper(main, "dbCal1").getReadableDatabase();
        for (int day = 1; day <= 6; day++) {
            Cursor row = db.rawQuery("SELECT turno1 FROM dias WHERE fecha = ?", new String[]{String.valueOf(20260200 + day)});
            assertTrue(row.moveToFirst());
            assertEquals(expected[day - 1], row.getInt(0));
            row.close();
        }
        Cursor after = db.rawQuery("SELECT fecha FROM dias WHERE fecha = 20260207", null);
        assertEquals(0, after.getCount());
        after.close();
        Cursor pattern = db.rawQuery("SELECT numeroDias FROM patrones", null);
        assertTrue(pattern.moveToFirst());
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
        assertEquals(0, undone.getCount());
        undone.close();
        db.close();
    }

    static View cell(LinearLayout grid, int day) {
        return ((RestoreFragment) ((ViewGroup) grid.getChildAt(day / 7)).getChildAt(day % 7)).Celda;
    }
}
