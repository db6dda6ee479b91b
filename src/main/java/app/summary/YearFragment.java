/*
 * Draws the year tab: all twelve months as a scrollable grid, with each day cell coloured by the
 * shifts stored for that day, and a block of yearly statistics below. onCreateView inflates the
 * tab and hands its scroll view, its ad container and the fragment itself to the hosting
 * MainActivity, whose fields then hold every layout this class creates. buildYearCalendar walks
 * one day at a time from 1 January to 31 December of the year in ClaseCalendario.displayedDate and
 * queries the database for each day. It then calls buildHeader and
 * SummaryFragment.createStatistics2 to fill the statistics columns. Much of the state is static on
 * MainActivity, such as year, month, scale, dark mode and the database helper. onResume schedules
 * a rebuild only while MainActivity.redibujaCalendarioAnual is 1, and each build sets that flag
 * back to 0.
 */
package app.summary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import com.synotec.shiftercalendar.activities.ProVersion;
import android.content.Intent;

/**
 * Keeps only the host activity and the progress bar. Every view it builds is stored on the
 * activity, so the host must be a MainActivity, and onCreateView must run before any build.
 */
public class YearFragment extends Fragment {

    public static final int DEFAULT_TAB = 0;
    /**
     * Set in onCreateView from getActivity(). buildHeader reads this field, while
     * buildYearCalendar uses its parameter, so both must refer to the same MainActivity.
     */
    public MainActivity activity;
    /**
     * Spinner from the inflated layout. buildYearCalendar hides it when it makes a hidden scroll
     * view visible.
     */
    public ProgressBar progressBar;

