/*
 * Runs the app's main screen, a three-tab calendar whose state is mostly held in static fields so
 * that tabs, day cells, dialogs and listener objects can reach it. onCreate reads preferences and
 * screen metrics, registers the result launchers and builds the views. It then waits for the
 * consent check, after which invokeOnCreate3 loads the calendars, starts billing and schedules
 * alarms. Day edits take two paths. Range edits (paintRange) write the dias table at once, after
 * taking an undo copy of the database file. Quick-view edits collect in cambiosVistaRapida and
 * reach the row only on save. Every day read and write opens the database named by
 * CalendarDatabaseHelper.databaseName, which switches between dbCalN, dbCalImport and Tutorial.
 * The tutorial drives the real views with timers and synthetic clicks on a scratch database.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;
import com.synotec.shiftercalendar.custom_views.LockableViewPager;
import com.synotec.shiftercalendar.custom_views.RootContentLayout;
import com.synotec.shiftercalendar.custom_views.SlidingTabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.backup.adapters.CalendarListAdapter;
import app.backup.adapters.CalendarsDragListener;
import app.calendar.googlesync.GoogleCalendarUploadTask2;
import app.data.ShiftRecord;
import app.data.ToggleSetting;
import app.modal.ShiftConfigFragment;
import app.modal.ShiftsFragment;
import app.summary.SummaryFragment;
import app.summary.TabMonthFragment;
import app.summary.ToolbarClickListener;
import app.summary.YearFragment;
import pager.MainPagerAdapter;

/**
 * The main screen: the month calendar, the year view and the summary in three tabs, over the
 * current calendar's database ("dbCal" + numeroCalendarioActual). Much of the screen's state is
 * static, because the tabs, the day cells and the dialogs all reach it through this class.
 *
 * The screen's own buttons go through GoogleAccountClickListener, one mode each:
 * 1/2 the sound pickers of the quick view's alarms, 3 and 11 leave the tutorial, 4 share,
 * 5 and 25 the main menu, 6 and 7 the calendars, 8 undo and 24 close the undo bar, 9 the alarm
 * warning, 10 notes, 12 extra hours, 13 day detail, 14 shifts, 15 holiday, 16 drawing,
 * 17 and 19 close, 18 save, 22 icons and 23 alarms of the quick view, 20 and 21 accept or cancel
 * an import, 26 the shift list from the strip.
 */
public class MainActivity extends AppCompatActivity implements CalendarsDragListener {
    /**
     * Request code for the media-permission request made by the two alarm sound pickers;
     * onRequestPermissionsResult does not branch on it and simply rechecks the alarm warning and
     * the problems dialog.
     */
    public static final int RC_DIALOG_SOUND_PICKER = 10003;

    // The month grid and what it shows.
    public static ClaseCalendario ObjetoClaseCalendario;
    /**
     * Reassigned with a fresh helper before each database use in this class and closed right
     * after, so it holds no open connection between uses.
     */
    public static CalendarDatabaseHelper baseDeDatos;
    public static CalendarDatabaseHelper baseDeDatosServicio;
    /**
     * Slot number of the shown calendar; readWidgetRequest can change it from a widget's file
     * name, and calendarioActual is rebuilt from it in onCreate, onNewIntent and salirDelTutorial.
     */
    public static int numeroCalendarioActual = 1;
    /**
     * Always "dbCal" followed by the slot number, e.g. slot 3 gives "dbCal3"; it is not the
     * database in use while importing or in the tutorial.
     */
    public static String calendarioActual = "dbCal1";
    /**
     * Read from preferences in onCreate and again in resetActivity; dialogLayout gives dialogs the
     * dark background when it is set.
     */
    public static boolean darkMode;
    /**
     * 1 marks the Pro version; shouldAllowGoogleAds returns false only for that value, so any
     * other number keeps the ads.
     */
    public static int PRO_VERSION;
    /** A widget tap asks for its month: fechaWidget != 0 moves the grid to yearWidget/monthWidget. */
    public static int fechaWidget, yearWidget, monthWidget;
    /**
     * While true, onCreate and onNewIntent point databaseName at dbCalImport and
     * setImportModeIfNeeded shows the import bar instead of the calendar buttons.
     */
    public static boolean importaArchivo;
    public static RelativeLayout baseMainActivity;

    // Screen metrics, in px; escala is the display density.
    public static float escala;
    /**
     * Pixel size of the display, taken once in onCreate; the year tab's cell width is derived from
     * the width.
     */
    public static int anchoPantalla, altoPantalla;

    // Editing: the picked range (date keys, 0 = none), the shift being painted and the animations
    // of a month swipe.
    public static int fechaInicial, fechaFinal, celdaInicial, celdaFinal;
    /**
     * Id of the shift that quick edit paints; 0 is the eraser. markStripCell frames the strip cell
     * whose tag equals it.
     */
    public static int turnoSeleccionado;
    /**
     * Set to 1 after every change to the days, and when a new screen starts, so the year tab knows
     * to rebuild.
     */
    public static int redibujaCalendarioAnual;
    public static boolean enTransicion;
    /** Screen positions of cells 1..42, taken when selection mode starts. */
    public static final int[] X = new int[43];
    /**
     * Same indexing as X: index 0 stays unused so cell n sits at [n].
     */
    public static final int[] Y = new int[43];
    public static ObjectAnimator objectAnimator, objectAnimator2, objectAnimator3, objectAnimator4;

    // Statistics range of the summary tab (date keys), kept in prefs by CellHolder.
    public static int fechaInicialRangoEstadisticas, fechaFinalRangoEstadisticas;
    public static int diaInicialRangoEstadisticas, diaFinalRangoEstadisticas, diferenciaMesRangoEstadisticas;

    // Edit operations: copied range size, cut flag, repeat count and overflow warning.
    public static int sizeRangoCopiado, cortarRango, vecesRepetirPatron;
    public static boolean noCabenTodosLosTurnos;
    public static int showingTab;
    /**
     * Mirrors the undo bar's visibility; only muestraDeshacer sets it true and only ocultaDeshacer
     * sets it false.
     */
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
    /**
     * Sizes in dp, multiplied by escala where they are used. At density 2 a strip cell is 82 px
     * with 8 px margins. anchoCeldaDiaAnual is replaced by a px width in onCreate.
     */
    public static int anchoCuadroColor = 41, altoCuadroColor = 50, separacionEntreCuadrosTurno = 4, anchoCeldaDiaAnual = 12;

    // Calendars: names of the ten slots and what each holds.
    public static String[] Nombres = new String[10];
    /**
     * One entry per calendar slot; setImportModeIfNeeded reads each entry's enabled flag as "this
     * slot already holds a calendar".
     */
    public static List<ToggleSetting> calendarDataList = new ArrayList<>();

    // Sharing as an image: white background, legend and statistics (1 = yes).
    public static int fondoBlanco, incluirLeyenda, incluirEstadistica;

    // Ads and Pro.
    public static boolean isGmsAvailable;
    public static ProVersion proVersionActivity;
    public static SupportUs supportUsActivity;
    /**
     * Built in invokeOnCreate3 and passed to queryPurchasesAsync; it is null until that start has
     * run.
     */
    public static PurchasesResponseListener purchasesResponseListener;

    // Quick view of a day: the day's values while the panel is open.
    public static ClaseMuestraDibujo imagenVistaRapida;
    /**
     * Date key of the day shown in the quick view; every quick-view dialog reads and writes the
     * dias and festivos rows whose fecha equals it.
     */
    public static int fechaVistaRapida;
    /**
     * The month cell of the quick view's day, refreshed after saves; the holiday dialog also
     * reaches the activity through it.
     */
    public static CeldaDia celdaVistaRapida;
    public static boolean enVistaRapida;
    public static String instruccionesVistaRapida;
    public static Drawable fotoVistaRapida;
    /**
     * iconosVistaRapida packs the three icons as decimal digits (hundreds left, tens centre, units
     * right). The three others keep place value: 305 gives left 300, centre 0 and right 5.
     */
    public static int iconosVistaRapida, iconoIzquierdaVistaRapida, iconoCentroVistaRapida, iconoDerechaVistaRapida;
    /**
     * Sound file paths of the day's two notifications; an empty string means the default sound.
     */
    public static String sonidoNotificacion1VistaRapida = "", sonidoNotificacion2VistaRapida = "";
    /** The quick view's shifts and notes as edited, and the values read when it opened. */
    static int turno1VistaRapida, turno2VistaRapida;
    static String notasVistaRapida = "";
    /**
     * Pending column values for the day's dias row. It is replaced by an empty set when the panel
     * opens, after a save and on close, so edits never carry over to another day.
     */
    static ContentValues cambiosVistaRapida = new ContentValues();

    // Tutorial: 0 when not running, else the step shown.
    public static int numeroTutorial;

    /**
     * Self reference set at the start of onCreate.
     */
    public MainActivity mainActivity;
    /**
     * Context carrying the language chosen in the app settings; the screen's texts are taken from
     * it rather than from the activity, so they follow that choice.
     */
    public Context localeContext;
    public String languageCountry;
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
    /**
     * When set, the next onResume reloads the calendars and redraws the month once, then clears
     * the flag.
     */
    public boolean redrawCalendarOnResume;

    // Set by YearFragment and SummaryFragment.
    public LinearLayout CalendarioAnualLinearLayout, CalendarioAnualContieneMesesLinearLayout, mesesParesLinearLayout, mesesImparesLinearLayout;
    public TextView tituloEstadisticas2, numeroNotasPendientes;
    public LinearLayout baseNotasPendientes, baseBuscarPorIconos, statisticsFromToTitleContainer;
    public CheckBox checkDiasPasados;
    public ImageView botonRestaMesEstadisticas, botonSumaMesEstadisticas;
    public RadioButton statisticsMonth, statisticsYear, statisticsRange;
    public View adContainerYearView;
    public RelativeLayout adContainerSummary;
    public AdView adViewYearView, adViewSummary;
    public boolean isAdLoadedOnYearView, isAdLoadedOnSummary;

    // The shift modals.
    public ShiftsFragment fragmentShifts;
    public ShiftConfigFragment fragmentShiftConfig;
    /** The shift strip's cells: 0 the eraser, then one per shift, then the shift list. */
    public LinearLayout baseLinearLayout;

    // The screen's bars and dialogs.
    public View btnShare, llMenuAlert, imgIcon, baseEligeCalendario, btnAlert, btnMenu;
    public TextView txtCalendarName;
    public LinearLayout baseDeshacer;
    public AlertDialog menuDialog, calendarsDialog, alarmsProblemsAlertDialog;
    public Button alarmsProblemsDialogBtnNotifications, alarmsProblemsDialogBtnMedia, alarmsProblemsDialogBtnScheduleAlarms,
            alarmsProblemsDialogBtnBattery, alarmsProblemsDialogBtnFullScreenIntents;
    public RecyclerView.Adapter adapterCalendars;
    public ItemTouchHelper calendarsTouchHelper;
    /** Import: the calendar slot picked to receive the file, and whether it holds data. */
    public int radioButtonSeleccionado = -1;
    public boolean radioButtonSeleccionadoOcupado;

    // The quick-view panel.
    public View baseVistaRapida, fondoVistaRapida, baseTextoNotasVistaRapida, barraInferiorBotonesVistaRapida, cancelarVistaRapida;
    public TextView textoNotasVistaRapida, tituloVistaRapida, turnosVistaRapida;
    /**
     * Alpha 1 to 1 over 1 ms: an animation that leaves the view unchanged.
     */
    public Animation animSetFalso;

    // Tutorial overlay.
    public View vistaAuxiliar;
    public TextView textoTutorial;
    /**
     * runTutorial sets it to 1 while a step's hand animation runs and ignores taps until it is 0
     * again; tutorial() and salirDelTutorial reset it.
     */
    public int inClick;
    public View baseTutorial, fakeEditMenu, containerFakeEditMenuBackground;
    public ViewGroup containerFakeEditMenu;
    public ImageView imagenTutorial;
    /**
     * salirDelTutorial cancels all seven timers, so a leftover task cannot click a view after the
     * tutorial ends.
     */
    public Timer timer, timer2, timer3, timer4, timer5, timer6, timer7;
    public TimerTask myTimerTask, myTimerTask2, myTimerTask3, myTimerTask4, myTimerTask5, myTimerTask6, myTimerTask7;
    /** Where the tutorial hand presses and lets go, over the overlay. */
    public int[] posXY = new int[2], posXY2 = new int[2];

    // Billing and Google.
    public BillingClient billingClient;
    public final List<String> skuList = new ArrayList<>();
    /**
     * Null, or without an account name, until an account is chosen; uploadEventsToGoogleCalendar
     * opens the account chooser in either case.
     */
    public GoogleAccountCredential mCredential;
    public Button btnGoogleAccount;
    public boolean uploadNotesToGoogleCalendar, uploadShiftsToGoogleCalendar;

