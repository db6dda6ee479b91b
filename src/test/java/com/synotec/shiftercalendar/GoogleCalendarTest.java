/*
 * Runs the Google Calendar screen against a local server that replaces Google's APIs, with the
 * app's root URL preference pointed at it and a Google account added to the shadow account
 * manager. Helpers from BackupWizardTest start the app, open the screen from the menu, click views
 * and wait for background work. chooseCalendarAndAccount performs the first-page selection that
 * both the holiday download and the upload flows need. The tests check the local server's stored
 * calendars and events and the app's "festivos" and "dias" tables.
 */
package com.synotec.shiftercalendar;

import static com.synotec.shiftercalendar.BackupWizardTest.calendarWithDays;
import static com.synotec.shiftercalendar.BackupWizardTest.click;
import static com.synotec.shiftercalendar.BackupWizardTest.clickInDialog;
import static com.synotec.shiftercalendar.BackupWizardTest.openFromMenu;
import static com.synotec.shiftercalendar.BackupWizardTest.rows;
import static com.synotec.shiftercalendar.BackupWizardTest.startApp;
import static com.synotec.shiftercalendar.BackupWizardTest.waitFor;
import static com.synotec.shiftercalendar.GoogleDriveBackupTest.ACCOUNT;
import static com.synotec.shiftercalendar.GoogleDriveBackupTest.pickAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synotec.shiftercalendar.activities.GoogleCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import localgoogle.LocalGoogleApiServer;

