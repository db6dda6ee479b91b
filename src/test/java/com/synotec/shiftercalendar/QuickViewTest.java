/*
 * Opens the quick view panel of a day by tapping its cell on the launched month screen. It checks
 * what the panel shows, what its buttons write to the dias table of dbCal1, and how a swipe on its
 * title moves it to the next day. Helpers write and read notes directly in the database around the
 * UI steps. start() keeps the activity in a field that the other helpers use.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The quick view of a day, opened by a tap on the month screen of the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class QuickViewTest {

    private MainActivity activity;

    private void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Inserts a row holding only a date and notes; callers do this before tapping so the panel has
     * notes to load.
     */
    private static void writeNotes(int dateCode, String notes) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("fecha", dateCode);
        row.put("notas", notes);
        db.insert("dias", null, row);
        db.close();
    }

    private static String notesOf(int dateCode) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getReadableDatabase();
        Cursor row = db.rawQuery("SELECT notas FROM dias WHERE fecha = ?", new String[]{String.valueOf(dateCode)});
        // Returns null when the day has no row.
        String notes = row.moveToFirst() ? row.getString(0) : null;
        row.close();
        db.close();
        return notes;
    }

    private void tap(CeldaDia day) {
        day.touchArea.performClick();
        // Runs the main looper through one second of clock time, so tasks the tap posted with a
        // delay also run before the test looks at the panel.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void editNotes(String text) {
        // Tapping the notes text opens an edit dialog; its accept button takes the typed text.
        activity.textoNotasVistaRapida.performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.textoNotas)).setText(text);
        notes.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger's swipe across the panel's title, from its right end to its left end, through the window. */
    private void swipeToNextDay() {
        int[] at = new int[2];
        activity.tituloVistaRapida.getLocationInWindow(at);
        float y = at[1] + activity.tituloVistaRapida.getHeight() / 2f;
        // The drag stays 2 pixels inside each end of the title. For a title at x 0 with width 300,
        // it runs from 298 to 2.
        float fromX = at[0] + activity.tituloVistaRapida.getWidth() - 2, toX = at[0] + 2;
        long time = SystemClock.uptimeMillis();
        // Sent through the activity so the events travel down the view tree as a real touch would,
        // rather than reaching the title directly.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Four moves at 1/5 to 4/5 of the way, 40 ms apart; with the example above they land at
        // 238.8, 179.6, 120.4 and 61.2. The up follows at 200 ms.
        for (int step = 1; step < 5; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 40 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapShowsNotesAndButtonsEditSaveAndSwipeToNextDay() {
        start();
        CeldaDia day = ClaseCalendario.celdas[10];
        writeNotes(day.dateCode, "old notes");
        tap(day);
        assertEquals(View.VISIBLE, activity.baseTextoNotasVistaRapida.getVisibility());
        assertEquals(View.VISIBLE, activity.barraInferiorBotonesVistaRapida.getVisibility());
        assertEquals(View.VISIBLE, activity.fondoVistaRapida.getVisibility());
        // The panel loads the notes written to the database before the tap.
        assertEquals("old notes", activity.textoNotasVistaRapida.getText().toString());

        editNotes("new notes");
        activity.findViewById(R.id.btnGuardarVistaRapida).performClick();
        // The save button writes the edited notes to the day's row and closes the panel.
        assertTrue(notesOf(day.dateCode).contains("new notes"));
        assertEquals(View.GONE, activity.baseVistaRapida.getVisibility());

        tap(day);
        // A right-to-left swipe keeps the panel open and moves it to the day of cell 11, whose
        // formatted date becomes the title.
        swipeToNextDay();
        assertEquals(View.VISIBLE, activity.baseVistaRapida.getVisibility());
        assertEquals(ClaseCalendario.celdas[11].dateCode, MainActivity.fechaVistaRapida);
        assertEquals(CalendarUtils.formatDate(activity.localeContext, ClaseCalendario.celdas[11].dateCode),
                activity.tituloVistaRapida.getText().toString());
    }

    @Test
    public void aHolidayKeepsUnsavedEditsAndYesOnCloseSavesAndCloses() {
        start();
        CeldaDia day = ClaseCalendario.celdas[12];
        tap(day);
        editNotes("kept notes");

        // Adding a holiday while the notes are still unsaved appends the holiday to the title
        // after a line break.
        activity.findViewById(R.id.btnFestivoVistaRapida).performClick();
        Dialog holiday = ShadowDialog.getLatestDialog();
        ((EditText) holiday.findViewById(R.id.textoFestivo)).setText("Fair");
        holiday.findViewById(R.id.btnAccept).performClick();
        assertTrue(activity.tituloVistaRapida.getText().toString().endsWith("\nFair"));

        // Closing asks for confirmation; accepting it saves the kept notes and hides the panel.
        activity.cancelarVistaRapida.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        assertTrue(notesOf(day.dateCode).contains("kept notes"));
        assertEquals(View.GONE, activity.baseVistaRapida.getVisibility());
    }
}