    /**
     * Each launcher is registered with a BillingListener of its own mode number, so one listener
     * type tells the results apart.
     */
    public ActivityResultLauncher<Intent> notesDrawnFromQuickView, selectGoogleAccountFromMainActivityResultLauncher,
            uploadShiftsResultLauncher, settingsResultLauncher, patternDoneResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // The whole start is driven by these preferences: theme, Pro flag, language and the
        // summary's statistics range.
        SharedPreferences prefs = ApplicationClass.getPreferences();
        darkMode = prefs.getBoolean("darkMode", false);
        PRO_VERSION = prefs.getInt("PRO_VERSION", 0);
        // True only when Play services report SUCCESS; any other status (missing, outdated,
        // disabled) makes it false.
        isGmsAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        languageCountry = prefs.getString("listaIdioma", "Default");
        // Built before any text is set, because every title and label below reads its strings from
        // localeContext.
        localeContext = CalendarUtils.applyLanguage(this);
        setTitle(R.string.app_name);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // escala converts dp to px everywhere here (dimensionOnDp). It is 0 until this line runs.
        escala = metrics.density;
        anchoPantalla = metrics.widthPixels;
        // For the year cell width below, e.g. 1080 px wide at density 3: (1080 - 48) / 14.5 - 3 =
        // 68.17, cast to 68 px.
        altoPantalla = metrics.heightPixels;
        // Two month columns of seven day cells, each cell plus an escala gap, and a quarter cell
        // beside each column, inside the year tab's 8dp padding.
        anchoCeldaDiaAnual = (int) ((anchoPantalla - 16 * escala) / 14.5f - escala);
        // The year tab of this new screen is still unbuilt.
        redibujaCalendarioAnual = 1;
        // Runs before calendarioActual is built, so a widget that names another calendar is opened
        // on that calendar.
        readWidgetRequest(getIntent());
        calendarioActual = "dbCal" + numeroCalendarioActual;
        // Import mode takes precedence: the imported file is shown until it is saved into a slot
        // or the import is left.
        CalendarDatabaseHelper.databaseName = importaArchivo ? "dbCalImport" : calendarioActual;
        // Date keys of the summary's custom statistics range; 0 when none was ever saved.
        fechaInicialRangoEstadisticas = prefs.getInt("fechaInicialRangoEstadisticas", 0);
        fechaFinalRangoEstadisticas = prefs.getInt("fechaFinalRangoEstadisticas", 0);

