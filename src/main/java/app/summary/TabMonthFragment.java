/*
 * Builds the month tab: it inflates a light or dark layout, stores its views in public fields of
 * the hosting MainActivity and in the static calendar view MainActivity.ObjetoClaseCalendario, and
 * attaches a ToolbarClickListener to each toolbar button. Almost all state is shared through
 * static fields of MainActivity and ClaseCalendario. onCreateView must therefore run before the
 * column layout, the date redraw or the lifecycle callbacks touch those views. On resume and on
 * start it lays out the day columns again, leaves the quick-edit or selection mode, and reloads
 * the shift strip.
 */
package app.summary;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.modal.ShiftsFragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

public class TabMonthFragment extends Fragment {
    public static final int initialValue = 0;
    /**
     * Host activity, cast and stored in onCreateView; every other method dereferences it, so none
     * of them may run before that.
     */
    public MainActivity activity;

    /**
     * Sizes the seven day columns to split the screen width, and reserves a wider left margin when
     * the MuestraNumeroSemana preference shows the week-number column. Example with anchoPantalla
     * 1080 and escala 3: with the numbers hidden, columns are (1080 - 48) / 7 = 147 px and the
     * first margin is 24 px; with them shown, columns are (1080 - 60) / 7 = 145 px and the margin
     * is 42 px.
     */
    public static void updateColumnLayout(MainActivity mainActivity) {
        Log.e("TabMonth", "columnsSize()");
        if (!ApplicationClass.getPreferences().getBoolean("MuestraNumeroSemana", false)) {
            // Visibility 8 is View.GONE, so the week-number strip takes no space.
            mainActivity.baseNumerosSemana.setVisibility(8);
            LinearLayout.LayoutParams layoutParamsTercera = new LinearLayout.LayoutParams((int) ((MainActivity.anchoPantalla - (MainActivity.escala * 16.0f)) / 7.0f), -1);
            layoutParamsTercera.leftMargin = (int) (MainActivity.escala * 8.0f);
            // Only column 1 gets the left margin; columns 2 to 7 share one LayoutParams instance
            // without it, and index 0 of dayColumns is left alone.
            ClaseCalendario.dayColumns[1].setLayoutParams(layoutParamsTercera);
            LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams((int) ((MainActivity.anchoPantalla - (MainActivity.escala * 16.0f)) / 7.0f), -1);
            for (int i = 2; i <= 7; i++) {
                ClaseCalendario.dayColumns[i].setLayoutParams(layoutParams32);
            }
            return;
        }
        mainActivity.baseNumerosSemana.setVisibility(0);
        LinearLayout.LayoutParams layoutParamsTercera2 = new LinearLayout.LayoutParams((int) ((MainActivity.anchoPantalla - (MainActivity.escala * 20.0f)) / 7.0f), -1);
        layoutParamsTercera2.leftMargin = (int) (MainActivity.escala * 14.0f);
        ClaseCalendario.dayColumns[1].setLayoutParams(layoutParamsTercera2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((MainActivity.anchoPantalla - (MainActivity.escala * 20.0f)) / 7.0f), -1);
        for (int i2 = 2; i2 <= 7; i2++) {
            ClaseCalendario.dayColumns[i2].setLayoutParams(layoutParams);
        }
    }

