package com.synotec.shiftercalendar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.synotec.shiftercalendar.custom_views.LockableViewPager;
import com.synotec.shiftercalendar.custom_views.RootContentLayout;
import com.synotec.shiftercalendar.custom_views.SlidingTabLayout;

import app.modal.ShiftConfigFragment;
import app.modal.ShiftsFragment;
import app.summary.SummaryFragment;
import app.summary.TabMonthFragment;
import app.summary.YearFragment;
import pager.MainPagerAdapter;
import java.util.ArrayList;
import java.util.List;
import android.widget.ScrollView;

/**
 * The main screen: the month calendar, the year view and the summary in three tabs, over the
 * current calendar's database ("dbCal" + numeroCalendarioActual). Much of the screen's state is
 * static, because the tabs, the day cells and the dialogs all reach it through this class.
 */
public class MainActivity extends AppCompatActivity {
    // The month grid and what it shows.
    public static ClaseCalendario ObjetoClaseCalendario;
    public static CalendarDatabaseHelper baseDeDatos;
    public static CalendarDatabaseHelper baseDeDatosServicio;
    public static int numeroCalendarioActual = 1;
    public static String calendarioActual = "dbCal1";
    public static boolean darkMode;
    public static int PRO_VERSION;
    /** A widget tap asks for its month: fechaWidget != 0 moves the grid to yearWidget/monthWidget. */
    public static int fechaWidget, yearWidget, monthWidget;
    public static boolean importaArchivo;

    // Screen metrics, in px; escala is the display density.
    public static float escala;
    public static int anchoPantalla, altoPantalla;

    // Editing: the picked range (date keys, 0 = none), the shift being painted and the animations
    // of a month swipe.
    public static int fechaInicial, fechaFinal, celdaInicial, celdaFinal;
    public static int turnoSeleccionado;
    public static int redibujaCalendarioAnual;
    public static boolean enTransicion;
    /** Screen positions of cells 1..42, taken when selection mode starts. */
    public static final int[] X = new int[43];
    public static final int[] Y = new int[43];
    public static ObjectAnimator objectAnimator, objectAnimator2, objectAnimator3, objectAnimator4;

    // Quick view of a day.
    public static ClaseMuestraDibujo imagenVistaRapida;
    public static int fechaVistaRapida;
    public static CeldaDia celdaVistaRapida;
    public static boolean enVistaRapida;

    // Statistics range of the summary tab (date keys), kept in prefs by CellHolder.
    public static int fechaInicialRangoEstadisticas, fechaFinalRangoEstadisticas;
    public static int diaInicialRangoEstadisticas, diaFinalRangoEstadisticas, diferenciaMesRangoEstadisticas;

    // Edit operations: copied range size, cut flag, repeat count and overflow warning.
    public static int sizeRangoCopiado, cortarRango, vecesRepetirPatron;
    public static boolean noCabenTodosLosTurnos;
    public static int showingTab;
    public static boolean deshacerVisible;

    // The year tab (YearFragment) and the statistics tables.
    public static int yearAnual, monthAnual;
    public static LinearLayout eneroLY, febreroLY, marzoLY, abrilLY, mayoLY, junioLY, julioLY, agostoLY,
            septiembreLY, octubreLY, noviembreLY, diciembreLY;
    public static ScrollView scrollViewAnual, scrollViewResumen;
    public static TextView totalHoras, textoTotalHoras, tituloEstadisticas;
    public static LinearLayout columnaNombreTurno, columnaRepeticionesTurno, columnaTiempoTurno, columnaTiempoGlobal;
    public static LinearLayout baseEstadisticas;
    public static String tipoMoneda = "";
    public static int anchoCuadroColor, altoCuadroColor, separacionEntreCuadrosTurno, anchoCeldaDiaAnual;

    // Calendars: names of the ten slots and what each holds.
    public static String[] Nombres = new String[10];
    public static List calendarDataList = new ArrayList();

    // Ads and Pro.
    public static boolean isGmsAvailable;

    public MainActivity mainActivity;
    public Context localeContext;
    public LockableViewPager viewPager;
    public SlidingTabLayout slidingTabLayout;
    public RootContentLayout rootView;
    public RootContentLayout fragmentContainer;
    public View fragmentContainer2;
    public TextView textoTabMes;
    public TextView textoTabAnual;