    /**
     * Appends the statistics block below the month columns inside
     * activity.CalendarioAnualLinearLayout, so it must run after buildYearCalendar has created
     * that layout. The four columns and the total label are stored on the activity, where
     * SummaryFragment.createStatistics2 fills them.
     */
    public final void buildHeader() {
        // 5 dp converted to pixels. The title's top padding is four of these, which is 20 dp.
        int margin = (int) MainActivity.dimensionOnDp(5);

        // Estadística anual
        TextView statsTV = new TextView(activity);
        statsTV.setText(R.string.EstadisticaAnual);
        statsTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        statsTV.setAllCaps(true);
        statsTV.setPadding(0, margin * 4, 0, 0);
        statsTV.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
        if (MainActivity.darkMode) statsTV.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
        statsTV.setTypeface(null, Typeface.BOLD);
        statsTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        statsTV.setWidth(activity.CalendarioAnualLinearLayout.getWidth());
        activity.CalendarioAnualLinearLayout.addView(statsTV);

        // Nombre de los turnos
        activity.columnaNombreTurno = new LinearLayout(activity);
        activity.columnaNombreTurno.setPadding(margin, 0, margin, 0);
        activity.columnaNombreTurno.setOrientation(LinearLayout.VERTICAL);
        activity.columnaNombreTurno.setId(R.id.columnaNombreTurnoID);
        // Veces repetidas de los turnos
        activity.columnaRepeticionesTurno = new LinearLayout(activity);
        activity.columnaRepeticionesTurno.setPadding(0, 0, margin, 0);
        activity.columnaRepeticionesTurno.setOrientation(LinearLayout.VERTICAL);
        activity.columnaRepeticionesTurno.setId(R.id.columnaRepeticionesTurnoID);
        // Tiempo de los turnos
        activity.columnaTiempoTurno = new LinearLayout(activity);
        activity.columnaTiempoTurno.setPadding(0, 0, margin, 0);
        activity.columnaTiempoTurno.setOrientation(LinearLayout.VERTICAL);

        // Tiempo total de los turnos
        activity.columnaTiempoGlobal = new LinearLayout(activity);
        activity.columnaTiempoGlobal.setPadding(0, 0, margin, 0);
        activity.columnaTiempoGlobal.setOrientation(LinearLayout.VERTICAL);

        LinearLayout columnas = new LinearLayout(activity);
        // The weight sum of 9 matches the column weights set below, 3 + 1.5 + 3 + 1.5 = 9. The
        // name and time columns each get a third of the width, and the repetitions and total
        // columns each get a sixth.
        columnas.setWeightSum(9f);
        columnas.setPadding(margin, margin, margin, margin);
        columnas.setOrientation(LinearLayout.HORIZONTAL);
        columnas.addView(activity.columnaNombreTurno);
        columnas.addView(activity.columnaRepeticionesTurno);
        columnas.addView(activity.columnaTiempoTurno);
        columnas.addView(activity.columnaTiempoGlobal);
        activity.CalendarioAnualLinearLayout.addView(columnas);
        // The params are replaced after addView and take effect on the next layout pass. They
        // stretch the row to full width with 8 dp above and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) MainActivity.dimensionOnDp(8);
        layoutParams.bottomMargin = (int) MainActivity.dimensionOnDp(8);
        columnas.setLayoutParams(layoutParams);

        // pesos de las columnas
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f);
        activity.columnaNombreTurno.setLayoutParams(layoutParams);
        activity.columnaTiempoTurno.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
        activity.columnaRepeticionesTurno.setLayoutParams(layoutParams);
        activity.columnaTiempoGlobal.setLayoutParams(layoutParams);
        // The total label becomes the last child of the year layout, under the columns.
        // createStatistics2 receives it as a separate argument.
        activity.totalHoras = new TextView(activity);
        activity.totalHoras.setPadding(0, 0, margin, 0);
        activity.CalendarioAnualLinearLayout.addView(activity.totalHoras);

    }


    /**
     * Rebuilds the whole year view from scratch. It creates a layout per month, previous and next
     * year buttons, and for each month a name row, a row of weekday letters and one row per week,
     * then adds the statistics. It overwrites the static MainActivity.yearAnual and monthAnual,
     * and monthAnual tracks the month of the day being drawn throughout the walk.
     */
    public final void buildYearCalendar(MainActivity activity) {

        // comprobamos si existe el layout de año contiene el scroll, en ese caso lo borramos para crearlo completo desde 0
        if (activity.scrollViewAnual.getChildAt(0) != null) activity.scrollViewAnual.removeView(activity.scrollViewAnual.getChildAt(0));

        // empezamos el 1 de enero del año seleccionado
        GregorianCalendar diaActual = new GregorianCalendar();
        // The year comes from ClaseCalendario.displayedDate. The walk always starts on 1 January of that year;
        // month 0 is January in Calendar's zero-based numbering.
        MainActivity.yearAnual = ClaseCalendario.displayedDate.get(Calendar.YEAR);
        diaActual.set(MainActivity.yearAnual, 0, 1);
        // Starts at 0 for January. The loops below keep updating it to diaActual's month before
        // each row and each cell.
        MainActivity.monthAnual = diaActual.get(Calendar.MONTH);

        // los contenidos del calendario en sí
        LinearLayout repetidor = new LinearLayout(activity);

        // Shared params for day cells and split-day stacks. Their left margin of escala pixels
        // separates neighbouring cells in a week row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) MainActivity.escala, 0, 0, 0);

        // Params for each row, sized to its cells so it is only as wide as the cells it holds.
        TableLayout.LayoutParams WrapContent = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WrapContent.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        WrapContent.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TableLayout.LayoutParams MatchParents = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each month column is seven cells wide, where a cell counts its width plus escala. With a
        // 40 px cell and escala 3 that is 43 * 7 = 301 px, and the quarter-cell margin is 43 / 4 =
        // 10 px after int truncation.
        MatchParents.width = (int) ((MainActivity.anchoCeldaDiaAnual + MainActivity.escala) * 7);
        MatchParents.rightMargin = (int) ((MainActivity.anchoCeldaDiaAnual + MainActivity.escala) / 4);

        TableLayout.LayoutParams MatchParentsPar = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MatchParentsPar.width = (int) ((MainActivity.anchoCeldaDiaAnual + MainActivity.escala) * 7);
        // The odd column keeps its quarter-cell margin on the right and the even column on the
        // left. The gap between the two columns is therefore about half a cell.
        MatchParentsPar.leftMargin = (int) ((MainActivity.anchoCeldaDiaAnual + MainActivity.escala) / 4);
        // si se está importando un archivo usamos su base de datos
        if (MainActivity.importaArchivo) MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, "dbCalImport");
        else MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        // While a file is being imported, the helper points at the dbCalImport database instead of
        // the default one. This single readable handle serves every per-day query and is closed
        // together with the helper at the end.
        SQLiteDatabase db = MainActivity.baseDeDatos.getReadableDatabase();
        // One vertical layout per month, stored on the activity. Each receives its month's rows
        // and spacer during the walk, and afterwards they are placed alternately in the two
        // columns.
        activity.eneroLY = new LinearLayout(activity);
        activity.febreroLY = new LinearLayout(activity);
        activity.marzoLY = new LinearLayout(activity);
        activity.abrilLY = new LinearLayout(activity);
        activity.mayoLY = new LinearLayout(activity);
        activity.junioLY = new LinearLayout(activity);
        activity.julioLY = new LinearLayout(activity);
        activity.agostoLY = new LinearLayout(activity);
        activity.septiembreLY = new LinearLayout(activity);
        activity.octubreLY = new LinearLayout(activity);
        activity.noviembreLY = new LinearLayout(activity);
        activity.diciembreLY = new LinearLayout(activity);
        activity.eneroLY.setOrientation(LinearLayout.VERTICAL);
        activity.febreroLY.setOrientation(LinearLayout.VERTICAL);
        activity.marzoLY.setOrientation(LinearLayout.VERTICAL);
        activity.abrilLY.setOrientation(LinearLayout.VERTICAL);
        activity.mayoLY.setOrientation(LinearLayout.VERTICAL);
        activity.junioLY.setOrientation(LinearLayout.VERTICAL);
        activity.julioLY.setOrientation(LinearLayout.VERTICAL);
        activity.agostoLY.setOrientation(LinearLayout.VERTICAL);
        activity.septiembreLY.setOrientation(LinearLayout.VERTICAL);
        activity.octubreLY.setOrientation(LinearLayout.VERTICAL);
        activity.noviembreLY.setOrientation(LinearLayout.VERTICAL);
        activity.diciembreLY.setOrientation(LinearLayout.VERTICAL);
        activity.eneroLY.setId(R.id.eneroID);
        activity.febreroLY.setId(R.id.febreroID);
        activity.marzoLY.setId(R.id.marzoID);
        activity.abrilLY.setId(R.id.abrilID);
        activity.mayoLY.setId(R.id.mayoID);
        activity.junioLY.setId(R.id.junioID);
        activity.julioLY.setId(R.id.julioID);
        activity.agostoLY.setId(R.id.agostoID);
        activity.septiembreLY.setId(R.id.septiembreID);
        activity.octubreLY.setId(R.id.octubreID);
        activity.noviembreLY.setId(R.id.noviembreID);
        activity.diciembreLY.setId(R.id.diciembreID);

        // contine todos los meses impares
        activity.mesesImparesLinearLayout = new LinearLayout(activity);
        // In the zero-based numbering used below these are months 0, 2, 4, 6, 8 and 10 (January,
        // March, May, July, September, November), which are odd only when counted from one.
        activity.mesesImparesLinearLayout.setOrientation(LinearLayout.VERTICAL);
        activity.mesesImparesLinearLayout.setPadding(0, (int) MainActivity.dimensionOnDp(5), 0, 0);
        activity.mesesImparesLinearLayout.setLayoutParams(MatchParents);
        activity.mesesImparesLinearLayout.setGravity(Gravity.TOP | Gravity.LEFT);

        // contiene todos los meses pares
        activity.mesesParesLinearLayout = new LinearLayout(activity);
        // Holds months 1, 3, 5, 7, 9 and 11 (February to December in steps of two), and sits to
        // the right of the odd column.
        activity.mesesParesLinearLayout.setOrientation(LinearLayout.VERTICAL);
        activity.mesesParesLinearLayout.setPadding(0, (int) MainActivity.dimensionOnDp(5), 0, 0);
        activity.mesesParesLinearLayout.setLayoutParams(MatchParentsPar);
        activity.mesesParesLinearLayout.setGravity(Gravity.TOP | Gravity.LEFT);

        // linearlayout teorico no visible que contiene todo el calendario
        activity.CalendarioAnualLinearLayout = new LinearLayout(activity);
        // The outer vertical container holds the row of month columns first. buildHeader later
        // appends the statistics title, columns and total label. Bottom padding is ten escala
        // units.
        activity.CalendarioAnualLinearLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.CalendarioAnualLinearLayout.setOrientation(LinearLayout.VERTICAL);
        activity.CalendarioAnualLinearLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        activity.CalendarioAnualLinearLayout.setPadding(0, 0, 0, (int) (10 * MainActivity.escala));

        // teorico layout que contiene los meses clasificados en impares/pares y las pestañas de atrás/siguiente año
        activity.CalendarioAnualContieneMesesLinearLayout = new LinearLayout(activity);
        // Horizontal row that places the odd column on the left and the even column on the right.
        activity.CalendarioAnualContieneMesesLinearLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.CalendarioAnualContieneMesesLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        activity.CalendarioAnualContieneMesesLinearLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        activity.CalendarioAnualContieneMesesLinearLayout.setPadding(0, (int) (5 * MainActivity.escala), 0, (int) (5 * MainActivity.escala));

        // al layout de los meses le añadimos el boton para el año anterior
        Button btnMaterialDesignCompact = new Button(activity);

        // The previous-year button sits at the top of the odd column. For a year Y it is labelled
        // Y - 1.
        btnMaterialDesignCompact.setBackground(activity.getResources().getDrawable(R.drawable.background_button));
        btnMaterialDesignCompact.setText(String.valueOf(MainActivity.yearAnual - 1));
        btnMaterialDesignCompact.setGravity(Gravity.CENTER);
        activity.mesesImparesLinearLayout.addView(btnMaterialDesignCompact);
        // Height and margin can be set only after addView, because a new view has no LayoutParams
        // until its LinearLayout parent assigns defaults. The button is 35 dp tall with 10 dp
        // below it.
        btnMaterialDesignCompact.getLayoutParams().height = (int)MainActivity.dimensionOnDp(35);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)btnMaterialDesignCompact.getLayoutParams();
        lp.bottomMargin = (int) MainActivity.dimensionOnDp(10);
        btnMaterialDesignCompact.setIncludeFontPadding(false);
        btnMaterialDesignCompact.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
        if (MainActivity.darkMode) btnMaterialDesignCompact.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
        // The third argument tells the two buttons apart: 0 here, 1 on the next-year button.
        btnMaterialDesignCompact.setOnClickListener(new YearChangeClickListener(this, activity, 0));


        // al layout de los meses le añadimos el boton para el siguiente año
        Button btnMaterialDesignCompact2 = new Button(activity);
        btnMaterialDesignCompact2.setBackground(activity.getResources().getDrawable(R.drawable.background_button));
        // For a year Y this button is labelled Y + 1, at the top of the even column.
        btnMaterialDesignCompact2.setText(String.valueOf(MainActivity.yearAnual + 1));
        btnMaterialDesignCompact2.setGravity(Gravity.CENTER);
        activity.mesesParesLinearLayout.addView(btnMaterialDesignCompact2);
        btnMaterialDesignCompact2.getLayoutParams().height = (int)MainActivity.dimensionOnDp(35);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)btnMaterialDesignCompact2.getLayoutParams();
        lp2.bottomMargin = (int) MainActivity.dimensionOnDp(10);
        btnMaterialDesignCompact2.setIncludeFontPadding(false);
        btnMaterialDesignCompact2.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
        if (MainActivity.darkMode) btnMaterialDesignCompact2.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
        btnMaterialDesignCompact2.setOnClickListener(new YearChangeClickListener(this, activity, 1));

        // The odd column is added first, which puts it on the left.
        activity.CalendarioAnualContieneMesesLinearLayout.addView(activity.mesesImparesLinearLayout);
        activity.CalendarioAnualContieneMesesLinearLayout.addView(activity.mesesParesLinearLayout);
        activity.CalendarioAnualLinearLayout.addView(activity.CalendarioAnualContieneMesesLinearLayout);

        // variables con las que caeremos los distintos datos en los que nos vamos a apoyar
        Cursor diasCursor;
        // These values persist across passes. diaSemana holds the last weekday letter, LLaux the
        // current split cell, and PrimerFin the shape of the cell being added.
        String diaSemana = "";
        LinearLayout LLaux = null;
        int PrimerFin;
        String mes = "";
        // Row index within the current month: 0 is the month name row, 1 the weekday letters row,
        // and 2 and up are week rows with day numbers. It resets to 0 when the walk enters a new
        // month.
        int contadorSemanas = 0;

        // centramos el contenedor de los meses
        activity.CalendarioAnualContieneMesesLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each pass builds one row (ll) for the current month. Only week rows consume days, so the
        // loop ends once diaActual has been advanced past 31 December into the next year.
        do {
            MainActivity.monthAnual = diaActual.get(Calendar.MONTH);

            // layout contine la semana
            LinearLayout ll = new LinearLayout(activity);
            ll.setLayoutParams(WrapContent);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            // Week rows (index 2 and up) get a fixed background. It shows through the escala-pixel
            // gaps between the day cells.
            if (contadorSemanas != 0 & contadorSemanas != 1) ll.setBackgroundColor(Color.parseColor("#555555"));

            Calendar calendar = Calendar.getInstance();
            // First day of the week in Calendar numbering (1 = Sunday to 7 = Saturday), read from
            // the FirstDayOfWeek preference string, with the locale's first day as the default.
            // Prefixing "0" leaves any stored digits at the same value, and a result of 0 falls
            // back to the locale's first day.
            int primerDia = Integer.parseInt("0" + ApplicationClass.getPreferences().getString("FirstDayOfWeek", String.valueOf(calendar.getFirstDayOfWeek())));

            if (primerDia == 0) primerDia = calendar.getFirstDayOfWeek();

            // si no coincide el día devuelto con la configuración que tenemos ponemos hasta el primero al que correspondería
            if (calendar.get(Calendar.DAY_OF_WEEK) != primerDia) {
                do {
                    calendar.add(Calendar.DATE, 1);
                } while (calendar.get(Calendar.DAY_OF_WEEK) != primerDia);
            }

            // Column index of the next cell, from 0 to 6. The inner loop stops once it reaches 7.
            int d = 0;
            // On a month's first week row, the row is pushed right by its empty leading cells.
            // With Monday first (primerDia 2) and the 1st on a Wednesday (DAY_OF_WEEK 4): d = 4 -
            // 1 = 3, the margin is 2 cells, d drops to 2, and the loop fills columns 2 to 6 with
            // days 1 to 5.
            if (contadorSemanas == 2) {
                d = diaActual.get(Calendar.DAY_OF_WEEK) - (primerDia - 1);

                // A result of zero or less means the 1st comes before primerDia in Calendar's
                // Sunday-based numbering, and adding 7 wraps it. With Monday first and the 1st on
                // a Sunday: 1 - 1 = 0 becomes 7, giving six empty cells and one filled column.
                if (d <= 0) d = 7 + d;

                if (d > 1) {
                    TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each empty cell counts as a cell width plus escala. That matches one filled
                    // cell with its escala left margin, so the days line up with the letters row.
                    lp3.setMargins((d - 1) * (MainActivity.anchoCeldaDiaAnual + ((int) MainActivity.escala)), 0, 0, 0);
                    ll.setLayoutParams(lp3);
                }

                d--;
            }

            // Builds the cells of this row. The condition uses &, so all parts are evaluated. With
            // contadorSemanas 0 it runs once for the month name, and with 1 it runs seven times
            // for the letters without moving the date. On week rows it stops at the end of the
            // week or when the next day falls in another month.
            do {
                MainActivity.monthAnual = diaActual.get(Calendar.MONTH);

                TextView tvDia = new TextView(activity);
                tvDia.setTextSize(10);

                tvDia.setPadding(0, 0, (int) MainActivity.escala * 2, 0);

                // en funcion de la semana a la que nos estemos refiriendo vamos a proceder de una forma
                if (contadorSemanas == 0) {
                    // si es la primera fila, el layout lo ocupa el nombre del mes

                    // artificio para pintar el mes
                    if (MainActivity.monthAnual == 0) mes = activity.localeContext.getString(R.string.Enero).toUpperCase();
                    else if (MainActivity.monthAnual == 1) mes = activity.localeContext.getString(R.string.Febrero).toUpperCase();
                    else if (MainActivity.monthAnual == 2) mes = activity.localeContext.getString(R.string.Marzo).toUpperCase();
                    else if (MainActivity.monthAnual == 3) mes = activity.localeContext.getString(R.string.Abril).toUpperCase();
                    else if (MainActivity.monthAnual == 4) mes = activity.localeContext.getString(R.string.Mayo).toUpperCase();
                    else if (MainActivity.monthAnual == 5) mes = activity.localeContext.getString(R.string.Junio).toUpperCase();
                    else if (MainActivity.monthAnual == 6) mes = activity.localeContext.getString(R.string.Julio).toUpperCase();
                    else if (MainActivity.monthAnual == 7) mes = activity.localeContext.getString(R.string.Agosto).toUpperCase();
                    else if (MainActivity.monthAnual == 8) mes = activity.localeContext.getString(R.string.Septiembre).toUpperCase();
                    else if (MainActivity.monthAnual == 9) mes = activity.localeContext.getString(R.string.Octubre).toUpperCase();
                    else if (MainActivity.monthAnual == 10) mes = activity.localeContext.getString(R.string.Noviembre).toUpperCase();
                    else if (MainActivity.monthAnual == 11) mes = activity.localeContext.getString(R.string.Diciembre).toUpperCase();
                    // The month name is one cell whose width is set to seven day cells, so it
                    // spans the whole month column.
                    tvDia.setText(mes);
                    tvDia.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDarker));
                    if (MainActivity.darkMode) tvDia.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighterPlus));
                    tvDia.setTypeface(null, Typeface.BOLD);
                    tvDia.setTextSize(15);
                    tvDia.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    tvDia.setWidth((int) ((MainActivity.anchoCeldaDiaAnual + MainActivity.escala) * 7));
                    // PrimerFin 1 means this pass adds the single TextView. A value of 2 means it
                    // adds the split two-shift stack in LLaux instead.
                    PrimerFin = 1;

                }
                else if (contadorSemanas == 1) {
                    // si es la segunda semana, el layout debe de estar rellenado con los nombres de los dias de la semana, por lo que lo realizamos en esta condicional
                    // primero comprobamos si inicia con lunes
                    if(primerDia == 2){
                        // Each branch maps column d to one of the seven weekday string resources,
                        // in an order rotated to begin at primerDia.
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.L);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.M);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.X);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.J);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.V);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.S);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.D);
                    }
                    else if(primerDia == 1) {
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.D);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.L);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.M);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.X);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.J);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.V);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.S);
                    }
                    else if(primerDia == 7){
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.S);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.D);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.L);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.M);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.X);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.J);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.V);
                    }
                    else if(primerDia == 6){
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.V);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.S);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.D);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.L);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.M);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.X);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.J);
                    }
                    else if(primerDia == 3){
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.M);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.X);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.J);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.V);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.S);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.D);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.L);
                    }else if(primerDia == 4){
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.X);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.J);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.V);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.S);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.D);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.L);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.M);
                    }
                    else if(primerDia == 5){
                        if (d == 0) diaSemana = activity.localeContext.getString(R.string.J);
                        else if (d == 1) diaSemana = activity.localeContext.getString(R.string.V);
                        else if (d == 2) diaSemana = activity.localeContext.getString(R.string.S);
                        else if (d == 3) diaSemana = activity.localeContext.getString(R.string.D);
                        else if (d == 4) diaSemana = activity.localeContext.getString(R.string.L);
                        else if (d == 5) diaSemana = activity.localeContext.getString(R.string.M);
                        else if (d == 6) diaSemana = activity.localeContext.getString(R.string.X);
                    }


                    tvDia.setText(diaSemana);
                    tvDia.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                    if (MainActivity.darkMode) tvDia.setTextColor(activity.getResources().getColor(R.color.colorPrimaryLighter));
                    tvDia.setTypeface(null, Typeface.BOLD);
                    tvDia.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    // Letter cells are fixed to one day-cell width, so each letter sits above its
                    // column of day numbers.
                    tvDia.setWidth(MainActivity.anchoCeldaDiaAnual);
                    LinearLayout.LayoutParams lp3 =  new LinearLayout.LayoutParams(MainActivity.anchoCeldaDiaAnual, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvDia.setLayoutParams(lp3);
                    PrimerFin = 1;
                } else {
                    // en la tercera vuelta el mes debe de estar occupado por el número, asi que lo rellenamos
                    tvDia.setGravity(Gravity.RIGHT);
                    // Read before diaActual is advanced at the end of this branch, so the number
                    // belongs to the cell being drawn.
                    int diaMes = diaActual.get(Calendar.DAY_OF_MONTH);
                    tvDia.setText(String.valueOf(diaMes));
                    tvDia.setWidth(MainActivity.anchoCeldaDiaAnual);
                    // Day cells are square, one cell width on each side.
                    tvDia.setHeight(MainActivity.anchoCeldaDiaAnual);

                    // consultamos los datos referidos a los datos que hayamos podido almacenar en la clasecalendario actual con ese dia accedido
                    int fechaUnida = (MainActivity.yearAnual * 10000) + (MainActivity.monthAnual * 100) + diaMes;

                    // el color de la celda depende de los turnos del día
                    if (MainActivity.darkMode) tvDia.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLighterPlus));
                    else tvDia.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // Default shape is a single cell. It is raised to 2 below only when a second
                    // shift is found.
                    PrimerFin = 1;
                    // The day is looked up by fecha = yearAnual * 10000 + monthAnual * 100 + day,
                    // using the zero-based month. For 5 March of year Y that gives Y * 10000 +
                    // 205. Only the first matching row is read, with turno1 and turno2 taken as
                    // shift ids.
                    diasCursor = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias WHERE fecha = '" + fechaUnida + "'", null);
                    if (diasCursor.moveToFirst()) {
                        int turno1ID = diasCursor.getInt(1);
                        int turno2ID = diasCursor.getInt(2);

                        // A turno1 id of 0 or less counts as no shift. The cell then gets the
                        // plain background and the colorTextoTurnoVacio text colour, which
                        // defaults to black.
                        if (turno1ID > 0) {
                            //consultamos si existe turno1 en la base de datos
                            Cursor turnoCursor = db.rawQuery("SELECT _id, color, colorTexto FROM tablaTurnos WHERE _id = '" + turno1ID + "'", null);
                            // The shift row's color and colorTexto ints are used directly as ARGB
                            // colours. If no row matches, the cell keeps its plain background and
                            // current text colour.
                            if (turnoCursor.moveToFirst()) {
                                //cambiamos el color de la celda y el de la letra al del turno
                                tvDia.setBackgroundColor(turnoCursor.getInt(1));

                                if (tvDia.getCurrentTextColor() != turnoCursor.getInt(2)) {
                                    tvDia.setTextColor(turnoCursor.getInt(2));
                                }

                            } //turno1
                            turnoCursor.close();

                            // A second shift is looked at only when turno1 is set. A turno2
                            // without a turno1 is not drawn.
                            if (turno2ID > 0) {
                                //consultamos si existe turno2 en la base de datos
                                turnoCursor = db.rawQuery("SELECT _id, color FROM tablaTurnos WHERE _id = '" + turno2ID + "'", null);
                                if (turnoCursor.moveToFirst()) {
                                    // Splits the cell in two. The day number keeps the upper half
                                    // with turno1's colour, and tvDia2 fills the lower half with
                                    // turno2's colour, 1 px below it. Both go into LLaux, which
                                    // replaces the single cell in the row.
                                    PrimerFin = 2;
                                    tvDia.setHeight(MainActivity.anchoCeldaDiaAnual / 2);
                                    TextView tvDia2 = new TextView(activity);
                                    tvDia2.setHeight(MainActivity.anchoCeldaDiaAnual / 2);

                                    LinearLayout.LayoutParams paramsLLdia = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    paramsLLdia.setMargins(0, 1, 0, 0);

                                    tvDia2.setLayoutParams(paramsLLdia);
                                    tvDia2.setBackgroundColor(turnoCursor.getInt(1));

                                    LLaux = new LinearLayout(activity);
                                    LLaux.setLayoutParams(params);
                                    LLaux.setOrientation(LinearLayout.VERTICAL);
                                    LLaux.setGravity(Gravity.CENTER);

                                    LLaux.addView(tvDia);
                                    LLaux.addView(tvDia2);
                                }
                                turnoCursor.close();
                            }
                        } else {
                            if (MainActivity.darkMode)tvDia.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLighterPlus));
                            else tvDia.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            //cambiamos el color de la letra para turnos vacios
                            tvDia.setTextColor(ApplicationClass.getPreferences().getInt("colorTextoTurnoVacio", Color.BLACK));
                        }
                    } else {
                        if (MainActivity.darkMode) tvDia.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLighterPlus));
                        else tvDia.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        //cambiamos el color de la letra para turnos vacios
                        tvDia.setTextColor(ApplicationClass.getPreferences().getInt("colorTextoTurnoVacio", Color.BLACK));
                    }
                    // The day cursor is closed for every day. Only day cells advance diaActual,
                    // and that advance moves both loops forward.
                    diasCursor.close();

                    diaActual.add(Calendar.DATE, 1);
                }

                // A split cell already holds tvDia inside LLaux, so only LLaux is added. Other
                // cells get the shared params with the escala left margin.
                if (PrimerFin > 1) {
                    ll.addView(LLaux);
                } else {
                    tvDia.setLayoutParams(params);
                    ll.addView(tvDia);
                }
                // Reset so the next cell starts without a shape, until its own branch sets one.
                PrimerFin = 0;
                d++;
            } while (d < 7 & diaActual.get(Calendar.MONTH) == MainActivity.monthAnual & contadorSemanas > 0);

            // Padding depends on row index. The first week row gets top and right padding, the
            // second adds bottom padding, and every other row gets right and bottom.
            if (contadorSemanas == 2) ll.setPadding(0, (int) MainActivity.escala, (int) MainActivity.escala, 0);
            else if (contadorSemanas == 3)
                ll.setPadding(0, (int) MainActivity.escala, (int) MainActivity.escala, (int) MainActivity.escala);
            else ll.setPadding(0, 0, (int) MainActivity.escala, (int) MainActivity.escala);

            // guardamos el mes en el tag de la fila para poder ir a ese mes al pulsarla
            ll.setTag(MainActivity.monthAnual);
            // Every row of the month carries the month in its tag, including the name and letters
            // rows, so tapping any of them opens that month.
            ll.setOnClickListener(v -> {
                // A week row opens its month on the month tab.
                ClaseCalendario.displayedDate.set(Calendar.DAY_OF_MONTH, 1);
                // The day was set to 1 just before, which keeps a lenient Calendar from rolling
                // over. For example, 31 January moved to month 1 would otherwise resolve to early
                // March.
                ClaseCalendario.displayedDate.set(Calendar.MONTH, (Integer) v.getTag());
                // redraw() returns the text shown on botonHoy. Item 0 of the view pager is the
                // month tab.
                activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
                activity.viewPager.setCurrentItem(0);
            });

            // dependiendo del mes añadiremos la semana a uno u otro layout
            if (MainActivity.monthAnual == 0) activity.eneroLY.addView(ll);
            else if (MainActivity.monthAnual == 1) activity.febreroLY.addView(ll);
            else if (MainActivity.monthAnual == 2) activity.marzoLY.addView(ll);
            else if (MainActivity.monthAnual == 3) activity.abrilLY.addView(ll);
            else if (MainActivity.monthAnual == 4) activity.mayoLY.addView(ll);
            else if (MainActivity.monthAnual == 5) activity.junioLY.addView(ll);
            else if (MainActivity.monthAnual == 6) activity.julioLY.addView(ll);
            else if (MainActivity.monthAnual == 7) activity.agostoLY.addView(ll);
            else if (MainActivity.monthAnual == 8) activity.septiembreLY.addView(ll);
            else if (MainActivity.monthAnual == 9) activity.octubreLY.addView(ll);
            else if (MainActivity.monthAnual == 10) activity.noviembreLY.addView(ll);
            else if (MainActivity.monthAnual == 11) activity.diciembreLY.addView(ll);

            // cuando nos plantamos en un mes distinto al anterior... queremos añadir un layout que separe meses
            if (MainActivity.monthAnual != diaActual.get(Calendar.MONTH)) {
                // estas dos filas añadirán espacio por si hay alguna ausencia de semanas para algún mes
                if (contadorSemanas < 7) {
                    // monthAnual still holds the month of the row just built. If diaActual has
                    // moved on, that row was the month's last. A month whose last row index is
                    // below 7 (fewer than six week rows) gets one spacer, one cell plus escala
                    // high. For example, five week rows end at index 6.
                    TableLayout.LayoutParams paramsSeparador = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsSeparador.height = MainActivity.anchoCeldaDiaAnual + (int) MainActivity.escala;
                    LinearLayout linearLayout2 = new LinearLayout(activity);
                    linearLayout2.setLayoutParams(paramsSeparador);
                    if (MainActivity.monthAnual == 0) activity.eneroLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 1) activity.febreroLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 2) activity.marzoLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 3) activity.abrilLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 4) activity.mayoLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 5) activity.junioLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 6) activity.julioLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 7) activity.agostoLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 8) activity.septiembreLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 9) activity.octubreLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 10) activity.noviembreLY.addView(linearLayout2);
                    else if (MainActivity.monthAnual == 11) activity.diciembreLY.addView(linearLayout2);
                }
                // Resetting to 0 makes the next pass draw the new month's name row. Otherwise the
                // next row of the same month follows.
                contadorSemanas = 0;
            } else contadorSemanas++;
        } while (MainActivity.yearAnual == diaActual.get(Calendar.YEAR));

        // añadimos los meses a los linearlayout de meses impares y pares
        activity.mesesImparesLinearLayout.addView(activity.eneroLY);
        // Months alternate between the columns, starting with January in the odd column, so each
        // column lists its six months top to bottom.
        activity.mesesParesLinearLayout.addView(activity.febreroLY);
        activity.mesesImparesLinearLayout.addView(activity.marzoLY);
        activity.mesesParesLinearLayout.addView(activity.abrilLY);
        activity.mesesImparesLinearLayout.addView(activity.mayoLY);
        activity.mesesParesLinearLayout.addView(activity.junioLY);
        activity.mesesImparesLinearLayout.addView(activity.julioLY);
        activity.mesesParesLinearLayout.addView(activity.agostoLY);
        activity.mesesImparesLinearLayout.addView(activity.septiembreLY);
        activity.mesesParesLinearLayout.addView(activity.octubreLY);
        activity.mesesImparesLinearLayout.addView(activity.noviembreLY);
        activity.mesesParesLinearLayout.addView(activity.diciembreLY);

        //añadimos la celda teórica que agrupa todo al scroll
        activity.scrollViewAnual.addView(activity.CalendarioAnualLinearLayout);

        // si el scroll no está visible, posponemos la tarea hasta que se procese
        if (activity.scrollViewAnual.getVisibility() != ScrollView.VISIBLE) {
            // The posted task runs after the current message, once the new content is attached. It
            // uses the fragment's progressBar, so onCreateView must have run first. When the
            // scroll view is already visible, nothing is toggled.
            activity.scrollViewAnual.post(() -> {
                progressBar.setVisibility(View.GONE);
                activity.scrollViewAnual.setVisibility(View.VISIBLE);
            });
        }

        // construir cabecera
        buildHeader();
        // Must follow buildHeader, which has just created the four columns and the total label
        // passed here.
        SummaryFragment.createStatistics2(activity, activity.columnaNombreTurno, activity.columnaRepeticionesTurno, activity.columnaTiempoTurno, activity.columnaTiempoGlobal, activity.totalHoras, true);

        // Clears the flag that onResume checks, so returning to the tab does not rebuild until
        // something sets it to 1 again.
        MainActivity.redibujaCalendarioAnual = 0;
        // Closes the handle opened at the start and then the helper, so the next build opens a
        // fresh helper.
        db.close();
        MainActivity.baseDeDatos.close();
    }

    /**
     * Applies the app language before inflating and picks the dark or light layout. It registers
     * this fragment and its views on the hosting MainActivity. It does not build the calendar
     * itself; that happens from onResume or other callers of buildYearCalendar.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DateUtils.applyLanguage(getContext());
        View view;
        if (MainActivity.darkMode) view = inflater.inflate(R.layout.tab_main_year_dark, container, false);
        else view = inflater.inflate(R.layout.tab_main_year, container, false);
        // The cast requires the host to be MainActivity. activity.tabYear lets the activity reach
        // this fragment.
        activity = (MainActivity) this.getActivity();
        activity.tabYear = this;
        progressBar = view.findViewById(R.id.yearProgressBar);
        // scroll para desplazar las semanas del año
        activity.scrollViewAnual = view.findViewById(R.id.calendarioAnual);

        // Stored on the activity so that onResume can show or hide the ad container.
        activity.adContainerYearView = view.findViewById(R.id.anuncio);

        ImageView imgProAd = view.findViewById(R.id.imgProAd);
        // Tapping the image starts the ProVersion activity.
        imgProAd.setOnClickListener(v -> startActivity(new Intent(activity, ProVersion.class)));

        // Unless PRO_VERSION is 1, the ad-loaded flag is reset and a new ad load starts for this
        // view. The scroll view also gets a vertical fading edge.
        if (MainActivity.PRO_VERSION != 1) {
            activity.isAdLoadedOnYearView = false;
            activity.loadAdOnYearView();
            activity.scrollViewAnual.setVerticalFadingEdgeEnabled(true);
        }

        return view;
    }

    /**
     * onResume() esta función surge cuando se ejecuta la actividad por primera vez, cuando se ha pasado a segundo plano y se vuelve a la vista,
     */
    @Override
    public final void onResume() {
        // Runs the base Fragment onResume before any rebuild is scheduled.
        super.onResume();
        // A rebuild is scheduled only when the flag is 1 and MainActivity.showingTab is 1.
        // buildYearCalendar clears the flag when it finishes.
        if (MainActivity.redibujaCalendarioAnual == 1 && MainActivity.showingTab == 1) {
            Log.w("YEar", "onResume()");

            // A Handler created with no argument uses the current thread's looper, which is the
            // main thread in a fragment callback. The build therefore runs 500 ms after onResume
            // returns.
            new Handler().postDelayed(() -> buildYearCalendar(this.activity), 500);
        }

        if (MainActivity.PRO_VERSION != 1) {
            // show banner ad if not in Pro Version
            activity.adContainerYearView.setVisibility(View.VISIBLE);
            // The ad view may not exist yet, so it is resumed only when present. The container
            // itself is shown in either case unless PRO_VERSION is 1.
            if (activity.adViewYearView != null) activity.adViewYearView.resume();

        } else activity.adContainerYearView.setVisibility(View.GONE); // if Pro hide the ad container

    } // onResume

}
