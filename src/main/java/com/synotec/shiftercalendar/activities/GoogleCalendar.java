/*
 * Hosts the Google Calendar pages and holds, in public fields, the state that the pager's pages
 * and the background tasks read back: the OAuth credential, the chosen local calendar, the mode
 * flags and the views. Holiday import and upload both need Play services, an account and sometimes
 * the user's consent. onActivityResult resumes whichever action was waiting, chosen by request
 * code: 1000 after the account chooser, 1001 after consent and 1002 after the Play services
 * dialog. The chosen account name is saved in preferences, so the credential starts with it the
 * next time.
 */
package com.synotec.shiftercalendar.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.HolidayCalendarEntry;
import com.synotec.shiftercalendar.R;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

import app.calendar.googlesync.BackupPageChangeListener;
import app.calendar.googlesync.GoogleCalendarClickListener;
import app.calendar.googlesync.GoogleCalendarUploadTask;
import app.calendar.googlesync.HolidayImportTask;
import pager.ActivityPagerAdapter;

/**
 * Google Calendar: import public holidays into a calendar, or upload a calendar's shifts and
 * notes to a Google calendar. Pages (viewPager): 0 the two choices, 1 holidays or upload, 2 done.
 */
public class GoogleCalendar extends AppCompatActivity {
    /**
     * Both scopes are asked for on the credential, so one consent covers the import and the
     * upload.
     */
    public static final String[] SCOPES = {CalendarScopes.CALENDAR, CalendarScopes.CALENDAR_READONLY};
    /** Set while an upload runs, so a second one is not started. */
    public static boolean uploading;
    /** The holiday calendars offered, "Borrar" (no id) first. */
    public static ArrayList<HolidayCalendarEntry> holidayCalendars = new ArrayList<>();
    /** Where the account name and each calendar's holiday choice are kept. */
    public static SharedPreferences preferences;

    /** Google Calendar's event colours 1..11, in their id order. */
    static final int[] EVENT_COLORS = {0xFF7986CB, 0xFF33B679, 0xFF8E24AA, 0xFFE67C73, 0xFFF6C026, 0xFFF5511D,
            0xFF039BE5, 0xFF616161, 0xFF3F51B5, 0xFF0B8043, 0xFFD50000};

    public boolean darkMode;
    public Context context;
    public GoogleAccountCredential credential;
    /** Page 1 imports holidays (true) or uploads the calendar (false). */
    public boolean holidaysMode;
    /** The upload makes repeating events (true) or one event a day (false). */
    public boolean recurringEvents;
    /** After the account choice: 0 only keeps it, 1 goes on with the holiday import. */
    public int accountRequestMode;
    /** The local calendar chosen: its database, its name and its number (1..10). */
    public String databaseName, selectedCalendarName;
    public int calendarPosition;
    public ViewPager viewPager;
    public View inputField, loadingView, progressBarContainer, holidaysContainer, uploadContainer;
    public TextView holidaysOrUploadTitle, holidaysOutputText, uploadOutputText;
    public Spinner calendarSpinner, holidaysSpinner;
    public Button accountButton, goButton;
    public CheckBox uploadNotesCheckBox, uploadShiftsCheckBox;

    /** The id (1..11) of the Google event colour nearest to a shift's colour. */
    public static int getGoogleColorId(int argb) {
        // The first colour always beats the Long.MAX_VALUE start, so this 1 is only a fallback;
        // because the comparison is strict, a tie keeps the lower id.
        int best = 1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < EVENT_COLORS.length; i++) {
            long dr = Color.red(argb) - Color.red(EVENT_COLORS[i]);
            long dg = Color.green(argb) - Color.green(EVENT_COLORS[i]);
            long db = Color.blue(argb) - Color.blue(EVENT_COLORS[i]);
            // This is the squared RGB distance, and alpha is ignored. For pure red 0xFFFF0000,
            // 0xFFD50000 (id 11) gives 42² = 1764, while 0xFFF5511D (id 6) gives 10² + 81² + 29² =
            // 7502, so the result is 11.
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i + 1;
            }
        }
        return best;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);
        context = this;
        preferences = ApplicationClass.getPreferences();
        darkMode = preferences.getBoolean("darkMode", false);
        // A null account name, when none was ever saved, is what uploadEventsToGoogleCalendar
        // takes as the signal to open the account chooser. The exponential back-off makes failed
        // token requests retry at growing intervals.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(preferences.getString("accountName", null));
        setContentView(R.layout.activity_google_calendar);
        viewPager = findViewById(R.id.viewPager);
        loadingView = findViewById(R.id.bottomBar);
        inputField = viewPager;
        findViewById(R.id.btnBack).setOnClickListener(new GoogleCalendarClickListener(this, 1));
        findViewById(R.id.btnProVersion).setOnClickListener(new GoogleCalendarClickListener(this, 0));
        // Only the first page has a title; the other two are left empty.
        CharSequence[] titles = {getString(R.string.GoogleCalendar), "", ""};
        viewPager.setAdapter(new ActivityPagerAdapter(this, getSupportFragmentManager(), titles, 1));
        // With three pages, a limit of 2 keeps every page attached from any position, so the views
        // stored in this activity's fields are not rebuilt on a swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new BackupPageChangeListener(this, 1));
    }

    @Override
    public void onBackPressed() {
        // Back from page 1 returns to the two choices; from page 0 or 2 it closes the screen.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    /** Google Play services are there (or the user is shown how to get them). */
    public boolean isReadyToSync() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(this);
        if (api.isUserResolvableError(status)) {
            // This dialog's result comes back as request code 1002, which onActivityResult uses to
            // check again.
            api.getErrorDialog(this, status, 1002).show();
        }
        // The result is false even when the dialog was shown, so the caller stops and the user has
        // to start the action again.
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * The app may read the accounts the Google calendars belong to (GET_ACCOUNTS, a runtime
     * permission from API 23); when missing it is asked for and the user taps again.
     */
    public boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
        return false;
    }

    public boolean isDeviceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Uploads the chosen calendar, once an account is chosen. */
    public void uploadEventsToGoogleCalendar() {
        if (credential.getSelectedAccountName() == null) {
            // Mode 2 makes the chooser's result call this method again, so the upload goes on once
            // an account is picked.
            accountRequestMode = 2;
            startActivityForResult(credential.newChooseAccountIntent(), 1000);
        } else if (!uploading) {
            new GoogleCalendarUploadTask(credential, this).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user leaves the Play services dialog without fixing the problem, the check runs
        // again and shows the dialog again for as long as the error can be resolved.
        if (requestCode == 1002 && resultCode != RESULT_OK) {
            isReadyToSync();
        } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                credential.setSelectedAccountName(accountName);
                // apply() saves the name in the background, and the credential already holds it
                // for this session.
                preferences.edit().putString("accountName", accountName).apply();
                // The button belongs to a pager page and is null until that page's view exists.
                if (accountButton != null) {
                    accountButton.setText(accountName);
                }
                // The action that waited for the account goes on.
                if (accountRequestMode == 1 && isDeviceOnline()) {
                    new HolidayImportTask(credential, this).execute();
                } else if (accountRequestMode == 2) {
                    uploadEventsToGoogleCalendar();
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The user allowed access: the action is tried again.
            if (holidaysMode) {
                new HolidayImportTask(credential, this).execute();
            } else {
                uploadEventsToGoogleCalendar();
            }
        }
    }
}
