/*
 * Downloads holidays from a Google Calendar holiday calendar and merges them into the local
 * "festivos" table, one row per date, then redraws the main calendar. The task holds the
 * GoogleCalendar activity that starts it through a weak reference. Every callback reads that
 * activity for the spinner selection, the database name and the output views. doInBackground
 * fetches the events and writes them, and each event passes through publishProgress to add a line
 * to the output text. On failure the exception is recorded and the task cancelled, so onCancelled
 * reports it instead of onPostExecute.
 */
package app.calendar.googlesync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.ClaseCalendario;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.HolidayCalendarEntry;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public final class HolidayImportTask extends AsyncTask<Void, String, List<String>> {
    /**
     * The Calendar API client is built once in the constructor with the user's account credential.
     */
    public Calendar service = null;
    /**
     * Set only by doInBackground on failure. onCancelled reads it to choose how the error is
     * shown.
     */
    public Exception error = null;
    public final WeakReference calendarRef;

    public HolidayImportTask(GoogleAccountCredential credential, GoogleCalendar calendar) {
        calendarRef = new WeakReference(calendar);
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jacksonFactory = JacksonFactory.getDefaultInstance();
        // The API root URL comes from the "googleApisRootUrl" preference and falls back to the
        // library default when that preference is absent.
        service = new Calendar.Builder(transport, jacksonFactory, credential)
                .setApplicationName(calendar.getString(R.string.app_name))
                .setRootUrl(ApplicationClass.getPreferences().getString("googleApisRootUrl", Calendar.DEFAULT_ROOT_URL))
                .build();
    }

    public final ArrayList<String> loadHolidays() throws IOException {
        GoogleCalendar calendar = (GoogleCalendar) calendarRef.get();
        // The holiday calendar id is the selected entry's second field followed by the fixed
        // holiday-group suffix. The spinner position indexes the static holidayCalendars list.
        String calendarId2 = ((HolidayCalendarEntry) GoogleCalendar.holidayCalendars.get(calendar.holidaysSpinner.getSelectedItemPosition())).second + "#holiday@group.v.calendar.google.com";

        final ArrayList<String> events = new ArrayList<>();

        final GregorianCalendar ladoso = new GregorianCalendar();
        // Only events from one year before now onward are requested, with no upper bound. They are
        // expanded into single instances and ordered by start time, and only description, id and
        // summary are fetched.
        ladoso.add(ladoso.YEAR, -1);
        final DateTime minTime = new DateTime(ladoso.getTime());
        Events eventList = service.events().list(calendarId2)
            .setTimeMin(minTime)
            .setOrderBy("startTime")
            .setFields("items(description,id,summary)")
            .setSingleEvents(true)
            .execute();
        List<Event> items = eventList.getItems();

        MainActivity.baseDeDatos = new CalendarDatabaseHelper(calendar, calendar.databaseName);
        SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

        for (final Event event : items) {
            // The first eight characters of the event id are read as year, month and day, and the
            // month is stored zero-based. An id starting "20240315" gives m = 2, month "02" and
            // fecha "20240215".
            final int m = Integer.parseInt(event.getId().substring(4, 6)) - 1;
            final String month = m < 10 ? "0" + m : "" + m;
            final String fecha = event.getId().substring(0, 4) + month + event.getId().substring(6, 8);
            final String querySQL = "SELECT fecha, fiesta FROM festivos WHERE fecha = ?";
            final Cursor localit = db.rawQuery(querySQL, new String[]{fecha});
            // If the date already has a row, the new holiday is appended on its own line after the
            // existing text, marked with "*". Otherwise a new row is inserted with only the marked
            // summary. In both cases the description follows on its own line when present.
            if (localit.moveToFirst()) {
                do {
                    final ContentValues registro = new ContentValues();
                    if (event.getDescription() != null) {
                        registro.put("fiesta", localit.getString(1) + "\n*" + event.getSummary() + "\n" + event.getDescription());
                    } else {
                        registro.put("fiesta", localit.getString(1) + "\n*" + event.getSummary());
                    }
                    registro.put("fecha", fecha);
                    db.update("festivos", registro, "fecha=?", new String[]{fecha});

                } while (localit.moveToNext());
            } else {
                final ContentValues registro = new ContentValues();
                if (event.getDescription() != null) {
                    registro.put("fiesta", "*" + event.getSummary() + "\n" + event.getDescription());
                } else {
                    registro.put("fiesta", "*" + event.getSummary());
                }
                registro.put("fecha", fecha);
                db.insert("festivos", null, registro);
            }
            // The cursor is closed for each event so cursors do not pile up over a long list.
            localit.close();

            // The progress line uses the raw one-based month in day/month/year order. The id above
            // gives "(15/03/2024) " followed by the summary.
            final String scrapedString = String.format(
                    "(%s) %s",
                    event.getId().substring(6, 8) + "/" + event.getId().substring(4, 6) + "/" + event.getId().substring(0, 4),
                    event.getSummary()
            );
            publishProgress(scrapedString);
            events.add(scrapedString);
        }

        // The database and the shared helper are closed only after every event has been merged.
        db.close();
        MainActivity.baseDeDatos.close();

        return events;
    }

    @Override
    public final List<String> doInBackground(Void... params) {
        try {
            return loadHolidays();
        } catch (Exception e) {
            error = e;
            // cancel makes AsyncTask call onCancelled instead of onPostExecute, so the recorded
            // error is handled there.
            cancel(true);
            return null;
        }
    }

    @Override
    public final void onPreExecute() {
        GoogleCalendar calendar = (GoogleCalendar) calendarRef.get();
        // Runs on the UI thread before the download. It clears the output and shows the progress
        // bar.
        calendar.holidaysOutputText.setText("");
        calendar.progressBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onProgressUpdate(final String... progress) {
        GoogleCalendar calendar = (GoogleCalendar) calendarRef.get();
        super.onProgressUpdate(progress);
        // Each new line goes above the previous text, so the most recently processed holiday sits
        // at the top.
        calendar.holidaysOutputText.setText(progress[0] + "\n" + calendar.holidaysOutputText.getText());
    }

    @Override
    public final void onPostExecute(List<String> result) {
        GoogleCalendar calendar = (GoogleCalendar) calendarRef.get();
        calendar.progressBarContainer.setVisibility(View.INVISIBLE);

        // A null or empty list counts as no results. Otherwise the pager moves to page 2.
        if (null == result || result.size() == 0) {
            calendar.holidaysOutputText.setText("No results returned.");
        } else {
            result.add(0, calendar.getString(R.string.Fin) + ": \n");
            calendar.viewPager.setCurrentItem(2);
        }
        // The spinner position is saved under "Festivo" plus the database name even when nothing
        // was returned. The clear path in GoogleCalendarClickListener stores 0 under the same key.
        GoogleCalendar.preferences.edit().putInt("Festivo" + calendar.databaseName, calendar.holidaysSpinner.getSelectedItemPosition()).apply();
        // Uses the same reset-and-redraw sequence as the clear path, so the merged holidays show
        // at once.
        ClaseCalendario.displayedDate.set(ClaseCalendario.todayYear, ClaseCalendario.todayMonth, ClaseCalendario.todayDay);
        MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
        ClaseCalendario calendario = MainActivity.ObjetoClaseCalendario;
        calendario.activity.botonHoy.setText(calendario.redraw());
        MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCancelled() {
        GoogleCalendar calendar = (GoogleCalendar) calendarRef.get();
        calendar.progressBarContainer.setVisibility(View.INVISIBLE);
        if (error != null) {
            // A Play services problem shows the system error dialog with request 1002. An auth
            // problem launches the exception's intent with request 1001. Any other error prints
            // its message.
            if (error instanceof GooglePlayServicesAvailabilityIOException) {
                final GooglePlayServicesAvailabilityIOException availabilityException = (GooglePlayServicesAvailabilityIOException) error;
                final int connectionStatusCode = availabilityException.getConnectionStatusCode();
                GoogleApiAvailability.getInstance().getErrorDialog(calendar, connectionStatusCode, 1002).show();
            } else if (error instanceof UserRecoverableAuthIOException) {
                final UserRecoverableAuthIOException authException = (UserRecoverableAuthIOException) error;
                calendar.startActivityForResult(authException.getIntent(), 1001);
            } else {
                final String text = calendar.getString(R.string.Error) + ":\n" + error.getMessage();
                calendar.holidaysOutputText.setText(text);
            }
        } else {
            // Reached when the task was cancelled without a recorded error.
            calendar.holidaysOutputText.setText("Request cancelled.");
        }
    }
}
