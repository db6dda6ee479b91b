/*
 * Sends each click on the summary screen's buttons to one handler, chosen by an action code that
 * is fixed at construction. The handlers read and write shared static state:
 * ClaseCalendario.displayedDate and mode, MainActivity's statistics range keys, and
 * SummaryFragment's omitirEstadisticas, tempHours and tempMinutes. After a change they redraw the
 * calendar and rebuild the statistics columns through SummaryFragment.createStatistics2. The notes
 * search queries the dias table and fills screen.searchContainer with rows, and a click on a row
 * goes to DateSelectClickListener.
 */
package app.summary;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.CeldaDia;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Click listener multiplexed by {@link #action}: keyboard hiding, notes search, PRO upsell, previous/next period navigation (for month/year/range modes), "today" and editing the statistics range. */
public final class MainButtonListener implements View.OnClickListener {
    public final SummaryFragment screen;
    /**
     * 0 hides the keyboard, 1 runs the notes search, 2 opens the PRO screen, 3 goes to the
     * previous period, 4 to the next one, 5 goes to today or edits the range start, and anything
     * else edits the range end.
     */
    public final int action;

    public MainButtonListener(SummaryFragment screen, int action) {
        this.screen = screen; this.action = action;
    }

    @Override public void onClick(View view) {
        // Any code outside 0 to 5, including negative values, falls through to onClickGoRange.
        switch (action) {
            case 0: onClickSearch(view); break;
            case 1: onClickSearchButton(view); break;
            case 2: onClickShowProDialog(view); break;
            case 3: onClickPrevMonthStats(view); break;
            case 4: onClickNextMonthStats(view); break;
            case 5: onClickBackToday(view); break;
            default: onClickGoRange(view); break;
        }
    }

    // Hides the soft keyboard.
    private void onClickSearch(View v) {
        InputMethodManager inputManager = (InputMethodManager) screen.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Searches the notes of all days for the typed text (PRO only) and lists the matching days.
    private void onClickSearchButton(View v) {
        Log.e("btnSearchOnNotes", "CLICKED");
        final String searchOnNotes = screen.searchEditText.getText().toString();
        Log.e("searchOnNotes", searchOnNotes);

        // Only PRO_VERSION equal to 1 runs the search; any other value shows the toast instead,
        // and the keyboard is still hidden afterwards.
        if(MainActivity.PRO_VERSION == 1) { // PRO VERSION
            int fecha, marginSmall;

            // A blank or whitespace-only query clears the results and shows the no-results text
            // without opening the database.
            if(searchOnNotes.trim().isEmpty()) {
                screen.searchContainer.removeAllViews();
                TextView textoSinTurnos = new TextView(screen.activity);
                textoSinTurnos.setText(screen.getString(R.string.NoTurnosMes));
                textoSinTurnos.setTextColor(screen.getResources().getColor(R.color.colorPrimaryDark));
                screen.searchContainer.addView(textoSinTurnos);
            }else {
                marginSmall = (int) screen.getResources().getDimension(R.dimen.small_margin);
                // Each search assigns a new helper to the shared MainActivity.baseDeDatos; the
                // database it opens is closed at the end of this branch.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(screen.activity, CalendarDatabaseHelper.databaseName);
                SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
                // The typed text goes in as a bound argument wrapped in % on both sides, so a note
                // matches if it contains the text anywhere; any % or _ the user types still acts
                // as a LIKE wildcard.
                Cursor c = db.rawQuery("SELECT fecha, turno1, turno2, alarma1, alarma2, notas," +
                        " notificacion, hora, alarma1T2, alarma2T2, sonido, notificacionDiaAntes," +
                        "notificacion2, notificacion2DiaAntes, hora2, sonido2," +
                        " instruccionesDibujo, foto,horasExtraT1, horasExtraT2, ingresoExtra," +
                        " salidaAnticipadaT1, salidaAnticipadaT2," +
                        "icono, horasExtraT1Acumula, horasExtraT2Acumula FROM dias WHERE notas LIKE ?",
                        new String[]{"%" + searchOnNotes + "%"});

                // Old results are cleared here only once there is at least one match; with no
                // match the else branch clears them and shows the no-results text.
                if(c.moveToFirst()) {
                    screen.searchContainer.removeAllViews();
                    int contTR = 0;//Contador par o impar para colorear los renglas de la lista de posiciones.
                    do {
                        fecha = c.getInt(c.getColumnIndex("fecha"));

                        LinearLayout renglonPos = new LinearLayout(screen.activity);
                        // Orientation 0 is horizontal, so the day cell sits to the left of the
                        // text block; orientation 1 below stacks the date above the note.
                        renglonPos.setOrientation(0);
                        renglonPos.setPadding(marginSmall, marginSmall, marginSmall, marginSmall);

                        // contTR counts rows from 0, so rows 0, 2, 4 and so on get
                        // colorShiftConfig and rows 1, 3 and so on get white.
                        if(contTR % 2 == 0) renglonPos.setBackgroundColor(screen.getResources().getColor(R.color.colorShiftConfig));
                        else renglonPos.setBackgroundColor(screen.getResources().getColor(R.color.blanco));

                        LinearLayout ContenidoTexto = new LinearLayout(screen.activity);
                        ContenidoTexto.setOrientation(1);
                        ContenidoTexto.setPadding(marginSmall, marginSmall, marginSmall, marginSmall);

                        TextView diaActual = new TextView(screen.activity);
                        diaActual.setText(CalendarUtils.formatDate(screen.activity, fecha));
                        diaActual.setTextColor(screen.getResources().getColor(R.color.colorPrimaryDark));
                        diaActual.setTypeface(null, Typeface.BOLD);

                        TextView texto1 = new TextView(screen.activity);
                        // The notes column is parsed as HTML before display.
                        texto1.setText(Html.fromHtml(c.getString(c.getColumnIndex("notas"))));
                        diaActual.setTextColor(screen.getResources().getColor(R.color.colorPrimaryDark));

                        ContenidoTexto.addView(diaActual);
                        ContenidoTexto.addView(texto1);

                        CeldaDia Cuadrodia = new CeldaDia(screen.activity);
                        // drawDay receives the open db, so it has to run before db.close() further
                        // down.
                        MainActivity.ObjetoClaseCalendario.drawDay(fecha, Cuadrodia, db, true);

                        renglonPos.addView(Cuadrodia);
                        renglonPos.addView(ContenidoTexto);

                        // The touch area of the day cell uses action 0 and the whole row uses
                        // action 1; both move the calendar to the month of this result.
                        Cuadrodia.touchArea.setOnClickListener(new DateSelectClickListener(screen, fecha, 0));
                        renglonPos.setOnClickListener(new DateSelectClickListener(screen, fecha, 1));
                        screen.searchContainer.addView(renglonPos);
                        // The layout params are read after addView, because only then does the
                        // cell hold LinearLayout.LayoutParams to cast; the cell is then sized to
                        // the calendar's cell width and height.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) Cuadrodia.getLayoutParams();
                        layoutParams.width = ClaseCalendario.cellWidth;
                        layoutParams.height = ClaseCalendario.cellHeight;
                        Cuadrodia.setLayoutParams(layoutParams);
                        contTR++;
                    } while (c.moveToNext());

                }else {
                    screen.searchContainer.removeAllViews();
                    TextView textoSinTurnos = new TextView(screen.activity);
                    textoSinTurnos.setText(screen.getString(R.string.NoTurnosMes));
                    textoSinTurnos.setTextColor(screen.getResources().getColor(R.color.colorPrimaryDark));
                    screen.searchContainer.addView(textoSinTurnos);
                }

                // Reached on both the match path and the no-match path, so the cursor and the
                // database are always closed once this branch has opened them.
                c.close();
                db.close();
            }
        }else{
            Toast.makeText(screen.activity, screen.getString(R.string.OnlyProVersion), Toast.LENGTH_LONG).show();
        }

        // Uses the search button's window token, so the keyboard is hidden whichever view was
        // clicked.
        InputMethodManager inputManager = (InputMethodManager) screen.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(screen.searchButton.getWindowToken(), 0);
    }

    // Opens the PRO version screen.
    private void onClickShowProDialog(View v) {
        Intent intent = new Intent(screen.activity, ProVersion.class);
        screen.activity.startActivity(intent);
        screen.activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
    }

    // Previous period: the range mode also shifts fechaInicialRangoEstadisticas/fechaFinalRangoEstadisticas.
    private void onClickPrevMonthStats(View v) {
        // The mode comes from whichever statistics checkbox is checked. If none is checked, no
        // date moves, but the redraw and the statistics rebuild below still run.
        if(screen.activity.statisticsMonth.isChecked()) {
            if (MainActivity.ObjetoClaseCalendario != null) {
                ClaseCalendario.displayedDate.add(Calendar.MONTH, -1);

            }
        } else if (screen.activity.statisticsYear.isChecked()){
            ClaseCalendario.displayedDate.add(Calendar.YEAR, -1);
            MainActivity.redibujaCalendarioAnual=1;
        }else if(screen.activity.statisticsRange.isChecked()){
            // In range mode the displayed month and both ends of the range move back one month
            // together.
            GregorianCalendar calendar1 = CalendarUtils.dateIntToCalendar(MainActivity.fechaInicialRangoEstadisticas);
            GregorianCalendar calendar2 = CalendarUtils.dateIntToCalendar(MainActivity.fechaFinalRangoEstadisticas);
            ClaseCalendario.displayedDate.add(Calendar.MONTH, -1);

            calendar1.add(Calendar.MONTH,-1);
            // This keeps a month-end range end at month end. For example, 30 April becomes 30
            // March after add and is then set to 31 March. 31 March becomes 29 February 2024,
            // which is already the maximum. A mid-month end such as the 15th simply moves to the
            // 15th. The start gets no such adjustment, so a start of 31 March becomes the last day
            // of February because add clamps it.
            Boolean esFinDeMes = false;
            if(calendar2.get(Calendar.DATE)==calendar2.getActualMaximum(Calendar.DATE)) esFinDeMes = true;
            calendar2.add(Calendar.MONTH,-1);
            if(esFinDeMes)calendar2.set(Calendar.DATE, calendar2.getActualMaximum(Calendar.DATE));

            // Both ends are written back as int date keys, and the next step reads them again
            // through dateIntToCalendar.
            MainActivity.fechaInicialRangoEstadisticas = CalendarUtils.toDateKey(calendar1);
            MainActivity.fechaFinalRangoEstadisticas = CalendarUtils.toDateKey(calendar2);
        }

        if(MainActivity.ObjetoClaseCalendario != null){
            // The calendar is hidden, redrawn and shown again, and the text returned by redraw
            // becomes the label of botonHoy.
            MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
            screen.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
            MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
        }

        // Forzamos a actualizar el gráfico de estadísticas
        SummaryFragment.createStatistics2(screen.activity, screen.shiftNameColumn, screen.repetitionsColumn, screen.shiftTimeColumn, screen.globalTimeColumn, screen.activity.textoTotalHoras, false);
    }

    // Next period: mirror of onClickPrevMonthStats().
    private void onClickNextMonthStats(View v) {
        if(screen.activity.statisticsMonth.isChecked()) {
            if (MainActivity.ObjetoClaseCalendario != null) {
                ClaseCalendario.displayedDate.add(Calendar.MONTH, 1);
            }
        } else if (screen.activity.statisticsYear.isChecked()){
            ClaseCalendario.displayedDate.add(Calendar.YEAR, 1);
            MainActivity.redibujaCalendarioAnual=1;
        }else if(screen.activity.statisticsRange.isChecked()){
            Log.e("Summary","botonSumaMesEstadisticas()");
            Log.e("Summary","fechaInicialRangoEstadisticas = " + MainActivity.fechaInicialRangoEstadisticas);
            Log.e("Summary","fechaFinalRangoEstadisticas = " + MainActivity.fechaFinalRangoEstadisticas);
            GregorianCalendar calendar1 = CalendarUtils.dateIntToCalendar(MainActivity.fechaInicialRangoEstadisticas);
            GregorianCalendar calendar2 = CalendarUtils.dateIntToCalendar(MainActivity.fechaFinalRangoEstadisticas);
            ClaseCalendario.displayedDate.add(Calendar.MONTH, 1);

            // Same month-end rule going forward: 28 February 2023 is a month end, so add gives 28
            // March and the set moves it to 31 March. 31 January 2024 clamps to 29 February, which
            // is already the maximum.
            calendar1.add(Calendar.MONTH,1);
            Log.e("Summary","calendar2.get(Calendar.DATE) = " + calendar2.get(Calendar.DATE));
            Log.e("Summary","calendar2.getActualMaximum(Calendar.DATE) = " + calendar2.getActualMaximum(Calendar.DATE));
            Boolean esFinDeMes = false;
            if(calendar2.get(Calendar.DATE)==calendar2.getActualMaximum(Calendar.DATE)) esFinDeMes = true;
            calendar2.add(Calendar.MONTH,1);
            if(esFinDeMes)calendar2.set(Calendar.DATE, calendar2.getActualMaximum(Calendar.DATE));

            MainActivity.fechaInicialRangoEstadisticas = CalendarUtils.toDateKey(calendar1);
            MainActivity.fechaFinalRangoEstadisticas = CalendarUtils.toDateKey(calendar2);
            Log.e("Summary","fechaInicialRangoEstadisticas = " + MainActivity.fechaInicialRangoEstadisticas);
            Log.e("Summary","fechaFinalRangoEstadisticas = " + MainActivity.fechaFinalRangoEstadisticas);
        }

        if(MainActivity.ObjetoClaseCalendario != null){
            MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
            screen.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
            MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
        }

        // Forzamos a actualizar el gráfico de estadísticas
        SummaryFragment.createStatistics2(screen.activity, screen.shiftNameColumn, screen.repetitionsColumn, screen.shiftTimeColumn, screen.globalTimeColumn, screen.activity.textoTotalHoras, false);
    }

    // Range mode: edits the range start on the calendar; otherwise returns to today's month.
    private void onClickBackToday(View v) {
        // In range mode nothing is redrawn here. The handler sets mode 5, sets omitirEstadisticas,
        // saves the displayed month (0-based Calendar.MONTH) in tempHours and the year in
        // tempMinutes, moves to the month of the range start and shows page 0.
        if(screen.activity.statisticsRange.isChecked()){
            ClaseCalendario.mode = 5;
            SummaryFragment.omitirEstadisticas = true;
            screen.activity.statisticsRange.setChecked(true);
            SummaryFragment.tempHours = ClaseCalendario.displayedDate.get(Calendar.MONTH);
            SummaryFragment.tempMinutes = ClaseCalendario.displayedDate.get(Calendar.YEAR);
            GregorianCalendar fechaInicio = CalendarUtils.dateIntToCalendar(MainActivity.fechaInicialRangoEstadisticas);
            // Jumps to the month of the range start. The day field is kept, limited to that month's length.
            ClaseCalendario.displayedDate.set(Calendar.DATE, Math.min(ClaseCalendario.displayedDate.get(Calendar.DATE), fechaInicio.getActualMaximum(Calendar.DATE)));
            ClaseCalendario.displayedDate.set(Calendar.YEAR,fechaInicio.get(Calendar.YEAR));
            ClaseCalendario.displayedDate.set(Calendar.MONTH,fechaInicio.get(Calendar.MONTH));
            screen.activity.viewPager.setCurrentItem(0);
        }else if(MainActivity.ObjetoClaseCalendario != null){
            // Outside range mode the displayed date becomes today's date, and the statistics are
            // rebuilt only on this path. If ObjetoClaseCalendario is null, the handler does
            // nothing.
            ClaseCalendario.displayedDate.set(ClaseCalendario.todayYear, ClaseCalendario.todayMonth, ClaseCalendario.todayDay);
            MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
            screen.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());

            MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
            SummaryFragment.createStatistics2(screen.activity, screen.shiftNameColumn, screen.repetitionsColumn
                    , screen.shiftTimeColumn, screen.globalTimeColumn
                    , screen.activity.textoTotalHoras, false);
        }
    }

    // Edits the range end on the calendar.
    private void onClickGoRange(View v) {
        // Mirrors the range branch of onClickBackToday, but uses mode 6 and the range end instead
        // of mode 5 and the range start.
        ClaseCalendario.mode = 6;
        SummaryFragment.omitirEstadisticas = true;
        screen.activity.statisticsRange.setChecked(true);

        // Move to range
        SummaryFragment.tempHours = ClaseCalendario.displayedDate.get(Calendar.MONTH);
        SummaryFragment.tempMinutes = ClaseCalendario.displayedDate.get(Calendar.YEAR);

        GregorianCalendar fechaFin = CalendarUtils.dateIntToCalendar(MainActivity.fechaFinalRangoEstadisticas);

        // The day is clamped before YEAR and MONTH change. With displayed day 31 and a range end
        // in April, DATE becomes 30, so setting MONTH to April gives 30 April instead of a lenient
        // rollover into 1 May.
        ClaseCalendario.displayedDate.set(Calendar.DATE, Math.min(ClaseCalendario.displayedDate.get(Calendar.DATE), fechaFin.getActualMaximum(Calendar.DATE)));
        ClaseCalendario.displayedDate.set(Calendar.YEAR,fechaFin.get(Calendar.YEAR));
        ClaseCalendario.displayedDate.set(Calendar.MONTH,fechaFin.get(Calendar.MONTH));
        // The parsed value is 0, so this shows page 0, the same page as onClickBackToday.
        screen.activity.viewPager.setCurrentItem(Integer.parseInt("0"));
    }
}