/** The Google Calendar screen from the main menu, against the local replacement of Google's servers. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarTest {
    LocalGoogleApiServer server;

    @Before
    public void googleServerAndAccount() throws Exception {
        // The server serves its holiday feeds from the stubs file, which must be present relative
        // to the working directory.
        server = new LocalGoogleApiServer(0, new File("stubs/localgoogle/holidays.txt"));
        // commit() writes the preference synchronously, so the app reads the local root URL from
        // its first request.
        ApplicationClass.getPreferences().edit().putString("googleApisRootUrl", server.rootUrl()).commit();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
        // GET_ACCOUNTS is granted so the account picker can list the added account.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // The static upload flag survives from earlier tests, so it is cleared before each one.
        GoogleCalendar.uploading = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Page 1 with the first local calendar chosen (as a user picks it in the spinner) and the account picked. */
    static GoogleCalendar chooseCalendarAndAccount(GoogleCalendar screen) {
        // Calls the spinner's listener directly with position 0, just as a user selection would,
        // rather than relying on setSelection to notify it.
        screen.calendarSpinner.getOnItemSelectedListener().onItemSelected(screen.calendarSpinner, null, 0, 0);
        click(screen, R.id.botonCuentaGoogle);
        pickAccount(screen, 1000);
        // The account button shows the picked account's name once the pick succeeds.
        assertEquals(ACCOUNT, screen.accountButton.getText().toString());
        return screen;
    }

    static int holidayIndex(String code) {
        // holidayCalendars holds pairs whose second value is the region code; an unknown code
        // fails the test.
        for (int i = 0; i < GoogleCalendar.holidayCalendars.size(); i++) {
            if (code.equals(GoogleCalendar.holidayCalendars.get(i).second)) return i;
        }
        throw new AssertionError(code);
    }

    @Test
    public void holidaysAreImportedIntoTheCalendarShownOnTheMonthAndBorrarRemovesThem() throws Exception {
        MainActivity main = startApp();
        GoogleCalendar screen = openFromMenu(main, R.id.btnGoogleCalendar, GoogleCalendar.class);
        click(screen, R.id.btnDownloadHolidays);
        // The download button moves the pager to page 1, where the calendar and account are
        // chosen.
        assertEquals(1, screen.viewPager.getCurrentItem());
        chooseCalendarAndAccount(screen);
        screen.holidaysSpinner.setSelection(holidayIndex("en.uk"));
        click(screen, R.id.btnGo);
        // The import runs in the background; the pager reaching page 2 signals it is done.
        waitFor(() -> screen.viewPager.getCurrentItem() == 2);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Date keys use zero-based months, so 25 December is year * 10000 + 11 * 100 + 25, which
        // is 20261125 for 2026.
        int christmas = year * 10000 + 11 * 100 + 25;
        assertTrue(rows(1, "SELECT fecha, fiesta FROM festivos").contains(christmas + "|*Christmas Day|"));
        // Boxing Day is the next key, and both its entries from the feed are joined with a newline
        // into one "fiesta" value.
        assertTrue(rows(1, "SELECT fecha, fiesta FROM festivos").contains((christmas + 1) + "|*Boxing Day\nBank holiday|"));
        ClaseCalendario.displayedDate.set(year, Calendar.DECEMBER, 1);
        // Moves the month screen to December of this year and redraws it, so the holiday cell is
        // in the grid.
        MainActivity.ObjetoClaseCalendario.redraw();
        CeldaDia christmasCell = null;
        for (int i = 1; i < 43; i++) {
            if (ClaseCalendario.celdas[i].dateCode == christmas) christmasCell = ClaseCalendario.celdas[i];
        }
        // A holiday cell is painted with the rojoOscuro colour.
        assertEquals(main.getResources().getColor(R.color.rojoOscuro), ((ColorDrawable) christmasCell.cellView.getBackground()).getColor());

        click(screen, R.id.btnBack);
        click(screen, R.id.btnDownloadHolidays);
        // Choosing index 0 in the holidays spinner and going again removes every imported holiday.
        screen.holidaysSpinner.setSelection(0);
        click(screen, R.id.btnGo);
        assertEquals(0, rows(1, "SELECT fecha FROM festivos").size());
    }

    @Test
    public void freeUserIsAskedForProToUpload() {
        MainActivity main = startApp();
        GoogleCalendar screen = openFromMenu(main, R.id.btnGoogleCalendar, GoogleCalendar.class);

        click(screen, R.id.btnUploadCalendar);

        // A free user stays on page 0 and sees the dialog asking for the pro version.
        assertEquals(0, screen.viewPager.getCurrentItem());
        assertEquals(screen.getString(R.string.OnlyProVersion),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void proUserUploadsACalendarAndThenTheSelectedRange() throws Exception {
        calendarWithDays(1, "Work", 20260105, 20260106);
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getWritableDatabase();
        ContentValues note = new ContentValues();
        note.put("notas", "Dentist");
        // The note on the second day is uploaded as that day's event summary.
        db.update("dias", note, "fecha = 20260106", null);
        db.close();
        MainActivity main = startApp();
        // The pro flag is set after startup and before the screen opens, so the upload is allowed.
        MainActivity.PRO_VERSION = 1;

        GoogleCalendar screen = openFromMenu(main, R.id.btnGoogleCalendar, GoogleCalendar.class);
        click(screen, R.id.btnUploadCalendar);
        // Picks the upload as separate events, which moves the pager to page 1.
        clickInDialog(R.id.btnSingleEvents);
        assertEquals(1, screen.viewPager.getCurrentItem());
        chooseCalendarAndAccount(screen);
        click(screen, R.id.btnGo);
        // Waits for both the last page and the upload flag to clear, so every event has reached
        // the server.
        waitFor(() -> screen.viewPager.getCurrentItem() == 2 && !GoogleCalendar.uploading);

        assertEquals(1, server.calendars.size());
        JsonObject calendar = server.calendars.values().iterator().next();
        // The new Google calendar takes the local calendar's name.
        assertEquals("Work", calendar.get("summary").getAsString());
        Map<String, JsonObject> events = server.events.get(calendar.get("id").getAsString());
        StringBuilder summaries = new StringBuilder();
        for (JsonObject event : events.values()) summaries.append(event.get("start").getAsJsonObject().get("date").getAsString()).append(' ').append(event.get("summary").getAsString()).append(';');
        assertEquals(3, events.size());
        // Key 20260106 appears as 2026-02-06 because the stored month is zero-based. The message
        // shows all summaries if the check fails.
        assertTrue(summaries.toString(), summaries.toString().contains("2026-02-06 Dentist;"));

        // The range of the edit mode goes up again: its events are replaced by the days' new content.
        db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal1").getWritableDatabase();
        // The same ContentValues now carries the new note text for the second day.
        note.put("notas", "Doctor");
        db.update("dias", note, "fecha = 20260106", null);
        db.close();
        MainActivity.fechaInicial = 20260105;
        // Selects the two-day range that the edit menu's upload acts on.
        MainActivity.fechaFinal = 20260106;
        DateUtils.showEditMenu(main, main);
        clickInDialog(R.id.btnUploadToGoogleCalendar);
        clickInDialog(R.id.btnAccept);
        // The range upload also runs in the background; the wait ends once the new note shows up
        // on the server.
        waitFor(() -> !GoogleCalendar.uploading && events.values().stream().anyMatch(e -> e.get("summary").getAsString().equals("Doctor")));
        assertEquals(1, server.calendars.size());
        assertEquals(3, events.size());
        // The range's old events are replaced, not added to: the count stays 3 and the old note is
        // gone.
        assertTrue(events.values().stream().noneMatch(e -> e.get("summary").getAsString().equals("Dentist")));
    }
}
