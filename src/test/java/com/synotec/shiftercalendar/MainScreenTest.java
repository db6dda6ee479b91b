/*
 * Launches MainActivity from the package's launcher intent and checks the month screen. One test
 * writes a row for today into dbCal1 before the start and finds its shift drawn in today's cell.
 * The other moves the month with the next, previous and today buttons and with a swipe. Both read
 * the grid through the static ClaseCalendario.celdas, indexes 1 to 42, which holds the cells of
 * the month on show after each redraw.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The program started from its launcher intent, as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A null intent would mean the manifest declares no launcher activity, so this checks the
        // app can be opened as a user opens it.
        assertNotNull(launch);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void startShowsTodaysMonthWithTheShiftOfADayFromTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        GregorianCalendar today = new GregorianCalendar();
        // toDateKey gives the form the fecha column stores, which the cell's dateCode is compared
        // with.
        int key = CalendarUtils.toDateKey(today);
        CalendarDatabaseHelper helper = new CalendarDatabaseHelper(context, "dbCal1");
        SQLiteDatabase db = helper.getWritableDatabase();
        // The first shift by codigoSecuencial; assertTrue requires a new database to hold at least
        // one shift.
        Cursor shift = db.rawQuery("SELECT _id, abreviatura FROM tablaTurnos ORDER BY codigoSecuencial", null);
        assertTrue(shift.moveToFirst());
        int shiftId = shift.getInt(0);
        String abbreviation = shift.getString(1);
        shift.close();
        ContentValues day = new ContentValues();
        day.put("fecha", key);
        // The day stores the shift's _id, while the cell must show its abreviatura.
        day.put("turno1", shiftId);
        db.insert("dias", null, day);
        db.close();

        MainActivity activity = start();

        assertEquals(MainActivity.textoMes(activity, today.get(Calendar.MONTH)) + " " + today.get(Calendar.YEAR),
                activity.botonHoy.getText().toString());
        CeldaDia todayCell = null;
        // The loop runs from 1 to 42, six weeks of seven days, matching the grid's indexes.
        for (int i = 1; i < 43; i++) {
            if (ClaseCalendario.celdas[i].dateCode == key) todayCell = ClaseCalendario.celdas[i];
        }
        assertNotNull(todayCell);
        // marcadorHoy is the mark on today's cell.
        assertEquals(View.VISIBLE, todayCell.marcadorHoy.getVisibility());
        assertEquals(abbreviation, todayCell.shift1Text.getText().toString());
        assertEquals(3, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void nextPreviousAndTodayButtonsMoveTheMonth() {
        MainActivity activity = start();
        String thisMonth = activity.botonHoy.getText().toString();
        // Cell 15's date changes with every month move, so it serves as a marker of the month
        // shown.
        int firstDay = ClaseCalendario.celdas[15].dateCode;

        activity.botonMas.performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(thisMonth, activity.botonHoy.getText().toString());
        assertNotEquals(firstDay, ClaseCalendario.celdas[15].dateCode);

        // Two steps back from next month land on the month before; the today button must then
        // restore the start month and the same cell date.
        activity.botonMenos.performClick();
        activity.botonMenos.performClick();
        ShadowLooper.idleMainLooper();
        activity.botonHoy.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(thisMonth, activity.botonHoy.getText().toString());
        assertEquals(firstDay, ClaseCalendario.celdas[15].dateCode);

        // A swipe to the left over the days shows the next month.
        View cell = ClaseCalendario.celdas[15].touchArea;
        long time = android.os.SystemClock.uptimeMillis();
        // A hand-made swipe: down at x 500, moves left in steps of 50 to x 100, up at x 100, all
        // at y 300.
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int x = 450; x >= 100; x -= 50) {
            // Event times rise as x falls: x 450 is at +50 ms and x 100 at +400 ms, and the up at
            // +500 ms comes last, so the gesture has a speed to go by.
            cell.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 500 - x, android.view.MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 500, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        ShadowLooper.idleMainLooper();
        assertNotEquals(thisMonth, activity.botonHoy.getText().toString());
    }
}