    /**
     * Redraws the calendar view and puts the text returned by redraw on the today button. A
     * nonzero fechaWidget first jumps to yearWidget and monthWidget; otherwise the database name
     * is set from numeroCalendarioActual before the redraw.
     */
    public final void updateCalendarDate() {
        // Nothing can be drawn before onCreateView has stored the calendar view.
        if (MainActivity.ObjetoClaseCalendario == null) {
            return;
        }
        if (MainActivity.fechaWidget == 0) {
            CalendarDatabaseHelper.databaseName = "dbCal" + MainActivity.numeroCalendarioActual;
            this.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
            return;
        }

        ClaseCalendario calendarEnabled = MainActivity.ObjetoClaseCalendario;
        int yearWidget = MainActivity.yearWidget;
        int monthWidget = MainActivity.monthWidget;
        calendarEnabled.getClass();
        // Day 1 of the requested month; monthWidget is passed to set unchanged.
        ClaseCalendario.displayedDate.set(yearWidget, monthWidget, 1);
        // The view is hidden (4 is View.INVISIBLE) during the redraw and shown again afterwards,
        // the same pattern the toolbar listener uses.
        MainActivity.ObjetoClaseCalendario.setVisibility(4);
        this.activity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.redraw());
        MainActivity.ObjetoClaseCalendario.setVisibility(0);
        // Clearing the flag sends later calls down the plain redraw path instead of jumping again.
        MainActivity.fechaWidget = 0;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        CalendarUtils.applyLanguage(getContext());
        if (ApplicationClass.getPreferences().getBoolean("darkMode", false)) {
            rootView = inflater.inflate(R.layout.tab_main_month_dark, container, false);
        } else {
            rootView = inflater.inflate(R.layout.tab_main_month, container, false);
        }
        MainActivity activity = (MainActivity) getActivity();
        this.activity = activity;
        // Registers this fragment on the activity so other code can reach it through tabMonth.
        activity.tabMonth = this;
        activity.baseCalendario = (RelativeLayout) rootView.findViewById(R.id.baseCalendario);
        this.activity.baseEdicionDesactivada = (TextView) rootView.findViewById(R.id.baseEdicionDesactivada);
        this.activity.scrollHorizontalTurnos = (HorizontalScrollView) rootView.findViewById(R.id.scrollHorizontalTurnos);
        // The calendar view must be stored here first: baseNumerosSemana is looked up inside it
        // below, and updateColumnLayout and updateCalendarDate use it.
        MainActivity.ObjetoClaseCalendario = rootView.findViewById(R.id.idCalendario);
        MainActivity.ObjetoClaseCalendario.setMainActivity(this.activity);
        this.activity.botonHoy = rootView.findViewById(R.id.botonHoy);
        this.activity.botonMenos = rootView.findViewById(R.id.botonMenos);
        this.activity.botonMas = rootView.findViewById(R.id.botonMas);
        this.activity.btnConfiguraTurnos = rootView.findViewById(R.id.btnConfiguraTurnos);
        this.activity.entraModoEdicionRapida = rootView.findViewById(R.id.entraModoEdicion);
        this.activity.saleModoEdicionRapida = rootView.findViewById(R.id.saleModoEdicion);
        this.activity.entraModoSeleccion = rootView.findViewById(R.id.entraModoSeleccion);
        this.activity.saleModoSeleccion = rootView.findViewById(R.id.saleModoSeleccion);
        this.activity.txtEditPickRange = rootView.findViewById(R.id.txtEditPickRange);
        this.activity.ListaCitas = rootView.findViewById(R.id.ListaCitas);
        this.activity.modoSeleccion = rootView.findViewById(R.id.modoSeleccion);
        this.activity.baseNumerosSemana = MainActivity.ObjetoClaseCalendario.findViewById(R.id.baseNumerosSemanas);
        // Cells 1 to 42 (six rows of seven) get context menus; index 0 is not used.
        for (int i = 1; i < 43; i++) {
            registerForContextMenu(ClaseCalendario.celdas[i].touchArea);
        }
        // Each button gets its own listener, whose action number selects the branch in onClick: 0
        // moves the month back, 1 is the quick-view image, 2 moves forward, 3 is today, 4 is shift
        // setup, 5 and 6 enter and leave quick edit, 7 and 8 enter and leave selection.
        this.activity.botonMenos.setOnClickListener(new ToolbarClickListener(this, 0));
        // Height of the system status bar, read by name from the platform dimension resources.
        int statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Orientation 1 is portrait. There the quick-view image gets a width that keeps the
        // proportions of the calendar area, which is the screen minus 50 * escala and minus the
        // status bar. Example: height 300, anchoPantalla 1080, altoPantalla 2340, escala 3 and a
        // 72 px status bar give 300 * 1080 / 2118 = 152 px.
        if (getResources().getConfiguration().orientation == 1) {
            int anchoVistaRapida = (int) ((MainActivity.imagenVistaRapida.getLayoutParams().height * MainActivity.anchoPantalla) / ((MainActivity.altoPantalla - (MainActivity.escala * 50.0f)) - statusBarHeight));
            MainActivity.imagenVistaRapida.getLayoutParams().width = anchoVistaRapida;
            // viewWidth/viewHeight and sourceWidth/sourceHeight record that same mapping from the
            // screen area to the thumbnail.
            MainActivity.imagenVistaRapida.viewHeight = MainActivity.imagenVistaRapida.getLayoutParams().height;
            MainActivity.imagenVistaRapida.viewWidth = anchoVistaRapida;
            MainActivity.imagenVistaRapida.sourceWidth = MainActivity.anchoPantalla;
            MainActivity.imagenVistaRapida.sourceHeight = (int) ((MainActivity.altoPantalla - (MainActivity.escala * 50.0f)) - statusBarHeight);
        }
        MainActivity.imagenVistaRapida.setOnClickListener(new ToolbarClickListener(this, 1));
        this.activity.botonMas.setOnClickListener(new ToolbarClickListener(this, 2));
        this.activity.botonHoy.setOnClickListener(new ToolbarClickListener(this, 3));
        this.activity.btnConfiguraTurnos.setOnClickListener(new ToolbarClickListener(this, 4));
        this.activity.entraModoEdicionRapida.setOnClickListener(new ToolbarClickListener(this, 5));
        this.activity.saleModoEdicionRapida.setOnClickListener(new ToolbarClickListener(this, 6));
        this.activity.entraModoSeleccion.setOnClickListener(new ToolbarClickListener(this, 7));
        this.activity.saleModoSeleccion.setOnClickListener(new ToolbarClickListener(this, 8));
        updateColumnLayout(this.activity);
        updateCalendarDate();
        this.activity.setImportModeIfNeeded();
        // Modes 5 and 6 survive when the view is rebuilt: the from-date or to-date prompt comes
        // back with a Cancel label, and the selection bar is shown again before the redraw.
        int modeEdition = ClaseCalendario.mode;
        if (modeEdition == 5 || modeEdition == 6) {
            if (modeEdition == 5) {
                this.activity.saleModoSeleccion.setText(getString(R.string.Cancelar));
                String dateFromString = this.activity.localeContext.getString(R.string.range_pick_from_date);
                this.activity.txtEditPickRange.setText(dateFromString);
                this.activity.txtEditPickRange.setVisibility(0);
                this.activity.modoSeleccion.setVisibility(0);
            } else if (modeEdition == 6) {
                this.activity.saleModoSeleccion.setText(getString(R.string.Cancelar));
                String dateToString = this.activity.localeContext.getString(R.string.range_pick_to_date);
                this.activity.txtEditPickRange.setText(dateToString);
                this.activity.txtEditPickRange.setVisibility(0);
                this.activity.modoSeleccion.setVisibility(0);
            }
            MainActivity.ObjetoClaseCalendario.redraw();
        }
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        this.activity.invalidateOptionsMenu();
        // Recomputed on every resume, so a changed MuestraNumeroSemana preference takes effect.
        updateColumnLayout(this.activity);
        // Leaves a transient mode by clicking the exit button in code, which runs the same
        // listener branch as a tap: mode 1 leaves quick edit and modes 2 to 4 leave selection.
        // lockModoSeleccion skips this once and is then cleared. Modes 5 and 6 are kept.
        int l = ClaseCalendario.mode;
        if (l == 1) {
            this.activity.saleModoEdicionRapida.performClick();
        } else if (l == 2 || l == 3 || l == 4) {
            if (!this.activity.lockModoSeleccion) {
                this.activity.saleModoSeleccion.performClick();
            } else {
                this.activity.lockModoSeleccion = false;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        // Runs on every start, after onCreateView has bound scrollHorizontalTurnos, and reloads
        // the shifts before the strip is refilled.
        ShiftsFragment.reloadShifts(this.activity, null);
        this.activity.fillShiftsScrollView(false, this.activity.scrollHorizontalTurnos);
    }
}
