/*
 * Builds a summary tab with three parts: days with notes, drawings or photos in the coming or past
 * 30 days; a search for days by calendar icon; and a table of shift counts, worked time, overtime
 * and earnings for a month, year or custom range. onCreateView inflates the layout, hands its
 * views to the hosting MainActivity and calls createSummary2, which runs loadPendingNotes,
 * createStatistics2 and the icon spinner that drives searchByIcon. createStatistics2 fills static
 * per-shift maps through accumulateShift, draws the table from them, then calls showTotals, which
 * reads the same maps plus the row checkboxes. Each data method opens and closes its own database
 * helper.
 */
package app.summary;

import android.animation.LayoutTransition;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CeldaDia;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.ClickHandler;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.IconItem;
import com.synotec.shiftercalendar.IconSpinnerAdapter;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import app.modal.ShiftsFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import app.data.DayRecord;
import app.data.ShiftRecord;
import android.widget.AdapterView;

public class SummaryFragment extends Fragment {
    /**
     * Host activity, set in onCreateView; many views of this tab are stored on it so the static
     * statistics code can reach them through its activity parameter.
     */
    public MainActivity activity;

    /**
     * The four statistics columns; each drawn shift adds exactly one child to each column so rows
     * stay aligned across them.
     */
    public LinearLayout shiftNameColumn, repetitionsColumn, shiftTimeColumn, globalTimeColumn;
    /**
     * pastRadio decides whether loadPendingNotes walks backward from today instead of forward.
     */
    public RadioButton pastRadio, upcomingRadio;

    public Spinner iconSpinner;
    public Button searchButton;
    public LinearLayout searchContainer;
    public EditText searchEditText;

    /**
     * Shift ids seen in the current statistics range, in order of first appearance; table rows and
     * the checkboxes that showTotals reads follow this order.
     */
    public static ArrayList shiftIds;
    /**
     * Maps keyed by shift id: hoursPerDay and minutesPerDay hold the length of one occurrence
     * after the break, dayCounts the number of occurrences in the range.
     */
    public static HashMap hoursPerDay, minutesPerDay, dayCounts;
    /**
     * Overtime minutes of days flagged as accumulated go to extraTimeMinutes, all other overtime
     * to extraTimeMinutesPaid; discountMinutes sums early-exit minutes that are taken off the
     * worked time.
     */
    public static HashMap extraTimeMinutes, extraTimeMinutesPaid, discountMinutes;
    /**
     * Filled in createStatistics2 only when a shift earns something: earningsHours holds regular
     * time times the hourly rate, earningsMinutes paid overtime times the overtime rate.
     */
    public static HashMap earningsHours, earningsMinutes;

    public static int tempHours, tempMinutes;
    /**
     * Recomputed from zero on every showTotals call; checkboxIndex walks the children of the
     * global time column.
     */
    public static int totalHours, totalMinutes, checkboxIndex, totalShifts;
    public static int extraHours, extraMinutes, extraHoursPaid, extraMinutesPaid, globalExtraHours, globalExtraMinutes;
    /**
     * totalIncome is the sum of the per-day extra income in the range and is reset by
     * createStatistics2; totalEarnings and extraEarnings are summed by showTotals over checked
     * rows.
     */
    public static float totalEarnings, totalIncome, extraEarnings;

    public ImageView proAdImage;

    /**
     * When true, the next createStatistics2 call returns at once and resets it to false, so
     * exactly one rebuild is skipped.
     */
    public static boolean omitirEstadisticas = false;

    /**
     * Picks the dark or light layout from the "darkMode" preference, registers this fragment and
     * its views on the host, wires listeners and builds all content. The cast requires the host to
     * be a MainActivity.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DateUtils.applyLanguage(getContext());

        SharedPreferences prefs = ApplicationClass.getPreferences();
        boolean darkMode = prefs.getBoolean("darkMode", false);

        View view;
        if (darkMode) {
            view = inflater.inflate(R.layout.tab_main_summary_dark, container, false);
        } else {
            view = inflater.inflate(R.layout.tab_main_summary, container, false);
        }

        activity = (MainActivity) getActivity();
        activity.tabSummary = this;
        // ADJUST_RESIZE shrinks the window content when the keyboard opens, and STATE_VISIBLE asks
        // for the keyboard to be shown when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // These views live on the activity because createStatistics2 is static and reads the
        // period radios, titles and range container through its activity argument.
        activity.adContainerSummary = (RelativeLayout) view.findViewById(R.id.anuncioResumen);
        activity.baseNotasPendientes = (LinearLayout) view.findViewById(R.id.baseNotasPendientes);
        activity.numeroNotasPendientes = (TextView) view.findViewById(R.id.numeroNotasPendientes);
        activity.baseBuscarPorIconos = (LinearLayout) view.findViewById(R.id.baseBuscarPorIconos);
        activity.checkDiasPasados = (CheckBox) view.findViewById(R.id.checkDiasPasados);
        activity.botonRestaMesEstadisticas = (ImageView) view.findViewById(R.id.botonRestaMesEstadisticas);
        activity.botonSumaMesEstadisticas = (ImageView) view.findViewById(R.id.botonSumaMesEstadisticas);
        activity.baseEstadisticas = (LinearLayout) view.findViewById(R.id.baseEstadisticas);
        activity.scrollViewResumen = (ScrollView) view.findViewById(R.id.scrollViewResumen);
        activity.textoTotalHoras = (TextView) view.findViewById(R.id.totalHoras);
        activity.tituloEstadisticas = (TextView) view.findViewById(R.id.tituloEstadisticas);
        activity.tituloEstadisticas2 = (TextView) view.findViewById(R.id.tituloEstadisticas2);
        activity.statisticsFromToTitleContainer = (LinearLayout) view.findViewById(R.id.statisticsFromToTitleContainer);

        activity.statisticsMonth = (RadioButton) view.findViewById(R.id.statisticsMonth);
        activity.statisticsYear = (RadioButton) view.findViewById(R.id.statisticsYear);
        activity.statisticsRange = (RadioButton) view.findViewById(R.id.statisticsRange);

        shiftNameColumn = (LinearLayout) view.findViewById(R.id.columnaNombreTurno);
        repetitionsColumn = (LinearLayout) view.findViewById(R.id.columnaRepeticionesTurno);
        shiftTimeColumn = (LinearLayout) view.findViewById(R.id.columnaTiempoTurno);
        globalTimeColumn = (LinearLayout) view.findViewById(R.id.columnaTiempoGlobal);

        pastRadio = (RadioButton) view.findViewById(R.id.radioPast);
        upcomingRadio = (RadioButton) view.findViewById(R.id.radioUpcoming);

        iconSpinner = (Spinner) view.findViewById(R.id.spinnerIconos);
        searchButton = (Button) view.findViewById(R.id.btnSearchOnNotes);
        // The button label is the search string with its colons removed.
        this.searchButton.setText(getString(R.string.Buscar).replace(":", ""));
        searchContainer = (LinearLayout) view.findViewById(R.id.baseSearchOnNotes);
        searchEditText = (EditText) view.findViewById(R.id.editTextSearchOnNotes);
        proAdImage = (ImageView) view.findViewById(R.id.imgProAd);

        // Builds without the pro flag load the summary ad and fade the scroll edges.
        if (MainActivity.PRO_VERSION != 1) {
            activity.isAdLoadedOnSummary = false;
            activity.loadAdOnSummary();
            activity.scrollViewResumen.setVerticalFadingEdgeEnabled(true);
        }

        // getLayoutTransition returns null for containers without layout animation, so each of the
        // three containers is checked; enabling CHANGING also animates size changes of children,
        // not only adding and removing them.
        LinearLayout containerSummary = (LinearLayout) view.findViewById(R.id.containerSummary);
        if (containerSummary != null) {
            LayoutTransition transition = containerSummary.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
            // MainButtonListener receives this fragment and a code; codes 0 to 6 tell apart the
            // summary container, search button, pro image, the two month buttons and the two
            // titles.
            containerSummary.setOnClickListener(new MainButtonListener(this, 0));
        }

        ViewGroup statisticsContainerView = (LinearLayout) view.findViewById(R.id.statisticsContainer);
        if (statisticsContainerView != null) {
            LayoutTransition transition = statisticsContainerView.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        if (activity.baseEstadisticas != null) {
            LayoutTransition transition = activity.baseEstadisticas.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        searchButton.setOnClickListener(new MainButtonListener(this, 1));
        proAdImage.setOnClickListener(new MainButtonListener(this, 2));

        // StatisticsToggleListener codes 1, 2 and 3 mark the month, year and range radios; 4 and 0
        // mark the past and upcoming radios.
        activity.statisticsMonth.setOnCheckedChangeListener(new StatisticsToggleListener(this, 1));
        activity.statisticsYear.setOnCheckedChangeListener(new StatisticsToggleListener(this, 2));
        activity.statisticsRange.setOnCheckedChangeListener(new StatisticsToggleListener(this, 3));

        activity.botonRestaMesEstadisticas.setOnClickListener(new MainButtonListener(this, 3));
        activity.botonSumaMesEstadisticas.setOnClickListener(new MainButtonListener(this, 4));
        activity.tituloEstadisticas.setOnClickListener(new MainButtonListener(this, 5));
        activity.tituloEstadisticas2.setOnClickListener(new MainButtonListener(this, 6));

        pastRadio.setOnCheckedChangeListener(new StatisticsToggleListener(this, 4));
        upcomingRadio.setOnCheckedChangeListener(new StatisticsToggleListener(this, 0));

        // Must run after every lookup above, since loadPendingNotes reads pastRadio and
        // createStatistics2 reads the radios, titles and columns.
        createSummary2();

        return view;
    }

    /**
     * Rebuilds the list of days that carry a note, a drawing or a photo. It first reads the
     * currency symbol, then checks 30 consecutive days starting today, one query per day, and adds
     * a clickable row for each match. The number of matches sets the header text and the row
     * striping.
     */
    public final void loadPendingNotes() {
        SQLiteDatabase baseDeDatos;
        // importaArchivo selects the imported database over the main one; the helper is kept in
        // the static MainActivity.baseDeDatos and both it and the database are closed at the end
        // of the method.
        if (MainActivity.importaArchivo) {
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, "dbCalImport");
        } else {
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        }

