/*
 * Shows one month as a row of day cells for each chosen calendar, reading each calendar's own
 * SQLite file. onCreate takes the month and the cell size from the main screen's static state,
 * restores the calendar choice from the preferences and schedules a build. Every later change goes
 * through prepareBuild, which shows the loading view again: the calendar dialog, the month dialog,
 * and the return from the day detail. buildCalendars empties and refills one reused row per
 * calendar through readDay, which fills one cell per day. selectedMonth and selectedCalendars are
 * static, and MainActivity.baseDeDatos is overwritten each time a calendar file is opened here.
 */
package com.synotec.shiftercalendar.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.CompareCalendarCell;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.UiDispatchTask;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;

import app.calendar.googlesync.CompareCalendarsClickListener;

/**
 * Several calendars side by side, one row each, for the month in selectedMonth. The rows are
 * built off a timer (UiDispatchTask) so the loading view shows first.
 */
public class CompareCalendars extends AppCompatActivity {
    /**
     * Always the first day of the shown month. It is overwritten in onCreate, chooseMonth and
     * buildCalendars, and being static, it outlives the activity.
     */
    public static GregorianCalendar selectedMonth = new GregorianCalendar();
    /** Which of the ten calendars are shown. */
    public static boolean[] selectedCalendars = new boolean[10];
    public boolean darkTheme;
    /**
     * Always this activity, set in onCreate.
     */
    public CompareCalendars activity;
    /** The month shown (0-based) and its year. */
    public int year, month;
    public ScrollView scrollView;
    public HorizontalScrollView horizontalScrollView;
    /** The column of calendar names, the bar of week days over the rows, and the rows' container. */
    public LinearLayout headerLayout, bodyLayout, footerLayout;
    /**
     * Created once in onCreate and emptied and refilled on each build, so each calendar keeps the
     * same row view across rebuilds.
     */
    public LinearLayout[] rowLayouts = new LinearLayout[10];
    /** The month button; its text is also the title of the shared image. */
    public Button shareButton;
    public RelativeLayout adContainer;
    public AdView mAdView;
    /**
     * The cell size is copied from the main screen's cell 8. Both are 0 if that view has not been
     * laid out yet. Cells then keep their own size, and the name and week-day views use
     * WRAP_CONTENT.
     */
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comparar_calendarios);
        activity = this;
        // Copied from MainActivity's static flag, not read from the preferences.
        darkTheme = MainActivity.darkMode;

        // The ad area is made visible whenever PRO_VERSION is not 1, even when no AdView is added
        // because Google services are missing or ads are not allowed.
        if (MainActivity.PRO_VERSION != 1) {
            adContainer = findViewById(R.id.anuncio);
            adContainer.setVisibility(View.VISIBLE);
            if (MainActivity.isGmsAvailable && MainActivity.shouldAllowGoogleAds()) {
                mAdView = new AdView(this);
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adContainer.addView(mAdView);
                // The unit id and size are both set before loadAd, which needs them.
                mAdView.setAdSize(MainActivity.getAdSize(this));
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        }

        // The cells take the size of the month screen's cells.
        width = ClaseCalendario.celdas[8].cellView.getWidth();
        height = ClaseCalendario.celdas[8].cellView.getHeight();
        scrollView = findViewById(R.id.scrollViewVertical);
        horizontalScrollView = findViewById(R.id.scrollViewHorizontal);
        headerLayout = findViewById(R.id.columnaNombres);
        footerLayout = findViewById(R.id.baseCompararCalendarios);
        shareButton = findViewById(R.id.botonSeleccionaMes);

        // The month shown on the main screen is compared.
        year = ClaseCalendario.displayedDate.get(Calendar.YEAR);
        month = ClaseCalendario.displayedDate.get(Calendar.MONTH);
        // Day 1 of the displayed month. For example, a displayedDate of 17 March gives month 2
        // (0-based) and 1 March.
        selectedMonth = new GregorianCalendar(year, month, 1);

        // Chosen calendars are kept in the preferences (all by default); those without days are
        // left out.
        SharedPreferences prefs = ApplicationClass.getPreferences();
        for (int i = 0; i < 10; i++) {
            // hasDays opens each calendar's file here. A calendar whose dias table is empty is
            // left unselected even if its preference is true, and the preference itself stays
            // unchanged.
            selectedCalendars[i] = prefs.getBoolean("calendario" + (i + 1) + "Activo", true) && hasDays(i);
            rowLayouts[i] = new LinearLayout(this);
            rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            rowLayouts[i].setBackgroundColor(Color.BLACK);
        }

        // The codes 0 to 3 pick the action inside CompareCalendarsClickListener for each button.
        findViewById(R.id.botonCompartir).setOnClickListener(new CompareCalendarsClickListener(this, 0));
        findViewById(R.id.Volver).setOnClickListener(new CompareCalendarsClickListener(this, 1));
        findViewById(R.id.botonCalendarios).setOnClickListener(new CompareCalendarsClickListener(this, 2));
        shareButton.setOnClickListener(new CompareCalendarsClickListener(this, 3));
        prepareBuild();
    }

    /**
     * The index is 0-based, so 0 reads dbCal1. The result is true when dias has at least one row.
     * It also replaces MainActivity.baseDeDatos with the helper it opened.
     */
    boolean hasDays(int calendar) {
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(getBaseContext(), "dbCal" + (calendar + 1));
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT fecha FROM dias", null);
        boolean days = cursor.moveToFirst();
        cursor.close();
        db.close();
        MainActivity.baseDeDatos.close();
        return days;
    }

    /** Shows the loading view and builds the rows 500 ms later, on the UI thread. */
    public void prepareBuild() {
        findViewById(R.id.LinearLayoutCargando).setVisibility(View.VISIBLE);
        // Every call makes its own Timer, handed to the task together with code 2. Each build
        // empties the layouts before filling them, so repeated calls repeat the work without
        // duplicating rows.
        Timer timer = new Timer();
        timer.schedule(new UiDispatchTask(2, this, timer), 500);
    }

    /** Accept of the calendar choice: the checked calendars (child i is calendar i + 1) are kept and shown. */
    public void chooseCalendars(LinearLayout checkboxes, AlertDialog dialog) {
        SharedPreferences.Editor prefs = ApplicationClass.getPreferences().edit();
        for (int i = 0; i < 10; i++) {
            // Child i must be a CheckBox, and there must be at least ten children. There is no
            // hasDays filter here, so a checked calendar without days is shown, with only
            // empty-shift cells.
            selectedCalendars[i] = ((CheckBox) checkboxes.getChildAt(i)).isChecked();
            prefs.putBoolean("calendario" + (i + 1) + "Activo", selectedCalendars[i]);
        }
        prefs.apply();
        dialog.dismiss();
        prepareBuild();
    }

    /** Accept of the month choice: the pickers give the month (1..12) and the year. */
    public void chooseMonth(NumberPicker monthPicker, NumberPicker yearPicker, AlertDialog dialog) {
        // The month picker is 1-based and Calendar months are 0-based, so picker value 3 becomes
        // month 2, which is March.
        month = monthPicker.getValue() - 1;
        year = yearPicker.getValue();
        selectedMonth = new GregorianCalendar(year, month, 1);
        dialog.dismiss();
        prepareBuild();
    }

    /** Builds one row per selected calendar for the given month, one cell a day. */
    public void buildCalendars(GregorianCalendar monthStart) {
        selectedMonth = monthStart;
        // This clone walks forward for the week-day bar, while monthStart stays on day 1 for the
        // rows.
        GregorianCalendar day = (GregorianCalendar) monthStart.clone();
        shareButton.setText(MainActivity.textoMes(this, day.get(Calendar.MONTH)) + " " + day.get(Calendar.YEAR));
        // Emptying footerLayout detaches the old bar and the reused rows. Without this, adding
        // rowLayouts again would throw, because a view that already has a parent cannot be added.
        footerLayout.removeAllViews();
        headerLayout.removeAllViews();
        bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.addView(bodyLayout);
        // An empty first entry in the name column, level with the week-day bar that footerLayout
        // receives first.
        headerLayout.addView(new TextView(this));
        int[] weekDays = {R.string.Dom, R.string.Lun, R.string.Mar, R.string.Mie, R.string.Jue, R.string.Vie, R.string.Sab};
        // The number of days in the month, from 28 to 31, for example 29 in a leap-year February.
        int lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < 10; i++) {
            rowLayouts[i].removeAllViews();
            if (selectedCalendars[i]) {
                TextView name = new TextView(this);
                // Names come from MainActivity.Nombres, not from the calendar files, with
                // SinNombre when an entry is null.
                name.setText(MainActivity.Nombres[i] != null ? MainActivity.Nombres[i] : getString(R.string.SinNombre));
                name.setTextSize(10);
                name.setGravity(Gravity.CENTER);
                // Each name gets the height of a cell so it lines up with its row.
                headerLayout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
                footerLayout.addView(rowLayouts[i]);
                // The calendar's file is opened once for its whole row.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(getBaseContext(), "dbCal" + (i + 1));
                SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
                GregorianCalendar date = (GregorianCalendar) monthStart.clone();
                for (int d = 1; d <= lastDay; d++) {
                    // The open database is shared by every cell of the row, and the date clone
                    // advances one day per cell.
                    rowLayouts[i].addView(readDay(date, "dbCal" + (i + 1), db));
                    date.add(Calendar.DATE, 1);
                }
                db.close();
                MainActivity.baseDeDatos.close();
            }
        }
        for (int d = 1; d <= lastDay; d++) {
            TextView weekDay = new TextView(this);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays
            // from Dom. For example, a month starting on a Wednesday (4) begins with weekDays[3].
            weekDay.setText(weekDays[day.get(Calendar.DAY_OF_WEEK) - 1]);
            weekDay.setGravity(Gravity.CENTER_HORIZONTAL);
            bodyLayout.addView(weekDay, new LinearLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            day.add(Calendar.DATE, 1);
        }
        // Hidden only after every row and the week-day bar are built.
        findViewById(R.id.LinearLayoutCargando).setVisibility(View.GONE);
    }

    /** A cell with the day's shifts, notes, icons and alarm in the calendar file given, open as db. */
    CompareCalendarCell readDay(GregorianCalendar date, String file, SQLiteDatabase db) {
        CompareCalendarCell cell = new CompareCalendarCell(this);
        if (width > 0) {
            cell.celdaLayout.getLayoutParams().width = width;
            cell.celdaLayout.getLayoutParams().height = height;
        }
        // The same key is the query parameter for both festivos and dias.
        int key = CalendarUtils.toDateKey(date);
        // The cell stores the key, the day, the 0-based month, the year and the file name in these
        // fields.
        cell.colorCita = key;
        cell.valueIzquierda = date.get(Calendar.DAY_OF_MONTH);
        cell.valueCentro = date.get(Calendar.MONTH);
        cell.valueDerecha = date.get(Calendar.YEAR);
        cell.titleCita2 = file;
        cell.diaView.setText(String.valueOf(cell.valueIzquierda));

        SharedPreferences prefs = ApplicationClass.getPreferences();
        String[] args = {String.valueOf(key)};
        Cursor holiday = db.rawQuery("SELECT fecha FROM festivos WHERE fecha = ?", args);
        // A holiday puts fondo_festivos behind the day number, and resource 0 leaves it without
        // one.
        cell.diaView.setBackgroundResource(holiday.moveToFirst() ? R.drawable.fondo_festivos : 0);
        holiday.close();
        Cursor row = db.rawQuery("SELECT turno1, turno2, notas, instruccionesDibujo, foto, icono, notificacion, notificacion2, ingresoExtra FROM dias WHERE fecha = ?", args);
        int color = 0;
        if (row.moveToFirst()) {
            // drawShift returns a colour, with 0 meaning nothing was drawn. The second shift
            // becomes visible only when the first one drew, so a day with only turno2 shows no
            // shift.
            color = ClaseCalendario.drawShift(db, row.getInt(0), cell.cita1View);
            if (color != 0 && ClaseCalendario.drawShift(db, row.getInt(1), cell.cita2View) != 0) {
                cell.cita2View.setVisibility(View.VISIBLE);
            }
            String notes = row.getString(2);
            // Notes are stored as HTML, so markup without visible text, such as "<p> </p>", counts
            // as no notes.
            boolean hasNotes = notes != null && !Html.fromHtml(notes).toString().trim().isEmpty();
            // The notes icon also covers a non-null instruccionesDibujo and a non-null foto, and
            // only appears when iconosNotas is on (the default).
            if (prefs.getBoolean("iconosNotas", true) && (hasNotes || row.getString(3) != null || !row.isNull(4))) {
                cell.notasIcon.setVisibility(View.VISIBLE);
            }
            // icono packs three digits: hundreds for the left icon, tens for the centre, units for
            // the right. For example, 305 gives left icon 3, no centre icon and right icon 5.
            int icons = row.getInt(5);
            if (icons / 100 > 0) ClaseCalendario.setIconImage(this, cell.iconoIzquierdaView, icons / 100);
            if (icons / 10 % 10 > 0) ClaseCalendario.setIconImage(this, cell.iconoCentroView, icons / 10 % 10);
            if (icons % 10 > 0) ClaseCalendario.setIconImage(this, cell.iconoDerechaView, icons % 10);
            // Either notification column above 0 shows the alarm icon when iconosAlarmas is on
            // (the default).
            if ((row.getInt(6) > 0 || row.getInt(7) > 0) && prefs.getBoolean("iconosAlarmas", true)) {
                cell.alarmasIcon.setVisibility(View.VISIBLE);
            }
            // A positive ingresoExtra prefixes the day number with an asterisk, so day 14 shows
            // "*14".
            if (row.getInt(8) > 0) {
                cell.diaView.setText("*" + cell.valueIzquierda);
            }
            // Uses the same visible-text test as the icon. The text itself appears only when
            // muestraNotas is on (the default).
            if (hasNotes && prefs.getBoolean("muestraNotas", true)) {
                cell.textoNotasView.setVisibility(View.VISIBLE);
                cell.textoNotasView.setText(Html.fromHtml(notes));
                cell.textoNotasView.setBackgroundColor(getResources().getColor(ClaseCalendario.getNotesBackgroundColor(this)));
                cell.textoNotasView.setTextColor(getResources().getColor(ClaseCalendario.getNotesTextColor(this)));
            }
        }
        row.close();
        if (color == 0) {
            // A day without a shift shows the empty shift of the settings.
            cell.cita1View.setText(prefs.getString("textoTurnoVacio", ""));
            cell.cita1View.setBackgroundColor(prefs.getInt("colorFondoTurnoVacio", Color.WHITE));
            cell.cita1View.setTextColor(prefs.getInt("colorTextoTurnoVacio", Color.BLACK));
            // From here on, color is the empty-shift background, so the whole cell takes it.
            color = prefs.getInt("colorFondoTurnoVacio", Color.WHITE);
        }
        // The cell background is the first shift's colour, or the empty-shift colour when no shift
        // was drawn.
        cell.celdaLayout.setBackgroundColor(color);
        return cell;
    }

    /** The day detail (request 35) may have changed the day: the rows are built again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from request 35, even a cancelled one, rebuilds
        // the rows.
        if (requestCode == 35) {
            prepareBuild();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, where the platform applies these animations to the
        // closing transition.
        overridePendingTransition(R.anim.activity_exit_in, R.anim.activity_exit_out);
    }

    @Override
    protected void onDestroy() {
        // mAdView is null for Pro users and whenever ads were not allowed. Otherwise it is
        // destroyed before the activity's own teardown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
