/*
 * Robolectric tests that write shift and day rows straight into the dbCal1 database, launch
 * MainActivity from its launcher intent, move the ViewPager to tab 1 or 2 and read back the text
 * of views. ClaseCalendario.displayedDate and the MainActivity range keys are statics that outlive
 * a test, so the helpers reset the displayed month before launching and some tests reset it again
 * afterwards. column flattens every TextView under a layout into one string such as "Shift|2|",
 * which lets assertions check endings and substrings, and is passed as the failure message so a
 * failing run shows the whole column.
 */
package app.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.CeldaDia;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.VistaDetalle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The Year and Summary tabs, opened from the launched app on shifts and notes the test writes. */
@RunWith(RobolectricTestRunner.class)
public class YearSummaryTabsTest {

    /**
     * Both are set by startWithTwoShiftDays from the first shift in codigoSecuencial order; later
     * updates and colour checks depend on that same shift.
     */
    private int shiftId, shiftColor;

    /** The first shift works 08:00-14:00 at 10 an hour; it is painted on days 3 and 4 of this month. */
    private MainActivity startWithTwoShiftDays() {
        // Empty values mean both days carry only their date and the shift.
        return startWithTwoShiftDays(new ContentValues(), new ContentValues());
    }

    private MainActivity startWithTwoShiftDays(ContentValues third, ContentValues fourth) {
        // The displayed month is static: another test of this run may have moved it.
        ClaseCalendario.displayedDate.setTimeInMillis(System.currentTimeMillis());
        // The rows are written before the activity is built, so the activity reads them when it
        // starts.
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getWritableDatabase();
        // The fixed ORDER BY makes every test pick the same shift.
        Cursor shift = db.rawQuery("SELECT _id, color FROM tablaTurnos ORDER BY codigoSecuencial", null);
        // Fails at once if the table has no shifts.
        assertTrue(shift.moveToFirst());
        shiftId = shift.getInt(0);
        shiftColor = shift.getInt(1);
        shift.close();
        ContentValues times = new ContentValues();
        times.put("horaInicio1", "08:00");
        times.put("horaFinal1", "14:00");
        // Manual time off, no split shift and no break: 08:00 to 14:00 counts 6 h a day, so the
        // two days make 12 h and, at 10 an hour, 120.00.
        times.put("calcularTiempoTurnoManual", 0);
        times.put("turnoPartido", 0);
        times.put("tiempoDescanso", 0);
        times.put("ingresosHora", "10");
        // The overtime rate of 15 is only used by the overtime test, where 1 h of paid overtime
        // gives 15.00.
        times.put("ingresoHoraExtra", "15");
        db.update("tablaTurnos", times, "_id = ?", new String[]{String.valueOf(shiftId)});
        for (int day = 3; day <= 4; day++) {
            // The caller's values are copied, so putting fecha and turno1 leaves the caller's
            // object unchanged.
            ContentValues values = new ContentValues(day == 3 ? third : fourth);
            values.put("fecha", dateKey(day));
            values.put("turno1", shiftId);
            db.insert("dias", null, values);
        }
        // Closed before launch so the activity opens its own connection.
        db.close();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the activity through create, start and resume until it is visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the work the start posted to the main looper before any view is read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The key of a day in the current month, built by CalendarUtils.toDateKey, so it matches the
     * fecha written for the same day.
     */
    private static int dateKey(int day) {
        GregorianCalendar today = new GregorianCalendar();
        return CalendarUtils.toDateKey(new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day));
    }