    // Set by TabMonthFragment from tab_main_month.
    public TabMonthFragment tabMonth;
    public YearFragment tabYear;
    public SummaryFragment tabSummary;
    public RelativeLayout baseCalendario;
    public TextView baseEdicionDesactivada;
    public HorizontalScrollView scrollHorizontalTurnos;
    public TextView botonHoy;
    public View botonMenos, botonMas, btnConfiguraTurnos;
    public View entraModoEdicionRapida, saleModoEdicionRapida, entraModoSeleccion;
    public TextView saleModoSeleccion, txtEditPickRange;
    public View ListaCitas, modoSeleccion, baseNumerosSemana;
    public boolean lockModoSeleccion;

    public ShiftsFragment fragmentShifts;
    public ShiftConfigFragment fragmentShiftConfig;
    public LinearLayout baseLinearLayout;

    // The quick-view panel.
    public View baseVistaRapida, fondoVistaRapida, baseTextoNotasVistaRapida, barraInferiorBotonesVistaRapida;

    public ActivityResultLauncher<Intent> notesDrawnFromQuickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        SharedPreferences prefs = ApplicationClass.getPreferences();
        darkMode = prefs.getBoolean("darkMode", false);
        PRO_VERSION = prefs.getInt("PRO_VERSION", 0);
        localeContext = CalendarUtils.applyLanguage(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        escala = metrics.density;
        anchoPantalla = metrics.widthPixels;
        altoPantalla = metrics.heightPixels;
        readWidgetRequest(getIntent());
        calendarioActual = "dbCal" + numeroCalendarioActual;
        CalendarDatabaseHelper.databaseName = importaArchivo ? "dbCalImport" : calendarioActual;

        notesDrawnFromQuickView = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> { });
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.rootView);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        fragmentContainer2 = findViewById(R.id.fragmentContainer2);
        baseVistaRapida = findViewById(R.id.baseVistaRapida);
        fondoVistaRapida = findViewById(R.id.fondoVistaRapida);
        baseTextoNotasVistaRapida = findViewById(R.id.baseTextoNotasVistaRapida);
        barraInferiorBotonesVistaRapida = findViewById(R.id.barraInferiorBotonesVistaRapida);
        imagenVistaRapida = findViewById(R.id.imagenVistaRapida);

        CharSequence[] titles = {localeContext.getString(R.string.Mes), localeContext.getString(R.string.Anual),
                localeContext.getString(R.string.Resumen)};
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), titles, 0));
        viewPager.setOffscreenPageLimit(2);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readWidgetRequest(intent);
    }

    /** A widget opens the app on its month and calendar ("fechaWidget", "yearWidget", ...). */
    private void readWidgetRequest(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getInt("fechaWidget", 0) == 0) {
            return;
        }
        fechaWidget = extras.getInt("fechaWidget");
        yearWidget = extras.getInt("yearWidget");
        monthWidget = extras.getInt("monthWidget");
        String file = extras.getString("archivoCalendarioWidget");
        if (file != null && file.startsWith("dbCal")) {
            numeroCalendarioActual = Integer.parseInt(file.substring(5));
        }
    }

    /** dp to px on this screen. */
    public static float dimensionOnDp(int dp) {
        return dp * escala;
    }

    /** The name of the month (0-based), in the app's language. */
    public static String textoMes(Context context, int month) {
        int[] names = {R.string.Enero, R.string.Febrero, R.string.Marzo, R.string.Abril, R.string.Mayo, R.string.Junio,
                R.string.Julio, R.string.Agosto, R.string.Septiembre, R.string.Octubre, R.string.Noviembre, R.string.Diciembre};
        return context.getString(names[month]);
    }

    /** In import mode the import bar shows under the grid; otherwise it stays hidden. */
    public void setImportModeIfNeeded() {
        findViewById(R.id.baseBotonesImportar).setVisibility(importaArchivo ? View.VISIBLE : View.GONE);
    }

    /** Slides a bottom bar (the shift strip or the selection bar) up into view. */
    public void showBottomBarView(View bar) {
        bar.setVisibility(View.VISIBLE);
        bar.setTranslationY(bar.getHeight() > 0 ? bar.getHeight() : dimensionOnDp(60));
        bar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(250).start();
    }

    public void hideBottomBarView(View bar) {
        bar.animate().translationY(bar.getHeight()).setDuration(250).withEndAction(() -> bar.setVisibility(View.GONE)).start();
    }
    public android.view.animation.Animation animSetFalso;
    public void activaClickVistaRapida() {}
    public void fillShiftsScrollView(boolean b, HorizontalScrollView s) {}
    public static void onExtraHoursDismissed(MainActivity a, android.content.DialogInterface d) {}
    public static void onDialogDismissed(MainActivity a, android.content.DialogInterface d) {}
}
