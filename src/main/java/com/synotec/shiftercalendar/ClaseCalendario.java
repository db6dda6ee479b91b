/*
 * Lays out and paints the month grid. The constructor builds a column of six week-number texts and
 * seven columns of six CeldaDia each, storing the cells in the static celdas array. redraw walks
 * 42 consecutive days from the first grid day, and for each one drawDay reads the day's holiday
 * and dias row from a database redraw keeps open, with drawShift filling the shift texts from
 * tablaTurnos. The cells, sizes, mode and shown date are static, so there is one grid at a time
 * and other screens reach it through the class. Helpers also map the icon and note-colour settings
 * to resources.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The month grid (R.id.idCalendario in tab_main_month): a column of week numbers
 * (R.id.baseNumerosSemanas) and seven day columns, dayColumns[1..7], each holding six CeldaDia.
 * Cell i of celdas (1..42) is row (i - 1) / 7, column (i - 1) % 7. The grid shows the month of
 * displayedDate, from the current calendar's database (CalendarDatabaseHelper.databaseName).
 */
public class ClaseCalendario extends LinearLayout {
    /** The shown month; callers move it with add(MONTH/YEAR) or set and then call redraw(). */
    public static final GregorianCalendar displayedDate = new GregorianCalendar();
    /**
     * Today's date parts. Every redraw refreshes them, so a grid left open past midnight moves its
     * today marker on the next redraw.
     */
    public static int todayYear = displayedDate.get(Calendar.YEAR);
    /** Zero-based. */
    public static int todayMonth = displayedDate.get(Calendar.MONTH);
    public static int todayDay = displayedDate.get(Calendar.DAY_OF_MONTH);
    /**
     * 0 normal; 1 quick edit; 2 range selection; 3/4 pick the edit range's start/end; 5/6 pick
     * the statistics range's start/end.
     */
    public static int mode = 0;
    /**
     * Index 0 is unused. Cells are numbered 1..42 so that index = row * 7 + column, with rows from
     * 0 and columns 1..7; for example, row 2, column 3 is cell 17.
     */
    public static final CeldaDia[] celdas = new CeldaDia[43];
    /**
     * Index 0 is unused, so that columns 1..7 match the column term of the cell index.
     */
    public static final LinearLayout[] dayColumns = new LinearLayout[8];
    /**
     * Filled in by onSizeChanged, and zero until the grid has been laid out once.
     */
    public static int cellWidth;
    public static int cellHeight;
    public static int calendarWidth;
    public static int calendarHeight;

    public MainActivity activity;
    /** The cell (1..42) framed as selected, e.g. the day open in the quick view; 0 = none. */
    public int celdaSeleccionada;
    public final LinearLayout weekNumbers;
    public final TextView[] weekNumberTexts = new TextView[6];