        baseDeDatos = MainActivity.baseDeDatos.getReadableDatabase();

        // Only the first row of nombreCalendario is read; a null or empty currency leaves the
        // previous tipoMoneda in place.
        Cursor cursor = baseDeDatos.rawQuery("SELECT _id, moneda FROM nombreCalendario", null);
        if (cursor.moveToFirst()) {
            if (cursor.getString(1) != null && !cursor.getString(1).equals("") && !cursor.getString(1).isEmpty()) {
                MainActivity.tipoMoneda = cursor.getString(1);
            }
        }
        cursor.close();

        // Old rows are removed so repeated calls do not stack duplicates.
        if (activity.baseNotasPendientes.getChildAt(0) != null) {
            activity.baseNotasPendientes.removeAllViews();
        }

        int counter = 0;

        GregorianCalendar calendar = new GregorianCalendar();
        // i runs from 1 to 30, so 30 days are checked and today is always the first of them.
        for (int i = 1; i < 31; i++) {
            int year = calendar.get(calendar.YEAR);
            int month = calendar.get(calendar.MONTH);
            int day = calendar.get(calendar.DAY_OF_MONTH);
            // date key: year * 10000 + zero-based month * 100 + day
            int fecha = day + (month * 100) + (year * 10000);

            // For year 2024, zero-based month 2 and day 15 the key is 15 + 200 + 20240000 =
            // 20240215, which is matched against the fecha column.
            String outL2 = "SELECT fecha, turno1, turno2, notas, instruccionesDibujo, foto FROM dias WHERE fecha = '" + fecha + "'";
            Cursor cursor2 = baseDeDatos.rawQuery(outL2, null);

            if (cursor2.moveToFirst() == true) {
                // A day qualifies when the notes text or the drawing instructions are non-empty or
                // the photo blob has bytes; days that have only shifts are skipped.
                if ((cursor2.getString(3) != null && !cursor2.getString(3).isEmpty()) ||
                        (cursor2.getString(4) != null && !cursor2.getString(4).isEmpty()) ||
                        (cursor2.getBlob(5) != null && cursor2.getBlob(5).length != 0)) {

                    counter++;
                    LinearLayout base = new LinearLayout(activity);
                    base.setOrientation(LinearLayout.HORIZONTAL);

                    TextView texto = new TextView(activity);
                    texto.setPadding((int) (MainActivity.escala * 5), 0, 0, 0);
                    // The calendar month is zero-based, so it is passed one-based for display.
                    String date = DateUtils.formatDateParts(activity, day, month + 1, year);
                    texto.setText(date);
                    texto.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    texto.setTypeface(null, Typeface.BOLD);
                    texto.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView textoNota = new TextView(activity);
                    textoNota.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    if (cursor2.getString(3) != null && !cursor2.getString(3).equals("") &&
                            !cursor2.getString(3).isEmpty()) {
                        // trailing whitespace is cut while the formatting is kept
                        CharSequence nota = Html.fromHtml(cursor2.getString(3));
                        CharSequence notaRecortada;
                        if (nota == null) {
                            notaRecortada = "";
                        } else {
                            int length = nota.length();
                            while (length > 0 && Character.isWhitespace(nota.charAt(length - 1))) {
                                length--;
                            }
                            notaRecortada = nota.subSequence(0, length);
                        }
                        textoNota.setText(notaRecortada);
                    }

                    // After the note text, one marker character is appended when a photo blob
                    // exists and another when drawing instructions exist, photo first.
                    if (cursor2.getBlob(5) != null && cursor2.getBlob(5).length != 0) {
                        textoNota.append(new String(Character.toChars(0x1F4F7)));
                    }

                    if (cursor2.getString(4) != null && !cursor2.getString(4).equals("") &&
                            !cursor2.getString(4).isEmpty()) {
                        textoNota.append(new String(Character.toChars(0x1F4DD)));
                    }

                    textoNota.setPadding((int) (MainActivity.escala * 10), 0, 0, 0);
                    int padding = (int) (MainActivity.escala * 5);
                    base.setPadding(0, padding, 0, padding);

                    base.addView(texto);
                    base.addView(textoNota);

                    // The listener gets the date key and its parts, with the month still
                    // zero-based.
                    base.setOnClickListener(new DayDetailClickListener(this, fecha, day, month, year));
                    // Striping follows the count of shown rows, not the loop index, so shown rows
                    // alternate even when the days between them are skipped.
                    if (counter % 2 == 0)
                        base.setBackgroundColor(Color.parseColor("#09000000"));

                    activity.baseNotasPendientes.addView(base);
                }
            }

            // The step comes after the lookup, so today is checked first and the walk then goes
            // back into the past or forward, depending on pastRadio.
            if (pastRadio.isChecked()) {
                calendar.add(calendar.DAY_OF_MONTH, -1);
            } else {
                calendar.add(calendar.DAY_OF_MONTH, 1);
            }
            cursor2.close();
        }

        SharedPreferences prefs = ApplicationClass.getPreferences();
        boolean darkMode = prefs.getBoolean("darkMode", false);

        // With matches the header reads "N" plus the localized label in a theme colour; with none
        // a placeholder row is added to the list and the header is hidden.
        if (counter > 0) {
            String temp = counter + " " + activity.localeContext.getString(R.string.NotasProximas);
            activity.numeroNotasPendientes.setText(temp);
            if(darkMode)
                activity.numeroNotasPendientes.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
            else
                activity.numeroNotasPendientes.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
            activity.numeroNotasPendientes.setVisibility(View.VISIBLE);
        } else {
            TextView textoNota = new TextView(activity);
            textoNota.setText(activity.localeContext.getString(R.string.NoNotasProximas));
            textoNota.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            int padding = (int) MainActivity.dimensionOnDp(5);
            textoNota.setPadding(padding, padding, padding, padding);

            activity.baseNotasPendientes.addView(textoNota);
            activity.numeroNotasPendientes.setVisibility(View.GONE);
        }

        if(darkMode)
            activity.baseNotasPendientes.setBackgroundResource(R.drawable.borde_redondeado_blanco_dark);
        else
            activity.baseNotasPendientes.setBackgroundResource(R.drawable.borde_redondeado_blanco_light);

