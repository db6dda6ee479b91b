/*
 * Selects runs of days on the launched month screen by dragging in selection mode, then drives the
 * range edit menu. The menu actions tested are copy and paste, repeat ten times, delete with undo,
 * fill a chosen span, and moving the range's end by tapping the grid. Each test works on the dias
 * table of dbCal1 and reads back turno1 by date key: -1 from shiftOn means no row, and 0 means a
 * row without a shift. Setup runs AsyncTask work inline, so writes are done once the looper is
 * idle.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/** The range edit menu: days selected by a drag on the month screen of the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class RangeEditTest {

    private MainActivity activity;
    /**
     * Ids of the first two shifts by codigoSecuencial, read during setup.
     */
    private int shiftA, shiftB;

    @Before
    public void start() {
        // AsyncTask bodies then run on the calling thread, so range writes finish before the
        // assertions read the table.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A copy left by an earlier test would make pegar clickable before this test has copied
        // anything.
        MainActivity.sizeRangoCopiado = 0;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        SQLiteDatabase db = database();
        Cursor shifts = db.rawQuery("SELECT _id FROM tablaTurnos ORDER BY codigoSecuencial", null);
        // Needs at least two shifts to exist, since the results of moveToFirst and moveToNext are
        // not checked.
        shifts.moveToFirst();
        shiftA = shifts.getInt(0);
        shifts.moveToNext();
        shiftB = shifts.getInt(0);
        shifts.close();
        db.close();
    }

    private static SQLiteDatabase database() {
        // Each call makes a new helper and connection, and every caller closes it.
        return new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getWritableDatabase();
    }

    /** Cells 8 and 9 hold shifts A and B, cell 10 is empty: the three days that are selected. */
    private void paintPattern() {
        SQLiteDatabase db = database();
        // Cell 10 gets no row, so the selected range ends with an empty day.
        for (int[] day : new int[][]{{8, shiftA}, {9, shiftB}}) {
            ContentValues row = new ContentValues();
            row.put("fecha", ClaseCalendario.celdas[day[0]].dateCode);
            row.put("turno1", day[1]);
            db.insert("dias", null, row);
        }
        db.close();
        // Redraws so the cells show the inserted rows before the drag.
        MainActivity.ObjetoClaseCalendario.redraw();
    }

    private static int shiftOn(int dateCode) {
        SQLiteDatabase db = database();
        Cursor row = db.rawQuery("SELECT turno1 FROM dias WHERE fecha = ?", new String[]{String.valueOf(dateCode)});
        // Returns -1 when the date has no row, which keeps it distinct from a stored 0.
        int shift = row.moveToFirst() ? row.getInt(0) : -1;
        row.close();
        db.close();
        return shift;
    }

    private static int rowsFrom(int from, int to) {
        SQLiteDatabase db = database();
        // Both ends are inclusive and compared as integer date keys.
        Cursor rows = db.rawQuery("SELECT COUNT(*) FROM dias WHERE fecha >= ? AND fecha <= ?", new String[]{String.valueOf(from), String.valueOf(to)});
        rows.moveToFirst();
        int count = rows.getInt(0);
        rows.close();
        db.close();
        return count;
    }

    private static int dayAfter(int dateCode, int days) {
        GregorianCalendar day = CalendarUtils.dateIntToCalendar(dateCode);
        // Calendar.add rolls over into the next month or year; for example, the last day of a
        // month plus 1 gives the first day of the next month.
        day.add(Calendar.DATE, days);
        return CalendarUtils.toDateKey(day);
    }

    /** In selection mode, a drag from one cell to another opens the edit menu for those days. */
    private Dialog select(int first, int last) {
        // Taps the mode button only when ClaseCalendario.mode is not 2, so a second selection in
        // the same test leaves the mode as it is.
        if (ClaseCalendario.mode != 2) activity.entraModoSeleccion.performClick();
        CeldaDia from = ClaseCalendario.celdas[first], to = ClaseCalendario.celdas[last];
        long time = SystemClock.uptimeMillis();
        float y = MainActivity.Y[first] + from.getHeight() / 2f;
        // All three events go to the first cell's touchArea, even those over the last cell, so one
        // view sees the whole drag.
        from.touchArea.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, MainActivity.X[first] + 2, y, 0));
        from.touchArea.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, MainActivity.X[last] + to.getWidth() - 2, y, 0));
        from.touchArea.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, MainActivity.X[last] + to.getWidth() - 2, y, 0));
        ShadowLooper.idleMainLooper();
        // The drag's two ends become fechaInicial and fechaFinal before the menu opens.
        assertEquals(from.dateCode, MainActivity.fechaInicial);
        assertEquals(to.dateCode, MainActivity.fechaFinal);
        return ShadowDialog.getLatestDialog();
    }

    private static int key(DatePicker picker) {
        // DatePicker months are 0-based, as GregorianCalendar expects.
        return CalendarUtils.toDateKey(new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
    }

    private static void accept() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void copyThreeDaysAndPasteThemElsewhere() {
        paintPattern();
        Dialog menu = select(8, 10);
        // Nothing has been copied yet, so paste is not clickable.
        assertFalse(menu.findViewById(R.id.pegar).isClickable());
        menu.findViewById(R.id.copiar).performClick();
        ShadowLooper.idleMainLooper();

        // A one-cell selection is enough as the paste target.
        menu = select(22, 22);
        assertTrue(menu.findViewById(R.id.pegar).isClickable());
        menu.findViewById(R.id.pegar).performClick();
        accept();
        int target = ClaseCalendario.celdas[22].dateCode;
        assertEquals(shiftA, shiftOn(target));
        assertEquals(shiftB, shiftOn(dayAfter(target, 1)));
        // The empty third day is pasted as a row with shift 0 rather than skipped, so shiftOn
        // returns 0 and not -1.
        assertEquals(0, shiftOn(dayAfter(target, 2)));
    }

    @Test
    public void repeatTenTimesWritesTheCopiesAfterTheRange() {
        paintPattern();
        select(8, 10).findViewById(R.id.repetir10).performClick();
        ShadowLooper.idleMainLooper();
        accept();
        int last = ClaseCalendario.celdas[10].dateCode;
        for (int copy = 0; copy < 10; copy++) {
            // Copy k fills offsets 3k+1 to 3k+3 after the range's last day. Copy 9 fills offsets
            // 28 to 30, so offset 31 has no row.
            assertEquals(shiftA, shiftOn(dayAfter(last, 3 * copy + 1)));
            assertEquals(shiftB, shiftOn(dayAfter(last, 3 * copy + 2)));
        }
        assertEquals(-1, shiftOn(dayAfter(last, 31)));
        assertEquals(0, rowsFrom(1, 10101));
    }

    @Test
    public void deleteTheRangeThenUndoRestoresIt() {
        paintPattern();
        Dialog menu = select(8, 10);
        // For this range the menu keeps the borrarT1 and borrarT2 options hidden.
        assertFalse(menu.findViewById(R.id.borrarT1).isShown());
        assertFalse(menu.findViewById(R.id.borrarT2).isShown());
        menu.findViewById(R.id.borrar).performClick();
        ShadowLooper.idleMainLooper();
        accept();
        // Deleting removes the rows of the selected days outright rather than zeroing them.
        assertEquals(0, rowsFrom(ClaseCalendario.celdas[8].dateCode, ClaseCalendario.celdas[10].dateCode));

        // Undo brings back the deleted rows with their shifts.
        activity.findViewById(R.id.btnDeshacer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shiftA, shiftOn(ClaseCalendario.celdas[8].dateCode));
        assertEquals(shiftB, shiftOn(ClaseCalendario.celdas[9].dateCode));
    }

    @Test
    public void fillFromToWritesThePatternOnTheChosenDates() {
        paintPattern();
        select(8, 10).findViewById(R.id.botonDesdeHasta).performClick();
        ShadowLooper.idleMainLooper();
        GregorianCalendar from = CalendarUtils.dateIntToCalendar(ClaseCalendario.celdas[8].dateCode);
        from.add(Calendar.DATE, 21);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first picker starts on the day after the selected range.
        assertEquals(dayAfter(ClaseCalendario.celdas[10].dateCode, 1), key((DatePicker) picker.findViewById(R.id.datePicker)));
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        accept();
        // The end is 5 days after the chosen start, which is 26 days after cell 8.
        from.add(Calendar.DATE, 5);
        picker = ShadowDialog.getLatestDialog();
        // The second picker starts on the start date just chosen.
        assertEquals(dayAfter(ClaseCalendario.celdas[8].dateCode, 21), key((DatePicker) picker.findViewById(R.id.datePicker)));
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        accept();
        // The fill takes a third accept after both dates are picked.
        accept();
        ShadowLooper.idleMainLooper();

        int first = dayAfter(ClaseCalendario.celdas[8].dateCode, 21);
        assertEquals(shiftA, shiftOn(first));
        assertEquals(shiftB, shiftOn(dayAfter(first, 1)));
        // The 6-day span includes both ends, so the 3-day pattern fits twice; the day after the
        // span gets no row.
        assertEquals(0, shiftOn(dayAfter(first, 2)));
        assertEquals(shiftA, shiftOn(dayAfter(first, 3)));
        assertEquals(shiftB, shiftOn(dayAfter(first, 4)));
        assertEquals(0, shiftOn(dayAfter(first, 5)));
        assertEquals(-1, shiftOn(dayAfter(first, 6)));
    }

    @Test
    public void theEndPickedOnTheGridKeepsTheStart() {
        // Tapping this title and then a grid cell moves the range's end; the start stays on cell 8
        // and the menu stays open.
        select(8, 10).findViewById(R.id.tituloOpcionesEdicion2).performClick();
        ShadowLooper.idleMainLooper();
        ClaseCalendario.celdas[12].touchArea.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ClaseCalendario.celdas[8].dateCode, MainActivity.fechaInicial);
        assertEquals(ClaseCalendario.celdas[12].dateCode, MainActivity.fechaFinal);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