    private static void showTab(MainActivity activity, int tab) {
        activity.viewPager.setCurrentItem(tab);
        // Advances the main looper by one second of scheduled time, so the page change and what it
        // posts finish before the views are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Depth first in child order, adding a TextView before the views inside it.
     */
    private static void texts(View view, List<TextView> into) {
        if (view instanceof TextView) into.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Every TextView's text is followed by '|': the texts "Shift" and "2" give "Shift|2|".
     */
    private static String column(LinearLayout column) {
        List<TextView> all = new ArrayList<>();
        texts(column, all);
        StringBuilder text = new StringBuilder();
        for (TextView view : all) text.append(view.getText()).append('|');
        return text.toString();
    }

    @Test
    public void yearTabShowsTheShiftDaysAndCountsThemFromTheFirstStart() {
        MainActivity activity = startWithTwoShiftDays();
        showTab(activity, 1);

        LinearLayout[] months = {activity.eneroLY, activity.febreroLY, activity.marzoLY, activity.abrilLY, activity.mayoLY,
                activity.junioLY, activity.julioLY, activity.agostoLY, activity.septiembreLY, activity.octubreLY,
                activity.noviembreLY, activity.diciembreLY};
        List<TextView> days = new ArrayList<>();
        // Calendar.MONTH is 0 to 11, matching the index into the array of month layouts.
        texts(months[new GregorianCalendar().get(Calendar.MONTH)], days);
        int painted = 0;
        for (TextView day : days) {
            // Only days 3 and 4 painted in the shift's own colour are counted, so the expected
            // count is exactly 2.
            if ((day.getText().toString().equals("3") || day.getText().toString().equals("4"))
                    && day.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) day.getBackground()).getColor() == shiftColor) painted++;
        }
        assertEquals(2, painted);
        // The year grid must have worked out a cell width above 12.
        assertTrue(MainActivity.anchoCeldaDiaAnual > 12);
        assertEquals(View.VISIBLE, activity.scrollViewAnual.getVisibility());
        // The repetitions column must end with the count 2 for the two painted days.
        assertTrue(column(activity.columnaRepeticionesTurno).endsWith("|2|"));
        // 2 days of 6 h each gives 12h,0m.
        assertTrue(column(activity.columnaTiempoTurno), column(activity.columnaTiempoTurno).contains("12h,0m"));

        // Next year: the grid is rebuilt for it, without the painted days, and the month tab follows.
        int year = MainActivity.yearAnual;
        // A January child view is kept to prove, after the year changes, that the grid was rebuilt
        // rather than reused.
        View firstRow = activity.eneroLY.getChildAt(2);
        ((ViewGroup) activity.mesesParesLinearLayout).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The test expects a click on the first child of mesesParesLinearLayout to move yearAnual
        // on by exactly one.
        assertEquals(year + 1, MainActivity.yearAnual);
        // Another view object at the same index means the January rows were built again.
        assertNotEquals(firstRow, activity.eneroLY.getChildAt(2));
        // At most one child is left, so the repetition count for this year's two days is gone.
        assertTrue(activity.columnaRepeticionesTurno.getChildCount() <= 1);
        // The month tab's button text must end with the new year.
        assertTrue(activity.botonHoy.getText().toString().endsWith(String.valueOf(year + 1)));

        // A week row opens its month on the month tab.
        activity.marzoLY.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // Tab 0 is the month tab; the test expects the click on a March week row to switch there.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Calendar months are zero-based, so 2 is March.
        assertEquals(2, ClaseCalendario.displayedDate.get(Calendar.MONTH));
    }

    @Test
    public void rangeStartInAShorterMonthOpensThatMonthFromThe31st() {
        MainActivity activity = startWithTwoShiftDays();
        showTab(activity, 2);
        int year = ClaseCalendario.displayedDate.get(Calendar.YEAR);
        // The range start is set to 10 February while the displayed date is 31 January.
        MainActivity.fechaInicialRangoEstadisticas = CalendarUtils.toDateKey(new GregorianCalendar(year, Calendar.FEBRUARY, 10));
        // Opening February by changing only the month of a lenient 31 January would give 31
        // February, which rolls over to early March; the test expects February.
        ClaseCalendario.displayedDate.set(year, Calendar.JANUARY, 31);
        // Ticking the range option and tapping the title starts picking the range start on the
        // month tab.
        activity.statisticsRange.setChecked(true);
        activity.tituloEstadisticas.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(Calendar.FEBRUARY, ClaseCalendario.displayedDate.get(Calendar.MONTH));
        // The pick ends on a day of the grid; the month shown is a static that later tests start from.
        cell(dateKey(4)).touchArea.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The tap on a grid day ends the pick and brings back the summary tab.
        assertEquals(2, activity.viewPager.getCurrentItem());
        // Put back so that later tests start from the current month.
        ClaseCalendario.displayedDate.setTimeInMillis(System.currentTimeMillis());
    }