        // Launchers must be registered before the activity reaches STARTED, which is why they are
        // created here and not when first needed.
        notesDrawnFromQuickView = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingListener(this, 0));
        selectGoogleAccountFromMainActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingListener(this, 1));
        uploadShiftsResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingListener(this, 2));
        settingsResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingListener(this, 3));
        patternDoneResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingListener(this, 5));

        // The layout is set before any findViewById; setupViews also depends on localeContext,
        // built above.
        setContentView(R.layout.activity_main);
        baseMainActivity = findViewById(R.id.baseMainActivity);
        rootView = findViewById(R.id.rootView);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        fragmentContainer2 = findViewById(R.id.fragmentContainer2);
        setupViews();

        // Ads wait for the user's consent; the rest of the start (consent or not) is invokeOnCreate3.
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(this);
        // On success the listener takes over. On failure the lambda calls invokeOnCreate3
        // directly, so calendars, billing and alarms start even when the consent state cannot be
        // fetched.
        consent.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(),
                new ConsentUpdateListener(this), formError -> invokeOnCreate3(this));
    }

    /** Finds the screen's views, builds the tabs and wires every button. */
    private void setupViews() {
        // Each lookup expects its id in activity_main; the references are used without null checks
        // afterwards.
        imgIcon = findViewById(R.id.imgIcon);
        baseEligeCalendario = findViewById(R.id.baseEligeCalendario);
        txtCalendarName = findViewById(R.id.txtCalendarName);
        btnShare = findViewById(R.id.btnShare);
        llMenuAlert = findViewById(R.id.llMenuAlert);
        btnAlert = findViewById(R.id.btnAlert);
        btnMenu = findViewById(R.id.btnMenu);
        baseDeshacer = findViewById(R.id.BaseDeshacer);
        baseVistaRapida = findViewById(R.id.baseVistaRapida);
        fondoVistaRapida = findViewById(R.id.fondoVistaRapida);
        baseTextoNotasVistaRapida = findViewById(R.id.baseTextoNotasVistaRapida);
        barraInferiorBotonesVistaRapida = findViewById(R.id.barraInferiorBotonesVistaRapida);
        cancelarVistaRapida = findViewById(R.id.cancelarVistaRapida);
        textoNotasVistaRapida = findViewById(R.id.textoNotasVistaRapida);
        tituloVistaRapida = findViewById(R.id.tituloVistaRapida);
        turnosVistaRapida = findViewById(R.id.turnosVistaRapida);
        imagenVistaRapida = findViewById(R.id.imagenVistaRapida);
        vistaAuxiliar = findViewById(R.id.vistaAuxiliar);
        textoTutorial = findViewById(R.id.textoTutorial);
        baseTutorial = findViewById(R.id.baseTutorial);
        imagenTutorial = findViewById(R.id.imagenTutorial);
        fakeEditMenu = findViewById(R.id.fakeEditMenu);
        containerFakeEditMenu = findViewById(R.id.containerFakeEditMenu);
        containerFakeEditMenuBackground = findViewById(R.id.containerFakeEditMenuBackground);
        // Kept as a placeholder animation for views that need one without a visible change.
        animSetFalso = new AlphaAnimation(1.0f, 1.0f);
        animSetFalso.setDuration(1);

        // Order matches the pager's pages: month, year, summary; the titles follow the app's
        // language through localeContext.
        CharSequence[] titles = {localeContext.getString(R.string.Mes), localeContext.getString(R.string.Anual),
                localeContext.getString(R.string.Resumen)};
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), titles, 0));
        // With three pages, a limit of 2 keeps every page attached from any position, so the
        // fragments' views stay alive when the user jumps between tabs.
        viewPager.setOffscreenPageLimit(2);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setCustomTabColorizer(new ConsentUpdateListener(this));
        slidingTabLayout.setOnPageChangeListener(new MainPageChangeListener(this));
        // The tab bar is bound to the pager after its colorizer and page listener are in place.
        slidingTabLayout.setViewPager(viewPager);

        // Pairs of {view id, click mode}; the mode tells GoogleAccountClickListener which action
        // to run.
        int[][] buttons = {{R.id.btnShare, 4}, {R.id.btnMenu, 5}, {R.id.txtCalendarName, 6}, {R.id.baseEligeCalendario, 7},
                {R.id.btnDeshacer, 8}, {R.id.btnAlert, 9}, {R.id.textoNotasVistaRapida, 10}, {R.id.vistaAuxiliar, 11},
                {R.id.btnHorasExtraVistaRapida, 12}, {R.id.btnDetalleVistaRapida, 13}, {R.id.btnTurnoVistaRapida, 14},
                {R.id.btnFestivoVistaRapida, 15}, {R.id.imagenVistaRapida, 16}, {R.id.cancelarVistaRapida, 17},
                {R.id.btnGuardarVistaRapida, 18}, {R.id.fondoVistaRapida, 19}, {R.id.btnAceptarImportar, 20},
                {R.id.btnCancelarImportar, 21}, {R.id.btnIconosVistaRapida, 22}, {R.id.btnAlarmasVistaRapida, 23},
                {R.id.btnCerrarDeshacer, 24}, {R.id.imgIcon, 25}, {R.id.btnSalirTutorial, 3}};
        // One listener per pair; every id must exist in activity_main, since findViewById's result
        // is used unchecked.
        for (int[] button : buttons) {
            findViewById(button[0]).setOnClickListener(new GoogleAccountClickListener(this, button[1]));
        }
        // Long presses use their own listener type: mode 0 on the calendar name (rename or
        // delete), mode 1 on the menu (help).
        txtCalendarName.setOnLongClickListener(new MainActivityLongClickListener(this, 0));
        btnMenu.setOnLongClickListener(new MainActivityLongClickListener(this, 1));
        // Touch handling on the quick-view panel.
        baseVistaRapida.setOnTouchListener(new QuickViewSwipeListener(this));
    }

    /** The rest of the start, once consent is settled: calendars, purchases and the first-run offers. */
    public static void invokeOnCreate3(MainActivity activity) {
        // Runs before setImportModeIfNeeded, which builds one slot choice per entry of
        // calendarDataList.
        CalendarUtils.reloadCalendars(activity);
        activity.setImportModeIfNeeded();
        // Purchase updates do not use the list passed in; they trigger a fresh query of all
        // purchases through checkListenerAndQueryPurchasesAsync.
        activity.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> activity.checkListenerAndQueryPurchasesAsync()).build();
        // Assigned before the connection starts, because queryPurchasesAsync passes this field and
        // it must not be null by then.
        purchasesResponseListener = new BillingListener(activity, 4);
        // The single in-app product this screen knows.
        activity.skuList.add("pro_version");
        activity.billingClient.startConnection(new BillingListener(activity, 4));
        // Free users: the Black Friday / Cyber Monday offer on its days, else the Pro reminder.
        activity.runOnUiThread(new ActivaProVersionRunnable(activity, 2));
        // Alarms are rescheduled from the calendar data on every start of the screen.
        ServicioRecibeAlarma.scheduleAlarms(false);
    }

    /** The consent form closed; ads may load or not as the user chose. */
    public static void onConsentFormResult(MainActivity activity, FormError formError) {
        // A form error is only logged; it does not stop the start or change what ads may do.
        if (formError != null) {
            Log.e("MainActivity", "consent: " + formError.getMessage());
        }
    }

    /** The tab indicator colour: the accent on every tab. */
    public static int getPagerPosition(MainActivity activity, int position) {
        // The position is not used: every tab gets the same accent colour.
        return ContextCompat.getColor(activity, R.color.colorAccent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A widget tap can reach the already-open screen here instead of through onCreate.
        super.onNewIntent(intent);
        // May change the month and the calendar number; calendarioActual and databaseName are
        // rebuilt from it right after.
        readWidgetRequest(intent);
        calendarioActual = "dbCal" + numeroCalendarioActual;
        CalendarDatabaseHelper.databaseName = importaArchivo ? "dbCalImport" : calendarioActual;
        // Skipped until the month tab has built its grid and today button; before that only the
        // static state is updated.
        if (ObjetoClaseCalendario != null && botonHoy != null) {
            // Calendars and shifts are reloaded before the strip is refilled and the date moves,
            // so the grid shows the newly chosen calendar.
            redibujaCalendarioAnual = 1;
            CalendarUtils.reloadCalendars(this);
            ShiftsFragment.reloadShifts(this, null);
            fillShiftsScrollView(false, scrollHorizontalTurnos);
            tabMonth.updateCalendarDate();
            setImportModeIfNeeded();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before redrawing so the redraw happens once; redraw returns the text
        // for the today button.
        if (redrawCalendarOnResume && ObjetoClaseCalendario != null) {
            redrawCalendarOnResume = false;
            CalendarUtils.reloadCalendars(this);
            botonHoy.setText(ObjetoClaseCalendario.redraw());
        }
        // Checked on every resume, because notification and exact-alarm permissions can change in
        // the system settings while the screen is away.
        checkAlarmWarning();
    }

    /** The alarm warning shows while alarms cannot ring, unless the user hid it. */
    void checkAlarmWarning() {
        // Only exact alarms and notifications count here; battery optimisation and full-screen
        // intents are not part of this check.
        boolean problem = !canScheduleAlarms() || !areNotificationsEnabled(this);
        // The warning icon shows only when a problem exists and the user has not hidden it; if
        // either is false it is GONE.
        boolean hidden = ApplicationClass.getPreferences().getBoolean("HIDE_ALARM_PROBLEMS_WARNING", false);
        btnAlert.setVisibility(problem && !hidden ? View.VISIBLE : View.GONE);
    }

    /** A widget opens the app on its month and calendar ("fechaWidget", "yearWidget", ...). */
    private void readWidgetRequest(Intent intent) {
        Bundle extras = intent.getExtras();
        // With no extras, or a zero fechaWidget, nothing changes, so the widget fields keep their
        // earlier values.
        if (extras == null || extras.getInt("fechaWidget", 0) == 0) {
            return;
        }
        fechaWidget = extras.getInt("fechaWidget");
        yearWidget = extras.getInt("yearWidget");
        monthWidget = extras.getInt("monthWidget");
        String file = extras.getString("archivoCalendarioWidget");
        // Only file names that start with "dbCal" switch the calendar. "dbCal3" gives substring
        // "3", so slot 3; the rest of the name must be a decimal number for parseInt.
        if (file != null && file.startsWith("dbCal")) {
            numeroCalendarioActual = Integer.parseInt(file.substring(5));
        }
    }

    /** Builds the screen again, e.g. after the theme or the language changed in the settings. */
    public void resetActivity() {
        darkMode = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        // recreate runs onCreate again, which reads theme, language and Pro flag from preferences
        // anew.
        recreate();
    }

    /** dp to px on this screen. */
    public static float dimensionOnDp(int dp) {
        // Depends on escala from onCreate. For example, 60 dp at density 2 is 120 px.
        return dp * escala;
    }

    /** The name of the month (0-based), in the app's language. */
    public static String textoMes(Context context, int month) {
        int[] names = {R.string.Enero, R.string.Febrero, R.string.Marzo, R.string.Abril, R.string.Mayo, R.string.Junio,
                R.string.Julio, R.string.Agosto, R.string.Septiembre, R.string.Octubre, R.string.Noviembre, R.string.Diciembre};
        // month must be 0..11, as in Calendar.MONTH; other values fall outside the names array.
        return context.getString(names[month]);
    }

    /**
     * The shift's times as shown under its name: "(08:00-14:00)", with the second part of a split
     * shift after it; empty when the shift has no times.
     */
    public static String textoHorario(MainActivity activity, int shiftId) {
        // Looked up by the shift's row id in the shared map; an unknown id yields null and so an
        // empty text.
        ShiftRecord shift = (ShiftRecord) ShiftsFragment.shiftsById.get(shiftId);
        // No shift, no start time, or a start equal to the end (e.g. "00:00"-"00:00") means no
        // times to show.
        if (shift == null || shift.startTime1 == null || shift.startTime1.equals(shift.endTime1)) {
            return "";
        }
        // Times are formatted per the user's clock preference. Start "08:00" and end "14:00" give
        // "(08:00-14:00)".
        String text = "(" + CalendarUtils.formatTimeForPreference(activity, shift.startTime1) + "-"
                + CalendarUtils.formatTimeForPreference(activity, shift.endTime1) + ")";
        // The second part is added only for a split shift (splitShift 1) whose second times
        // differ, giving e.g. "(08:00-14:00) - (17:00-20:00)".
        if (shift.splitShift == 1 && shift.startTime2 != null && !shift.startTime2.equals(shift.endTime2)) {
            text += " - (" + CalendarUtils.formatTimeForPreference(activity, shift.startTime2) + "-"
                    + CalendarUtils.formatTimeForPreference(activity, shift.endTime2) + ")";
        }
        return text;
    }

    /**
     * In import mode the import bar shows under the grid with one choice per calendar slot (its
     * tags: the slot's number and whether it holds days), and the calendar's own buttons hide;
     * otherwise the bar stays hidden.
     */
    public void setImportModeIfNeeded() {
        // Run for both modes so that leaving import mode also hides the bar.
        findViewById(R.id.baseBotonesImportar).setVisibility(importaArchivo ? View.VISIBLE : View.GONE);
        android.widget.RadioGroup slots = findViewById(R.id.grupoCalendariosImportar);
        // Old choices are cleared first, so repeated calls never stack duplicate radio buttons.
        slots.removeAllViews();
        if (!importaArchivo) {
            return;
        }
        // INVISIBLE rather than GONE keeps the header's layout in place while its buttons cannot
        // be used.
        for (View view : new View[]{baseEligeCalendario, btnShare, llMenuAlert, imgIcon}) {
            view.setVisibility(View.INVISIBLE);
        }
        // Null until the month tab has set it.
        if (baseEdicionDesactivada != null) {
            baseEdicionDesactivada.setVisibility(View.VISIBLE);
        }
        // Slot i is labelled i + 1, e.g. "3.- Work". Nombres has ten entries, so the list is
        // expected to hold at most ten slots.
        for (int i = 0; i < calendarDataList.size(); i++) {
            RadioButton slot = new RadioButton(this);
            slot.setText((i + 1) + ".- " + Nombres[i]);
            // The tags carry the slot number and its occupied flag to
            // ShiftDialogs.selectRadioButton, which reads them from the checked button.
            slot.setTag(R.id.KEY_RADIOBUTTON_NUMERO, i + 1);
            slot.setTag(R.id.KEY_RADIOBUTTON_OCUPADO, ((ToggleSetting) calendarDataList.get(i)).enabled);
            slot.setOnCheckedChangeListener((button, checked) -> ShiftDialogs.selectRadioButton(this, button));
            slots.addView(slot);
        }
    }

    /** Slides a bottom bar (the shift strip or the selection bar) up into view. */
    public void showBottomBarView(View bar) {
        bar.setVisibility(View.VISIBLE);
        // Posted so the bar has been laid out before the slide starts; mode 0 is chosen for the
        // shift strip and 1 for any other bar.
        bar.post(new InterpolatorTask(this, new DecelerateInterpolator(), bar == ListaCitas ? 0 : 1));
    }

    public void hideBottomBarView(View bar) {
        // Posted like the show, so it runs after any pending layout pass.
        bar.post(new ScrollRunnable(this, 0));
    }

    /** The shift strip slides up from below the grid. */
    public static void animateBottomBar(MainActivity activity, DecelerateInterpolator interpolator) {
        slideUp(activity.ListaCitas, interpolator);
    }

    /** The selection bar slides up from below the grid. */
    public static void invokeShowBottomBarView(MainActivity activity, DecelerateInterpolator interpolator) {
        slideUp(activity.modoSeleccion, interpolator);
    }

    private static void slideUp(View bar, DecelerateInterpolator interpolator) {
        // A bar not yet measured has height 0, so it starts 60 dp below instead: 120 px at density
        // 2. It then slides to 0 over 250 ms.
        bar.setTranslationY(bar.getHeight() > 0 ? bar.getHeight() : dimensionOnDp(60));
        bar.animate().translationY(0).setInterpolator(interpolator).setDuration(250).start();
    }

    /**
     * The bars whose mode has ended slide down out of view: the shift strip outside quick edit
     * (mode 1), the selection bar outside range selection (modes 2 to 4).
     */
    public static void invokeHideBottomBarView35(MainActivity activity) {
        // mode 1 is quick edit and 2 to 4 are range selection. For example, in mode 1 only the
        // selection bar is slid away; in mode 0 both are.
        int mode = ClaseCalendario.mode;
        // A null entry marks a bar that stays; the loop below skips it.
        View[] bars = {mode != 1 ? activity.ListaCitas : null, mode < 2 || mode > 4 ? activity.modoSeleccion : null};
        for (View bar : bars) {
            // Only visible bars are animated. The bar becomes GONE only when its slide has ended,
            // so it stays drawn while it moves.
            if (bar != null && bar.getVisibility() == View.VISIBLE) {
                bar.animate().translationY(bar.getHeight()).setDuration(250).withEndAction(() -> bar.setVisibility(View.GONE)).start();
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // The shift strip: the eraser, one cell per shift, and the shift list. In the main screen a
    // tap picks the shift that quick edit paints; in the edit menu (editMenu) it paints the range.
    // ---------------------------------------------------------------------------------------

    public void fillShiftsScrollView(boolean editMenu, HorizontalScrollView scroll) {
        // A missing scroll view means nothing to fill.
        if (scroll == null) {
            return;
        }
        // A new strip replaces the old one on each call, so cells never pile up across refills.
        LinearLayout strip = new LinearLayout(this);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        scroll.removeAllViews();
        scroll.addView(strip);
        // Only the main screen's strip is kept in baseLinearLayout. The tutorial taps its second
        // and third children, the first and second shifts.
        if (!editMenu) {
            baseLinearLayout = strip;
        }
        // Cell size and gap in px, from the dp sizes above.
        int size = (int) (anchoCuadroColor * escala);
        int margin = (int) (separacionEntreCuadrosTurno * escala);

        // The eraser always comes first and carries tag 0, which markStripCell treats as "clear
        // days".
        TextView eraser = stripCell(strip, localeContext.getString(R.string.Borrar), Color.WHITE,
                ContextCompat.getColor(this, R.color.rojoOscuro), size, margin);
        eraser.setTag(0);
        eraser.setOnClickListener(new ClickHandler(strip, 3, this, scroll));

        // Shifts are loaded on demand when the shared list is still empty.
        if (ShiftsFragment.shifts.isEmpty()) {
            ShiftsFragment.reloadShifts(this, null);
        }
        // One cell per shift in list order. The abbreviation is shown when it has text, otherwise
        // the full name.
        for (Object item : ShiftsFragment.shifts) {
            ShiftRecord shift = (ShiftRecord) item;
            String label = shift.abbreviation == null || shift.abbreviation.isEmpty() ? shift.text : shift.abbreviation;
            TextView cell = stripCell(strip, label, shift.color, shift.textColor, size, margin);
            // The shift's row id as tag lets markStripCell frame it when it is the selected shift.
            cell.setTag(shift.rowId);
            cell.setTextSize(shift.textSize);
            cell.setOnClickListener(new ScrollViewClickListener(this, strip, cell, shift, scroll));
            cell.setOnLongClickListener(new LongPressHandler(this, shift, 0));
        }

        // The "+" cell that opens the shift list exists only in the main screen's strip.
        if (!editMenu) {
            TextView list = stripCell(strip, "+", Color.WHITE, ContextCompat.getColor(this, R.color.colorPrimary), size, margin);
            list.setTag(-1);
            list.setOnClickListener(new GoogleAccountClickListener(this, 26));
            // Frames the cell of the shift quick edit is painting, so a refill keeps the choice
            // visible.
            markStripCell(strip, turnoSeleccionado);
        }
    }

    private TextView stripCell(LinearLayout strip, String text, int background, int textColor, int size, int margin) {
        TextView cell = new TextView(this);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setTextColor(textColor);
        cell.setTypeface(null, Typeface.BOLD);
        cell.setIncludeFontPadding(false);
        // mutate gives each cell its own copy of the shape, so colouring one cell does not
        // recolour every cell that uses this drawable resource.
        cell.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
        GradientDrawable shape = (GradientDrawable) cell.getBackground().mutate();
        shape.setColor(background);
        shape.setCornerRadius(dimensionOnDp(5));
        // A transparent 2 dp stroke of the same width markStripCell later colours, so framing a
        // cell only changes its colour.
        shape.setStroke((int) dimensionOnDp(2), ContextCompat.getColor(this, R.color.transparente));
        // Square cells, size x size px, with a margin on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, 0, margin, 0);
        strip.addView(cell, params);
        return cell;
    }

    /** Frames the strip cell of the given shift (0 the eraser) and clears the others' frames. */
    static void markStripCell(LinearLayout strip, int shiftId) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView cell = (TextView) strip.getChildAt(i);
            // Any child whose Integer tag equals the id is framed; the rest are cleared, so at
            // most one shift's frame shows for a unique id.
            boolean chosen = cell.getTag() instanceof Integer && (Integer) cell.getTag() == shiftId;
            // The chosen eraser gets a dark red frame, a chosen shift a black one, and every other
            // cell a transparent one.
            int frame = !chosen ? Color.TRANSPARENT : shiftId == 0
                    ? ContextCompat.getColor(cell.getContext(), R.color.rojoOscuro) : Color.BLACK;
            ((GradientDrawable) cell.getBackground()).setStroke((int) dimensionOnDp(2), frame);
        }
    }

    /** The eraser: quick edit now clears days; in the edit menu the range loses its shifts. */
    public static void fillShiftsScrollView(MainActivity activity, LinearLayout strip, HorizontalScrollView scroll, View view) {
        // A strip other than the main one belongs to the edit menu, where the eraser clears the
        // selected range at once.
        if (scroll != activity.scrollHorizontalTurnos) {
            paintRange(activity, 0);
            return;
        }
        // In the main screen the eraser only becomes the shift quick edit paints; nothing is
        // written yet.
        turnoSeleccionado = 0;
        markStripCell(strip, 0);
    }

    /** The "+" cell: the shift list opens. */
    public static void forwardFillShiftsClick38(MainActivity activity, View view) {
        // Delegates to the month tab's toolbar listener, mode 4.
        new ToolbarClickListener(activity.tabMonth, 4).onClick(view);
    }

    /** A shift cell: quick edit paints this shift; in the edit menu the range takes it. */
    public static void forwardFillShiftsClick39(MainActivity activity, LinearLayout strip, TextView cell, ShiftRecord shift,
                                                HorizontalScrollView scroll, View view) {
        // Same split as the eraser: the edit menu's strip paints the range now; the main strip
        // just selects the shift.
        if (scroll != activity.scrollHorizontalTurnos) {
            paintRange(activity, shift.rowId);
            return;
        }
        turnoSeleccionado = shift.rowId;
        markStripCell(strip, shift.rowId);
    }

    /** A long press on a shift cell offers to edit, duplicate or delete the shift. */
    public static boolean onShiftsScrollItemLongClick(MainActivity activity, ShiftRecord shift, View view) {
        ShiftDialogs.showShiftOptionsDialog(activity, shift, true, false, darkMode);
        // Returning true consumes the long press, so the cell's click does not also fire.
        return true;
    }

    /**
     * The days fechaInicial..fechaFinal take the shift as their first shift (a different second
     * shift stays); shift 0 clears both. The change can be undone.
     */
    static void paintRange(MainActivity activity, int shiftId) {
        // With no range picked (fechaInicial 0) nothing is written, no undo copy is taken and no
        // redraw happens.
        if (fechaInicial == 0) {
            return;
        }
        // The copy is taken before any write, so undo brings back the days as they were before
        // this paint.
        autoBackupUndo(activity);
        baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
        GregorianCalendar day = CalendarUtils.dateIntToCalendar(fechaInicial);
        GregorianCalendar last = CalendarUtils.dateIntToCalendar(fechaFinal);
        // Both ends are included. A range from the 3rd to the 5th writes three rows, one per day.
        while (!day.after(last)) {
            String[] key = {String.valueOf(CalendarUtils.toDateKey(day))};
            // Only the second shift is read, to decide whether it has to go.
            Cursor row = db.rawQuery("SELECT turno2 FROM dias WHERE fecha = ?", key);
            ContentValues values = new ContentValues();
            values.put("turno1", shiftId);
            // turno2 is cleared when erasing, or when the second shift equals the new first shift,
            // so a day never holds the same shift twice.
            if (shiftId == 0 || (row.moveToFirst() && row.getInt(0) == shiftId)) {
                values.put("turno2", 0);
            }
            // A day with no row yet gets one inserted with its date key; existing rows are updated
            // in place.
            if (row.getCount() == 0) {
                values.put("fecha", CalendarUtils.toDateKey(day));
                db.insert("dias", null, values);
            } else {
                db.update("dias", values, "fecha = ?", key);
            }
            // Each cursor is closed inside the loop, so a long range does not leave cursors open.
            row.close();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        db.close();
        baseDeDatos.close();
        // After the writes: the year tab must rebuild, the selection is dropped, the edit menu
        // closes, the month redraws, the undo bar shows and alarms are rescheduled from the new
        // data.
        redibujaCalendarioAnual = 1;
        CalendarUtils.keepSelection = false;
        CalendarUtils.dismissEditMenu(true);
        ObjetoClaseCalendario.redraw();
        activity.muestraDeshacer(activity.baseDeshacer);
        ServicioRecibeAlarma.scheduleAlarms(false);
    }

    // ---------------------------------------------------------------------------------------
    // Quick view: a panel over the month with the day's shifts, notes, drawing or photo. Edits
    // collect in cambiosVistaRapida and are written to the day's row on save.
    // ---------------------------------------------------------------------------------------

    /** Fills the quick view from the day's row (fechaVistaRapida). */
    public void dibujaVistaRapida() {
        // Every quick-view value is reset first, so a day without a row, or without a given
        // column, never shows the previous day's data.
        enVistaRapida = true;
        cambiosVistaRapida = new ContentValues();
        turno1VistaRapida = 0;
        turno2VistaRapida = 0;
        notasVistaRapida = "";
        instruccionesVistaRapida = "";
        fotoVistaRapida = null;
        iconosVistaRapida = 0;
        sonidoNotificacion1VistaRapida = "";
        sonidoNotificacion2VistaRapida = "";
        baseDeDatos = new CalendarDatabaseHelper(this, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = baseDeDatos.getReadableDatabase();
        String[] key = {String.valueOf(fechaVistaRapida)};
        Cursor row = db.rawQuery("SELECT turno1, turno2, notas, instruccionesDibujo, foto, icono, sonido, sonido2 FROM dias WHERE fecha = ?", key);
        // No row for the day leaves the empty defaults set above.
        if (row.moveToFirst()) {
            turno1VistaRapida = row.getInt(0);
            turno2VistaRapida = row.getInt(1);
            // NULL text columns become empty strings, since later code calls isEmpty on them.
            notasVistaRapida = row.isNull(2) ? "" : row.getString(2);
            instruccionesVistaRapida = row.isNull(3) ? "" : row.getString(3);
            byte[] photo = row.getBlob(4);
            // A null or empty photo blob leaves fotoVistaRapida null and the image transparent.
            if (photo != null && photo.length > 0) {
                fotoVistaRapida = new android.graphics.drawable.BitmapDrawable(getResources(),
                        android.graphics.BitmapFactory.decodeByteArray(photo, 0, photo.length));
            }
            iconosVistaRapida = row.getInt(5);
            sonidoNotificacion1VistaRapida = row.isNull(6) ? "" : row.getString(6);
            sonidoNotificacion2VistaRapida = row.isNull(7) ? "" : row.getString(7);
        }
        row.close();
        String title = CalendarUtils.formatDate(localeContext, fechaVistaRapida);
        Cursor holiday = db.rawQuery("SELECT fiesta FROM festivos WHERE fecha = ?", key);
        // A holiday with text adds a second line under the date in the title.
        if (holiday.moveToFirst() && holiday.getString(0) != null) {
            title += "\n" + holiday.getString(0);
        }
        holiday.close();
        db.close();
        baseDeDatos.close();
        // Integer division keeps the place value of each icon digit: 305 gives 300, 0 and 5.
        // iconos() instead uses the bare digits 3, 0 and 5 as spinner positions.
        iconoIzquierdaVistaRapida = iconosVistaRapida / 100 * 100;
        iconoCentroVistaRapida = iconosVistaRapida / 10 % 10 * 10;
        iconoDerechaVistaRapida = iconosVistaRapida % 10;
        tituloVistaRapida.setText(title);
        showQuickViewShifts();
        // Stored notes are HTML; without notes the placeholder "Notas" text is shown.
        textoNotasVistaRapida.setText(notasVistaRapida.isEmpty() ? localeContext.getString(R.string.Notas) : Html.fromHtml(notasVistaRapida));
        if (fotoVistaRapida != null) {
            imagenVistaRapida.setImageDrawable(fotoVistaRapida);
        } else {
            imagenVistaRapida.setImageResource(android.R.color.transparent);
        }
        // The strokes go over the picture too, as the drawing editor placed them.
        imagenVistaRapida.showDrawing(instruccionesVistaRapida);
        // The panel ignores taps until activaClickVistaRapida runs.
        baseVistaRapida.setClickable(false);
        // Marks the day's cell as selected in the grid while the panel is open; ocultaVistaRapida
        // resets it to 0.
        if (ObjetoClaseCalendario != null && celdaVistaRapida != null) {
            ObjetoClaseCalendario.celdaSeleccionada = celdaVistaRapida.indice;
        }
    }

    private void showQuickViewShifts() {
        // For example "Morning / Night" when both slots are set. A second shift alone, with no
        // first, shows as " / Night".
        String text = shiftName(turno1VistaRapida);
        if (turno2VistaRapida != 0) {
            text += " / " + shiftName(turno2VistaRapida);
        }
        // A day with no known shift shows the "Vacio" text.
        turnosVistaRapida.setText(text.isEmpty() ? localeContext.getString(R.string.Vacio) : text);
    }

    static String shiftName(int shiftId) {
        ShiftRecord shift = (ShiftRecord) ShiftsFragment.shiftsById.get(shiftId);
        // Ids that are not in shiftsById, including 0, give an empty name.
        return shift == null ? "" : shift.text;
    }

    /** The panel's buttons answer only once it is fully shown. */
    public void activaClickVistaRapida() {
        baseVistaRapida.setClickable(true);
    }

    public boolean hayCambiosVistaRapida() {
        // Any pending column counts, even one set back to its stored value.
        return cambiosVistaRapida.size() > 0;
    }

    /** Writes the quick view's edits into the day's row and redraws the day. */
    public void grabaCambiosVistaRapida(CeldaDia day) {
        // Nothing is written when there are no edits, but the cell is still refreshed below.
        if (hayCambiosVistaRapida()) {
            baseDeDatos = new CalendarDatabaseHelper(this, CalendarDatabaseHelper.databaseName);
            SQLiteDatabase db = baseDeDatos.getWritableDatabase();
            String[] key = {String.valueOf(fechaVistaRapida)};
            // Update first; when no row has this date (0 rows changed), the date is added to the
            // values and a new row is inserted.
            if (db.update("dias", cambiosVistaRapida, "fecha = ?", key) == 0) {
                cambiosVistaRapida.put("fecha", fechaVistaRapida);
                db.insert("dias", null, cambiosVistaRapida);
            }
            db.close();
            baseDeDatos.close();
            // A new empty set after writing, so a second save does not write the same values
            // again.
            cambiosVistaRapida = new ContentValues();
            redibujaCalendarioAnual = 1;
            // Alarms are rescheduled because the saved values may include notification columns.
            ServicioRecibeAlarma.scheduleAlarms(false);
        }
        if (celdaVistaRapida != null) {
            celdaVistaRapida.refresh();
        }
        // When the user has tapped another day, that day's preview opens after the save.
        if (day != null && day != celdaVistaRapida) {
            day.showDayPreview();
        }
    }

    /** Closes the quick view (its unsaved edits are dropped). */
    public void ocultaVistaRapida(CeldaDia day) {
        enVistaRapida = false;
        // The pending edits are thrown away here; callers that want them kept call
        // grabaCambiosVistaRapida first.
        cambiosVistaRapida = new ContentValues();
        baseVistaRapida.setVisibility(View.GONE);
        fondoVistaRapida.setVisibility(View.GONE);
        baseTextoNotasVistaRapida.setVisibility(View.GONE);
        barraInferiorBotonesVistaRapida.setVisibility(View.GONE);
        if (ObjetoClaseCalendario != null) {
            // 0 clears the grid's selected cell.
            ObjetoClaseCalendario.celdaSeleccionada = 0;
        }
    }

    /** Close: with unsaved edits the user is asked first. */
    void closeQuickView() {
        if (hayCambiosVistaRapida()) {
            ShiftDialogs.showUnsavedChangesDialog(this, celdaVistaRapida);
        } else {
            ocultaVistaRapida(celdaVistaRapida);
        }
    }

    private AlertDialog quickDialog(View content) {
        AlertDialog dialog = new AlertDialog.Builder(this).setView(content).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Dialogs from this helper open and close with the DialogAnimation style.
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        return dialog;
    }

    private View dialogLayout(int layout) {
        // Inflated without a parent, as the view is handed to a dialog.
        View view = LayoutInflater.from(this).inflate(layout, null);
        if (darkMode) {
            view.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
        }
        return view;
    }

    /** The day's shifts: each row toggles a shift in or out of the day's two slots. */
    public void eligeTurno() {
        showShiftChoice(this);
    }

    /** The same shift choice for the detail screen; slot 1 or 2 is the one being chosen. */
    public static void eligeTurnoVistaRapida(VistaDetalle detail, int slot) {
        showShiftChoice(detail).setOnDismissListener(dialog -> detail.refreshView());
    }

    private static AlertDialog showShiftChoice(android.app.Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_elige_turno, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        LinearLayout list = view.findViewById(R.id.listaTurnos);
        // The detail screen keeps its own pair of shifts in VistaDetalle, so the same dialog edits
        // either that pair or the quick view's pair.
        int first = activity instanceof VistaDetalle ? VistaDetalle.turno1 : turno1VistaRapida;
        int second = activity instanceof VistaDetalle ? VistaDetalle.turno2 : turno2VistaRapida;
        for (Object item : ShiftsFragment.shifts) {
            ShiftRecord shift = (ShiftRecord) item;
            LinearLayout row = new LinearLayout(activity);
            CheckBox box = new CheckBox(activity);
            // A row is ticked when its shift is in either slot of the day.
            box.setChecked(shift.rowId == first || shift.rowId == second);
            // The box cannot be clicked by itself; the row's listener toggles the shift and then
            // sets the box.
            box.setClickable(false);
            TextView name = new TextView(activity);
            name.setText(shift.text);
            name.setTextColor(shift.textColor);
            name.setBackgroundColor(shift.color);
            name.setPadding(16, 8, 16, 8);
            row.addView(box);
            row.addView(name);
            row.setOnClickListener(new OptionClickListener(shift.rowId, activity, box, name, dialog));
            list.addView(row);
        }
        // "No shift" and "Accept" share one listener type, told apart by mode 0 and 1.
        view.findViewById(R.id.btnSinTurno).setOnClickListener(new ActivityActionClickListener(0, activity, dialog));
        view.findViewById(R.id.btnAccept).setOnClickListener(new ActivityActionClickListener(1, activity, dialog));
        dialog.show();
        return dialog;
    }

    /** A shift row: the shift goes into the first free slot, or out if the day has it. */
    public static void forwardEligeTurnoClick59(int shiftId, android.app.Activity activity, CheckBox box, TextView name,
                                                AlertDialog dialog, View view) {
        boolean detail = activity instanceof VistaDetalle;
        int first = detail ? VistaDetalle.turno1 : turno1VistaRapida;
        int second = detail ? VistaDetalle.turno2 : turno2VistaRapida;
        // Removing the first shift moves the second into the first slot. With A and B, tapping A
        // leaves B and none.
        if (first == shiftId) {
            first = second;
            second = 0;
        } else if (second == shiftId) {
            second = 0;
        } else if (first == 0) {
            first = shiftId;
        } else if (second == 0) {
            second = shiftId;
        } else {
            // With both slots held by other shifts the tap is refused and nothing changes.
            Toast.makeText(activity, activity.getString(R.string.CeldasOcupadas), Toast.LENGTH_SHORT).show();
            return;
        }
        // The box is ticked only if the shift is now in the day.
        box.setChecked(first == shiftId || second == shiftId);
        if (detail) {
            VistaDetalle.turno1 = first;
            VistaDetalle.turno2 = second;
        } else {
            turno1VistaRapida = first;
            turno2VistaRapida = second;
            // Both columns are queued even when only one changed, so the saved row always matches
            // the pair shown.
            cambiosVistaRapida.put("turno1", first);
            cambiosVistaRapida.put("turno2", second);
            ((MainActivity) activity).showQuickViewShifts();
        }
    }

    /** "No shift": the day loses both shifts. */
    public static void invokeEligeTurno57(android.app.Activity activity, AlertDialog dialog, View view) {
        // Both slots are cleared for whichever screen opened the dialog.
        if (activity instanceof VistaDetalle) {
            VistaDetalle.turno1 = 0;
            VistaDetalle.turno2 = 0;
        } else {
            turno1VistaRapida = 0;
            turno2VistaRapida = 0;
            // In the quick view the clearing is queued like any other edit and written only on
            // save.
            cambiosVistaRapida.put("turno1", 0);
            cambiosVistaRapida.put("turno2", 0);
            ((MainActivity) activity).showQuickViewShifts();
        }
        dialog.dismiss();
    }

    public static void invokeEligeTurno58(android.app.Activity activity, AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /** Closes the shift dialog. */
    public static void onTurnoDialogClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /** The holiday's text for the day, kept in festivos (an empty text removes it). */
    public void festivos() {
        View view = dialogLayout(R.layout.dialog_festivo);
        AlertDialog dialog = quickDialog(view);
        EditText text = view.findViewById(R.id.textoFestivo);
        baseDeDatos = new CalendarDatabaseHelper(this, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = baseDeDatos.getReadableDatabase();
        // The dialog opens with the day's current holiday text, if any.
        Cursor row = db.rawQuery("SELECT fiesta FROM festivos WHERE fecha = ?", new String[]{String.valueOf(fechaVistaRapida)});
        if (row.moveToFirst()) {
            text.setText(row.getString(0));
        }
        row.close();
        db.close();
        baseDeDatos.close();
        view.findViewById(R.id.btnAccept).setOnClickListener(new DialogDismissListener2(dialog, 0));
        view.findViewById(R.id.btnCancel).setOnClickListener(new DialogDismissClickListener(dialog, 0));
        dialog.show();
    }

    /** Saves the holiday text typed in the dialog for the quick view's day. */
    public static void forwardFestivosClick70(AlertDialog dialog, View view) {
        // The typed text is trimmed, so text made only of spaces counts as empty and removes the
        // holiday.
        String text = ((EditText) dialog.findViewById(R.id.textoFestivo)).getText().toString().trim();
        Context context = dialog.getContext();
        baseDeDatos = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = baseDeDatos.getWritableDatabase();
        String[] key = {String.valueOf(fechaVistaRapida)};
        // Deleted first and then inserted, so this path leaves at most one holiday row for the
        // date, and none for an empty text.
        db.delete("festivos", "fecha = ?", key);
        if (!text.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("fecha", fechaVistaRapida);
            values.put("fiesta", text);
            // New holidays are stored as shown (oculto 0).
            values.put("oculto", 0);
            db.insert("festivos", null, values);
        }
        db.close();
        baseDeDatos.close();
        // The holiday is written at once, not through cambiosVistaRapida, so it stays even if the
        // quick view is then closed without saving.
        redibujaCalendarioAnual = 1;
        dialog.dismiss();
        if (celdaVistaRapida != null) {
            celdaVistaRapida.refresh();
            MainActivity activity = celdaVistaRapida.mainActivity;
            // The title is rebuilt the same way dibujaVistaRapida builds it: the date, then the
            // holiday on a second line.
            activity.tituloVistaRapida.setText(CalendarUtils.formatDate(activity.localeContext, fechaVistaRapida) + (text.isEmpty() ? "" : "\n" + text));
        }
    }

    /** The day's notes, as rich text. */
    public void cambiaNotas() {
        View view = dialogLayout(R.layout.dialog_notas);
        AlertDialog dialog = quickDialog(view);
        DroidWriterEditText editor = view.findViewById(R.id.textoNotas);
        editor.setTextHTML(notasVistaRapida);
        // A one-element array shared by the two button listeners and the dismiss listener. Back or
        // an outside tap leaves it false, so the text is dropped.
        boolean[] accepted = {false};
        view.findViewById(R.id.btnAccept).setOnClickListener(new CheckedDialogListener(accepted, dialog, 0));
        view.findViewById(R.id.btnCancel).setOnClickListener(new CheckedDialogListener(accepted, dialog, 1));
        dialog.setOnDismissListener(new NotesDialogDismissListener(this, accepted, editor));
        dialog.show();
    }

    public static void confirmNotesChange(boolean[] accepted, AlertDialog dialog, View view) {
        accepted[0] = true;
        dialog.dismiss();
    }

    public static void invokeCambiaNotas(boolean[] accepted, AlertDialog dialog, View view) {
        accepted[0] = false;
        dialog.dismiss();
    }

    /** Accepted notes become the day's pending notes. */
    public static void onNotesDialogDismissed(MainActivity activity, boolean[] accepted, DroidWriterEditText editor, DialogInterface dialog) {
        // Only an accepted dialog changes the notes; the new HTML is queued for save and shown at
        // once.
        if (accepted[0]) {
            notasVistaRapida = editor.getTextHTML();
            cambiosVistaRapida.put("notas", notasVistaRapida);
            activity.textoNotasVistaRapida.setText(notasVistaRapida.isEmpty()
                    ? activity.localeContext.getString(R.string.Notas) : Html.fromHtml(notasVistaRapida));
        }
    }

    /** Extra hours, early exits and extra income of the day's two shifts. */
    public void horasExtra() {
        View view = dialogLayout(R.layout.dialog_horas_extra);
        AlertDialog dialog = quickDialog(view);
        // The order fixes the index of each field: 0 to 2 hold the hours of extra T1, extra T2 and
        // exit T1; 3 to 5 their minutes; 6 the income; 7 and 8 the hours and minutes of exit T2.
        int[] ids = {R.id.extraHorasT1, R.id.extraHorasT2, R.id.salidaHorasT1, R.id.extraMinutosT1, R.id.extraMinutosT2,
                R.id.salidaMinutosT1, R.id.ingresoExtra, R.id.salidaHorasT2, R.id.salidaMinutosT2};
        EditText[] fields = new EditText[9];
        for (int i = 0; i < 9; i++) {
            fields[i] = view.findViewById(ids[i]);
        }
        CheckBox accumulate1 = view.findViewById(R.id.acumulaT1);
        CheckBox accumulate2 = view.findViewById(R.id.acumulaT2);
        baseDeDatos = new CalendarDatabaseHelper(this, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = baseDeDatos.getReadableDatabase();
        Cursor row = db.rawQuery("SELECT horasExtraT1, horasExtraT2, salidaAnticipadaT1, salidaAnticipadaT2, ingresoExtra,"
                + " horasExtraT1Acumula, horasExtraT2Acumula FROM dias WHERE fecha = ?", new String[]{String.valueOf(fechaVistaRapida)});
        if (row.moveToFirst()) {
            // The four durations are stored in minutes.
            int[] minutes = {row.getInt(0), row.getInt(1), row.getInt(2), row.getInt(3)};
            // Each pair is the hours field and the minutes field of one duration. For example 135
            // minutes shows as 2 and 15.
            int[][] at = {{0, 3}, {1, 4}, {2, 5}, {7, 8}};
            for (int i = 0; i < 4; i++) {
                fields[at[i][0]].setText(String.valueOf(minutes[i] / 60));
                fields[at[i][1]].setText(String.valueOf(minutes[i] % 60));
            }
            // Income is kept as text; NULL shows an empty field.
            fields[6].setText(row.isNull(4) ? "" : row.getString(4));
            accumulate1.setChecked(row.getInt(5) == 1);
            accumulate2.setChecked(row.getInt(6) == 1);
        }
        row.close();
        db.close();
        baseDeDatos.close();
        // The fields are passed in index order, matching saveExtraHours' parameters h0, h1, h2,
        // m0, m1, m2, income, h5 and m6.
        view.findViewById(R.id.btnAccept).setOnClickListener(new SaveFieldsClickListener(fields[0], fields[1], fields[2],
                fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], accumulate1, accumulate2, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new CloseDialogListener(dialog, 27));
        dialog.setOnDismissListener(new DialogDismissListener(this, 2));
        dialog.show();
    }

    /**
     * The extra-hours fields, as hours and minutes: extra time of shift 1 (h0, m0) and shift 2
     * (h1, m1), early exit of shift 1 (h2, m2) and shift 2 (h5, m6), the extra income, and whether
     * each shift's extra time adds to the month's total.
     */
    public static void saveExtraHours(EditText h0, EditText h1, EditText h2, EditText m0, EditText m1, EditText m2,
                                      EditText income, EditText h5, EditText m6, CheckBox accumulate1, CheckBox accumulate2,
                                      AlertDialog dialog, View view) {
        cambiosVistaRapida.put("horasExtraT1", minutes(h0, m0));
        cambiosVistaRapida.put("horasExtraT2", minutes(h1, m1));
        cambiosVistaRapida.put("salidaAnticipadaT1", minutes(h2, m2));
        cambiosVistaRapida.put("salidaAnticipadaT2", minutes(h5, m6));
        String money = income.getText().toString().trim();
        // An empty income field is saved as "0".
        cambiosVistaRapida.put("ingresoExtra", money.isEmpty() ? "0" : money);
        cambiosVistaRapida.put("horasExtraT1Acumula", accumulate1.isChecked() ? 1 : 0);
        cambiosVistaRapida.put("horasExtraT2Acumula", accumulate2.isChecked() ? 1 : 0);
        dialog.dismiss();
    }

    static int minutes(EditText hours, EditText minutes) {
        // The leading "0" makes an empty field parse as 0. Hours "2" and minutes "15" give 2 * 60
        // + 15 = 135.
        return Integer.parseInt("0" + hours.getText().toString().trim()) * 60 + Integer.parseInt("0" + minutes.getText().toString().trim());
    }

    public static void forwardHorasExtraClick74(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /** After the extra-hours dialog the statistics columns get their weights back. */
    public static void onExtraHoursDismissed(MainActivity activity, DialogInterface dialog) {
        // The statistics columns exist only once the summary tab has set them; until then nothing
        // is done.
        if (columnaNombreTurno != null) {
            new DialogDismissListener(activity, 0).onDismiss(dialog);
        }
    }

    /** After the alarms dialog the quick view shows whether the day now has an alarm. */
    public static void onDialogDismissed(MainActivity activity, DialogInterface dialog) {
        if (celdaVistaRapida != null) {
            // The alarm icon is shown when a first notification greater than 0 is pending;
            // otherwise it keeps its current visibility and is not hidden here.
            celdaVistaRapida.alarmIcon.setVisibility(cambiosVistaRapida.getAsInteger("notificacion") != null
                    && cambiosVistaRapida.getAsInteger("notificacion") > 0 ? View.VISIBLE : celdaVistaRapida.alarmIcon.getVisibility());
        }
    }

    /** The day's two own notifications: on or off, time, the day before, sound. */
    public void alarmas() {
        View view = dialogLayout(R.layout.dialog_alarmas);
        AlertDialog dialog = quickDialog(view);
        CheckBox on1 = view.findViewById(R.id.alarma1), on2 = view.findViewById(R.id.alarma2);
        CheckBox before1 = view.findViewById(R.id.alarma1DiaAntes), before2 = view.findViewById(R.id.alarma2DiaAntes);
        TextView time1 = view.findViewById(R.id.horaAlarma1), time2 = view.findViewById(R.id.horaAlarma2);
        TextView sound1 = view.findViewById(R.id.sonidoAlarma1), sound2 = view.findViewById(R.id.sonidoAlarma2);
        LinearLayout layout1 = view.findViewById(R.id.contenidoAlarma1), layout2 = view.findViewById(R.id.contenidoAlarma2);
        baseDeDatos = new CalendarDatabaseHelper(this, CalendarDatabaseHelper.databaseName);
        SQLiteDatabase db = baseDeDatos.getReadableDatabase();
        Cursor row = db.rawQuery("SELECT notificacion, hora, notificacionDiaAntes, notificacion2, hora2, notificacion2DiaAntes"
                + " FROM dias WHERE fecha = ?", new String[]{String.valueOf(fechaVistaRapida)});
        // Defaults when the day has no row or no usable time.
        String h1 = "08:00", h2 = "17:00";
        if (row.moveToFirst()) {
            on1.setChecked(row.getInt(0) > 0);
            before1.setChecked(row.getInt(2) > 0);
            on2.setChecked(row.getInt(3) > 0);
            before2.setChecked(row.getInt(5) > 0);
            // Only stored times at least 5 characters long ("HH:mm") replace the defaults.
            if (row.getString(1) != null && row.getString(1).length() >= 5) h1 = row.getString(1);
            if (row.getString(4) != null && row.getString(4).length() >= 5) h2 = row.getString(4);
        }
        row.close();
        db.close();
        baseDeDatos.close();
        // The tag keeps the raw "HH:mm" value while the text shows it in the user's format;
        // saveShift and pickAlarmTime read the tag.
        time1.setTag(h1);
        time2.setTag(h2);
        CalendarUtils.setFormattedTime(this, h1, time1);
        CalendarUtils.setFormattedTime(this, h2, time2);
        // A sound is shown by its file name only; an empty path shows the default-sound text.
        sound1.setText(sonidoNotificacion1VistaRapida.isEmpty() ? localeContext.getString(R.string.SonidoPorDefecto)
                : new File(sonidoNotificacion1VistaRapida).getName());
        sound2.setText(sonidoNotificacion2VistaRapida.isEmpty() ? localeContext.getString(R.string.SonidoPorDefecto)
                : new File(sonidoNotificacion2VistaRapida).getName());
        // Each notification's settings are collapsed while it is switched off.
        layout1.setVisibility(on1.isChecked() ? View.VISIBLE : View.GONE);
        layout2.setVisibility(on2.isChecked() ? View.VISIBLE : View.GONE);
        on1.setOnClickListener(new CheckBoxClickListener(on1, layout1, 0));
        on2.setOnClickListener(new CheckBoxClickListener(on2, layout2, 1));
        time1.setOnClickListener(new ModeClickListener(this, time1, 0));
        time2.setOnClickListener(new ModeClickListener(this, time2, 1));
        sound1.setOnClickListener(new GoogleAccountClickListener(this, 1));
        sound2.setOnClickListener(new GoogleAccountClickListener(this, 2));
        // Kept so the static sound-picker handlers can update this dialog's texts.
        alarmSoundTexts[0] = sound1;
        alarmSoundTexts[1] = sound2;
        view.findViewById(R.id.btnAccept).setOnClickListener(new ShiftSaveListener(time1, time2, on1, on2, layout1, before1, before2, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new CloseDialogListener(dialog, 28));
        dialog.setOnDismissListener(new DialogDismissListener(this, 3));
        dialog.show();
    }

    /** The sound texts of the open alarms dialog, for the sound pickers. */
    final TextView[] alarmSoundTexts = new TextView[2];

    /** The first notification's sound (picker slot 5). */
    public static void invokeAlarmas65(MainActivity activity, View view) {
        // Without the media permission the request is made and nothing opens; the user taps again
        // once it is granted.
        if (activity.isStoragePermissionGranted(RC_DIALOG_SOUND_PICKER)) {
            new AudioPlayerHolder().showSoundPicker(activity, 5, sonidoNotificacion1VistaRapida, activity.alarmSoundTexts[0]);
        }
    }

    /** The second notification's sound (picker slot 6). */
    public static void forwardAlarmasClick66(MainActivity activity, View view) {
        if (activity.isStoragePermissionGranted(RC_DIALOG_SOUND_PICKER)) {
            new AudioPlayerHolder().showSoundPicker(activity, 6, sonidoNotificacion2VistaRapida, activity.alarmSoundTexts[1]);
        }
    }

    public static void invokeAlarmas68(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /** Picks a notification's time; the chosen "kk:mm" (midnight "24:00") goes into the text's tag. */
    public static void pickAlarmTime(MainActivity activity, TextView time, View view) {
        TimePicker picker = new TimePicker(activity);
        // Follows the device's 12/24-hour setting.
        picker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(activity));
        String current = (String) time.getTag();
        if (current != null && current.length() >= 5) {
            // Reads "HH:mm" by position: "07:30" gives hour 7 and minute 30. A tag shorter than 5
            // characters leaves the picker at its own default.
            picker.setCurrentHour(Integer.parseInt(current.substring(0, 2)));
            picker.setCurrentMinute(Integer.parseInt(current.substring(3, 5)));
        }
        new AlertDialog.Builder(activity).setView(picker)
                .setPositiveButton(activity.localeContext.getString(R.string.Aceptar), new TimePickConfirmListener(activity, picker, time))
                .setNegativeButton(activity.localeContext.getString(R.string.Cancelar), null).show();
    }

    /** The second notification's time, picked the same way. */
    public static void handleModeClick(MainActivity activity, TextView time, View view) {
        pickAlarmTime(activity, time, view);
    }

    public static void syncAlarmLayoutVisibility(CheckBox box, LinearLayout layout, View view) {
        layout.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
    }

    public static void syncReminderLayoutVisibility(CheckBox box, LinearLayout layout, View view) {
        syncAlarmLayoutVisibility(box, layout, view);
    }

    /** The alarms dialog's values become the day's pending notification columns. */
    public static void saveShift(TextView time1, TextView time2, CheckBox on1, CheckBox on2, LinearLayout layout,
                                 CheckBox before1, CheckBox before2, AlertDialog dialog, View view) {
        // Every notification column is queued, including both sounds, which come from the static
        // fields the sound pickers update.
        cambiosVistaRapida.put("notificacion", on1.isChecked() ? 1 : 0);
        // The raw times are taken from the tags, not from the formatted texts.
        cambiosVistaRapida.put("hora", (String) time1.getTag());
        cambiosVistaRapida.put("notificacionDiaAntes", before1.isChecked() ? 1 : 0);
        cambiosVistaRapida.put("sonido", sonidoNotificacion1VistaRapida);
        cambiosVistaRapida.put("notificacion2", on2.isChecked() ? 1 : 0);
        cambiosVistaRapida.put("hora2", (String) time2.getTag());
        cambiosVistaRapida.put("notificacion2DiaAntes", before2.isChecked() ? 1 : 0);
        cambiosVistaRapida.put("sonido2", sonidoNotificacion2VistaRapida);
        dialog.dismiss();
    }

    /** The day's three icons (left, centre, right), one spinner each. */
    public void iconos() {
        View view = dialogLayout(R.layout.dialog_iconos);
        AlertDialog dialog = quickDialog(view);
        int[] ids = {R.id.spinnerIconoIzquierda, R.id.spinnerIconoCentro, R.id.spinnerIconoDerecha};
        // Spinner positions from the packed value: 305 gives 3, 0 and 5.
        int[] current = {iconosVistaRapida / 100, iconosVistaRapida / 10 % 10, iconosVistaRapida % 10};
        ArrayList<IconItem> items = iconItems(localeContext);
        // Held so cancel can put back the value the dialog opened with.
        int before = iconosVistaRapida;
        for (int i = 0; i < 3; i++) {
            Spinner spinner = view.findViewById(ids[i]);
            spinner.setAdapter(new IconSpinnerAdapter(this, R.layout.layout_spinner_iconos, R.id.textoIcono, items, 1));
            spinner.setSelection(current[i]);
            spinner.setOnItemSelectedListener(new IconoItemSelectedListener(i));
        }
        view.findViewById(R.id.btnAccept).setOnClickListener(v -> {
            // Only accept queues the icons for saving.
            cambiosVistaRapida.put("icono", iconosVistaRapida);
            dialog.dismiss();
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            iconosVistaRapida = before;
            dialog.dismiss();
        });
        dialog.show();
    }

    /** The choices of the day's three icon spinners: none, then ClaseCalendario.ICONS in order. */
    static ArrayList<IconItem> iconItems(Context context) {
        int[] names = {R.string.Vacio, R.string.CambioTurno, R.string.DiaDePago, R.string.Importante, R.string.Festivo,
                R.string.Medico, R.string.Mascota, R.string.Favorito, R.string.Coche};
        ArrayList<IconItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Name i is paired with ClaseCalendario.ICONS[i], so ICONS needs at least as many
            // entries as names (nine).
            items.add(new IconItem(context.getString(names[i]), ClaseCalendario.ICONS[i]));
        }
        return items;
    }

    // ---------------------------------------------------------------------------------------
    // The screen's buttons (GoogleAccountClickListener modes, see the class comment).
    // ---------------------------------------------------------------------------------------

    public static void invokeSetupViews6(MainActivity activity, View view) {
        activity.showShareDialog();
    }

    public static void onSetupClickQuinary(MainActivity activity, View view) {
        ShiftDialogs.showMenuDialog(activity);
    }

    public static void invokeSetupViews15(MainActivity activity, View view) {
        ShiftDialogs.showMenuDialog(activity);
    }

    public static void onSetupClickPrimary(MainActivity activity, View view) {
        activity.showCalendarsDialog();
    }

    public static void forwardSetupViewsClick18(MainActivity activity, View view) {
        activity.showCalendarsDialog();
    }

    public static void onSetupClickQuaternary(MainActivity activity, View view) {
        activity.deshacer();
    }

    public static void invokeSetupViews14(MainActivity activity, View view) {
        activity.ocultaDeshacer(activity.baseDeshacer);
    }

    public static void handleSetupClickAlarm(MainActivity activity, View view) {
        ShiftDialogs.showAlarmsProblemsDialog(activity);
    }

    public static void invokeSetupViews23(MainActivity activity, View view) {
        activity.cambiaNotas();
    }

    public static void invokeSetupViews25(MainActivity activity, View view) {
        activity.horasExtra();
    }

    public static void handleSetupEditClick(MainActivity activity, View view) {
        CeldaDia day = celdaVistaRapida;
        // Saved before closing, because closing drops unsaved edits; the detail screen then opens
        // for the same day 550 ms later.
        activity.grabaCambiosVistaRapida(day);
        activity.ocultaVistaRapida(day);
        if (day != null) {
            new Handler().postDelayed(new AbriDetalleTextoAsync(day, 0), 550);
        }
    }

    public static void onSetupClickSecondary(MainActivity activity, View view) {
        activity.eligeTurno();
    }

    public static void invokeSetupViews27(MainActivity activity, View view) {
        activity.festivos();
    }

    /** The drawing opens full screen; its result comes back to the quick view. */
    public static void invokeSetupViews28(MainActivity activity, View view) {
        Intent intent = new Intent(activity, NotasDibujadas.class);
        // The drawing screen is told the day by its date key; its result comes back through the
        // launcher registered with mode 0.
        intent.putExtra("fecha", fechaVistaRapida);
        activity.notesDrawnFromQuickView.launch(intent);
        activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
    }

    public static void forwardSetupViewsClick29(MainActivity activity, View view) {
        activity.closeQuickView();
    }

    public static void handleSetupViewClick(MainActivity activity, View view) {
        activity.closeQuickView();
    }

    public static void invokeSetupViews8(MainActivity activity, View view) {
        activity.grabaCambiosVistaRapida(celdaVistaRapida);
        activity.ocultaVistaRapida(celdaVistaRapida);
    }

    public static void forwardSetupViewsClick12(MainActivity activity, View view) {
        activity.iconos();
    }

    public static void onSetupClickTertiary(MainActivity activity, View view) {
        activity.alarmas();
    }

    /** Import: the picked slot receives the file (HelpMenuListener 1 asks again when it holds a calendar). */
    public static void invokeSetupViews10(MainActivity activity, View view) {
        // confirmation() has already shown the dialog, so its views exist and the accept button
        // can be wired here.
        AlertDialog dialog = activity.confirmation(R.string.Importar, R.string.PreguntaContinuar);
        dialog.findViewById(R.id.btnAccept).setOnClickListener(new HelpMenuListener(dialog, activity, 1));
    }

    /** Import: leaving it asks first. */
    public static void invokeSetupViews11(MainActivity activity, View view) {
        AlertDialog dialog = activity.confirmation(R.string.Importar, R.string.PreguntaContinuar);
        // Accepting hides the import bar and the disabled-edit layer, both handed to the listener.
        dialog.findViewById(R.id.btnAccept).setOnClickListener(new MultiActionClickListener(dialog, activity,
                activity.findViewById(R.id.baseBotonesImportar), activity.baseEdicionDesactivada));
    }

    /** A long press on the calendar's name offers to rename or delete it. */
    public static boolean invokeSetupViews20(MainActivity activity, View view) {
        // Passes the shown name and the current slot number to the options dialog.
        ShiftDialogs.showCalendarOptionsDialog(activity, activity.txtCalendarName.getText().toString(), numeroCalendarioActual);
        return true;
    }

    /** A long press on the menu opens the help. */
    public static boolean invokeSetupViews22(MainActivity activity, View view) {
        new MenuClickListener(activity, 19).onClick(view);
        return true;
    }

    /** A confirmation dialog (dialog_confirmation) with its cancel wired; the caller wires accept. */
    AlertDialog confirmation(int title, int message) {
        View view = dialogLayout(R.layout.dialog_confirmation);
        AlertDialog dialog = quickDialog(view);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(localeContext.getString(title));
        ((TextView) view.findViewById(R.id.txtMessage)).setText(localeContext.getString(message));
        // Shown before returning, because an AlertDialog's findViewById gives null until the
        // dialog's content exists.
        view.findViewById(R.id.btnCancel).setOnClickListener(new DialogDismissClickListener(dialog, 0));
        dialog.show();
        return dialog;
    }

    /** Share: the calendar file, the month as an image or text, or the detailed month. */
    void showShareDialog() {
        View view = dialogLayout(R.layout.dialog_share);
        AlertDialog dialog = quickDialog(view);
        int[] ids = {R.id.btnShareFullCalendar, R.id.btnShareAsImage, R.id.btnShareAsPdf, R.id.btnShareAsText,
                R.id.btnShareDetailed, R.id.btnShareDetailedPro};
        for (int i = 0; i < ids.length; i++) {
            // Each button gets its index in this array as the listener's mode, 0 for the full
            // calendar through 5 for the detailed Pro share.
            view.findViewById(ids[i]).setOnClickListener(new ConfirmRepeatClickListener(dialog, this, i));
        }
        view.findViewById(R.id.btnCancel).setOnClickListener(new DialogDismissClickListener(dialog, 0));
        dialog.show();
    }

    /** The ten calendars: tap to switch, long press to rename or delete. */
    void showCalendarsDialog() {
        View view = dialogLayout(R.layout.dialog_calendars);
        RecyclerView list = view.findViewById(R.id.recyclerViewCalendars);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The activity is also the adapter's drag listener, so a drag handle in a row reaches
        // onCalendarsDragStarted.
        adapterCalendars = new CalendarListAdapter(this, calendarDataList, this);
        list.setAdapter(adapterCalendars);
        // Drag-and-drop reordering of the calendar rows.
        calendarsTouchHelper = new ItemTouchHelper(new touch.ItemTouchCallback(0, adapterCalendars));
        calendarsTouchHelper.attachToRecyclerView(list);
        calendarsDialog = quickDialog(view);
        calendarsDialog.setOnDismissListener(new DialogDismissListener5(null, this, 0));
        calendarsDialog.show();
    }

    @Override
    public void onCalendarsDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Null until the calendars dialog has been opened.
        if (calendarsTouchHelper != null) {
            calendarsTouchHelper.startDrag(viewHolder);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Undo: a copy of the calendar's database is taken before each range edit.
    // ---------------------------------------------------------------------------------------

    static File undoFile(Context context) {
        // One copy per database, e.g. dbCal2 keeps dbCal2Undo among the app's databases; each new
        // copy overwrites the last, so only one step can be undone.
        return context.getDatabasePath(CalendarDatabaseHelper.databaseName + "Undo");
    }

    /** Takes the undo copy of the current calendar before a change. */
    public static void autoBackupUndo(Context context) {
        // No copy during the tutorial, which works on a scratch database.
        if (numeroTutorial != 0) {
            return;
        }
        try {
            // A failed copy is only logged; the edit still goes ahead, and the undo bar then shows
            // only if an older copy exists.
            CalendarUtils.copyFile(context.getDatabasePath(CalendarDatabaseHelper.databaseName), undoFile(context));
        } catch (IOException e) {
            Log.e("MainActivity", "undo copy: " + e.getMessage());
        }
    }

    /** Shows the undo bar after a change that can be undone. */
    public void muestraDeshacer(LinearLayout bar) {
        // The bar appears only outside the tutorial and when an undo copy exists.
        if (numeroTutorial != 0 || bar == null || !undoFile(this).exists()) {
            return;
        }
        deshacerVisible = true;
        bar.setVisibility(View.VISIBLE);
    }

    public void ocultaDeshacer(View bar) {
        deshacerVisible = false;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    /** Puts the undo copy back over the calendar and shows it. */
    void deshacer() {
        File copy = undoFile(this);
        if (copy.exists()) {
            try {
                // The copy replaces the calendar's database file and is then deleted, so the same
                // change cannot be undone twice.
                CalendarUtils.copyFile(copy, getDatabasePath(CalendarDatabaseHelper.databaseName));
                copy.delete();
            } catch (IOException e) {
                Log.e("MainActivity", "undo: " + e.getMessage());
            }
            // Runs even when the copy back failed, so the screen shows whatever the file now
            // holds.
            redibujaCalendarioAnual = 1;
            ShiftsFragment.reloadShifts(this, null);
            botonHoy.setText(ObjetoClaseCalendario.redraw());
            ServicioRecibeAlarma.scheduleAlarms(false);
        }
        // The undo bar hides whether or not a copy existed.
        ocultaDeshacer(baseDeshacer);
    }

    /** Restores the last automatic copy of the calendar (AutoBackup/) when asked for. */
    public static void onEditTextDialogAccept(MainActivity activity, EditText password, CheckBox lastCopy, AlertDialog dialog, View view) {
        dialog.dismiss();
        if (lastCopy.isChecked()) {
            // The automatic copy is looked up in the app's external AutoBackup folder under the
            // database's own name; when there is none, nothing happens.
            File copy = new File(activity.getExternalFilesDir(null) + "/AutoBackup/", CalendarDatabaseHelper.databaseName);
            if (copy.exists()) {
                try {
                    // Overwrites the calendar's database with the copy; a failure shows an error
                    // toast and leaves the calendar as it was.
                    CalendarUtils.copyFile(copy, activity.getDatabasePath(CalendarDatabaseHelper.databaseName));
                    activity.botonHoy.setText(ObjetoClaseCalendario.redraw());
                } catch (IOException e) {
                    Toast.makeText(activity, activity.localeContext.getString(R.string.Error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Repeat the selected days (the range) from one date to another.
    // ---------------------------------------------------------------------------------------

    public int yearDesde, monthDesde, dayDesde, yearHasta, monthHasta, dayHasta;

    private AlertDialog datePickerDialog(String title) {
        View view = dialogLayout(R.layout.dialog_date_picker);
        AlertDialog dialog = quickDialog(view);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        dialog.show();
        return dialog;
    }

    /** The first day to fill with the selected days. */
    public void dialogRepeatFrom() {
        AlertDialog dialog = datePickerDialog(localeContext.getString(R.string.Desde) + "...");
        DatePicker picker = dialog.findViewById(R.id.datePicker);
        // The start date defaults to the day after the selection. A selection ending on 31 January
        // offers 1 February.
        GregorianCalendar next = CalendarUtils.dateIntToCalendar(fechaFinal);
        next.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btnAccept).setOnClickListener(new DatePickerClickListener(this, dialog, picker));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new CloseDialogListener(dialog, 29));
        dialog.setOnCancelListener(new CancelListener(0));
    }

    /** The start is set; the last day to fill comes next. */
    public static void onRepeatDateSet(View view, DatePicker picker, AlertDialog dialog, MainActivity activity) {
        activity.yearDesde = picker.getYear();
        activity.monthDesde = picker.getMonth();
        activity.dayDesde = picker.getDayOfMonth();
        dialog.dismiss();
        AlertDialog to = activity.datePickerDialog(activity.localeContext.getString(R.string.Hasta) + "...");
        DatePicker toPicker = to.findViewById(R.id.datePicker);
        // The end picker opens on the chosen start date.
        toPicker.updateDate(activity.yearDesde, activity.monthDesde, activity.dayDesde);
        to.findViewById(R.id.btnAccept).setOnClickListener(new DatePickerClickListener(activity, toPicker, to));
        to.findViewById(R.id.btnCancel).setOnClickListener(new HelpMenuListener(activity, to, 8));
        to.setOnCancelListener(new EditMenuCancelListener(activity, 1));
    }

    /** The end is set: the days already painted are kept or overwritten, as the user answers. */
    public static void invokeDialogRepeatTo50(View view, DatePicker picker, AlertDialog dialog, MainActivity activity) {
        activity.yearHasta = picker.getYear();
        activity.monthHasta = picker.getMonth();
        activity.dayHasta = picker.getDayOfMonth();
        // An end before the start shows an error and leaves the dialog open; an end equal to the
        // start is accepted.
        if (new GregorianCalendar(activity.yearHasta, activity.monthHasta, activity.dayHasta)
                .before(new GregorianCalendar(activity.yearDesde, activity.monthDesde, activity.dayDesde))) {
            Toast.makeText(activity, activity.localeContext.getString(R.string.Error), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        AlertDialog confirm = activity.confirmation(R.string.SobreescribirRango, R.string.SobreescribirTurnos);
        // The answer is passed on as true (overwrite painted days) or false (keep them).
        confirm.findViewById(R.id.btnAccept).setOnClickListener(new RepeatConfirmListener(activity, true, confirm));
        confirm.findViewById(R.id.btnCancel).setOnClickListener(new RepeatConfirmListener(activity, false, confirm));
        confirm.setOnCancelListener(new CancelListener(1));
    }

    public static void invokeDialogRepeatTo51(View view, AlertDialog dialog, MainActivity activity) {
        dialog.dismiss();
        invokeDialogRepeatTo52(activity, dialog);
    }

    /** The repeat was left half way: the selection goes. */
    public static void invokeDialogRepeatTo52(MainActivity activity, DialogInterface dialog) {
        onRepeatDialogDismiss(dialog);
    }

    public static void onRepeatDialogDismiss(DialogInterface dialog) {
        // Clearing the range and redrawing removes the selection's highlight from the grid.
        fechaInicial = 0;
        fechaFinal = 0;
        if (ObjetoClaseCalendario != null) {
            ObjetoClaseCalendario.redraw();
        }
    }

    public static void onRepeatFromCleared(AlertDialog dialog, View view) {
        dialog.dismiss();
        onRepeatDialogDismiss(dialog);
    }

    // ---------------------------------------------------------------------------------------
    // Import of a calendar file into a slot, and upload of the range to Google Calendar.
    // ---------------------------------------------------------------------------------------

    /** The imported file (dbCalImport) replaces the calendar in the picked slot. */
    public void importaCalendario() {
        try {
            // The imported file overwrites the slot's database. Picking slot 4 replaces dbCal4.
            CalendarUtils.copyFile(getDatabasePath("dbCalImport"), getDatabasePath("dbCal" + radioButtonSeleccionado));
        } catch (IOException e) {
            Toast.makeText(this, localeContext.getString(R.string.Error) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Set even after a failed copy.
        redibujaCalendarioAnual = 1;
    }

    public boolean isDeviceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // Offline when there is no connectivity service or no active network, or the active
        // network is not connected.
        return network != null && network.isConnected();
    }

    /** Uploads the selected range's shifts and notes to the account's Google calendar. */
    public void uploadEventsToGoogleCalendar() {
        if (mCredential == null || mCredential.getSelectedAccountName() == null) {
            // Without a chosen account the account chooser opens first; its result arrives through
            // the launcher with mode 2.
            uploadShiftsResultLauncher.launch(mCredential == null ? new Intent() : mCredential.newChooseAccountIntent());
        } else if (!isDeviceOnline()) {
            Toast.makeText(this, localeContext.getString(R.string.NoConexion), Toast.LENGTH_SHORT).show();
        } else {
            new GoogleCalendarUploadTask2(mCredential, this).execute();
        }
    }

    // ---------------------------------------------------------------------------------------
    // What the alarms need from the system.
    // ---------------------------------------------------------------------------------------

    public static boolean canScheduleAlarms() {
        // Before Android 12 (S) exact alarms need no special access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        AlarmManager alarms = (AlarmManager) ApplicationClass.getAppContext().getSystemService(Context.ALARM_SERVICE);
        return alarms != null && alarms.canScheduleExactAlarms();
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean areFullScreenIntentsAllowed(Context context) {
        // Before Android 14 (API 34) full-screen intents need no special access.
        if (Build.VERSION.SDK_INT < 34) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service is treated as allowed.
        return manager == null || manager.canUseFullScreenIntent();
    }

    public static boolean isBatteryOptimizationEnabled(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True when the app is still subject to battery optimisation, i.e. not on the system's
        // exemption list.
        return power != null && !power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** The permission that lets the sound files be read on this Android version. */
    static String mediaPermission() {
        // From Android 13 (API 33) audio files need READ_MEDIA_AUDIO; earlier versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean isMediaPermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context, mediaPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the sound files can be read; otherwise the permission is asked for with the code. */
    public boolean isStoragePermissionGranted(int requestCode) {
        if (isMediaPermissionEnabled(this)) {
            return true;
        }
        // The answer arrives in onRequestPermissionsResult; this call still returns false.
        ActivityCompat.requestPermissions(this, new String[]{mediaPermission()}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission answer rechecks the alarm warning.
        checkAlarmWarning();
        // If the problems dialog is open, its buttons hide for permissions that are now granted.
        if (alarmsProblemsAlertDialog != null && alarmsProblemsAlertDialog.isShowing()) {
            alarmsProblemsDialogBtnNotifications.setVisibility(areNotificationsEnabled(this) ? View.GONE : View.VISIBLE);
            alarmsProblemsDialogBtnMedia.setVisibility(isMediaPermissionEnabled(this) ? View.GONE : View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Ads (not in the Pro version) and the Pro purchase.
    // ---------------------------------------------------------------------------------------

    public static boolean shouldAllowGoogleAds() {
        return PRO_VERSION != 1;
    }

    public static AdSize getAdSize(FragmentActivity activity) {
        // The same fixed banner size on every activity; the argument is not used.
        return AdSize.BANNER;
    }

    private AdView banner(ViewGroup container) {
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize(this));
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The container is emptied first, so it holds one banner.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public void loadAdOnYearView() {
        // At most one banner per tab while this activity lives, since the flag is never cleared
        // here; the year container must be a ViewGroup.
        if (shouldAllowGoogleAds() && !isAdLoadedOnYearView && adContainerYearView instanceof ViewGroup) {
            adViewYearView = banner((ViewGroup) adContainerYearView);
            isAdLoadedOnYearView = true;
        }
    }

    public void loadAdOnSummary() {
        if (shouldAllowGoogleAds() && !isAdLoadedOnSummary && adContainerSummary != null) {
            adViewSummary = banner(adContainerSummary);
            isAdLoadedOnSummary = true;
        }
    }

    /** Asks Play for the purchases, connecting the billing client first if needed. */
    public void checkListenerAndQueryPurchasesAsync() {
        // A ready client queries purchases now. Otherwise it reconnects, and the connection
        // listener (mode 4) takes over.
        if (billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
        } else {
            billingClient.startConnection(new BillingListener(this, 4));
        }
    }

    public void handlePurchases(List purchases) {
        // Purchase handling is posted to the UI thread, since it may update views.
        runOnUiThread(new PurchaseHandler(this, purchases));
    }

    public void acknowledgedPurchase(Purchase purchase) {
        // The purchase is acknowledged by its token; the result goes to the same listener mode
        // used for the connection.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new BillingListener(this, 4));
    }

    public void ActivaProVersion() {
        // Activation runs on the UI thread through the runnable's mode 0.
        runOnUiThread(new ActivaProVersionRunnable(this, 0));
    }

    // ---------------------------------------------------------------------------------------
    // Tutorial: on a scratch calendar ("Tutorial"), a hand (imagenTutorial) shows each job on the
    // real screen. A tap on the overlay (CalendarCellClickListener -> runTutorial) moves the hand
    // to the step's view and schedules the step's TutorialTask on timer; the task clicks
    // vistaAuxiliar, whose listener does the step's job (handleSetupTutorialClick), then shows the
    // next text. The drag over the days runs on SlideAnimationTask, the repeat on TutorialTask 5.
    // ---------------------------------------------------------------------------------------

    /** The first day the tutorial paints and selects; the selection runs to its fifth day. */
    static final int TUTORIAL_CELL = 8;
    /** After text n (numeroTutorial), a tap runs TutorialTask step TUTORIAL_TASKS[n] (-1: none). */
    static final int[] TUTORIAL_TASKS = {-1, -1, 2, 3, 1, 0, 8, 6, 4, -1, 5, 7};

    /**
     * Points databaseName at the scratch "Tutorial" database and deletes it, so each run starts
     * from an empty calendar without touching the user's data.
     */
    public void tutorial() {
        CalendarDatabaseHelper.databaseName = "Tutorial";
        deleteDatabase("Tutorial");
        ShiftsFragment.reloadShifts(this, null);
        fillShiftsScrollView(false, scrollHorizontalTurnos);
        viewPager.setCurrentItem(0);
        botonHoy.setText(ObjetoClaseCalendario.redraw());
        numeroTutorial = 1;
        inClick = 0;
        containerFakeEditMenu.setVisibility(View.GONE);
        containerFakeEditMenuBackground.setVisibility(View.GONE);
        imagenTutorial.setVisibility(View.INVISIBLE);
        // The overlay's taps go to runTutorial with cell 8 and row (8 - 1) / 7 = 1, the grid's
        // second row.
        baseTutorial.setOnClickListener(new CalendarCellClickListener(this, imagenTutorial, TUTORIAL_CELL, (TUTORIAL_CELL - 1) / 7, textoTutorial));
        baseTutorial.setVisibility(View.VISIBLE);
        textoTutorial.setText(localeContext.getString(R.string.Tut1) + localeContext.getString(R.string.PulsePantalla));
        textoTutorial.setVisibility(View.VISIBLE);
    }

    /** The user's tap on the tutorial: the next step, shown by the hand; after the last, leaving asks first. */
    public static void runTutorial(MainActivity activity, ImageView hand, int cellIndex, int rowIndex, TextView text, View view) {
        int step = numeroTutorial;
        // Taps are ignored while a step's animation runs (inClick set) or when no tutorial is
        // running.
        if (activity.inClick != 0 || step == 0) {
            return;
        }
        // After the last text (11) the step is 12, which equals the table's length, so the exit
        // dialog opens.
        if (step >= TUTORIAL_TASKS.length) {
            ShiftDialogs.showExitTutorialDialog(activity);
            return;
        }
        // Step 1 only changes the text; no hand or task is needed.
        if (step == 1) {
            numeroTutorial++;
            text.setText(activity.localeContext.getString(R.string.Tut2) + activity.localeContext.getString(R.string.PulsePantalla));
            return;
        }
        // Blocks further taps until the step's task is done.
        activity.inClick = 1;
        text.setVisibility(View.INVISIBLE);
        activity.timer = new Timer();
        // Step 9 is the drag. With cell 8 it runs from cell 8 to cell 12.
        if (step == 9) {
            // The hand presses the first day, drags along the row and lets go on its fifth day.
            celdaInicial = cellIndex;
            activity.posXY = activity.tutorialPosition(ClaseCalendario.celdas[cellIndex]);
            activity.posXY2 = activity.tutorialPosition(ClaseCalendario.celdas[cellIndex + 4]);
            hand.setVisibility(View.VISIBLE);
            activity.myTimerTask = new SlideAnimationTask(activity, hand, cellIndex + 4, 2);
            activity.timer.schedule(activity.myTimerTask, 500);
            return;
        }
        // The targets are indexed by step; steps 0, 1 and 9 never get here, so their slots are
        // null.
        View[] targets = {null, null, activity.entraModoEdicionRapida, activity.baseLinearLayout.getChildAt(1),
                ClaseCalendario.celdas[cellIndex], ClaseCalendario.celdas[cellIndex + 1], activity.baseLinearLayout.getChildAt(2),
                activity.saleModoEdicionRapida, activity.entraModoSeleccion, null, activity.fakeEditMenu, activity.saleModoSeleccion};
        int[] position = activity.tutorialPosition(targets[step]);
        hand.setX(position[0]);
        hand.setY(position[1]);
        // The one-shot press animation is set again on each step, so it restarts from its first
        // frame.
        hand.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.clickoneshot, activity.getTheme()));
        hand.setVisibility(View.VISIBLE);
        ((AnimationDrawable) hand.getDrawable()).start();
        // The task to run comes from TUTORIAL_TASKS, e.g. text 2 runs task 2 and text 5 runs task
        // 0.
        activity.myTimerTask = new TutorialTask(activity, hand, text, TUTORIAL_TASKS[step]);
        if (step == 10) {
            // Repeat is tapped: the fake edit menu shrinks and fades before the pattern runs.
            ValueAnimator fade = ValueAnimator.ofFloat(0f, 100f);
            fade.setDuration(1000);
            fade.addUpdateListener(animator -> TutorialTask.animateMenu((TutorialTask) activity.myTimerTask, animator));
            fade.start();
        }
        // The task runs 1.5 s after the hand appears, giving the press animation time to show.
        activity.timer.schedule(activity.myTimerTask, 1500);
    }

    /** Where a view lies over the tutorial's overlay, for the hand. */
    int[] tutorialPosition(View target) {
        int[] at = new int[2];
        int[] base = new int[2];
        if (target != null) {
            target.getLocationInWindow(at);
            baseTutorial.getLocationInWindow(base);
        }
        // Window positions minus the overlay's. A target at (300, 900) over an overlay at (0, 200)
        // gives (300, 700). A null target gives (0, 0).
        return new int[]{at[0] - base[0], at[1] - base[1]};
    }

    /** vistaAuxiliar's click, made by each TutorialTask: the job of the step that the hand showed. */
    public static void handleSetupTutorialClick(MainActivity activity, View view) {
        CeldaDia[] cells = ClaseCalendario.celdas;
        // Switches on the step at the moment of the click. Steps 9 and 10 fall to the default and
        // do nothing here.
        switch (numeroTutorial) {
            case 2 -> activity.entraModoEdicionRapida.performClick();
            case 3 -> activity.baseLinearLayout.getChildAt(1).performClick();
            case 4 -> cells[TUTORIAL_CELL].touchArea.performClick();
            case 5 -> {
                // Step 5 paints two days in a row with the selected shift, the days after
                // TUTORIAL_CELL.
                cells[TUTORIAL_CELL + 1].touchArea.performClick();
                cells[TUTORIAL_CELL + 2].touchArea.performClick();
            }
            case 6 -> {
                // Step 6 picks the second shift, then paints the next two days with it.
                activity.baseLinearLayout.getChildAt(2).performClick();
                cells[TUTORIAL_CELL + 3].touchArea.performClick();
                cells[TUTORIAL_CELL + 4].touchArea.performClick();
            }
            case 7 -> activity.saleModoEdicionRapida.performClick();
            case 8 -> activity.entraModoSeleccion.performClick();
            case 11 -> activity.saleModoSeleccion.performClick();
            default -> {
            }
        }
    }

    /** Leaving the tutorial asks first. */
    public static void forwardTutorialClick31(MainActivity activity, View view) {
        ShiftDialogs.showExitTutorialDialog(activity);
    }

    /** The end of the tutorial: its timers stop, and the user's own calendar and shifts come back. */
    public void salirDelTutorial() {
        // The timers are stopped first, so no scheduled task clicks a view after the tutorial
        // ends.
        for (Timer t : new Timer[]{timer, timer2, timer3, timer4, timer5, timer6, timer7}) {
            if (t != null) t.cancel();
        }
        numeroTutorial = 0;
        inClick = 0;
        // Any edit mode still open is left through its own button, so its bars and state are
        // reset.
        if (ClaseCalendario.mode == 1) {
            saleModoEdicionRapida.performClick();
        } else if (ClaseCalendario.mode != 0) {
            saleModoSeleccion.performClick();
        }
        baseTutorial.setVisibility(View.GONE);
        // Back to the user's calendar, then the scratch database is deleted and the shifts and
        // strip are reloaded from the real calendar.
        calendarioActual = "dbCal" + numeroCalendarioActual;
        CalendarDatabaseHelper.databaseName = calendarioActual;
        deleteDatabase("Tutorial");
        ShiftsFragment.reloadShifts(this, null);
        fillShiftsScrollView(false, scrollHorizontalTurnos);
        botonHoy.setText(ObjetoClaseCalendario.redraw());
        // Stored as false once the tutorial has ended.
        ApplicationClass.getPreferences().edit().putBoolean("tutorial", false).apply();
    }
}