        // Both the database and its helper are closed; every call opens fresh ones.
        baseDeDatos.close();
        MainActivity.baseDeDatos.close();
    }

    /**
     * Runs the pending notes first, then the statistics for the selected period (not the whole
     * year), then sets up the icon spinner. A Spinner normally reports its initial selection once
     * laid out, so searchByIcon also runs for the first icon without an explicit call.
     */
    public final void createSummary2() {
        Log.e("SUMMARY", "createSummary()");
        loadPendingNotes();
        createStatistics2(activity, shiftNameColumn, repetitionsColumn, shiftTimeColumn, globalTimeColumn, activity.textoTotalHoras, false);

        // The order of these eight items must match icon ids 1 to 8, since searchByIcon uses
        // position + 1 and setIconImage maps ids to the same drawables.
        ArrayList<IconItem> items = new ArrayList<>();
        items.add(new IconItem(activity.localeContext.getString(R.string.CambioTurno), R.drawable.iconos_cambio));
        items.add(new IconItem(activity.localeContext.getString(R.string.DiaDePago), R.drawable.iconos_dollar));
        items.add(new IconItem(activity.localeContext.getString(R.string.Importante), R.drawable.iconos_importante));
        items.add(new IconItem(activity.localeContext.getString(R.string.Festivo), R.drawable.iconos_festivo));
        items.add(new IconItem(activity.localeContext.getString(R.string.Medico), R.drawable.iconos_medico));
        items.add(new IconItem(activity.localeContext.getString(R.string.Mascota), R.drawable.iconos_mascota));
        items.add(new IconItem(activity.localeContext.getString(R.string.Favorito), R.drawable.iconos_favorito));
        items.add(new IconItem(activity.localeContext.getString(R.string.Coche), R.drawable.iconos_coche));

        IconSpinnerAdapter adapter = new IconSpinnerAdapter(activity, R.layout.layout_spinner_iconos, R.id.textoIcono, items, 1);
        iconSpinner.setAdapter(adapter);
        iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchByIcon(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Toggling the past-days checkbox reruns the search for the currently selected icon.
        activity.checkDiasPasados.setOnCheckedChangeListener((button, checked) -> searchByIcon(iconSpinner.getSelectedItemPosition()));
    }

    /**
     * Lists every day whose icon field contains the digit of the chosen icon. Each row is a small
     * calendar cell plus the date and notes. All days are listed when checkDiasPasados is checked;
     * otherwise only today and later.
     */
    public final void searchByIcon(int posicion) {
        Cursor cursor;
        SQLiteDatabase db;

        if (MainActivity.importaArchivo) {
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, "dbCalImport");
        } else {
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        }

        db = MainActivity.baseDeDatos.getReadableDatabase();
        String outL1;
        // One LayoutParams object, sized like a calendar cell, is shared by every cell built in
        // this call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ClaseCalendario.cellWidth, ClaseCalendario.cellHeight);

        if (activity.baseBuscarPorIconos.getChildCount() > 0)
            activity.baseBuscarPorIconos.removeAllViews();

        // Spinner position 0 is icon 1. Icons are stored as packed digits, so LIKE '%n%' matches
        // any row whose icon text contains n; a stored 305 is found when searching 3 or 5.
        int icono = posicion + 1;
        if (activity.checkDiasPasados.isChecked()) {
            outL1 = "SELECT fecha, turno1, turno2, icono, notas, instruccionesDibujo, foto, horasExtraT1, horasExtraT2, ingresoExtra, salidaAnticipadaT1, salidaAnticipadaT2 FROM dias WHERE icono LIKE '%" + icono + "%'";
        } else {
            GregorianCalendar date = new GregorianCalendar();
            // The same date key as elsewhere: day + zero-based month × 100 + year × 10000, so only
            // today and later days match.
            int fecha = date.get(Calendar.DAY_OF_MONTH) + (date.get(Calendar.MONTH) * 100) + (date.get(Calendar.YEAR) * 10000);
            outL1 = "SELECT fecha, turno1, turno2, icono, notas, instruccionesDibujo, foto, horasExtraT1, horasExtraT2, ingresoExtra, salidaAnticipadaT1, salidaAnticipadaT2 FROM dias WHERE icono LIKE '%" + icono + "%' AND fecha >= '" + fecha + "'";
        }

        cursor = db.rawQuery(outL1, null);

        if (cursor.getCount() > 0) {
            // Rows are visited by position; i also drives the grey striping of odd rows.
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.moveToPosition(i)) {
                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    int paddingVertical = (int) (MainActivity.escala * 2);
                    layout.setPadding((int) (MainActivity.escala * 5), paddingVertical, 0, paddingVertical);

                    // The key is split back into parts: 20240215 gives año 2024, then remainder
                    // 215 gives mes 2 (zero-based) and dia 15.
                    int fecha = cursor.getInt(0);
                    int año = fecha / 10000;
                    fecha -= (año * 10000);
                    int mes = fecha / 100;
                    fecha -= (mes * 100);
                    int dia = fecha;

                    CeldaDia celdaDia = new CeldaDia(activity);
                    celdaDia.day = dia;
                    celdaDia.month = mes;
                    celdaDia.year = año;
                    celdaDia.dateCode = cursor.getInt(0);
                    celdaDia.setLayoutParams(params);
                    celdaDia.setBackgroundColor(Color.BLACK);
                    // The cell's black background shows around the inner view through this
                    // padding, which forms the border.
                    int paddingCelda = (int) (MainActivity.escala * 2);
                    celdaDia.cellView.setPadding(paddingCelda, paddingCelda, paddingCelda, paddingCelda);
                    // Inside the black border, the fill and text of a month day without shifts.
                    celdaDia.cellView.setBackgroundColor(ClaseCalendario.emptyDayFill());
                    celdaDia.dayText.setTextColor(ClaseCalendario.emptyDayTextColor());

                    // Column 9 is ingresoExtra; a positive value marks the day number with a
                    // leading asterisk.
                    if (cursor.getInt(9) > 0) {
                        celdaDia.dayText.setText("*" + dia);
                    } else {
                        celdaDia.dayText.setText("" + dia);
                    }

                    // up to three icons are packed as decimal digits
                    int iconos = cursor.getInt(3);

                    // A stored 305 gives hundreds 3, tens 0 and units 5, so the first and third
                    // icon slots show icons 3 and 5 and the middle slot is hidden.
                    int centenas = iconos / 100;
                    iconos -= (centenas * 100);

                    int decenas = iconos / 10;
                    iconos -= (decenas * 10);

                    int unidades = iconos;

                    if (centenas > 0) {
                        setIconImage(celdaDia.icon1, centenas);
                    } else {
                        celdaDia.icon1.setVisibility(View.GONE);
                    }

                    if (decenas > 0) {
                        setIconImage(celdaDia.icon2, decenas);
                    } else {
                        celdaDia.icon2.setVisibility(View.GONE);
                    }

                    if (unidades > 0) {
                        setIconImage(celdaDia.icon3, unidades);
                    } else {
                        celdaDia.icon3.setVisibility(View.GONE);
                    }

                    // For a first shift the shift row is looked up by id; the abbreviation (column
                    // 7) is preferred over the full text, and the shift's colours and text size
                    // are applied. The day number also takes the shift's text colour.
                    if (cursor.getInt(1) > 0) {
                        String consulta3 = "SELECT _id, texto, alarma, color, colorTexto, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + cursor.getInt(1) + "'";
                        Cursor cursor2 = db.rawQuery(consulta3, null);

                        if (cursor2.moveToFirst() == true) {
                            if (cursor2.getString(7) != null &&
                                    !cursor2.getString(7).equals("") &&
                                    !cursor2.getString(7).isEmpty()) {
                                celdaDia.shift1Text.setText(cursor2.getString(7));
                            } else {
                                if (cursor2.getString(1) != null &&
                                        !cursor2.getString(1).equals("") &&
                                        !cursor2.getString(1).isEmpty()) {
                                    celdaDia.shift1Text.setText(cursor2.getString(1));
                                }
                            }
                            celdaDia.shift1Text.setBackgroundColor(cursor2.getInt(3));
                            celdaDia.shift1Text.setTextColor(cursor2.getInt(4));
                            celdaDia.shift1Text.setTextSize(cursor2.getFloat(5));
                            if (celdaDia.dayText.getCurrentTextColor() != cursor2.getInt(4)) {
                                celdaDia.dayText.setTextColor(cursor2.getInt(4));
                            }
                        }
                        cursor2.close();
                    }
                    // Columns 7 and 10 are horasExtraT1 and salidaAnticipadaT1; a positive value
                    // in either underlines the shift text, and a zero clears any earlier underline
                    // flag.
                    if ((cursor.getInt(7) > 0) || (cursor.getInt(10) > 0)) {
                        celdaDia.shift1Text.setPaintFlags(celdaDia.shift1Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        celdaDia.shift1Text.setPaintFlags(celdaDia.shift1Text.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    }

                    // The second shift row is shown only when turno2 is set, and unlike the first
                    // shift it does not change the day number colour.
                    if (cursor.getInt(2) > 0) {
                        celdaDia.shift2Text.setVisibility(View.VISIBLE);
                        String consulta4 = "SELECT _id, texto, alarma, color, colorTexto, textSize, alarma2, abreviatura FROM tablaTurnos WHERE _id = '" + cursor.getInt(2) + "'";
                        Cursor cursor3 = db.rawQuery(consulta4, null);

                        if (cursor3.moveToFirst() == true) {
                            if (cursor3.getString(7) != null &&
                                    !cursor3.getString(7).equals("") &&
                                    !cursor3.getString(7).isEmpty()) {
                                celdaDia.shift2Text.setText(cursor3.getString(7));
                            } else {
                                if (cursor3.getString(1) != null &&
                                        !cursor3.getString(1).equals("") &&
                                        !cursor3.getString(1).isEmpty()) {
                                    celdaDia.shift2Text.setText(cursor3.getString(1));
                                }
                            }
                            celdaDia.shift2Text.setBackgroundColor(cursor3.getInt(3));
                            celdaDia.shift2Text.setTextColor(cursor3.getInt(4));
                            celdaDia.shift2Text.setTextSize(cursor3.getFloat(5));
                        }
                        cursor3.close();
                    } else {
                        celdaDia.shift2Text.setVisibility(View.GONE);
                    }
                    if ((cursor.getInt(7) > 0) || (cursor.getInt(10) > 0)) {
                        celdaDia.shift2Text.setPaintFlags(celdaDia.shift2Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        celdaDia.shift2Text.setPaintFlags(celdaDia.shift2Text.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    }

                    LinearLayout layoutInfo = new LinearLayout(activity);
                    layoutInfo.setOrientation(LinearLayout.VERTICAL);

                    TextView dateView = new TextView(activity);
                    dateView.setPadding((int) (MainActivity.escala * 5), 0, 0, 0);
                    String dateText = DateUtils.formatDateParts(activity, dia, mes + 1, año);
                    dateView.setText(dateText);
                    dateView.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    dateView.setTypeface(null, Typeface.BOLD);

                    TextView notesView = new TextView(activity);
                    notesView.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    notesView.setPadding((int) (MainActivity.escala * 5), 0, 0, 0);

                    // Notes are rendered from HTML here without the trailing-whitespace trimming
                    // used in loadPendingNotes; the photo and drawing markers follow in the same
                    // order.
                    if (cursor.getString(4) != null && !cursor.getString(4).equals("") && !cursor.getString(4).isEmpty()) {
                        notesView.setText(Html.fromHtml(cursor.getString(4)));
                    }

                    if (cursor.getBlob(6) != null && cursor.getBlob(6).length != 0) {
                        notesView.append(new String(Character.toChars(0x1F4F7)));
                    }

                    if (cursor.getString(5) != null && !cursor.getString(5).equals("") && !cursor.getString(5).isEmpty()) {
                        notesView.append(new String(Character.toChars(0x1F4DD)));
                    }

                    if (i % 2 != 0) {
                        layout.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    }

                    layoutInfo.addView(dateView);
                    layoutInfo.addView(notesView);

                    // The listener receives the raw date key and the zero-based month, as in
                    // loadPendingNotes.
                    layout.setOnClickListener(new DayDetailClickListener(this, cursor.getInt(0), dia, mes, año));

                    int padding = (int) (MainActivity.escala * 5);
                    // Replaces the padding set when the row was created, so the final padding is 5
                    // units on the left, top and bottom.
                    layout.setPadding(padding, padding, 0, padding);
                    layout.addView(celdaDia);
                    layout.addView(layoutInfo);

                    activity.baseBuscarPorIconos.addView(layout);
                }
            }
        } else {
            // When no day matches, a single message row takes the place of the list.
            TextView nota = new TextView(activity);
            nota.setPadding((int) (MainActivity.escala * 5), 0, 0, 0);
            nota.setText(activity.localeContext.getString(R.string.DiasConIconoNoEncontrados));
            nota.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            activity.baseBuscarPorIconos.addView(nota);
        }

        cursor.close();
        db.close();
        MainActivity.baseDeDatos.close();
    }

    /**
     * Shows the view and sets the drawable for icon ids 1 to 8, in the same order as the spinner
     * items; any other id leaves the view visible with whatever image it already had.
     */
    public final void setIconImage(ImageView imageView, int iconoId) {
        imageView.setVisibility(View.VISIBLE);
        switch (iconoId) {
            case 1: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_cambio));
                break;
            }
            case 2: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_dollar));
                break;
            }
            case 3: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_importante));
                break;
            }
            case 4: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_festivo));
                break;
            }
            case 5: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_medico));
                break;
            }
            case 6: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_mascota));
                break;
            }
            case 7: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_favorito));
                break;
            }
            case 8: {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconos_coche));
                break;
            }
        }
    }

    /**
     * Static so it can run with any host and columns. It resolves the statistics range, sums every
     * day in it into the static maps, then redraws the four columns and the totals line. With
     * siMuestraTodoElAño true the whole displayed year is used, titles are left alone and the
     * columns are not cleared first; otherwise the checked month, year or range radio chooses the
     * period.
     */
    public static void createStatistics2(MainActivity activity,
                                         LinearLayout columnaNombreTurno,
                                         LinearLayout columnaRepeticionesTurno,
                                         LinearLayout columnaTiempoTurno,
                                         LinearLayout columnaTiempoGlobal,
                                         TextView totalHoras,
                                         boolean siMuestraTodoElAño) {

        GregorianCalendar calendarTemp = new GregorianCalendar();
        GregorianCalendar calendarTemp2 = new GregorianCalendar();

        Log.e("SUMMARY", "createStatistics()");
        Log.e("SUMMARY", "MainActivity.importaArchivo = " + MainActivity.importaArchivo);

        // The skip flag is consumed here, before any map is reset, so the previous statistics stay
        // in the maps.
        if (omitirEstadisticas) {
            omitirEstadisticas = false;
            Log.e("SUMMARY", "BYPASS STATISTICS CREATION");
            return;
        }

        // A stored 0 means the range start or end day was never set.
        MainActivity.diaInicialRangoEstadisticas = ApplicationClass.getPreferences().getInt("diaInicialRangoEstadisticas", 0);
        MainActivity.diaFinalRangoEstadisticas = ApplicationClass.getPreferences().getInt("diaFinalRangoEstadisticas", 0);
        MainActivity.diferenciaMesRangoEstadisticas = ApplicationClass.getPreferences().getInt("diferenciaMesRangoEstadisticas", 0);

        SQLiteDatabase baseDeDatos;

        if (MainActivity.importaArchivo) {
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, "dbCalImport");
        } else {
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        }

        baseDeDatos = MainActivity.baseDeDatos.getReadableDatabase();

        int tiempoExtra1;

        // Every map is replaced for each run, so counts and lengths from an earlier range cannot
        // leak into this one.
        shiftIds = new ArrayList();
        hoursPerDay = new HashMap();
        minutesPerDay = new HashMap();
        dayCounts = new HashMap();

        extraTimeMinutes = new HashMap();
        extraTimeMinutesPaid = new HashMap();
        discountMinutes = new HashMap();

        totalIncome = 0;
        earningsHours = new HashMap();
        earningsMinutes = new HashMap();

        // With no start day stored, the range starts on the first of the displayed month and day 1
        // is saved; otherwise the stored start key gives year and month (or the displayed month if
        // the key is 0) combined with the stored start day.
        if (MainActivity.diaInicialRangoEstadisticas == 0) {
            Calendar calendarRange = new GregorianCalendar();
            calendarRange.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.get(Calendar.MONTH), 1);
            MainActivity.diaInicialRangoEstadisticas = 1;
            ApplicationClass.getPreferences().edit().putInt("diaInicialRangoEstadisticas", MainActivity.diaInicialRangoEstadisticas).apply();
            MainActivity.fechaInicialRangoEstadisticas = DateUtils.toDateKey(calendarRange);
        } else {
            Calendar calendarRange = new GregorianCalendar();
            int fechaInicial = MainActivity.fechaInicialRangoEstadisticas;
            if (fechaInicial != 0) {
                // fechaInicial % 10000 / 100 takes out the zero-based month: 20240215 gives 215 /
                // 100 = 2. A stored day past the month's end rolls into the next month, since
                // GregorianCalendar is lenient by default.
                calendarRange.set(fechaInicial / 10000, fechaInicial % 10000 / 100, MainActivity.diaInicialRangoEstadisticas);
            } else {
                calendarRange.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.get(Calendar.MONTH), MainActivity.diaInicialRangoEstadisticas);
            }
            MainActivity.fechaInicialRangoEstadisticas = DateUtils.toDateKey(calendarRange);
        }

        // With no end day stored, the range ends on the last day of the displayed month and that
        // day number is saved.
        if (MainActivity.diaFinalRangoEstadisticas == 0) {
            Calendar calendarRange = new GregorianCalendar();
            calendarRange.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.get(Calendar.MONTH), ClaseCalendario.displayedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            MainActivity.diaFinalRangoEstadisticas = ClaseCalendario.displayedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            ApplicationClass.getPreferences().edit().putInt("diaFinalRangoEstadisticas", MainActivity.diaFinalRangoEstadisticas).apply();
            MainActivity.fechaFinalRangoEstadisticas = DateUtils.toDateKey(calendarRange);
        } else {
            // Otherwise the end month is the start month moved by diferenciaMesRangoEstadisticas
            // months, and the day is chosen in three cases: A clamps to the month's last day when
            // the month is shorter than the stored end day; B keeps a month-end when the previous
            // end key was the last day of its month; C uses the stored day. With end day 31 and a
            // February end month, case A gives the 28th or 29th.
            GregorianCalendar calendarRange = new GregorianCalendar();
            int fechaInicial = MainActivity.fechaInicialRangoEstadisticas;
            if (fechaInicial != 0) {
                calendarRange.set(fechaInicial / 10000, fechaInicial % 10000 / 100, 1);
            } else {
                calendarRange.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.get(Calendar.MONTH), 1);
            }
            calendarRange.add(Calendar.MONTH, MainActivity.diferenciaMesRangoEstadisticas);

            Log.e("Statistics", "calendarRange = " + DateUtils.toDateKey(calendarRange));
            GregorianCalendar calendarFinal = DateUtils.dateIntToCalendar(MainActivity.fechaFinalRangoEstadisticas);
            Log.e("Statistics", "calendarTemp = " + DateUtils.toDateKey(calendarFinal));

            if(calendarRange.getActualMaximum(Calendar.DAY_OF_MONTH) < MainActivity.diaFinalRangoEstadisticas) {
                calendarRange.set(Calendar.DAY_OF_MONTH, calendarRange.getActualMaximum(Calendar.DAY_OF_MONTH));
                Log.e("Statistics", "A - calendarRange = " + DateUtils.toDateKey(calendarRange));
            } else if(MainActivity.fechaFinalRangoEstadisticas % 100 == calendarFinal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                calendarRange.set(Calendar.DAY_OF_MONTH, calendarRange.getActualMaximum(Calendar.DAY_OF_MONTH));
                Log.e("Statistics", "B - calendarRange = " + DateUtils.toDateKey(calendarRange));
            } else {
                calendarRange.set(Calendar.DAY_OF_MONTH, MainActivity.diaFinalRangoEstadisticas);
                Log.e("Statistics", "C - calendarRange = " + DateUtils.toDateKey(calendarRange));
            }

            MainActivity.fechaFinalRangoEstadisticas = DateUtils.toDateKey(calendarRange);
        }

        // getActualMinimum and getActualMaximum of MONTH give January and December, so the year
        // runs from January 1 to December 31.
        if (siMuestraTodoElAño == true) {
            calendarTemp.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.getActualMinimum(Calendar.MONTH), 1);
            calendarTemp2.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.getActualMaximum(Calendar.MONTH), 31);
        } else {
            // Month and year hide the second title; INVISIBLE keeps the from-to container's space
            // in the layout. If no radio is checked, both calendars stay at now and only today is
            // summed.
            if (activity.statisticsMonth.isChecked()) {
                activity.tituloEstadisticas2.setVisibility(View.GONE);
                activity.statisticsFromToTitleContainer.setVisibility(View.INVISIBLE);

                calendarTemp.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.get(Calendar.MONTH), 1);
                calendarTemp2.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.get(Calendar.MONTH), ClaseCalendario.displayedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else if (activity.statisticsYear.isChecked()) {
                activity.tituloEstadisticas2.setVisibility(View.GONE);
                activity.statisticsFromToTitleContainer.setVisibility(View.INVISIBLE);

                calendarTemp.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.getActualMinimum(Calendar.MONTH), 1);
                calendarTemp2.set(ClaseCalendario.displayedDate.get(Calendar.YEAR), ClaseCalendario.displayedDate.getActualMaximum(Calendar.MONTH), 31);
            } else if (activity.statisticsRange.isChecked()) {
                activity.tituloEstadisticas2.setVisibility(View.VISIBLE);
                activity.statisticsFromToTitleContainer.setVisibility(View.VISIBLE);

                calendarTemp = DateUtils.dateIntToCalendar(MainActivity.fechaInicialRangoEstadisticas);
                calendarTemp2 = DateUtils.dateIntToCalendar(MainActivity.fechaFinalRangoEstadisticas);
            }
        }

        // Titles show both range ends, the year, or the upper-case month name with the year.
        if (siMuestraTodoElAño == false) {
            if (activity.statisticsRange.isChecked()) {
                String temporal = DateUtils.formatDateParts(activity, calendarTemp.get(Calendar.DAY_OF_MONTH),
                        calendarTemp.get(Calendar.MONTH) + 1,
                        calendarTemp.get(Calendar.YEAR));
                String temporal2 = DateUtils.formatDateParts(activity, calendarTemp2.get(Calendar.DAY_OF_MONTH),
                        calendarTemp2.get(Calendar.MONTH) + 1,
                        calendarTemp2.get(Calendar.YEAR));

                activity.tituloEstadisticas.setText(temporal);
                activity.tituloEstadisticas2.setText(temporal2);
            } else if (activity.statisticsYear.isChecked()) {
                activity.tituloEstadisticas.setText(String.valueOf(ClaseCalendario.displayedDate.get(Calendar.YEAR)));
            } else if (activity.statisticsMonth.isChecked()) {
                String temporal = ClaseCalendario.getMonthName(activity).toUpperCase() + " " + ClaseCalendario.displayedDate.get(Calendar.YEAR);
                activity.tituloEstadisticas.setText(temporal);
            }
        }

        // Keys sort in date order because the year dominates and month × 100 + day stays below
        // 10000. The loop is do-while, so the first day is always processed even when the start
        // lies after the end.
        int fecha = calendarTemp.get(Calendar.DAY_OF_MONTH) + (calendarTemp.get(Calendar.MONTH) * 100) + (calendarTemp.get(Calendar.YEAR) * 10000);
        int fechaFinal = calendarTemp2.get(Calendar.DAY_OF_MONTH) + (calendarTemp2.get(Calendar.MONTH) * 100) + (calendarTemp2.get(Calendar.YEAR) * 10000);

        do {
            // Days without a record, returned as null or with date 0, are skipped.
            DayRecord dia = DayRecord.loadByDate(baseDeDatos, fecha);

            if (dia != null && dia.date != 0) {
                // Both shifts of a day are added; the flag selects which overtime and early-exit
                // fields of the day are used.
                accumulateShift(dia.shift1, dia, true);
                accumulateShift(dia.shift2, dia, false);
                totalIncome += dia.extraIncome;
            }

            calendarTemp.add(Calendar.DAY_OF_MONTH, 1);
            fecha = calendarTemp.get(Calendar.DAY_OF_MONTH) + (calendarTemp.get(Calendar.MONTH) * 100) + (calendarTemp.get(Calendar.YEAR) * 10000);
        } while (fecha <= fechaFinal);

        // Columns are cleared only for a period view; in whole-year mode new rows are appended to
        // whatever the columns already hold.
        if (siMuestraTodoElAño == false) {
            columnaNombreTurno.removeAllViews();
            columnaRepeticionesTurno.removeAllViews();
            columnaTiempoTurno.removeAllViews();
            columnaTiempoGlobal.removeAllViews();
        }

        CheckBox globalTimesBoxes;

        int controles;
        // totalVariosTurnos counts the rows drawn; the header row is added only before the first
        // one, so nothing but the totals line appears when no shift has days.
        int totalVariosTurnos = 0;

        String nombreTurno, tiempoTurno;
        if (shiftIds.size() > 0) {
            for (Object object : shiftIds) {
                int shiftId = (Integer) object;
                // Only shifts with a positive count get a row, and each row adds one view to each
                // of the four columns.
                if (dayCounts.get(shiftId) != null && (int) dayCounts.get(shiftId) > 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ShiftRecord shift = (ShiftRecord) ShiftsFragment.shiftsById.get(shiftId);

                    TextView temporal;
                    if (totalVariosTurnos == 0) {
                        TextView total = new TextView(activity);
                        total.setText(R.string.Turnos);
                        total.setLayoutParams(params);
                        total.setTypeface(null, Typeface.BOLD_ITALIC);
                        total.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        total.setLines(1);
                        total.setEllipsize(TextUtils.TruncateAt.END);
                        total.setGravity(Gravity.CENTER);
                        columnaNombreTurno.addView(total);
                        total.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                        if (MainActivity.darkMode)
                            total.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));

                        temporal = new TextView(activity);
                        temporal.setText(R.string.Cantidad);
                        temporal.setLayoutParams(params);
                        temporal.setTypeface(null, Typeface.BOLD_ITALIC);
                        temporal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        temporal.setLines(1);
                        temporal.setEllipsize(TextUtils.TruncateAt.END);
                        temporal.setGravity(Gravity.CENTER);
                        columnaRepeticionesTurno.addView(temporal);
                        temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                        if (MainActivity.darkMode)
                            temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));

                        temporal = new TextView(activity);
                        temporal.setText(R.string.Tiempo);
                        temporal.setLayoutParams(params);
                        temporal.setTypeface(null, Typeface.BOLD_ITALIC);
                        temporal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        temporal.setLines(1);
                        temporal.setEllipsize(TextUtils.TruncateAt.END);
                        columnaTiempoTurno.addView(temporal);
                        temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                        if (MainActivity.darkMode)
                            temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));

                        temporal = new TextView(activity);
                        temporal.setText(R.string.TiempoGlobal);
                        temporal.setLayoutParams(params);
                        temporal.setTypeface(null, Typeface.BOLD_ITALIC);
                        temporal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        temporal.setLines(1);
                        temporal.setEllipsize(TextUtils.TruncateAt.END);
                        columnaTiempoGlobal.addView(temporal);
                        temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                        if (MainActivity.darkMode)
                            temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
                    }
                    // Row heights of 30, 45, 60 and 75 scaled units fit one to four text lines,
                    // picked later from controles; each has a 5 dp top margin.
                    LinearLayout.LayoutParams layoutParamsHeight75 = new LinearLayout.LayoutParams(
                            -1,
                            (int) (75 * MainActivity.escala));
                    LinearLayout.LayoutParams layoutParamsHeight60 = new LinearLayout.LayoutParams(
                            -1,
                            (int) (60 * MainActivity.escala));
                    LinearLayout.LayoutParams layoutParamsHeight45 = new LinearLayout.LayoutParams(
                            -1,
                            (int) (45 * MainActivity.escala));
                    LinearLayout.LayoutParams layoutParamsHeight30 = new LinearLayout.LayoutParams(
                            -1,
                            (int) (30 * MainActivity.escala));
                    layoutParamsHeight75.topMargin = (int) MainActivity.dimensionOnDp(5);
                    layoutParamsHeight60.topMargin = (int) MainActivity.dimensionOnDp(5);
                    layoutParamsHeight45.topMargin = (int) MainActivity.dimensionOnDp(5);
                    layoutParamsHeight30.topMargin = (int) MainActivity.dimensionOnDp(5);

                    // A name that is empty or longer than 20 characters is replaced by the shift's
                    // abbreviation.
                    nombreTurno = shift.text;
                    if (nombreTurno.isEmpty() || nombreTurno.length() > 20) {
                        nombreTurno = shift.abbreviation;
                    }

                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER);

                    TextView textViewBody = new TextView(activity);
                    textViewBody.setLines(1);
                    textViewBody.setEllipsize(TextUtils.TruncateAt.END);
                    textViewBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textViewBody.setGravity(Gravity.CENTER);
                    textViewBody.setPadding((int) MainActivity.dimensionOnDp(5), 0, (int) MainActivity.dimensionOnDp(5), 0);
                    textViewBody.setTextColor(shift.textColor);
                    layout.addView(textViewBody);
                    // Read after addView because the parent creates LinearLayout.LayoutParams for
                    // the child when it is added, which makes the cast valid.
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textViewBody.getLayoutParams();
                    param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    textViewBody.setLayoutParams(param);

                    // The schedule footer is added only when textoHorario returns non-blank text.
                    String horarioTexto = MainActivity.textoHorario(activity, shift.rowId);
                    if (horarioTexto != null && !horarioTexto.trim().isEmpty()) {
                        TextView textViewFooter = new TextView(activity);
                        textViewFooter.setText(MainActivity.textoHorario(activity, shift.rowId));
                        textViewFooter.setLines(1);
                        textViewFooter.setEllipsize(TextUtils.TruncateAt.END);
                        textViewFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                        textViewFooter.setGravity(Gravity.CENTER);
                        textViewFooter.setPadding((int) MainActivity.dimensionOnDp(5), 0, (int) MainActivity.dimensionOnDp(5), 0);
                        textViewFooter.setTextColor(shift.textColor);
                        layout.addView(textViewFooter);
                        LinearLayout.LayoutParams footerParam = (LinearLayout.LayoutParams) textViewFooter.getLayoutParams();
                        footerParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        footerParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        textViewFooter.setLayoutParams(footerParam);
                    }

                    columnaNombreTurno.addView(layout);
                    textViewBody.setText(nombreTurno);
                    layout.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);

                    // The cast relies on the rounded-corner background resource being a shape
                    // drawable; its fill becomes the shift colour.
                    GradientDrawable drawable = (GradientDrawable) layout.getBackground();
                    drawable.setCornerRadius(MainActivity.dimensionOnDp(5));
                    drawable.setColor(shift.color);

                    int turnos = dayCounts.get(shiftId) != null ? (int) dayCounts.get(shiftId) : 0;

                    TextView temporalTell = new TextView(activity);
                    temporalTell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    temporalTell.setGravity(Gravity.CENTER);
                    temporalTell.setLines(1);
                    temporalTell.setEllipsize(TextUtils.TruncateAt.END);
                    temporalTell.setText(String.valueOf(turnos));
                    columnaRepeticionesTurno.addView(temporalTell);
                    temporalTell.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    if (MainActivity.darkMode)
                        temporalTell.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));

                    // Time in the range is the per-occurrence length times the count, then minutes
                    // are carried: 7h50m on 3 days gives 21h150m, then 23h30m.
                    int horasTotales = hoursPerDay.get(shiftId) != null ? (int) hoursPerDay.get(shiftId) * turnos : 0;
                    int minutosTotales = minutesPerDay.get(shiftId) != null ? (int) minutesPerDay.get(shiftId) * turnos : 0;
                    horasTotales += minutosTotales / 60;
                    minutosTotales -= (minutosTotales / 60) * 60;

                    // Early-exit minutes come off the total: 23h30m minus 45 minutes is 1410 − 45
                    // = 1365 minutes, so 22h45m.
                    if (discountMinutes.get(shiftId) != null && (int) discountMinutes.get(shiftId) > 0) {
                        int minutosRestantes = horasTotales * 60 + minutosTotales - (int) discountMinutes.get(shiftId);
                        horasTotales = minutosRestantes / 60;
                        minutosTotales = minutosRestantes - horasTotales * 60;
                    }

                    // controles counts the text lines of this row and later picks its height.
                    tiempoTurno = String.valueOf(horasTotales) + "h," + String.valueOf(minutosTotales) + "m";
                    controles = 1;

                    // Accumulated overtime is a second line marked with one asterisk and is not
                    // priced: 130 minutes shows as 2h,10m*.
                    if (extraTimeMinutes.get(shiftId) != null && (int) extraTimeMinutes.get(shiftId) > 0) {
                        tiempoExtra1 = (int) extraTimeMinutes.get(shiftId);
                        int tiempoExtra1Horas = tiempoExtra1 / 60;
                        if (tiempoExtra1Horas > 0)
                            tiempoExtra1 -= (tiempoExtra1Horas * 60);
                        else
                            tiempoExtra1Horas = 0;

                        controles = 2;
                        tiempoTurno = tiempoTurno + "\n" + String.valueOf(tiempoExtra1Horas) + "h," + String.valueOf(tiempoExtra1) + "m*";
                    }

                    // ingresoPorMinuto1 and ingresoPorMinuto2 receive the parsed hourly and
                    // overtime rate texts, while ingresoSegunHoras is the time in decimal hours;
                    // 22h45m gives 22.75, which at a rate of 10 earns 227.50.
                    float ingresoPorMinuto1 = 0;
                    float ingresoPorMinuto2 = 0;

                    float ingresoSegunHoras = ((float) minutosTotales / 60) + horasTotales;
                    // The hourly rate is free text. A comma becomes a dot. If there are several
                    // dots, the first is dropped, so "1.234.5" becomes "1234.5". Every other
                    // non-digit is then stripped. A text with no digits left is read as a rate
                    // of 0.
                    if (shift.hourlyIncome != null && !shift.hourlyIncome.isEmpty() && !shift.hourlyIncome.equals(".")) {
                        // The normalized text is written back into the ShiftRecord held in
                        // ShiftsFragment.shiftsById, so later reads of that shift see the
                        // rewritten value.
                        shift.hourlyIncome = shift.hourlyIncome.replaceAll("[,]", ".");

                        Log.e("Summary Tab", "shift.ingresosHora = " + shift.hourlyIncome);
                        if (shift.hourlyIncome.contains(".")) {
                            if ((shift.hourlyIncome.lastIndexOf(".") != -1) &&
                                    (shift.hourlyIncome.indexOf(".") != shift.hourlyIncome.lastIndexOf("."))) {
                                shift.hourlyIncome = shift.hourlyIncome.replaceFirst("[.]", "");

                                Log.e("Summary Tab", "shift.ingresosHora = " + shift.hourlyIncome);
                            }
                        }

                        if (shift.hourlyIncome.matches("(?s).*[0-9].*"))
                            ingresoPorMinuto1 = Float.parseFloat(shift.hourlyIncome.replaceAll("[^0123456789.]", ""));

                    }
                    // The overtime rate text is normalized and parsed the same way as the hourly
                    // rate.
                    if (shift.overtimeIncome != null && !shift.overtimeIncome.isEmpty() && !shift.overtimeIncome.equals(".")) {
                        shift.overtimeIncome = shift.overtimeIncome.replaceAll("[,]", ".");

                        if (shift.overtimeIncome.contains(".")) {
                            if ((shift.overtimeIncome.lastIndexOf(".") != -1) &&
                                    (shift.overtimeIncome.indexOf(".") != shift.overtimeIncome.lastIndexOf("."))) {
                                shift.overtimeIncome = shift.overtimeIncome.replaceFirst("[.]", "");
                            }
                        }

                        if (shift.overtimeIncome.matches("(?s).*[0-9].*"))
                            ingresoPorMinuto2 = Float.parseFloat(shift.overtimeIncome.replaceAll("[^0123456789.]", ""));
                    }

                    int tiempoExtra2 = 0;
                    int tiempoExtra2Horas = 0;
                    // Paid overtime adds a line marked with two asterisks. The regular pay in
                    // parentheses is appended to the end of the text so far, then the overtime
                    // line follows with its own pay when that rate is set.
                    if (extraTimeMinutesPaid.get(shiftId) != null && (int) extraTimeMinutesPaid.get(shiftId) > 0) {
                        tiempoExtra2 = (int) extraTimeMinutesPaid.get(shiftId);
                        tiempoExtra2Horas = tiempoExtra2 / 60;
                        if (tiempoExtra2Horas > 0)
                            tiempoExtra2 -= (tiempoExtra2Horas * 60);
                        else
                            tiempoExtra2Horas = 0;

                        controles++;

                        float ingresoSegunHoras2 = ((float) tiempoExtra2 / 60) + tiempoExtra2Horas;

                        if ((ingresoSegunHoras2 > 0 && ingresoPorMinuto2 > 0) ||
                                (ingresoSegunHoras != 0 && ingresoPorMinuto1 > 0)) {
                            NumberFormat formatter = new DecimalFormat("0.00");
                            tiempoTurno = tiempoTurno + " (" + formatter.format(ingresoSegunHoras * ingresoPorMinuto1) + " " + MainActivity.tipoMoneda + ")";
                        }
                        tiempoTurno = tiempoTurno + "\n" + String.valueOf(tiempoExtra2Horas) + "h," + String.valueOf(tiempoExtra2) + "m**";

                        if (ingresoSegunHoras2 > 0 && ingresoPorMinuto2 > 0) {
                            NumberFormat formatter = new DecimalFormat("0.00");
                            tiempoTurno = tiempoTurno + " (" + formatter.format(ingresoSegunHoras2 * ingresoPorMinuto2) + " " + MainActivity.tipoMoneda + ")";
                        }
                    }

                    // Recomputed here because it is 0 when no paid overtime exists. When either
                    // pay is positive, both go into the earnings maps and a total line is added:
                    // 227.50 plus 2.5 overtime hours at 15 gives 227.50 + 37.50 = 265.00.
                    float ingresoSegunHoras2 = ((float) tiempoExtra2 / 60) + tiempoExtra2Horas;
                    if ((ingresoSegunHoras != 0 && ingresoPorMinuto1 > 0) ||
                            (ingresoSegunHoras2 > 0 && ingresoPorMinuto2 > 0)) {
                        earningsHours.put(shiftId, ingresoSegunHoras * ingresoPorMinuto1);
                        earningsMinutes.put(shiftId, ingresoSegunHoras2 * ingresoPorMinuto2);
                        NumberFormat formatter = new DecimalFormat("0.00");
                        tiempoTurno = tiempoTurno + "\n" + formatter.format(((float) earningsMinutes.get(shiftId) + (float) earningsHours.get(shiftId))) + " " + MainActivity.tipoMoneda;
                        controles++;
                    }

                    temporal = new TextView(activity);
                    temporal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    temporal.setText(tiempoTurno);
                    temporal.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    columnaTiempoTurno.addView(temporal);
                    temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    if (MainActivity.darkMode)
                        temporal.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));


                    // Each row gets a checked checkbox in the global column; showTotals adds up
                    // only rows whose checkbox is checked, matching children to shiftIds by
                    // position.
                    globalTimesBoxes = new CheckBox(activity);
                    globalTimesBoxes.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    globalTimesBoxes.setOnClickListener(new ClickHandler(activity, columnaTiempoGlobal, totalHoras, 7));
                    globalTimesBoxes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    globalTimesBoxes.setChecked(true);
                    columnaTiempoGlobal.addView(globalTimesBoxes);

                    // row height grows with the number of text lines
                    if (controles == 1) {
                        temporal.setLayoutParams(layoutParamsHeight30);
                        globalTimesBoxes.setLayoutParams(layoutParamsHeight30);
                        temporalTell.setLayoutParams(layoutParamsHeight30);
                        layout.setLayoutParams(layoutParamsHeight30);
                    } else if (controles == 2) {
                        temporal.setLayoutParams(layoutParamsHeight45);
                        globalTimesBoxes.setLayoutParams(layoutParamsHeight45);
                        temporalTell.setLayoutParams(layoutParamsHeight45);
                        layout.setLayoutParams(layoutParamsHeight45);
                    } else if (controles == 3) {
                        temporal.setLayoutParams(layoutParamsHeight60);
                        globalTimesBoxes.setLayoutParams(layoutParamsHeight60);
                        temporalTell.setLayoutParams(layoutParamsHeight60);
                        layout.setLayoutParams(layoutParamsHeight60);
                    } else if (controles == 4) {
                        temporal.setLayoutParams(layoutParamsHeight75);
                        globalTimesBoxes.setLayoutParams(layoutParamsHeight75);
                        temporalTell.setLayoutParams(layoutParamsHeight75);
                        layout.setLayoutParams(layoutParamsHeight75);
                    }

                    // The checkbox gets its own wrap-content width while copying the row's height
                    // and top margin, so it lines up with the other columns without stretching
                    // across its column.
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout.getLayoutParams();

                    LinearLayout.LayoutParams cb = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    cb.height = params2.height;
                    cb.topMargin = params2.topMargin;
                    cb.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    globalTimesBoxes.setLayoutParams(cb);

                    totalVariosTurnos++;
                }
            }
            // Totals appear when the global column holds at least one checkbox besides the header,
            // or when the range has extra income.
            if (columnaTiempoGlobal.getChildCount() > 1 || totalIncome > 0) {
                showTotals(activity, columnaTiempoGlobal, totalHoras);
            }
            columnaRepeticionesTurno.setGravity(Gravity.CENTER_HORIZONTAL);
            columnaTiempoTurno.setGravity(Gravity.RIGHT);
            columnaTiempoGlobal.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            // With no shift at all, only extra income can produce a totals line; otherwise the
            // no-shifts message is shown.
            if (totalIncome > 0) {
                showTotals(activity, columnaTiempoGlobal, totalHoras);
            } else {
                totalHoras.setText(activity.localeContext.getString(R.string.NoTurnosMes));
            }
        }

        totalHoras.setTypeface(null, Typeface.ITALIC);
        totalHoras.setGravity(Gravity.RIGHT);
        totalHoras.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
        if (MainActivity.darkMode)
            totalHoras.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
        // The database and its helper are closed after every run; nothing keeps them open between
        // calls.
        baseDeDatos.close();
        MainActivity.baseDeDatos.close();
    }

    /**
     * Adds one occurrence of a shift to the static maps. Id 0 means no shift, and ids missing from
     * ShiftsFragment.shiftsById are ignored. Overtime goes to the accumulated map when the day's
     * flag is 1 and to the paid map for any other flag value; early exits always go to the
     * discount map.
     */
    public static void accumulateShift(int shiftId, DayRecord dia, boolean primerTurno) {
        if (shiftId != 0) {
            HashMap turnos = ShiftsFragment.shiftsById;
            if (turnos.get(shiftId) != null) {
                if (!shiftIds.contains(shiftId)) {
                    shiftIds.add(shiftId);
                }
                addToMap(dayCounts, 1, shiftId);
                if (primerTurno) {
                    if (dia.extraHours1Accumulated == 1) {
                        addToMap(extraTimeMinutes, dia.extraHours1, shiftId);
                    } else {
                        addToMap(extraTimeMinutesPaid, dia.extraHours1, shiftId);
                    }
                    addToMap(discountMinutes, dia.earlyExit1, shiftId);
                } else {
                    if (dia.extraHours2Accumulated == 1) {
                        addToMap(extraTimeMinutes, dia.extraHours2, shiftId);
                    } else {
                        addToMap(extraTimeMinutesPaid, dia.extraHours2, shiftId);
                    }
                    addToMap(discountMinutes, dia.earlyExit2, shiftId);
                }

                // the shift length is worked out only the first time the shift appears
                if (dayCounts.get(shiftId) != null && (int) dayCounts.get(shiftId) == 1 && turnos.get(shiftId) != null) {
                    ShiftRecord shift = (ShiftRecord) turnos.get(shiftId);
                    // With manualShiftTimeCalc 0 the length comes from "HH:MM" start and end
                    // texts, hours from characters 0–1 and minutes from 3–4; texts shorter than
                    // five characters count as 00:00.
                    if (shift.manualShiftTimeCalc == 0) {
                        int horaInicio = 0;
                        int minutoInicio = 0;
                        if (shift.startTime1 != null && !shift.startTime1.isEmpty() && shift.startTime1.length() >= 5) {
                            horaInicio = Integer.parseInt(shift.startTime1.substring(0, 2));
                            minutoInicio = Integer.parseInt(shift.startTime1.substring(3, 5));
                        }
                        int horaFin = 0;
                        int minutoFin = 0;
                        if (shift.endTime1 != null && !shift.endTime1.isEmpty() && shift.endTime1.length() >= 5) {
                            horaFin = Integer.parseInt(shift.endTime1.substring(0, 2));
                            minutoFin = Integer.parseInt(shift.endTime1.substring(3, 5));
                        }

                        // a shift ending before it starts runs past midnight
                        if (horaInicio > horaFin || (horaInicio == horaFin && minutoInicio > minutoFin)) {
                            horaFin += 24;
                        }
                        int horas = horaFin - horaInicio;
                        int minutos;
                        // Minutes borrow an hour when needed: 08:45 to 17:15 gives 9 hours, then
                        // 15 + 60 − 45 = 30 minutes and 8 hours, so 8h30m.
                        if (minutoFin < minutoInicio) {
                            minutos = minutoFin + 60 - minutoInicio;
                            horas--;
                        } else {
                            minutos = minutoFin - minutoInicio;
                        }

                        // A split shift adds its second span computed the same way, and minutes
                        // above 60 are carried into an hour.
                        if (shift.splitShift > 0) {
                            int horaInicio2 = 0;
                            int minutoInicio2 = 0;
                            if (shift.startTime2 != null && !shift.startTime2.isEmpty() && shift.startTime2.length() >= 5) {
                                horaInicio2 = Integer.parseInt(shift.startTime2.substring(0, 2));
                                minutoInicio2 = Integer.parseInt(shift.startTime2.substring(3, 5));
                            }
                            int horaFin2 = 0;
                            int minutoFin2 = 0;
                            if (shift.endTime2 != null && !shift.endTime2.isEmpty() && shift.endTime2.length() >= 5) {
                                horaFin2 = Integer.parseInt(shift.endTime2.substring(0, 2));
                                minutoFin2 = Integer.parseInt(shift.endTime2.substring(3, 5));
                            }

                            if (horaInicio2 > horaFin2 || (horaInicio2 == horaFin2 && minutoInicio2 > minutoFin2)) {
                                horaFin2 += 24;
                            }
                            horas = horaFin2 - horaInicio2 + horas;
                            if (minutoFin2 < minutoInicio2) {
                                minutos = minutoFin2 + 60 - minutoInicio2 + minutos;
                                horas--;
                            } else {
                                minutos = minutoFin2 - minutoInicio2 + minutos;
                            }

                            if (minutos > 60) {
                                minutos -= 60;
                                horas++;
                            }
                        }

                        // The break is taken off in hours and minutes: 8h30m with a 45 minute
                        // break gives 30 − 45 < 0, so 45 minutes and 7 hours. Negative hours are
                        // clamped to 0 both before and after the borrow.
                        int descanso = shift.breakTime;
                        int descansoHoras = descanso / 60;
                        int descansoMinutos = descanso - descansoHoras * 60;
                        putValue(hoursPerDay, Math.max(horas - descansoHoras, 0), shiftId);
                        if (minutos - descansoMinutos >= 0) {
                            putValue(minutesPerDay, minutos - descansoMinutos, shiftId);
                        } else {
                            putValue(minutesPerDay, minutos + 60 - descansoMinutos, shiftId);
                            addToMap(hoursPerDay, -1, shiftId);
                        }
                        if (hoursPerDay.get(shiftId) != null && (int) hoursPerDay.get(shiftId) < 0) {
                            putValue(hoursPerDay, 0, shiftId);
                        }
                        if (minutesPerDay.get(shiftId) != null && (int) minutesPerDay.get(shiftId) < 0) {
                            putValue(minutesPerDay, 0, shiftId);
                        }
                    } else {
                        // In manual mode the stored "HH:MM" shift time is used as the length; a
                        // missing or short text gives 0h0m.
                        String duracion = shift.shiftTime;
                        if (duracion != null && !duracion.isEmpty() && duracion.length() >= 5) {
                            putValue(hoursPerDay, Integer.parseInt(duracion.substring(0, 2)), shiftId);
                            putValue(minutesPerDay, Integer.parseInt(duracion.substring(3, 5)), shiftId);
                        } else {
                            putValue(hoursPerDay, 0, shiftId);
                            putValue(minutesPerDay, 0, shiftId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes every total from the static maps and the checkbox states, then writes the summary
     * text. It must run after createStatistics2 has filled the maps and added one checkbox per
     * drawn row in shiftIds order; an id without a checkbox at its position is left out of the
     * sums.
     */
    public static void showTotals(MainActivity activity, LinearLayout columnaTiempoGlobal, TextView totalHoras) {
        totalHours = 0;
        totalMinutes = 0;
        checkboxIndex = 0;
        totalShifts = 0;
        extraHours = 0;
        extraMinutes = 0;
        extraHoursPaid = 0;
        extraMinutesPaid = 0;
        globalExtraHours = 0;
        globalExtraMinutes = 0;
        totalEarnings = 0;
        extraEarnings = 0;
        for (Object object : shiftIds) {
            int shiftId = (Integer) object;
            if (dayCounts.get(shiftId) != null) {
                int shiftCount = (int) dayCounts.get(shiftId);
                int shiftHours = hoursPerDay.get(shiftId) != null ? (int) hoursPerDay.get(shiftId) : 0;
                int shiftMinutes = minutesPerDay.get(shiftId) != null ? (int) minutesPerDay.get(shiftId) : 0;
                int extraMin = extraTimeMinutes.get(shiftId) != null ? (int) extraTimeMinutes.get(shiftId) : 0;
                int extraMinPaid = extraTimeMinutesPaid.get(shiftId) != null ? (int) extraTimeMinutesPaid.get(shiftId) : 0;
                int discount = discountMinutes.get(shiftId) != null ? (int) discountMinutes.get(shiftId) : 0;
                float earnings1 = earningsHours.get(shiftId) != null ? (float) earningsHours.get(shiftId) : 0;
                float earnings2 = earningsMinutes.get(shiftId) != null ? (float) earningsMinutes.get(shiftId) : 0;

                // child 0 of the column is the header, so checkboxes start at 1
                CheckBox checkbox = (CheckBox) columnaTiempoGlobal.getChildAt(++checkboxIndex);

                if (checkbox != null && checkbox.isChecked()) {
                    // Worked time is count times per-occurrence length. The early-exit discount is
                    // not taken off per shift here but once for the whole total below.
                    totalHours = totalHours + shiftCount * shiftHours;
                    totalMinutes = totalMinutes + shiftCount * shiftMinutes;
                    totalShifts += shiftCount;

                    // Overtime is split into hours and minutes per shift and carried again after
                    // the loop.
                    extraHours += extraMin / 60;
                    extraMinutes += extraMin - ((extraMin / 60) * 60);
                    extraHoursPaid += extraMinPaid / 60;
                    extraMinutesPaid += extraMinPaid - ((extraMinPaid / 60) * 60);

                    totalEarnings += earnings1;
                    extraEarnings += earnings2;

                    // globalExtraHours and globalExtraMinutes hold the summed early-exit discount.
                    globalExtraHours += discount / 60;
                    globalExtraMinutes += discount - ((discount / 60) * 60);
                }
            }
        }

        extraHours += extraMinutes / 60;
        extraMinutes -= (extraMinutes / 60) * 60;
        extraHoursPaid += extraMinutesPaid / 60;
        extraMinutesPaid -= (extraMinutesPaid / 60) * 60;

        // The discount comes off the total with a borrow: 40h10m minus 0h45m gives 39 hours and 60
        // − 35 = 25 minutes, so 39h25m. When totalHours is already 0 the borrow is skipped and the
        // minutes stay as they are.
        globalExtraHours += globalExtraMinutes / 60;
        globalExtraMinutes -= (globalExtraMinutes / 60) * 60;
        totalHours -= globalExtraHours;
        if (totalMinutes >= globalExtraMinutes) {
            totalMinutes -= globalExtraMinutes;
        } else {
            if (totalHours > 0) {
                totalHours--;
                totalMinutes = 60 - (globalExtraMinutes - totalMinutes);
            }
        }

        // Minutes are carried last, after the discount, so the shown minutes stay below 60.
        totalHours += totalMinutes / 60;
        totalMinutes -= (totalMinutes / 60) * 60;

        NumberFormat formatter = new DecimalFormat("0.00");

        // The text starts with the shift count and the worked time; overtime, pay and extra income
        // lines follow only when they are non-zero.
        String textoTotal = ""
                + activity.localeContext.getString(R.string.TiempoGlobal)
                + ": " + totalShifts + " " + activity.localeContext.getString(R.string.Turnos)
                + "\n " + totalHours + "h,"
                + String.valueOf(totalMinutes) + "m";

        // Regular pay appears beside the time only when paid overtime pay also exists; otherwise
        // the money line below shows it.
        if (totalEarnings != 0 && extraEarnings > 0)
            textoTotal = textoTotal + " (" + formatter.format(totalEarnings) + " " + MainActivity.tipoMoneda + ")";

        if (extraHours > 0 || extraMinutes > 0)
            textoTotal = textoTotal + "\n*" + activity.localeContext.getString(R.string.TiempoExtraGlobal) + " " + extraHours + "h," + String.valueOf(extraMinutes) + "m";

        if (extraHoursPaid > 0 || extraMinutesPaid > 0) {
            textoTotal = textoTotal + "\n**" + activity.localeContext.getString(R.string.TiempoExtraGlobal)
                    + " " + extraHoursPaid + "h," + String.valueOf(extraMinutesPaid) + "m (" + activity.localeContext.getString(R.string.TiempoPagado) + ")";

            if (extraEarnings > 0)
                textoTotal = textoTotal + " (" + formatter.format(extraEarnings) + " " + MainActivity.tipoMoneda + ")";
        }

        // The money line sums regular and overtime pay and adds extra income with its result:
        // 265.00 + 20.00 = 285.00. With no pay, only the extra income is listed.
        if (totalEarnings != 0 || extraEarnings > 0) {
            textoTotal = textoTotal + "\n" + formatter.format(totalEarnings + extraEarnings);
            if (totalIncome > 0)
                textoTotal = textoTotal + " + " + formatter.format(totalIncome) + " = " + formatter.format(totalEarnings + extraEarnings + totalIncome);
            textoTotal = textoTotal + " " + MainActivity.tipoMoneda;
        } else if (totalIncome > 0) {
            textoTotal = textoTotal + "\n + " + formatter.format(totalIncome);
            textoTotal = textoTotal + " " + MainActivity.tipoMoneda;
        }

        totalHoras.setText(textoTotal);
    }

    /**
     * Adds to the stored value, treating a missing key as 0; keys are boxed shift ids.
     */
    public static void addToMap(HashMap hashMap, int value, int shiftId) {
        int temp = hashMap.get(shiftId) != null ? (int) hashMap.get(shiftId) : 0;
        temp += value;
        hashMap.put(shiftId, temp);
    }

    /**
     * Overwrites any stored value, unlike addToMap.
     */
    public static void putValue(HashMap hashMap, int value, int shiftId) {
        hashMap.put(shiftId, value);
    }

    /**
     * Shows the summary ad container and resumes its ad view in non-pro builds; pro builds hide
     * the container.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (MainActivity.PRO_VERSION != 1) {
            activity.adContainerSummary.setVisibility(View.VISIBLE);
            if (activity.adViewSummary != null) {
                activity.adViewSummary.resume();
            }
        } else {
            activity.adContainerSummary.setVisibility(View.GONE);
        }
    }
}