    public ClaseCalendario(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        weekNumbers = new LinearLayout(context);
        weekNumbers.setId(R.id.baseNumerosSemanas);
        weekNumbers.setOrientation(VERTICAL);
        addView(weekNumbers, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Each week-number text takes weight 1 of the column height, like each cell does, so the
        // six numbers line up with the six rows.
        for (int row = 0; row < 6; row++) {
            weekNumberTexts[row] = new TextView(context);
            weekNumberTexts[row].setGravity(Gravity.CENTER);
            weekNumberTexts[row].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            weekNumberTexts[row].setTextColor(emptyDayTextColor());
            weekNumbers.addView(weekNumberTexts[row], new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f));
        }
        // Columns are built left to right, and each gets its six cells top to bottom. Every cell
        // also goes into the static celdas array, so constructing a second grid would replace the
        // first grid's cells there.
        for (int column = 1; column < 8; column++) {
            dayColumns[column] = new LinearLayout(context);
            dayColumns[column].setOrientation(VERTICAL);
            addView(dayColumns[column], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            for (int row = 0; row < 6; row++) {
                int indice = row * 7 + column;
                celdas[indice] = new CeldaDia(context);
                celdas[indice].attachToGrid(indice);
                dayColumns[column].addView(celdas[indice], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
        }
    }

    /**
     * Hands the activity to all 42 cells. Cells built by the constructor have no activity until
     * this runs.
     */
    public final void setMainActivity(MainActivity mainActivity) {
        activity = mainActivity;
        for (int i = 1; i < 43; i++) {
            celdas[i].mainActivity = mainActivity;
        }
    }

    /**
     * The sizes are read from cell 1, since every column and every cell has the same weight. They
     * are stored statically for code that needs the grid's pixel sizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calendarWidth = w;
        calendarHeight = h;
        cellWidth = celdas[1].getMeasuredWidth();
        cellHeight = celdas[1].getMeasuredHeight();
    }

    /**
     * Rebuilds the grid for displayedDate and returns the month's title ("<month> <year>") for
     * botonHoy. The grid starts on the "FirstDayOfWeek" preference (0 = the locale's).
     */
    public final String redraw() {
        Context context = getContext();
        SharedPreferences prefs = ApplicationClass.getPreferences();
        Calendar today = new GregorianCalendar();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DAY_OF_MONTH);

        int shownMonth = displayedDate.get(Calendar.MONTH);
        GregorianCalendar walk = new GregorianCalendar(displayedDate.get(Calendar.YEAR), shownMonth, 1);
        // The preference is read as text with a 0 prefixed, so an empty string parses to 0 and "2"
        // parses to 2 (Calendar.MONDAY). A value of 0 falls back to the calendar's own first
        // weekday.
        int firstWeekday = Integer.parseInt("0" + prefs.getString("FirstDayOfWeek", "0"));
        if (firstWeekday == 0) {
            firstWeekday = walk.getFirstDayOfWeek();
        }
        // offset is the number of days of the previous month that come before day 1. A month
        // starting on Wednesday (4) with Monday (2) first gives 2. One starting on Sunday (1) with
        // Monday first gives -1, which wraps to 6.
        int offset = walk.get(Calendar.DAY_OF_WEEK) - firstWeekday;
        if (offset < 0) {
            offset += 7;
        }
        walk.add(Calendar.DAY_OF_MONTH, -offset);

        boolean hideOtherMonths = prefs.getBoolean("hidePreviousAndNextMonthDays", false);
        // A new helper replaces the shared MainActivity.baseDeDatos and is opened and closed
        // within this call. drawDay receives the open database instead of opening its own for each
        // of the 42 cells.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        // 42 cells make six full weeks, which is enough for any month: at most six leading days
        // plus 31 days fill 37 cells.
        for (int i = 1; i < 43; i++) {
            // The first cell of each row also sets that row's week number. The number is taken
            // from the day walk is on before that cell is drawn.
            if ((i - 1) % 7 == 0) {
                weekNumberTexts[(i - 1) / 7].setText(getWeekNumber(context, walk));
            }
            CeldaDia cell = celdas[i];
            drawDay(CalendarUtils.toDateKey(walk), cell, db, false);
            // cell.month comes from the date key that drawDay has just set, and it is compared
            // with Calendar's zero-based month. Days of the neighbouring months are faded to 40 %.
            // With the preference on they are also hidden, but they are still laid out.
            boolean inMonth = cell.month == shownMonth;
            cell.setAlpha(inMonth ? 1.0f : 0.4f);
            cell.setVisibility(inMonth || !hideOtherMonths ? VISIBLE : INVISIBLE);
            walk.add(Calendar.DAY_OF_MONTH, 1);
        }
        db.close();
        MainActivity.baseDeDatos.close();
        // The title uses displayedDate and not walk, because walk has by now moved 42 days past
        // the grid's first day.
        return getMonthName(context) + " " + displayedDate.get(Calendar.YEAR);
    }

    /** The text colour of a day without shifts, in the light or dark mode; the week numbers take it too. */
    public static int emptyDayTextColor() {
        return MainActivity.darkMode ? Color.WHITE : Color.BLACK;
    }

    /** The fill of a day without shifts, in the light or dark mode. */
    public static int emptyDayFill() {
        return MainActivity.darkMode ? Color.rgb(48, 48, 48) : Color.WHITE;
    }

    /**
     * Fills one cell from its row in dias: the day number (red today, with the today marker), the
     * two shifts in their colours from tablaTurnos, a holiday from festivos, the icons, the
     * notes/photo mark, the alarm mark, and the selection frame when the day is inside
     * fechaInicial..fechaFinal. A standalone cell (drawn outside the grid) gets no frame.
     */
    public final void drawDay(int dateCode, CeldaDia cell, SQLiteDatabase db, boolean standalone) {
        // The date key packs year * 10000 + month * 100 + day, and these lines reverse it. isToday
        // compares the parts with the today fields that redraw set.
        cell.dateCode = dateCode;
        cell.year = dateCode / 10000;
        cell.month = (dateCode % 10000) / 100;
        cell.day = dateCode % 100;
        boolean isToday = cell.year == todayYear && cell.month == todayMonth && cell.day == todayDay;
        int textColor = emptyDayTextColor();
        int background = emptyDayFill();
        // Every part of the cell is reset first, because cells are reused from one redraw to the
        // next. A day without a dias row must not keep the shifts, icons or marks of the day drawn
        // there before.
        cell.dayText.setText(String.valueOf(cell.day));
        cell.marcadorHoy.setVisibility(isToday ? VISIBLE : INVISIBLE);
        cell.shift1Text.setText("");
        cell.shift2Text.setText("");
        cell.shift1Text.setBackgroundColor(Color.TRANSPARENT);
        cell.shift2Text.setBackgroundColor(Color.TRANSPARENT);
        cell.shift2Text.setVisibility(GONE);
        cell.icon1.setVisibility(GONE);
        cell.icon2.setVisibility(GONE);
        cell.icon3.setVisibility(GONE);
        cell.alarmIcon.setVisibility(GONE);
        cell.notesIcon.setVisibility(GONE);
        cell.turno = 0;

        // A holiday paints the cell dark red with white text, unless a first shift with a colour
        // overrides the fill further down. Rows with oculto set to a non-zero value do not count.
        Cursor holiday = db.rawQuery("SELECT fiesta FROM festivos WHERE fecha = ? AND (oculto IS NULL OR oculto = 0)",
                new String[]{String.valueOf(dateCode)});
        if (holiday.moveToFirst()) {
            background = getResources().getColor(R.color.rojoOscuro);
            textColor = Color.WHITE;
        }
        holiday.close();

        Cursor day = db.rawQuery("SELECT turno1, turno2, notas, instruccionesDibujo, foto, icono, notificacion, notificacion2 FROM dias WHERE fecha = ?",
                new String[]{String.valueOf(dateCode)});
        if (day.moveToFirst()) {
            cell.turno = day.getInt(0);
            // Shift 1 decides the cell's fill and text colour when drawShift returns a non-zero
            // colour. A shift stored with colour 0, or one missing from tablaTurnos, leaves the
            // holiday or empty-day colours in place.
            int shiftColor = drawShift(db, day.getInt(0), cell.shift1Text);
            if (shiftColor != 0) {
                background = shiftColor;
                textColor = cell.shift1Text.getCurrentTextColor();
            }
            // The second shift line appears only for a non-zero colour, so a second shift whose
            // colour is 0 has its text written but stays hidden.
            if (drawShift(db, day.getInt(1), cell.shift2Text) != 0) {
                cell.shift2Text.setVisibility(VISIBLE);
            }
            String notes = day.getString(2);
            String drawing = day.getString(3);
            // Notes count only if they hold visible text once the HTML is stripped, so markup that
            // wraps nothing does not show the mark. Any non-empty drawing text, or a non-null
            // photo, shows the mark too.
            boolean hasNotes = (notes != null && !Html.fromHtml(notes).toString().trim().isEmpty())
                    || (drawing != null && !drawing.isEmpty());
            if (hasNotes || !day.isNull(4)) {
                cell.notesIcon.setVisibility(VISIBLE);
            }
            // icono keeps the three icons as decimal digits. 352 shows icon 3 on the left, 5 in
            // the centre and 2 on the right. A 0 digit leaves that slot hidden.
            int icons = day.getInt(5);
            if (icons / 100 > 0) setIconImage(getContext(), cell.icon1, icons / 100);
            if (icons / 10 % 10 > 0) setIconImage(getContext(), cell.icon2, icons / 10 % 10);
            if (icons % 10 > 0) setIconImage(getContext(), cell.icon3, icons % 10);
            // The alarm mark shows when either of the two notifications is on, that is, above 0.
            if (day.getInt(6) > 0 || day.getInt(7) > 0) {
                cell.alarmIcon.setVisibility(VISIBLE);
            }
        }
        day.close();

        cell.cellView.setBackgroundColor(background);
        // Today's number is always red, whatever the fill.
        cell.dayText.setTextColor(isToday ? Color.RED : textColor);
        // Selection needs a range start (fechaInicial != 0). The keys are compared as plain
        // numbers, which keeps date order because the packing puts the year before the month
        // before the day.
        boolean selected = !standalone && MainActivity.fechaInicial != 0 && dateCode >= MainActivity.fechaInicial
                && dateCode <= MainActivity.fechaFinal;
        if (selected) {
            cell.marcoSeleccion.setBackgroundResource(MainActivity.darkMode ? R.drawable.marco_seleccion_dark : R.drawable.marco_seleccion);
        }
        cell.marcoSeleccion.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    /**
     * Writes the shift's abbreviation (or its text when it has none) in the shift's colours and
     * returns its background colour; 0 when the day has no such shift.
     */
    public static int drawShift(SQLiteDatabase db, int shiftId, TextView text) {
        // Shift id 0 means an empty slot, so no query is run for it.
        if (shiftId == 0) {
            return 0;
        }
        Cursor shift = db.rawQuery("SELECT texto, abreviatura, color, colorTexto, textSize FROM tablaTurnos WHERE _id = ?",
                new String[]{String.valueOf(shiftId)});
        int color = 0;
        if (shift.moveToFirst()) {
            String abbreviation = shift.getString(1);
            // A null or empty abbreviation falls back to the shift's full text.
            text.setText(abbreviation == null || abbreviation.isEmpty() ? shift.getString(0) : abbreviation);
            color = shift.getInt(2);
            text.setTextColor(shift.getInt(3));
            text.setBackgroundColor(color);
            // A stored size of 0 or less keeps the view's current text size.
            if (shift.getFloat(4) > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, shift.getFloat(4));
            }
        }
        shift.close();
        return color;
    }

    /** The month name of displayedDate (callers add the year where they show it). */
    public static String getMonthName(Context context) {
        return MainActivity.textoMes(context, displayedDate.get(Calendar.MONTH));
    }

    /** The ISO week number of the given day, as shown beside each row of the grid. */
    public static String getWeekNumber(Context context, Calendar day) {
        // A calendar with Monday first and a minimum of four days follows ISO 8601, whatever the
        // device locale. The row's first day decides the number, so with Sunday-first rows the
        // number shown belongs to the ISO week that ends on that Sunday.
        GregorianCalendar iso = new GregorianCalendar(Locale.GERMANY);
        iso.setMinimalDaysInFirstWeek(4);
        iso.setFirstDayOfWeek(Calendar.MONDAY);
        iso.setTimeInMillis(day.getTimeInMillis());
        return String.valueOf(iso.get(Calendar.WEEK_OF_YEAR));
    }

    /** The icon set by id, 0 none and 1..8 in the icon spinner's order. */
    static final int[] ICONS = {0, R.drawable.iconos_cambio, R.drawable.iconos_dollar, R.drawable.iconos_importante,
            R.drawable.iconos_festivo, R.drawable.iconos_medico, R.drawable.iconos_mascota,
            R.drawable.iconos_favorito, R.drawable.iconos_coche};

    /**
     * Shows icon 1..8 of the icon set (the same order as the icon spinner) in the view.
     */
    public static void setIconImage(Context context, ImageView imageView, int iconId) {
        // Ids outside 1..8, including 0 for an empty slot, leave the view hidden as drawDay left
        // it. Index 0 of ICONS is therefore never used as a drawable.
        if (iconId > 0 && iconId < ICONS.length) {
            imageView.setImageDrawable(context.getResources().getDrawable(ICONS[iconId]));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /** Note colours of the settings, in their order 1..8, each with its 25/50/75/90 % shades. */
    static final int[][] NOTE_COLORS = {
            {R.color.blanco, R.color.blancoTransparente25, R.color.blancoTransparente50, R.color.blancoTransparente75, R.color.blancoTransparente90},
            {R.color.negro, R.color.negroTransparente25, R.color.negroTransparente50, R.color.negroTransparente75, R.color.negroTransparente90},
            {R.color.rojo, R.color.rojoTransparente25, R.color.rojoTransparente50, R.color.rojoTransparente75, R.color.rojoTransparente90},
            {R.color.verde, R.color.verdeTransparente25, R.color.verdeTransparente50, R.color.verdeTransparente75, R.color.verdeTransparente90},
            {R.color.azul, R.color.azulTransparente25, R.color.azulTransparente50, R.color.azulTransparente75, R.color.azulTransparente90},
            {R.color.celeste, R.color.celesteTransparente25, R.color.celesteTransparente50, R.color.celesteTransparente75, R.color.celesteTransparente90},
            {R.color.amarillo, R.color.amarilloTransparente25, R.color.amarilloTransparente50, R.color.amarilloTransparente75, R.color.amarilloTransparente90},
            {R.color.violeta, R.color.violetaTransparente25, R.color.violetaTransparente50, R.color.violetaTransparente75, R.color.violetaTransparente90}};

    /** The colour resource behind a day's notes: "NotasColorFondo" (white by default) at "NotasTransparencia" %. */
    public static int getNotesBackgroundColor(Context context) {
        SharedPreferences prefs = ApplicationClass.getPreferences();
        // Both preferences are strings parsed with a leading 0, so an empty value reads as 0. For
        // example, colour 3 at 75 gives R.color.rojoTransparente75, and a colour outside 1..8
        // falls back to the white row.
        int color = Integer.parseInt("0" + prefs.getString("NotasColorFondo", "1"));
        int opacity = Integer.parseInt("0" + prefs.getString("NotasTransparencia", "50"));
        int[] shades = NOTE_COLORS[color >= 1 && color <= 8 ? color - 1 : 0];
        // Only 0, 25, 50, 75 and 90 have their own shade. Any other opacity, 100 included, returns
        // the row's full colour.
        switch (opacity) {
            case 0: return R.color.transparente;
            case 25: return shades[1];
            case 50: return shades[2];
            case 75: return shades[3];
            case 90: return shades[4];
            default: return shades[0];
        }
    }

    /** The colour resource of the notes' text ("NotasColorTexto", black by default). */
    public static int getNotesTextColor(Context context) {
        int color = Integer.parseInt("0" + ApplicationClass.getPreferences().getString("NotasColorTexto", "2"));
        // A colour outside 1..8 falls back to black (row 1). Text always uses the full colour of
        // its row, never a shade.
        return NOTE_COLORS[color >= 1 && color <= 8 ? color - 1 : 1][0];
    }
}
