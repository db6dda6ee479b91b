/*
 * Robolectric tests that add month and week widgets through ShadowAppWidgetManager, run their
 * configuration activities, read the views the provider draws and click them. setUp writes the
 * first two shifts of tablaTurnos as today's and tomorrow's turno1 in dbCal1 and keeps their
 * abbreviations and ids, so widget cells can be matched against known labels. Because the month
 * widgets' displayed month is process-wide, setUp resets it to now, which undoes month navigation
 * left by an earlier test. collect walks a widget's view tree depth-first, and shiftOfDay pairs
 * the n-th day number with the n-th shift label. Activities started by widget clicks are replayed
 * by hand, either into a new MainActivity or into a running one through newIntent.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The month and week widgets as a home screen adds, configures, shows and taps them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Application app;
    ShadowAppWidgetManager widgets;
    /**
     * Index 0 holds today's shift and index 1 tomorrow's, in codigoSecuencial order, as setUp
     * writes them.
     */
    String[] abbreviations = new String[2];
    int[] shiftIds = new int[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The month widgets share one displayed month for the whole process.
        WidgetCalendario.displayCalendar.setTimeInMillis(System.currentTimeMillis());
        // The loop's assertTrue requires tablaTurnos to already hold at least two shifts.
        SQLiteDatabase db = new CalendarDatabaseHelper(app, "dbCal1").getWritableDatabase();
        Cursor shifts = db.rawQuery("SELECT _id, abreviatura FROM tablaTurnos ORDER BY codigoSecuencial", null);
        GregorianCalendar day = new GregorianCalendar();
        for (int i = 0; i < 2; i++) {
            assertTrue(shifts.moveToNext());
            abbreviations[i] = shifts.getString(1);
            shiftIds[i] = shifts.getInt(0);
            ContentValues row = new ContentValues();
            // Each row is keyed by CalendarUtils.toDateKey and sets only turno1. The day advances
            // by one per pass, so row 0 is today and row 1 is tomorrow, even across a month end.
            row.put("fecha", CalendarUtils.toDateKey(day));
            row.put("turno1", shifts.getInt(0));
            db.insert("dias", null, row);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        shifts.close();
        db.close();
    }

    /**
     * Visits children depth-first in index order, so the lists built for R.id.dia and R.id.cita1
     * in one column line up cell by cell. Any view with the given id must be a TextView, or the
     * cast fails.
     */
    private static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The shift label of the cell whose day number is the given day (cells of the shown month). */
    private String shiftOfDay(View column, int dayOfMonth) {
        List<TextView> days = new ArrayList<>(), shifts = new ArrayList<>();
        collect(column, R.id.dia, days);
        collect(column, R.id.cita1, shifts);
        for (int i = 0; i < days.size(); i++) {
            // Cells from neighbouring months can carry the same day number, so a match also needs
            // the view two parents above the day text to have alpha exactly 1. For example, if a
            // grid opens with the previous month's 30 and 31, asking for 30 skips those cells and
            // finds this month's 30. The day text is trimmed before comparing.
            if (days.get(i).getText().toString().trim().equals(String.valueOf(dayOfMonth)) && ((View) days.get(i).getParent().getParent()).getAlpha() == 1f) {
                return shifts.get(i).getText().toString();
            }
        }
        // Null means no fully opaque cell in this column has that number, and gridShiftOfDay then
        // tries the next column.
        return null;
    }

    /**
     * Returns the first match across the seven columns in order, or null if no column shows that
     * day.
     */
    private String gridShiftOfDay(View widget, int dayOfMonth) {
        int[] columns = {R.id.contenidoColumna1, R.id.contenidoColumna2, R.id.contenidoColumna3, R.id.contenidoColumna4,
                R.id.contenidoColumna5, R.id.contenidoColumna6, R.id.contenidoColumna7};
        for (int column : columns) {
            String shift = shiftOfDay(widget.findViewById(column), dayOfMonth);
            if (shift != null) return shift;
        }
        return null;
    }

    @Test
    public void aTapOnTheWidgetOfAnotherCalendarTurnsTheRunningAppToItsCalendarAndMonth() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // MainActivity is started first, and the assertion below pins dbCal1 as the open calendar
        // before the widget is involved.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("dbCal1", CalendarDatabaseHelper.databaseName);
        int id = widgets.createWidget(WidgetCalendario.class, R.layout.widget_calendario);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfiguration configuration = Robolectric.buildActivity(WidgetConfiguration.class, configure).setup().get();
        // Check index 1 picks the second calendar, which the final assertion expects to be dbCal2.
        configuration.calendarChecks[1].setChecked(true);
        configuration.findViewById(R.id.btnAceptarWidget).performClick();
        ShadowLooper.idleMainLooper();
        // Moving the widget one month ahead makes the month check meaningful, since an app that
        // stayed on today's month would otherwise pass as well.
        widgets.getViewFor(id).findViewById(R.id.botonMas).performClick();
        ShadowLooper.idleMainLooper();
        View widget = widgets.getViewFor(id);
        String widgetMonth = ((TextView) widget.findViewById(R.id.botonHoy)).getText().toString();

        widget.findViewById(R.id.baseCalendario).performClick();
        // The recorded intent goes to the already running activity through newIntent instead of a
        // second activity being built, so the switch of calendar and month has to happen in place.
        running.newIntent(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals("dbCal2", CalendarDatabaseHelper.databaseName);
        assertEquals(widgetMonth, running.get().botonHoy.getText().toString());
    }

    @Test
    public void monthWidgetConfiguresShowsNavigatesAndOpensTheApp() {
        int id = widgets.createWidget(WidgetCalendario.class, R.layout.widget_calendario);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfiguration configuration = Robolectric.buildActivity(WidgetConfiguration.class, configure).setup().get();
        // Without PRO_VERSION in the preferences, the Pro offer is visible. The cancel test covers
        // the other case.
        assertEquals(View.VISIBLE, configuration.findViewById(R.id.btnProWidget).getVisibility());
        configuration.calendarChecks[0].setChecked(true);
        configuration.findViewById(R.id.btnAceptarWidget).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting finishes with RESULT_OK and stores the chosen database name in WidgetPrefs
        // under "calendarioWidget_" plus the widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
        assertEquals("dbCal1", app.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE).getString("calendarioWidget_" + id, null));

        View widget = widgets.getViewFor(id);
        GregorianCalendar today = new GregorianCalendar();
        // The title is textoMes's name for the month, a space, then the year.
        String thisMonth = MainActivity.textoMes(app, today.get(Calendar.MONTH)) + " " + today.get(Calendar.YEAR);
        assertEquals(thisMonth, ((TextView) widget.findViewById(R.id.botonHoy)).getText().toString());
        // Today's cell must show the first shift that setUp wrote.
        assertEquals(abbreviations[0], gridShiftOfDay(widget, today.get(Calendar.DAY_OF_MONTH)));

        widget.findViewById(R.id.botonMas).performClick();
        ShadowLooper.idleMainLooper();
        // Read again after the click, so the assertion sees the views the provider pushed last.
        widget = widgets.getViewFor(id);
        // Starts from the 1st so only month and year matter, and adding one month rolls the year
        // over in December, where month 11 becomes month 0 of the next year.
        GregorianCalendar next = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        next.add(Calendar.MONTH, 1);
        String nextMonth = MainActivity.textoMes(app, next.get(Calendar.MONTH)) + " " + next.get(Calendar.YEAR);
        assertEquals(nextMonth, ((TextView) widget.findViewById(R.id.botonHoy)).getText().toString());

        widget.findViewById(R.id.baseCalendario).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Built from the base click's intent, the app opens on the widget's month, which is the
        // next month and not today's.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(nextMonth, activity.botonHoy.getText().toString());

        // The widget's month title takes it back to the current month.
        widget.findViewById(R.id.botonHoy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(thisMonth, ((TextView) widgets.getViewFor(id).findViewById(R.id.botonHoy)).getText().toString());
    }

    @Test
    public void weekWidgetShowsTodayAndTomorrowFromItsCalendar() {
        int id = widgets.createWidget(WidgetSemana.class, R.layout.widget_calendario_semana);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfigurationSemana.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfigurationSemana configuration = Robolectric.buildActivity(WidgetConfigurationSemana.class, configure).setup().get();
        // The week widget keeps its own key prefix, "calendarioWidgetSemana_", in the same
        // WidgetPrefs file.
        configuration.calendarChecks[0].setChecked(true);
        configuration.findViewById(R.id.btnAceptarWidget).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
        assertEquals("dbCal1", app.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE).getString("calendarioWidgetSemana_" + id, null));

        View widget = widgets.getViewFor(id);
        GregorianCalendar day = new GregorianCalendar();
        // Column 1 is titled with the Hoy string in upper case and holds today, while column 2
        // holds tomorrow.
        assertEquals(app.getString(R.string.Hoy).toUpperCase(), ((TextView) widget.findViewById(R.id.tituloColumna1)).getText().toString());
        assertEquals(abbreviations[0], shiftOfDay(widget.findViewById(R.id.contenidoColumna1), day.get(Calendar.DAY_OF_MONTH)));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(abbreviations[1], shiftOfDay(widget.findViewById(R.id.contenidoColumna2), day.get(Calendar.DAY_OF_MONTH)));
        // The two shifts must differ, or the repaint check at the end could pass without any
        // change.
        assertNotEquals(abbreviations[0], abbreviations[1]);

        widget.findViewById(R.id.baseCalendario).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The open intent names the widget's calendar file under archivoCalendarioWidget.
        assertEquals("dbCal1", open.getStringExtra("archivoCalendarioWidget"));

        // An edit in the app (today painted with tomorrow's shift) redraws the widget.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // Start and end of the static range are both set to today's key before paintRange, so one
        // day is painted with the second shift's id. The widget must then show tomorrow's
        // abbreviation in today's column.
        MainActivity.fechaInicial = MainActivity.fechaFinal = CalendarUtils.toDateKey(new GregorianCalendar());
        MainActivity.paintRange(activity, shiftIds[1]);
        ShadowLooper.idleMainLooper();
        assertEquals(abbreviations[1], shiftOfDay(widgets.getViewFor(id).findViewById(R.id.contenidoColumna1), new GregorianCalendar().get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void cancellingTheConfigurationReturnsCanceled() {
        int id = widgets.createWidget(WidgetCalendario.class, R.layout.widget_calendario);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfiguration configuration = Robolectric.buildActivity(WidgetConfiguration.class, configure).setup().get();
        // The Pro button's click is recorded as a start of the ProVersion activity.
        configuration.findViewById(R.id.btnProWidget).performClick();
        assertEquals(com.synotec.shiftercalendar.activities.ProVersion.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Cancel finishes with RESULT_CANCELED and stores no calendar for this widget id.
        configuration.findViewById(R.id.btnCancelarWidget).performClick();
        assertTrue(configuration.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configuration).getResultCode());
        assertEquals(null, app.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE).getString("calendarioWidget_" + id, null));

        // With the Pro version bought there is nothing to offer.
        ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).apply();
        // A new configuration activity built from the same intent reads PRO_VERSION 1 and removes
        // the Pro button with GONE, not just hiding it.
        configuration = Robolectric.buildActivity(WidgetConfiguration.class, configure).setup().get();
        assertEquals(View.GONE, configuration.findViewById(R.id.btnProWidget).getVisibility());
    }
}