    @Test
    public void summaryMonthStatisticsFollowPaintingAndTheRangePick() {
        MainActivity activity = startWithTwoShiftDays();
        showTab(activity, 2);
        SummaryFragment summary = activity.tabSummary;
        // Month statistics are the mode on a fresh start.
        assertTrue(activity.statisticsMonth.isChecked());
        // The title is the month name in upper case, a space and the displayed year.
        assertEquals(ClaseCalendario.getMonthName(activity).toUpperCase() + " " + ClaseCalendario.displayedDate.get(java.util.Calendar.YEAR), activity.tituloEstadisticas.getText().toString());
        assertTrue(column(summary.repetitionsColumn), column(summary.repetitionsColumn).endsWith("|2|"));
        // The time line is followed by the income: 12 h at 10 an hour is 120.00.
        assertTrue(column(summary.shiftTimeColumn), column(summary.shiftTimeColumn).contains("12h,0m\n120.00"));

        // Paint a third day in quick edit, then come back.
        showTab(activity, 0);
        // The test enters quick edit and taps the second child of baseLinearLayout before painting
        // day 10.
        activity.entraModoEdicionRapida.performClick();
        activity.baseLinearLayout.getChildAt(1).performClick();
        CeldaDia tenth = null;
        // Cells are scanned from index 1 to 42; if no cell holds day 10, tenth stays null and the
        // click below throws.
        for (int i = 1; i < 43; i++) if (ClaseCalendario.celdas[i].dateCode == dateKey(10)) tenth = ClaseCalendario.celdas[i];
        tenth.touchArea.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        showTab(activity, 2);
        assertTrue(column(summary.repetitionsColumn), column(summary.repetitionsColumn).endsWith("|3|"));
        // Three days of 6 h give 18h,0m and, at 10 an hour, 180.00.
        assertTrue(column(summary.shiftTimeColumn), column(summary.shiftTimeColumn).contains("18h,0m\n180.00"));

        // Unticking the shift's row takes it out of the total.
        String total = activity.textoTotalHoras.getText().toString();
        ((CheckBox) summary.globalTimeColumn.getChildAt(1)).performClick();
        // The test expects unticking the second child of globalTimeColumn to change the total
        // text.
        assertNotEquals(total, activity.textoTotalHoras.getText().toString());

        // Range from day 4 to day 10: two shift days.
        activity.statisticsRange.setChecked(true);
        activity.tituloEstadisticas.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Picking the start moves to the month tab.
        assertEquals(0, activity.viewPager.getCurrentItem());
        cell(dateKey(4)).touchArea.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Tapping day 4 ends the start pick and returns to the summary tab.
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The second title starts picking the range end, which is then taken from the tap on day
        // 10.
        activity.tituloEstadisticas2.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        cell(dateKey(10)).touchArea.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(dateKey(4), MainActivity.fechaInicialRangoEstadisticas);
        assertEquals(dateKey(10), MainActivity.fechaFinalRangoEstadisticas);
        // Day 3 lies outside 4 to 10, so only day 4 counts among the painted days: 2, the third
        // day painted earlier being day 10.
        assertTrue(column(summary.repetitionsColumn), column(summary.repetitionsColumn).endsWith("|2|"));
        // Two days of 6 h give 12h,0m.
        assertTrue(column(summary.shiftTimeColumn), column(summary.shiftTimeColumn).contains("12h,0m"));
    }

    @Test
    public void aRateWithoutDigitsCountsAsNoIncome() {
        MainActivity activity = startWithTwoShiftDays();
        SQLiteDatabase db = new CalendarDatabaseHelper(activity, "dbCal1").getWritableDatabase();
        ContentValues rate = new ContentValues();
        // A rate with no digit in it; the shift's time must still be counted but no income is
        // shown.
        rate.put("ingresosHora", "€");
        db.update("tablaTurnos", rate, "_id = ?", new String[]{String.valueOf(shiftId)});
        // Called with the open database after the update and before showing the tab.
        app.modal.ShiftsFragment.reloadShifts(activity, db);
        db.close();
        showTab(activity, 2);
        String time = column(activity.tabSummary.shiftTimeColumn);
        // 12h,0m is still there, while the 120.00 that a rate of 10 would give must be missing.
        assertTrue(time, time.contains("12h,0m") && !time.contains("120.00"));
    }

    @Test
    public void statisticsTakeOffEarlyLeaveAndAddUnpaidAndPaidOvertime() {
        ContentValues third = new ContentValues();
        // Day 3: 30 minutes of early leave and 90 minutes of overtime with horasExtraT1Acumula 1.
        third.put("salidaAnticipadaT1", 30);
        third.put("horasExtraT1", 90);
        third.put("horasExtraT1Acumula", 1);
        ContentValues fourth = new ContentValues();
        // Day 4: 60 minutes of overtime with horasExtraT1Acumula 0.
        fourth.put("horasExtraT1", 60);
        fourth.put("horasExtraT1Acumula", 0);
        MainActivity activity = startWithTwoShiftDays(third, fourth);
        showTab(activity, 2);
        String time = column(activity.tabSummary.shiftTimeColumn);
        // 12h less 30m early leave at 10 an hour, 1h30 unpaid (*), 1h paid (**) at 15.
        assertTrue(time, time.contains("11h,30m\n1h,30m*") && time.contains("\n1h,0m**"));
        // The sums behind the expected figures: 11.5 h at 10 is 115.00, 1 h at 15 is 15.00, and
        // together they make 130.00.
        assertTrue(time, time.contains("(115.00 ") && time.contains("(15.00 ") && time.contains("130.00"));
        String total = activity.textoTotalHoras.getText().toString();
        // The total line must carry both the worked time and the starred overtime, and the same
        // 130.00.
        assertTrue(total, total.contains("11h,30m") && total.contains("*") && total.contains("1h,30m") && total.contains("130.00"));
    }

