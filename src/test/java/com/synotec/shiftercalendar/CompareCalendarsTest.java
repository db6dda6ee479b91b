/*
 * Checks the compare screen reached from the main menu. It builds one row of day cells per
 * calendar that has days, and rebuilds them when another month or another set of calendars is
 * chosen. paint writes a dias row straight into a calendar file using one of its stored shifts and
 * returns that shift's abbreviation, which the test then expects in the matching cell. Rows are
 * ready only once the LinearLayoutCargando view is gone, so waitForRows must follow every step
 * that rebuilds them.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.NumberPicker;

import com.synotec.shiftercalendar.activities.CompareCalendars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Compare calendars from the main menu: a row per calendar for the month; another month rebuilds them. */
@RunWith(RobolectricTestRunner.class)
public class CompareCalendarsTest {

    /** Paints the shift of rank (by codigoSecuencial) on day of the given month; returns its abbreviation. */
    static String paint(String file, int rank, GregorianCalendar month, int day) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), file).getWritableDatabase();
        // Shifts are ordered by codigoSecuencial and rank is a zero-based cursor position, so rank
        // 2 takes the third shift in that order.
        Cursor shift = db.rawQuery("SELECT _id, abreviatura FROM tablaTurnos ORDER BY codigoSecuencial", null);
        shift.moveToPosition(rank);
        ContentValues values = new ContentValues();
        // Date codes are year * 10000 + Calendar.MONTH * 100 + day, and the month is zero-based:
        // month index 2 and day 9 give year * 10000 + 209.
        values.put("fecha", month.get(Calendar.YEAR) * 10000 + month.get(Calendar.MONTH) * 100 + day);
        // turno1 stores the shift's _id, not its rank.
        values.put("turno1", shift.getInt(0));
        db.insert("dias", null, values);
        String abbreviation = shift.getString(1);
        shift.close();
        db.close();
        return abbreviation;
    }

    static void waitForRows(CompareCalendars compare) {
        // Polls while the loading view is visible, up to 100 times 20 ms apart (about two
        // seconds), idling the main looper each time so work posted to it lands. The assert fails
        // if loading never ends.
        for (int i = 0; i < 100 && compare.findViewById(R.id.LinearLayoutCargando).getVisibility() == View.VISIBLE; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, compare.findViewById(R.id.LinearLayoutCargando).getVisibility());
    }

    static String shiftIn(CompareCalendars compare, int calendar, int day) {
        // rowLayouts index 0 is calendar 1, and each row has one child per day, so day d is child
        // d - 1. The cell's cita1View text is compared with the abbreviation paint returned.
        return ((CompareCalendarCell) compare.rowLayouts[calendar].getChildAt(day - 1)).cita1View.getText().toString();
    }

    @Test
    public void twoCalendarsShowTheirShiftsForTheMonthAndAnotherMonthRebuildsTheRows() {
        GregorianCalendar thisMonth = new GregorianCalendar();
        GregorianCalendar nextMonth = new GregorianCalendar();
        nextMonth.add(Calendar.MONTH, 1);
        // Calendars 1 and 2 get different shifts on day 5 of this month, and calendar 2 a third
        // shift on day 9 of next month, so every checked cell has its own expected text.
        String work = paint("dbCal1", 0, thisMonth, 5);
        String home = paint("dbCal2", 1, thisMonth, 5);
        String later = paint("dbCal2", 2, nextMonth, 9);
        MainActivity main = PatternsTest.start();

        Intent intent = PatternsTest.fromMenu(main, R.id.btnCompareCalendars);
        CompareCalendars compare = Robolectric.buildActivity(CompareCalendars.class, intent).setup().get();
        waitForRows(compare);
        // The day bar, then one row per calendar with days, a cell per day.
        assertEquals(3, compare.footerLayout.getChildCount());
        // One cell per day of the displayed month.
        assertEquals(thisMonth.getActualMaximum(Calendar.DAY_OF_MONTH), compare.rowLayouts[0].getChildCount());
        assertEquals(work, shiftIn(compare, 0, 5));
        assertEquals(home, shiftIn(compare, 1, 5));

        // shareButton opens the month picker. Its month picker counts from 1, hence MONTH + 1,
        // while the year picker takes the plain year.
        compare.shareButton.performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(nextMonth.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(nextMonth.get(Calendar.YEAR));
        // Accepting rebuilds the rows for next month, and shareButton's label becomes the month's
        // text from MainActivity.textoMes followed by the year.
        picker.findViewById(R.id.btnAccept).performClick();
        waitForRows(compare);
        assertEquals(nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH), compare.rowLayouts[1].getChildCount());
        assertEquals(later, shiftIn(compare, 1, 9));
        assertEquals(MainActivity.textoMes(compare, nextMonth.get(Calendar.MONTH)) + " " + nextMonth.get(Calendar.YEAR),
                compare.shareButton.getText().toString());

        // Leaving calendar 1 out of the choice leaves its row out, and the choice is kept.
        compare.findViewById(R.id.botonCalendarios).performClick();
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) choice.findViewById(10)).setChecked(false);
        // With one calendar unchecked, only the day bar and calendar 2's row remain, and
        // calendario1Activo is stored as false in preferences so the choice outlasts the screen.
        choice.findViewById(R.id.btnAccept).performClick();
        waitForRows(compare);
        assertEquals(2, compare.footerLayout.getChildCount());
        assertEquals(compare.rowLayouts[1], compare.footerLayout.getChildAt(1));
        assertEquals(false, ApplicationClass.getPreferences().getBoolean("calendario1Activo", true));

        // A cell opens the day detail of its calendar and date.
        ((CompareCalendarCell) compare.rowLayouts[1].getChildAt(8)).celdaLayout.performClick();
        // Child 8 is day 9. The detail screen receives dbCal2 as CalendarioDB and the same date
        // code as Fecha.
        Intent detail = shadowOf(compare).getNextStartedActivity();
        assertEquals(VistaDetalle.class.getName(), detail.getComponent().getClassName());
        assertEquals("dbCal2", detail.getStringExtra("CalendarioDB"));
        assertEquals(nextMonth.get(Calendar.YEAR) * 10000 + nextMonth.get(Calendar.MONTH) * 100 + 9, detail.getIntExtra("Fecha", 0));
    }
}
