/*
 * Starts MainActivity from its launcher intent and walks settings, language, the help menu, the
 * FAQ and the tutorial through menu taps. The ActivityController stays in the main field, so tests
 * can pause and resume the activity and fetch the new instance after a recreate. The helpers split
 * each step: menu opens the menu dialog and taps a button, started takes the intent that tap
 * launched, open checks its target class and builds that activity, and preferences finds the
 * settings fragment. Robolectric never returns from a started activity by itself, so results are
 * handed back with receiveResult. Many checks read static state the app keeps between screens.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.synotec.shiftercalendar.activities.FAQ;
import com.synotec.shiftercalendar.activities.Settings;
import com.synotec.shiftercalendar.activities.VideoTutorials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

/** Settings, the help menu, the FAQ and the tutorial, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSettingsTest {
    /**
     * Kept so tests can pause and resume the activity, and so main.get() yields the activity the
     * controller holds after a recreate.
     */
    private ActivityController<MainActivity> main;

    /** The app keeps the first preferences it reads the language from; each test's app has its own. */
    @Before
    @After
    public void forgetLanguagePreferences() {
        // Running on both @Before and @After also clears the value when a test fails halfway.
        DateUtils.languagePrefs = null;
    }

    private MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() drives the activity through create, start and resume, so its views are ready.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Runs what startup posted to the main looper, such as the month redraw.
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /** A button of the main menu. */
    private static void menu(MainActivity activity, int button) {
        activity.btnMenu.performClick();
        ShadowLooper.idleMainLooper();
        // menuDialog is only read after the button click, which opens the dialog.
        activity.menuDialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test at once if the tap started nothing, instead of failing later on a null
        // intent.
        assertNotNull(intent);
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class before building the activity from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static PreferenciasFragment preferences(Settings settings) {
        // The preferences live in the fragment hosted at settingsContainer.
        return (PreferenciasFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    @Test
    public void settingsWeekNumbersAndFirstDayOfWeekRedrawTheMonth() {
        MainActivity activity = start();
        // Week numbers start hidden, so the later VISIBLE proves the setting took effect.
        assertEquals(View.GONE, activity.baseNumerosSemana.getVisibility());
        menu(activity, R.id.btnSettings);
        Intent intent = started(activity);
        Settings settings = open(Settings.class, intent);
        PreferenciasFragment fragment = preferences(settings);
        // performClick toggles the checkbox preference.
        fragment.findPreference("MuestraNumeroSemana").performClick();
        ListPreference firstDay = fragment.findPreference("FirstDayOfWeek");
        // A user pick calls the change listener and stores the value only if the listener accepts
        // it; "2" equals Calendar.MONDAY, which the last assertion checks on the first cell.
        if (firstDay.callChangeListener("2")) firstDay.setValue("2");
        settings.finish();

        // Pause, result, resume follows the order a real return takes; the result arrives while
        // paused and resume redraws the month.
        main.pause();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        main.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.baseNumerosSemana.getVisibility());
        // Cells start at index 1, so celdas[1] is the top-left day, and the first week label must
        // hold that day's week number.
        assertEquals(ClaseCalendario.getWeekNumber(activity, CalendarUtils.dateIntToCalendar(ClaseCalendario.celdas[1].dateCode)),
                ((TextView) ((ViewGroup) activity.baseNumerosSemana).getChildAt(0)).getText().toString());
        assertEquals(Calendar.MONDAY, CalendarUtils.dateIntToCalendar(ClaseCalendario.celdas[1].dateCode).get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void weekNumberAdjustmentIsStoredAndDarkModeRestartsTheSettings() {
        MainActivity activity = start();
        menu(activity, R.id.btnSettings);
        Intent intent = started(activity);
        Settings settings = open(Settings.class, intent);
        CheckBoxPreference adjust = preferences(settings).findPreference("adjustWeekNumber");
        // Checking the box opens a number picker dialog before anything is stored.
        adjust.performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(53);
        picker.findViewById(R.id.btnAccept).performClick();
        // The raw picker value is stored with 50 as the default, and the summary shows the offset
        // from 50: 53 - 50 gives "+3".
        assertEquals(53, PreferenceManager.getDefaultSharedPreferences(settings).getInt("weekNumberAdjustment", 50));
        assertTrue(adjust.isChecked());
        assertEquals("+3", adjust.getSummary().toString());

        // Dark mode restarts the settings screen to take its theme.
        Settings again = open(Settings.class, intent);
        preferences(again).findPreference("darkMode").performClick();
        // Turning dark mode on finishes this screen; the intent it started is the restart, opened
        // next.
        assertTrue(again.isFinishing());
        open(Settings.class, started(again));
        // darkMode is a static on Settings, read after the restarted screen has been set up.
        assertTrue(Settings.darkMode);
    }

    /** Settings from the main menu, the language picked there, and the main screen it rebuilds. */
    private MainActivity chooseLanguage(String code) {
        // The activity before the change; the controller holds a new one after the language is
        // applied.
        MainActivity activity = main.get();
        menu(activity, R.id.btnSettings);
        Intent intent = started(activity);
        // Only the change listener is called, with no setValue, so the test relies on the listener
        // to apply the language.
        preferences(open(Settings.class, intent)).findPreference("listaIdioma").callChangeListener(code);
        // Even with RESULT_CANCELED the main screen is rebuilt, as the assertNotSame check below
        // proves.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNotSame(activity, main.get());
        return main.get();
    }

    /** The tab titles, the month button (in the given language's words) and the paint button. */
    private static void assertMonthScreen(MainActivity activity, Locale locale, String... words) {
        // words[0] to words[2] are the three tab titles; words[3] is the paint button text.
        for (int i = 0; i < 3; i++) assertEquals(words[i], activity.viewPager.getAdapter().getPageTitle(i).toString());
        // The month name is looked up in a copy of the configuration set to the test's locale, so
        // the expected text does not depend on the JVM's default language.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        Context language = activity.createConfigurationContext(config);
        // The month button shows the month name, a space and the year of displayedDate.
        assertEquals(MainActivity.textoMes(language, ClaseCalendario.displayedDate.get(Calendar.MONTH)) + " "
                + ClaseCalendario.displayedDate.get(Calendar.YEAR), activity.botonHoy.getText().toString());
        assertEquals(words[3], ((TextView) activity.entraModoEdicionRapida).getText().toString());
    }

    @Test
    public void spanishFromTheSettingsShowsTheMonthScreenInSpanishAndEnglishBringsItBack() {
        start();
        assertMonthScreen(chooseLanguage("es_ES"), new Locale("es", "ES"), "Mes", "Año", "Resumen", "Pintar");
        // Switching back proves the change can be undone and that a second recreate also works.
        assertMonthScreen(chooseLanguage("en_GB"), Locale.UK, "Month", "Year", "Summary", "Paint");
    }

    @Test
    public void videoTutorialsOpenFromTheHelpMenuAndBackCloses() {
        MainActivity activity = start();
        menu(activity, R.id.btnHelpMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnVideoTutorials).performClick();
        VideoTutorials videos = open(VideoTutorials.class, started(activity));
        assertEquals("http://www.tutorials.example/wscvideotutorials.html", ((WebView) videos.findViewById(R.id.webView)).getUrl());
        // btnVolver closes the screen; isFinishing shows finish() was called.
        videos.findViewById(R.id.btnVolver).performClick();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void faqOpensTheNotificationSettingsAndWritesToTheDeveloper() {
        MainActivity activity = start();
        menu(activity, R.id.btnHelpMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFAQ).performClick();
        FAQ faq = open(FAQ.class, started(activity));

        faq.findViewById(R.id.btnFaqNotifications).performClick();
        Intent notifications = started(faq);
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        // The intent must name this app's package, or the system would open no specific app's
        // notification page.
        assertEquals(faq.getPackageName(), notifications.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));

        faq.findViewById(R.id.btnFaqContact).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWriteDeveloper).performClick();
        Intent chooser = started(faq);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("WORK SHIFT CALENDAR 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A tap on the tutorial, then the step's task on its timer. */
    private static void tutorialTap(MainActivity activity) throws InterruptedException {
        // The tap starts a step; in some steps a timed task then advances numeroTutorial, which
        // the loop below waits for.
        activity.baseTutorial.performClick();
        int step = MainActivity.numeroTutorial;
        // Each 50 ms sleep is followed by idling the main looper so queued work runs; the loop
        // ends once numeroTutorial changes or after 8000 ms of sleeps.
        for (int waited = 0; MainActivity.numeroTutorial == step && waited < 8000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void tutorialPaintsAndRepeatsOnItsOwnCalendarAndAsksBeforeLeaving() throws InterruptedException {
        MainActivity activity = start();
        menu(activity, R.id.btnHelpMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTutorial).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.baseTutorial.getVisibility());
        // The tutorial switches to its own "Tutorial" database, so its painting never touches the
        // user's calendar.
        assertEquals("Tutorial", CalendarDatabaseHelper.databaseName);
        assertTrue(activity.textoTutorial.getText().toString().startsWith(activity.getString(R.string.Tut1)));

        // The step from Tut1 to Tut2 is a plain tap with no timed task, so no wait is needed.
        activity.baseTutorial.performClick();
        assertTrue(activity.textoTutorial.getText().toString().startsWith(activity.getString(R.string.Tut2)));
        tutorialTap(activity);
        assertEquals(1, ClaseCalendario.mode);
        assertTrue(activity.textoTutorial.getText().toString().startsWith(activity.getString(R.string.Tut3)));
        tutorialTap(activity);
        tutorialTap(activity);
        // Two more timed taps take the tutorial from step 3 to step 5.
        assertEquals(5, MainActivity.numeroTutorial);
        assertTrue(activity.textoTutorial.getText().toString().startsWith(activity.getString(R.string.Tut5)));
        // Opens the tutorial database directly to see what the painting step wrote.
        SQLiteDatabase db = new CalendarDatabaseHelper(activity, "Tutorial").getReadableDatabase();
        Cursor painted = db.rawQuery("SELECT turno1 FROM dias WHERE fecha = ?",
                new String[]{String.valueOf(ClaseCalendario.celdas[MainActivity.TUTORIAL_CELL].dateCode)});
        assertTrue(painted.moveToFirst());
        // A turno1 above 0 means a shift was painted on the tutorial's cell.
        assertTrue(painted.getInt(0) > 0);
        painted.close();
        db.close();

        // On to the drag over five days, the edit menu, and the repeat of those days ten times.
        for (int i = 0; i < 5; i++) tutorialTap(activity);
        // Five timed taps move from step 5 to step 10, where the fake edit menu shows.
        assertEquals(10, MainActivity.numeroTutorial);
        assertEquals(View.VISIBLE, activity.containerFakeEditMenu.getVisibility());
        tutorialTap(activity);
        // An extra sleep and idle give the repeat's database writes time to finish before the
        // count.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        db = new CalendarDatabaseHelper(activity, "Tutorial").getReadableDatabase();
        painted = db.rawQuery("SELECT count(*) FROM dias WHERE turno1 > 0", null);
        assertTrue(painted.moveToFirst());
        // The five dragged days plus ten repeats of them make 5 * 11 = 55 painted rows.
        assertEquals(5 * 11, painted.getInt(0));
        painted.close();
        db.close();
        tutorialTap(activity);
        assertTrue(activity.textoTutorial.getText().toString().startsWith(activity.getString(R.string.Tut12)));

        // The last tap, like the leave button, asks first.
        activity.baseTutorial.performClick();
        // The last tap only asks; the dialog is dismissed so the leave button can be checked on
        // its own.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.btnSalirTutorial).performClick();
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Accepting the exit hides the tutorial, resets the step to 0, returns to the dbCal1
        // database and resets mode to 0.
        exit.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.baseTutorial.getVisibility());
        assertEquals(0, MainActivity.numeroTutorial);
        assertEquals("dbCal1", CalendarDatabaseHelper.databaseName);
        assertEquals(0, ClaseCalendario.mode);
    }
}