    @Test
    public void daysWithAnIconAndTheProNotesSearch() {
        ContentValues third = new ContentValues();
        third.put("icono", 1);
        third.put("notas", "Bring the keys");
        MainActivity activity = startWithTwoShiftDays(third, new ContentValues());
        showTab(activity, 2);
        SummaryFragment summary = activity.tabSummary;
        // Past days are included, so day 3 of this month is found even when it has already gone
        // by.
        activity.checkDiasPasados.setChecked(true);
        summary.iconSpinner.setSelection(0);
        // Only day 3 has an icon, so exactly one row is listed, holding its note.
        assertEquals(1, activity.baseBuscarPorIconos.getChildCount());
        assertTrue(column(activity.baseBuscarPorIconos).contains("Bring the keys"));

        // Free users get the Pro toast and no result.
        summary.searchEditText.setText("keys");
        summary.searchButton.performClick();
        // Without the pro flag, the search shows the OnlyProVersion toast and adds no results.
        assertEquals(activity.getString(com.synotec.shiftercalendar.R.string.OnlyProVersion), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, summary.searchContainer.getChildCount());

        // commit writes the flag before the next activity is built.
        com.synotec.shiftercalendar.ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).commit();
        Context context = RuntimeEnvironment.getApplication();
        // A new activity is built and started after the flag is written, and its summary tab is
        // the one searched.
        activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        showTab(activity, 2);
        summary = activity.tabSummary;
        summary.searchEditText.setText("keys");
        summary.searchButton.performClick();
        // With the flag set, the search for "keys" finds the one note.
        assertEquals(1, summary.searchContainer.getChildCount());
        assertTrue(column(summary.searchContainer).contains("Bring the keys"));
    }

    private static CeldaDia cell(int key) {
        // Cells 1 to 42 are searched; the AssertionError names the missing key instead of failing
        // later on null.
        for (int i = 1; i < 43; i++) if (ClaseCalendario.celdas[i].dateCode == key) return ClaseCalendario.celdas[i];
        throw new AssertionError("no cell for " + key);
    }

    @Test
    public void pastNotesListANoteOfLastWeekAndATapOpensTheDay() {
        GregorianCalendar lastWeek = new GregorianCalendar();
        // Six days ago: a note in the past that falls within the last week.
        lastWeek.add(Calendar.DAY_OF_MONTH, -6);
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fecha", CalendarUtils.toDateKey(lastWeek));
        values.put("notas", "Dentist");
        db.insert("dias", null, values);
        db.close();
        Context context = RuntimeEnvironment.getApplication();
        // This test does not use startWithTwoShiftDays, so it resets the displayed month itself.
        ClaseCalendario.displayedDate.setTimeInMillis(System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        showTab(activity, 2);
        SummaryFragment summary = activity.tabSummary;
        // The list shown by default must not include the past note.
        assertFalse(column(activity.baseNotasPendientes).contains("Dentist"));

        // The past option must check itself and uncheck the upcoming one, showing the note.
        summary.pastRadio.performClick();
        assertTrue(summary.pastRadio.isChecked());
        assertFalse(summary.upcomingRadio.isChecked());
        assertTrue(column(activity.baseNotasPendientes), column(activity.baseNotasPendientes).contains("Dentist"));

        activity.baseNotasPendientes.getChildAt(0).performClick();
        // The tap on the first note must start VistaDetalle for that day.
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VistaDetalle.class.getName(), detail.getComponent().getClassName());
        // Fecha carries the date key and Dia the day of the month of the note's day.
        assertEquals(CalendarUtils.toDateKey(lastWeek), detail.getIntExtra("Fecha", 0));
        assertEquals(lastWeek.get(Calendar.DAY_OF_MONTH), detail.getIntExtra("Dia", 0));

        // Going back to upcoming hides the past note again.
        summary.upcomingRadio.performClick();
        assertFalse(summary.pastRadio.isChecked());
        assertFalse(column(activity.baseNotasPendientes).contains("Dentist"));
    }
}
