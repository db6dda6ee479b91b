/*
 * Replaces one Google calendar with the local shift and note data: in the background the task
 * looks up a calendar whose name and description match the current selection, deletes it, creates
 * a new one and inserts events read from the SQLite tables dias and tablaTurnos. In recurring mode
 * notes become one all-day event each and insertShiftEvents builds one event per shift and day
 * column, listing the other days as RDATE values; in single mode every day row is walked once and
 * each note and assigned shift becomes its own event. The background steps share eventsCreated,
 * processedDates and summaryLog, which the UI-thread callbacks read for progress and for the final
 * notification and toast. onPreExecute must post the notification and obtain notificationManager
 * before progress arrives, and either onPostExecute or onCancelled closes the run by clearing
 * GoogleCalendar.uploading.
 */
package app.calendar.googlesync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.NotificationHelper;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;


/**
 * Background result is the summary text; progress values are three strings: a phase tag, a current
 * count and a total, which onProgressUpdate parses back into numbers.
 */
public final class GoogleCalendarUploadTask extends AsyncTask<Void, String, String> {
    /**
     * Held weakly so the running task does not keep the screen alive; doInBackground, the calendar
     * lookup and creation, and the later callbacks re-read it and stop or throw when it returns
     * null.
     */
    public final WeakReference<GoogleCalendar> activityRef;
    /**
     * One Calendar API client, built in the constructor and used for every calendarList, calendars
     * and events call of the run.
     */
    public final Calendar calendarService;

    /**
     * Set only when the calendar lookup fails three times; onCancelled picks a Play services
     * dialog, an authorization screen or an error toast from its type, and shows the plain
     * canceled toast when it is still null.
     */
    public IOException lastError = null;
    /**
     * Raised after an insert call returns in the note and single-mode paths, and once per matching
     * day row in insertShiftEvents; onPostExecute shows it and treats zero as an upload with no
     * data.
     */
    public int eventsCreated = 0;
    /**
     * Obtained in onPreExecute and used by every later callback to replace or remove the same
     * notification, so it must be set before any progress is published.
     */
    public NotificationManager notificationManager;
    /**
     * Each new line is put in front of the old text, so the newest entry reads first: a note on
     * day A then a shift on day B gives "B...\nA...\n". It is both the returned result and the
     * text shown during progress.
     */
    public String summaryLog = "";
    /**
     * Distinct day strings (yyyyMMdd form) that received at least one event; every add is guarded
     * by a contains check, so its size is the day count shown at the end.
     */
    public final ArrayList processedDates = new ArrayList<>();

    /**
     * Builds the client from the Android HTTP transport, the Jackson JSON factory and the
     * signed-in credential; the root URL comes from the googleApisRootUrl preference and falls
     * back to Calendar.DEFAULT_ROOT_URL, so a stored value redirects every API call of this task.
     */
    public GoogleCalendarUploadTask(GoogleAccountCredential credential, GoogleCalendar activity) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        calendarService =
                new Calendar.Builder(
                        transport, jsonFactory, credential)
                        .setApplicationName(ApplicationClass.getAppContext().getString(R.string.app_name))
                .setRootUrl(ApplicationClass.getPreferences().getString("googleApisRootUrl", Calendar.DEFAULT_ROOT_URL))
                        .build();
        // Only a weak reference is kept; see activityRef.
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs the steps in a fixed order: find the matching calendar, delete it, create a fresh one,
     * then fill it in the mode chosen on the screen. Any step that fails for good calls
     * cancel(true) and returns null, so onCancelled runs instead of onPostExecute; otherwise
     * summaryLog is returned.
     */
    @Override
    public final String doInBackground(Void... voids) {
        // Holds the id of the old calendar after the lookup and is then overwritten with the id of
        // the newly created one, which every insert below targets.
        String calendarId;
        // Three attempts in all: the first catches any Exception, the two retries only
        // IOException. Only the third failure records lastError, so onCancelled can offer the
        // matching recovery.
        try {
            Log.i("GoogleCalendar", "CHECK CALENDAR EXISTANCE");
            calendarId = findGoogleCalendarId();
        } catch (Exception e) {
            Log.i("GoogleCalendar", "ERROR - RETRY 1: CHECK CALENDAR EXISTANCE");
            try {
                calendarId = findGoogleCalendarId();
            } catch (IOException e1) {
                Log.i("GoogleCalendar", "ERROR - RETRY 2: CHECK CALENDAR EXISTANCE");
                try {
                    calendarId = findGoogleCalendarId();
                } catch (IOException e2) {
                    Log.i("GoogleCalendar", "ERROR - FINALLY FAILED: CHECK CALENDAR EXISTANCE");
                    lastError = e2;
                    cancel(true);
                    return null;
                }
            }
        }
        // A null id means no matching calendar, so nothing is deleted; otherwise the whole
        // calendar goes, and each run starts from an empty calendar instead of adding duplicates
        // to the old one.
        if(calendarId != null){
            try {
                Log.i("GoogleCalendar", "ERASE EXISTING GOOGLE CALENDAR");
                deleteGoogleCalendar(calendarId);
            } catch (Exception e) {
                Log.i("GoogleCalendar", "ERROR - RETRY 1: ERASE EXISTING GOOGLE CALENDAR");
                try {
                    deleteGoogleCalendar(calendarId);
                } catch (IOException e1) {
                    Log.i("GoogleCalendar", "ERROR - RETRY 2: ERASE EXISTING GOOGLE CALENDAR");
                    try {
                        deleteGoogleCalendar(calendarId);
                    } catch (IOException e2) {
                        Log.i("GoogleCalendar", "ERROR - FINALLY FAILED: ERASE EXISTING GOOGLE CALENDAR");
                        // No lastError is recorded here, so onCancelled shows the generic canceled
                        // message for a failed delete.
                        cancel(true);
                        return null;
                    }
                }
            }
        }

        try {
            Log.i("GoogleCalendar", "CREATE NEW GOOGLE CALENDAR");
            // Same three-attempt pattern as the lookup; a final failure cancels without recording
            // lastError.
            calendarId = createGoogleCalendar();
        } catch (Exception e) {
            Log.i("GoogleCalendar", "ERROR - RETRY 1: CREATE NEW GOOGLE CALENDAR");
            try {
                calendarId = createGoogleCalendar();
            } catch (IOException e1) {
                Log.i("GoogleCalendar", "ERROR - RETRY 2: CREATE NEW GOOGLE CALENDAR");
                try {
                    calendarId = createGoogleCalendar();
                } catch (IOException e2) {
                    Log.i("GoogleCalendar", "ERROR - FINALLY FAILED: CREATE NEW GOOGLE CALENDAR");
                    cancel(true);
                    return null;
                }
            }
        }

        // Re-read after the network calls, which can take long enough for the screen to be gone;
        // without it the database helper below would have no context.
        GoogleCalendar activity = activityRef.get();
        if (activity == null) {
            cancel(true);
            return null;
        }

        // Recurring mode handles notes row by row and leaves shifts to insertShiftEvents, which
        // groups them; single mode reads every day row once and inserts notes and shifts as
        // separate events in the same pass.
        if(activity.recurringEvents) {
            // The query keeps only rows with a non-empty notes value; numNotas counts every row
            // read and is the progress numerator against the cursor's row count.
            if (activity.uploadNotesCheckBox.isChecked()) { //CALENDAR NOTES EVENTS
                Log.e("GoogleCalendar", "INIT creaEventosNotas() - CalendarId: " + calendarId);

                SQLiteDatabase bd;
                int numNotas = 0;

                // abrir base de datos
                CalendarDatabaseHelper calendarBaseDeDatosHelper = new CalendarDatabaseHelper(activity, activity.databaseName);

                /* create / open database */
                bd = calendarBaseDeDatosHelper.getWritableDatabase();

                // query
                Cursor c = bd.rawQuery("SELECT fecha, notas FROM dias WHERE notas IS NOT NULL AND notas != '' AND fecha > 1000", null);

                // An empty result inserts nothing, but the cursor and database are still closed
                // below.
                if (c.moveToFirst()) {
                    do {
                        numNotas++;
                        String fecha = c.getString(c.getColumnIndex("fecha"));
                        // Notes are stored as HTML; Html.fromHtml turns them into plain text for
                        // the event title and the summary. A note made only of markup can become
                        // empty here and is then skipped by the check below.
                        String notas = Html.fromHtml(c.getString(c.getColumnIndex("notas"))).toString();
                        // The day is recorded before the emptiness check, so it counts as
                        // processed even when its text turns out blank.
                        if (!processedDates.contains(fecha)) processedDates.add(fecha);

                        if (fecha != null && (!notas.equals("") && !notas.isEmpty())) {
                            // The stored date is yyyyMMdd text whose month digits are one lower
                            // than the label's: "20240315" gives year "2024", month 3 + 1 = 4,
                            // padded to "04", and day "15". These parts only feed the summary
                            // label; the event date comes from dateIntToCalendar.
                            String year = fecha.substring(0, 4);
                            final int month = Integer.parseInt(fecha.substring(4, 6)) + 1;
                            String monthOnString;
                            if (month < 10) monthOnString = "0" + month;
                            else monthOnString = "" + month;
                            String day = fecha.substring(6, 8);

                            // The calendar returned by DateUtils is moved to the device's default
                            // zone so the formatted dates below match the user's local day.
                            TimeZone tz = TimeZone.getDefault();
                            GregorianCalendar cal = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                            cal.setTimeZone(tz);

                            // The note text becomes the event title; the creator display name is
                            // set to the app name.
                            Event event = new Event()
                                    .setSummary(notas);
                            Event.Creator eventCreator = new Event.Creator();
                            eventCreator.setDisplayName(activity.getString(R.string.app_name));
                            event.setCreator(eventCreator);

                            // eventos de 1 día
                            Date fechaInicio = cal.getTime();
                            // An all-day event needs an end date after its start, and Google
                            // treats that end date as exclusive: a note on 2024-04-15 gets start
                            // 2024-04-15 and end 2024-04-16 and shows on one day.
                            cal.add(GregorianCalendar.DAY_OF_MONTH, 1);
                            Date fechaFinal = cal.getTime();
                            // The formatter uses the default zone, the same one set on cal, so
                            // both dates fall on the intended local days.
                            SimpleDateFormat szdf = new SimpleDateFormat("yyyy-MM-dd");
                            String startDate = szdf.format(fechaInicio);
                            String endDate = szdf.format(fechaFinal);

                            // Date-only strings passed through setDate, not setDateTime, make
                            // Google store the event as all-day with no times.
                            DateTime start = new DateTime(startDate);
                            DateTime end = new DateTime(endDate);
                            EventDateTime eventDateStart = new EventDateTime()
                                    .setDate(start);
                            EventDateTime eventDateEnd = new EventDateTime()
                                    .setDate(end);
                            event.setStart(eventDateStart);
                            event.setEnd(eventDateEnd);

                            // insert event to calendar
                            try {
                                Log.e("GoogleCalendar", "INSERT - NOTE: " + event.getSummary());
                                // On success the count rises and progress reports numNotas of the
                                // cursor's rows.
                                calendarService.events().insert(calendarId, event).execute();
                                eventsCreated++;

                                String[] progress_values = new String[3];
                                progress_values[0] = "CREATE";
                                progress_values[1] = String.valueOf(numNotas);
                                progress_values[2] = String.valueOf(c.getCount());
                                publishProgress(progress_values);
                            } catch (IOException e) {
                                try {
                                    Log.e("GoogleCalendar", "ERROR - RETRY 1: INSERT - NOTE: " + event.getSummary());
                                    calendarService.events().insert(calendarId, event).execute();
                                } catch (IOException e1) {
                                    try {
                                        Log.e("GoogleCalendar", "ERROR - RETRY 2: INSERT - NOTE: " + event.getSummary());
                                        calendarService.events().insert(calendarId, event).execute();
                                    } catch (IOException e2) {
                                        Log.e("GoogleCalendar", "ERROR - FINALLY: INSERT - NOTE: " + event.getSummary());
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The label is built from the parsed parts, with the month already
                            // raised by one.
                            String fechaLabel = DateUtils.formatDateParts(activity, Integer.parseInt(day), Integer.parseInt(monthOnString), Integer.parseInt(year));
                            // Adds a line of the form "label: <Notas string> - text" in front of
                            // the running summary.
                            summaryLog = fechaLabel + ": " + activity.getString(R.string.Notas) + " - " + notas + "\n" + summaryLog;
                        }
                    } while (c.moveToNext());
                }
                // Cursor, database and helper are closed in that order once every note row has
                // been handled.
                c.close();
                bd.close();
                calendarBaseDeDatosHelper.close();
            }

            // Shift events are added after the notes, with their own queries and progress count.
            if (activity.uploadShiftsCheckBox.isChecked()) { //CALENDAR SHIFTS EVENTS
                insertShiftEvents(activity, calendarId);
            }
        } else { //SINGLE MODE CALENDAR EVENTS
            // Single mode: every day row becomes up to three events, one note and one per assigned
            // shift slot.
            Log.e("GoogleCalendar", "INIT uploadAsSingleEvents() - CalendarId: " + calendarId);

            // The helper is stored in the static MainActivity.baseDeDatos field, not a local
            // variable, and is closed through that field at the end of this branch.
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, activity.databaseName);
            SQLiteDatabase bd = MainActivity.baseDeDatos.getWritableDatabase();
            // Counts every day row read, whether or not it yields an event, and serves as the
            // progress numerator for both note and shift inserts.
            int eventoId = 0;

            // query
            Cursor c = bd.rawQuery("SELECT fecha, notas, turno1, turno2 FROM dias WHERE fecha > 1000", null);

            if (c.moveToFirst()) {
                // Recorremos el cursor hasta que no haya más registros
                do {
                    eventoId++;

                    String fecha = c.getString(c.getColumnIndex("fecha"));

                    String notas = "";
                    // A null notes column stays an empty string; otherwise the HTML is reduced to
                    // trimmed plain text.
                    if(c.getString(c.getColumnIndex("notas")) != null) notas = Html.fromHtml(c.getString(c.getColumnIndex("notas"))).toString().trim();

                    int turno1 = c.getInt(c.getColumnIndex("turno1"));
                    int turno2 = c.getInt(c.getColumnIndex("turno2"));

                    // The two slots are kept in order turno1, turno2, so a day's shift events are
                    // inserted in that order.
                    ArrayList<Integer> eventoTurno = new ArrayList<>();
                    eventoTurno.add(turno1);
                    eventoTurno.add(turno2);


                    // Only eight-character dates are split into parts; any other value gets no
                    // events at all.
                    if (fecha != null && fecha.length() == 8) {
                        String year = fecha.substring(0, 4);
                        final int month = Integer.parseInt(fecha.substring(4, 6)) + 1;
                        String monthOnString;
                        if (month < 10) monthOnString = "0" + month;
                        else monthOnString = "" + month;
                        String day = fecha.substring(6, 8);

                        // A note event needs both non-blank text and the notes checkbox ticked;
                        // the blank test runs first, so an unticked box only matters for days that
                        // have text.
                        if(!notas.trim().equals("") && !notas.isEmpty() && activity.uploadNotesCheckBox.isChecked()) {

                            if (!processedDates.contains(fecha)) processedDates.add(fecha);

                            TimeZone tz = TimeZone.getDefault();
                            GregorianCalendar cal = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                            cal.setTimeZone(tz);

                            Event event = new Event()
                                    .setSummary(notas);

                            Event.Creator eventCreator = new Event.Creator();
                            eventCreator.setDisplayName(activity.getString(R.string.app_name));
                            event.setCreator(eventCreator);

                            Date fechaInicio = cal.getTime();
                            cal.add(GregorianCalendar.DAY_OF_MONTH, 1);
                            Date fechaFinal = cal.getTime();
                            SimpleDateFormat szdf = new SimpleDateFormat("yyyy-MM-dd");
                            String startDate = szdf.format(fechaInicio);
                            String endDate = szdf.format(fechaFinal);

                            DateTime start = new DateTime(startDate);
                            DateTime end = new DateTime(endDate);
                            EventDateTime eventDateStart = new EventDateTime()
                                    .setDate(start);
                            EventDateTime eventDateEnd = new EventDateTime()
                                    .setDate(end);

                            event.setStart(eventDateStart);
                            event.setEnd(eventDateEnd);

                            // insert event to calendar
                            try {
                                calendarService.events().insert(calendarId, event).execute();
                                eventsCreated++;

                                String[] progress_values = new String[3];
                                progress_values[0] = "CREATE";
                                progress_values[1] = String.valueOf(eventoId);
                                progress_values[2] = String.valueOf(c.getCount());
                                publishProgress(progress_values);
                            } catch (IOException e) {
                                try {
                                    Log.e("GoogleCalendar", "ERROR - RETRY 1: INSERT - NOTE: " + event.getSummary());
                                    calendarService.events().insert(calendarId, event).execute();
                                } catch (IOException e1) {
                                    try {
                                        Log.e("GoogleCalendar", "ERROR - RETRY 2: INSERT - NOTE: " + event.getSummary());
                                        calendarService.events().insert(calendarId, event).execute();
                                    } catch (IOException e2) {
                                        Log.e("GoogleCalendar", "ERROR - FINALLY: INSERT - NOTE: " + event.getSummary());
                                        e.printStackTrace();
                                    }
                                }
                            }

                            String fechaLabel = DateUtils.formatDateParts(activity, Integer.parseInt(day), Integer.parseInt(monthOnString), Integer.parseInt(year));
                            summaryLog = fechaLabel + ": " + activity.getString(R.string.Notas) + " - " + notas + "\n" + summaryLog;
                        }

                        // Each of the two slots is checked on its own; a value that is not above
                        // zero means the slot is empty and is skipped.
                        if(activity.uploadShiftsCheckBox.isChecked()) {
                            for (int n = 0; n < 2; n++) {
                                int turno = eventoTurno.get(n);

                                if (turno > 0) {

                                    // Loads the definition of the shift assigned to this slot by
                                    // its _id.
                                    String Sentencia = "SELECT _id, texto, color, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido" +
                                            " FROM tablaTurnos WHERE _id = '" + turno + "'";

                                    Cursor cTurno = bd.rawQuery(Sentencia, null);
                                    /* obtenemos valores */
                                    if (cTurno.moveToFirst()) {
                                        int turnoIdTurno = cTurno.getInt(0);
                                        String texto = cTurno.getString(1);
                                        int color = cTurno.getInt(2);
                                        String abreviatura = cTurno.getString(3);
                                        String horaInicio1 = cTurno.getString(4);
                                        String horaFinal1 = cTurno.getString(5);
                                        String horaInicio2 = cTurno.getString(6);
                                        String horaFinal2 = cTurno.getString(7);
                                        int turnoPartido = cTurno.getInt(8);

                                        // The event title falls back to the abbreviation when the
                                        // shift has no text.
                                        if(texto == null || texto.isEmpty()) texto = abreviatura;
                                        TimeZone tz = TimeZone.getDefault();
                                        Event event = new Event()
                                                .setSummary(texto);

                                        Event.Creator eventCreator = new Event.Creator();
                                        eventCreator.setDisplayName(activity.getString(R.string.app_name));
                                        event.setCreator(eventCreator);

                                        // The shift's stored color is mapped to a Google event
                                        // color id through GoogleCalendar.getGoogleColorId and
                                        // sent as a string.
                                        int colorAsGoogleColorId = GoogleCalendar.getGoogleColorId(color);
                                        event.setColorId(String.valueOf(colorAsGoogleColorId));

                                        GregorianCalendar ggc = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                                        ggc.setTimeZone(tz);

                                        DateTime start;
                                        DateTime end;

                                        // A timed event needs both first times present and
                                        // different; missing or equal times give an all-day event
                                        // instead. Times are read as "HH:mm": "22:30" gives hour
                                        // "022" = 22 and minute "030" = 30, the leading "0"
                                        // letting parseInt read an empty minute part as 0.
                                        if (horaInicio1 != null && horaFinal1 != null && !horaInicio1.equals(horaFinal1)) {
                                            //set start
                                            ggc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0" + horaInicio1.substring(0, 2)));
                                            ggc.set(GregorianCalendar.MINUTE, Integer.parseInt("0" + horaInicio1.substring(3)));
                                            // The instant is built from the calendar in the device
                                            // zone, and the same zone id is sent so Google shows
                                            // the event at local time.
                                            start = new DateTime(ggc.getTime(), tz);

                                            EventDateTime eventStartTime = new EventDateTime()
                                                    .setDateTime(start)
                                                    .setTimeZone(tz.getID());
                                            event.setStart(eventStartTime);

                                            //set end
                                            ggc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0" + horaFinal1.substring(0, 2)));
                                            ggc.set(GregorianCalendar.MINUTE, Integer.parseInt("0" + horaFinal1.substring(3)));

                                            // When DateUtils.compareTimes(start, end) returns 2
                                            // the end moves one day forward, so a shift starting
                                            // on the 15th ends on the 16th.
                                            if (DateUtils.compareTimes(horaInicio1, horaFinal1) == 2) {
                                                ggc.add(GregorianCalendar.DAY_OF_MONTH, 1);
                                            }

                                            end = new DateTime(ggc.getTime(), tz);
                                            EventDateTime eventEndTime = new EventDateTime()
                                                    .setDateTime(end)
                                                    .setTimeZone(tz.getID());
                                            event.setEnd(eventEndTime);
                                        } else {
                                            // Same all-day construction as for notes: start day
                                            // and the exclusive next day.
                                            Date fechaInicio = ggc.getTime();
                                            ggc.add(GregorianCalendar.DAY_OF_MONTH, 1);
                                            Date fechaFinal = ggc.getTime();
                                            SimpleDateFormat szdf = new SimpleDateFormat("yyyy-MM-dd");
                                            String startDate = szdf.format(fechaInicio);
                                            String endDate = szdf.format(fechaFinal);

                                            start = new DateTime(startDate);
                                            end = new DateTime(endDate);
                                            EventDateTime eventDateStart = new EventDateTime()
                                                    .setDate(start);
                                            EventDateTime eventDateEnd = new EventDateTime()
                                                    .setDate(end);

                                            event.setStart(eventDateStart);
                                            event.setEnd(eventDateEnd);
                                        }

                                        // split shift: runs from the first start to the second end
                                        if (turnoPartido > 0 && horaFinal2 != null && !horaFinal2.isEmpty()) {
                                            // A fresh calendar is used because ggc may already be
                                            // shifted a day by the end handling above. Both start
                                            // and end set earlier are replaced: with first start
                                            // 08:00 and second end 20:00 the event runs
                                            // 08:00–20:00 on the same day.
                                            GregorianCalendar gc = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));

                                            gc.setTimeZone(tz);

                                            //set start
                                            gc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0" + horaInicio1.substring(0, 2)));
                                            gc.set(GregorianCalendar.MINUTE, Integer.parseInt("0" + horaInicio1.substring(3)));
                                            start = new DateTime(gc.getTime(), tz);

                                            EventDateTime eventStartTime = new EventDateTime()
                                                    .setDateTime(start)
                                                    .setTimeZone(tz.getID());
                                            event.setStart(eventStartTime);

                                            //set end
                                            gc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0" + horaFinal2.substring(0, 2)));
                                            gc.set(GregorianCalendar.MINUTE, Integer.parseInt("0" + horaFinal2.substring(3)));

                                            // The same compareTimes test as above, here between
                                            // the first start and the second end, moves the end to
                                            // the next day.
                                            if (DateUtils.compareTimes(horaInicio1, horaFinal2) == 2) {
                                                gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
                                            }

                                            end = new DateTime(gc.getTime(), tz);
                                            EventDateTime eventEndTime = new EventDateTime()
                                                    .setDateTime(end)
                                                    .setTimeZone(tz.getID());
                                            event.setEnd(eventEndTime);
                                        }


                                        try {
                                            Log.e("GoogleCalendar", "INSERT - EVENT: " + event.getSummary());
                                            // The day is recorded before the insert call, so it
                                            // counts as processed even if every attempt fails.
                                            if (!processedDates.contains(fecha)) processedDates.add(fecha);
                                            // On success the count rises and progress reports
                                            // eventoId of the day rows.
                                            calendarService.events().insert(calendarId, event).execute();

                                            eventsCreated++;

                                            String[] progress_values = new String[3];
                                            progress_values[0] = "CREATE";
                                            progress_values[1] = String.valueOf(eventoId);
                                            progress_values[2] = String.valueOf(c.getCount());
                                            publishProgress(progress_values);
                                        } catch (IOException e) {
                                            try {
                                                Log.e("GoogleCalendar", "ERROR - RETRY 1: INSERT - EVENT: " + event.getSummary());
                                                calendarService.events().insert(calendarId, event).execute();
                                            } catch (IOException e1) {
                                                try {
                                                    Log.e("GoogleCalendar", "ERROR - RETRY 2: INSERT - EVENT: " + event.getSummary());
                                                    calendarService.events().insert(calendarId, event).execute();
                                                } catch (IOException e2) {
                                                    Log.e("GoogleCalendar", "ERROR - FINALLY: INSERT - EVENT: " + event.getSummary());
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // Adds "label: shift text" in front of the running
                                        // summary.
                                        String fechaLabel = DateUtils.formatDateParts(activity, Integer.parseInt(day), Integer.parseInt(monthOnString), Integer.parseInt(year));
                                        summaryLog = fechaLabel + ": " + texto + "\n" + summaryLog;
                                    }
                                    // Closed inside the slot loop, so each lookup cursor is
                                    // released before the next slot opens one.
                                    cTurno.close();
                                }
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            // Releases the day cursor, the database and the shared static helper once every row
            // has been handled.
            c.close();
            bd.close();
            MainActivity.baseDeDatos.close();
        }
        // Handed to onPostExecute, since the task was not cancelled on this path.
        return summaryLog;
    }


    /**
     * For every shift type and each of the two day columns, gathers all days holding that shift
     * and inserts one event on the first day, listing the other days as RDATE recurrence values;
     * this cuts the number of API calls from one per day to one per shift and column. It adds to
     * processedDates, eventsCreated and summaryLog like the per-day paths, and opens and closes
     * its own database handle.
     */
    public final void insertShiftEvents(GoogleCalendar activity, String calendarId) {
        Log.e("GoogleCalendar", "INIT creaEventosTurnos() - CalendarId: " + calendarId);

        SQLiteDatabase bd;

        // obtener database handle
        CalendarDatabaseHelper calendarBaseDeDatosHelper = new CalendarDatabaseHelper(activity, activity.databaseName);

        /* create / open database */
        bd = calendarBaseDeDatosHelper.getWritableDatabase();

        // query
        Cursor cTurnos = bd.rawQuery("SELECT _id, texto, horaAlarma, alarma, alarmaDiaAntes, color, colorTexto, horaAlarma2, alarma2, alarma2DiaAntes, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido, abreviatura FROM tablaTurnos", null);
        if (cTurnos.moveToFirst()) {
            // day columns where a shift can be assigned
            String[] columnasTurno = {"turno2", "turno1"};
            // Counts shift-and-column groups with at least one day; it is the progress numerator
            // against the number of shift types.
            int eventoTurnoId = 0;
            // Recorremos el cursor hasta que no haya más registros
            do {
                for(int n=0;n<2;n++) {
                    // Finds every day that holds the current shift's _id in the chosen column,
                    // within the same date filter as the other queries.
                    String Sentencia = "SELECT fecha, turno1, turno2, notas FROM dias WHERE " + columnasTurno[n] + " = '" + cTurnos.getInt(cTurnos.getColumnIndex("_id")) + "' AND fecha > 1000";
                    Cursor cTurno = bd.rawQuery(Sentencia, null);
                    // A shift never used in this column gives no event.
                    if (cTurno.moveToFirst()) {
                        eventoTurnoId++;

                        // The first row's date becomes the start of the grouped event; later rows
                        // only feed the RDATE list.
                        String fecha = cTurno.getString(cTurno.getColumnIndex("fecha"));

                        if (!processedDates.contains(fecha)) processedDates.add(fecha);

                        String horaInicio1;
                        String horaFinal1;

                        // Times are used only when the first start is non-empty and differs from
                        // the first end. For a split shift (turnoPartido equal to 1) with a
                        // non-empty second end that differs from the start, the end is replaced by
                        // the second end, so 08:00–13:00 / 16:00–20:00 becomes one 08:00–20:00
                        // block.
                        if (cTurnos.getString(cTurnos.getColumnIndex("horaInicio1")) != null && !cTurnos.getString(cTurnos.getColumnIndex("horaInicio1")).equals("") && !cTurnos.getString(cTurnos.getColumnIndex("horaInicio1")).isEmpty() && !cTurnos.getString(cTurnos.getColumnIndex("horaInicio1")).equals(cTurnos.getString(cTurnos.getColumnIndex("horaFinal1")))) {
                            horaInicio1 = cTurnos.getString(cTurnos.getColumnIndex("horaInicio1"));
                            horaFinal1 = cTurnos.getString(cTurnos.getColumnIndex("horaFinal1"));
                            if (cTurnos.getString(cTurnos.getColumnIndex("horaFinal2")) != null && !cTurnos.getString(cTurnos.getColumnIndex("horaFinal2")).equals("") && !cTurnos.getString(cTurnos.getColumnIndex("horaFinal2")).isEmpty() && cTurnos.getInt(cTurnos.getColumnIndex("turnoPartido")) == 1 && !cTurnos.getString(cTurnos.getColumnIndex("horaInicio1")).equals(cTurnos.getString(cTurnos.getColumnIndex("horaFinal2")))) {
                                horaFinal1 = cTurnos.getString(cTurnos.getColumnIndex("horaFinal2"));
                            }
                        } else {
                            // Both times null make every day of the group all-day.
                            horaInicio1 = null;
                            horaFinal1 = null;
                        }

                        // the remaining days of this shift, joined as RDATE values
                        int n2 = -1;
                        String dias = "";


                        do {

                            if (n2 >= 0) {
                                String fechaEvento = cTurno.getString(cTurno.getColumnIndex("fecha"));
                                if (!processedDates.contains(fechaEvento)) processedDates.add(fechaEvento);

                                // Each later day is rebuilt with its month raised by one:
                                // "20240315" with start "22:30" appends "20240415T223000,".
                                // Without times only "20240415," is appended.
                                String year = fechaEvento.substring(0, 4);
                                int month = Integer.parseInt(fechaEvento.substring(4, 6)) + 1;
                                String monthOnString;
                                if (month < 10) monthOnString = "0" + month;
                                else monthOnString = "" + month;
                                String day = fechaEvento.substring(6, 8);

                                if (horaInicio1 != null && horaFinal1 != null) {
                                    dias = dias + year + monthOnString + day + "T" + horaInicio1.substring(0, 2) + horaInicio1.substring(3, 5) + "00,";
                                } else {
                                    dias = dias + year + monthOnString + day + ",";
                                }
                            }
                            n2++;
                            // Raised for every day row, the first included, because each listed
                            // day becomes one occurrence of the single inserted event.
                            eventsCreated++;
                        } while (cTurno.moveToNext());

                        TimeZone tz = TimeZone.getDefault();
                        String[] recurrenceData = null;
                        // The trailing comma is cut and the list is wrapped in an RDATE line:
                        // timed days get a TZID prefix with the device zone id, date-only days
                        // VALUE=DATE. With no later days no recurrence is set and the event covers
                        // only its first day.
                        if (dias.length() > 0) {
                            if (horaInicio1 != null && horaFinal1 != null) {
                                recurrenceData = new String[]{"RDATE;TZID=" + tz.getID() + ":" + dias.substring(0, dias.length() - 1)};
                            } else {
                                recurrenceData = new String[]{"RDATE;VALUE=DATE:" + dias.substring(0, dias.length() - 1)};
                            }
                        }

                        // Progress is published before the insert, once per group; an invalid
                        // first date skips the event, though its days were already counted above.
                        if (fecha != null && fecha.length() == 8) {
                            String qArray[] = new String[3];
                            qArray[0] = "CREATE";
                            qArray[1] = String.valueOf(eventoTurnoId);
                            qArray[2] = String.valueOf(cTurnos.getCount());
                            this.publishProgress(qArray);
                            // Column index 5 of the shift query is color, mapped to a Google color
                            // id.
                            int colorAsGoogleColorId = GoogleCalendar.getGoogleColorId(cTurnos.getInt(5));
                            // Definir los parámetros del evento
                            Event event = new Event();

                            // The title is the shift text, or its abbreviation when the text is
                            // null or empty.
                            if (cTurnos.getString(cTurnos.getColumnIndex("texto")) != null && !cTurnos.getString(cTurnos.getColumnIndex("texto")).equals("") && !cTurnos.getString(cTurnos.getColumnIndex("texto")).isEmpty()) {
                                event.setSummary(cTurnos.getString(cTurnos.getColumnIndex("texto")));
                            } else {
                                event.setSummary(cTurnos.getString(cTurnos.getColumnIndex("abreviatura")));
                            }

                            event.setColorId(String.valueOf(colorAsGoogleColorId));

                            if (dias.length() > 0) {
                                // The RDATE values give each later day the same start time and
                                // length as the first occurrence built below.
                                event.setRecurrence(Arrays.asList(recurrenceData));
                            }

                            GregorianCalendar ggc = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                            ggc.setTimeZone(tz);

                            // Same timed/all-day split as the single-mode path, with the first
                            // start and the possibly widened end chosen above.
                            if (horaInicio1 != null && horaFinal1 != null && !horaInicio1.equals(horaFinal1)) {
                                ggc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0" + horaInicio1.substring(0, 2)));
                                ggc.set(GregorianCalendar.MINUTE, Integer.parseInt("0" + horaInicio1.substring(3)));
                                DateTime start = new DateTime(ggc.getTime(), tz);

                                EventDateTime eventStartTime = new EventDateTime()
                                        .setDateTime(start)
                                        .setTimeZone(tz.getID());
                                event.setStart(eventStartTime);

                                ggc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0" + horaFinal1.substring(0, 2)));
                                ggc.set(GregorianCalendar.MINUTE, Integer.parseInt("0" + horaFinal1.substring(3)));


                                // Hours and minutes are compared as numbers to spot an end before
                                // its start.
                                int horaInicioEntera = Integer.parseInt(horaInicio1.substring(0, 2));
                                int minutoInicioEntero = Integer.parseInt(horaInicio1.substring(3, 5));
                                int horaFinalEntera = Integer.parseInt(horaFinal1.substring(0, 2));
                                int minutoFinalEntero = Integer.parseInt(horaFinal1.substring(3, 5));

                                // a shift ending before it starts ends on the next day
                                if (horaFinalEntera < horaInicioEntera) {
                                    ggc.add(GregorianCalendar.DAY_OF_MONTH, 1);
                                } else {
                                    if (horaFinalEntera == horaInicioEntera && minutoFinalEntero < minutoInicioEntero) {
                                        ggc.add(GregorianCalendar.DAY_OF_MONTH, 1);
                                    }
                                }

                                DateTime end = new DateTime(ggc.getTime(), tz);
                                EventDateTime eventEndTime = new EventDateTime()
                                        .setDateTime(end)
                                        .setTimeZone(tz.getID());
                                event.setEnd(eventEndTime);

                            } else {
                                // eventos de 1 día
                                Date fechaInicio = ggc.getTime();
                                ggc.add(GregorianCalendar.DAY_OF_MONTH, 1);
                                Date fechaFinal = ggc.getTime();
                                SimpleDateFormat szdf = new SimpleDateFormat("yyyy-MM-dd");
                                String startDate = szdf.format(fechaInicio);
                                String endDate = szdf.format(fechaFinal);

                                DateTime start = new DateTime(startDate);
                                DateTime end = new DateTime(endDate);
                                EventDateTime eventDateStart = new EventDateTime()
                                        .setDate(start);
                                EventDateTime eventDateEnd = new EventDateTime()
                                        .setDate(end);

                                event.setStart(eventDateStart);
                                event.setEnd(eventDateEnd);
                            }


                            // insert event to calendar
                            try {
                                Log.e("GoogleCalendar", "INSERT - EVENT: " + event.getSummary());
                                // No counter is raised here, since eventsCreated was already
                                // raised once per day row above.
                                calendarService.events().insert(calendarId, event).execute();
                            } catch (IOException e) {
                                // Up to two more attempts; a final failure is printed and the loop
                                // goes on with the next group.
                                try {
                                    Log.e("GoogleCalendar", "ERROR - RETRY 1: INSERT - EVENT: " + event.getSummary());
                                    calendarService.events().insert(calendarId, event).execute();
                                } catch (IOException e1) {
                                    try {
                                        Log.e("GoogleCalendar", "ERROR - RETRY 2: INSERT - EVENT: " + event.getSummary());
                                        calendarService.events().insert(calendarId, event).execute();
                                    } catch (IOException e2) {
                                        Log.e("GoogleCalendar", "ERROR - FINALLY: INSERT - EVENT: " + event.getSummary());
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Adds the shift's texto value, not the chosen title, in front of the
                            // running summary.
                            summaryLog = cTurnos.getString(cTurnos.getColumnIndex("texto")) + "\n" + summaryLog;
                        }
                    }
                    // The day cursor is closed after each column search, whether or not it found
                    // rows.
                    cTurno.close();
                }

            } while(cTurnos.moveToNext());
        }

        // Releases the shift cursor, the database and this method's own helper.
        cTurnos.close();
        bd.close();
        calendarBaseDeDatosHelper.close();
    }

    /**
     * Creates a calendar named after the selected calendar, in the device time zone, with a
     * description of the app name plus " (Position N)". findGoogleCalendarId matches on exactly
     * that name and description, so both must keep building them the same way or the next run will
     * not find and replace this calendar. A missing screen is thrown as IOException so the retry
     * loop in doInBackground handles it.
     */
    public final String createGoogleCalendar() throws IOException {
        GoogleCalendar activity = activityRef.get();
        if (activity == null) throw new IOException("Activity no longer available");
        TimeZone tz = TimeZone.getDefault();

        // Create a new calendar
        com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
        calendar.setSummary(activity.selectedCalendarName);
        calendar.setTimeZone(tz.getID());

        //Set the Description
        calendar.setDescription(activity.getString(R.string.app_name)+" (Position "+activity.calendarPosition+")");

        // Insert the new calendar
        com.google.api.services.calendar.model.Calendar createdCalendar = calendarService.calendars().insert(calendar).execute();

        Log.e("GoogleCalendar", "createGoogleCalendarCalendar() - CalendarId: "+createdCalendar.getId());
        return createdCalendar.getId();
    }

    /**
     * Deletes the whole calendar by id, its events with it; any API error propagates to the
     * caller's retry loop.
     */
    public final void deleteGoogleCalendar(String calendarId) throws IOException {
        calendarService.calendars().delete(calendarId).execute();
        Log.e("GoogleCalendar", "eraseGoogleCalendarCalendar() - CalendarId: "+calendarId);
    }

    /**
     * Requests one page of at most 250 calendar-list entries and returns the id of the first whose
     * summary equals the selected calendar name and whose description equals the text
     * createGoogleCalendar writes. Returns null when there are no entries or none match.
     */
    public final String findGoogleCalendarId() throws IOException {
        Log.e("GoogleCalendar", "existsOnGoogleCalendarCalendarsList()");
        GoogleCalendar activity = activityRef.get();
        if (activity == null) throw new IOException("Activity no longer available");
        CalendarList feed = calendarService.calendarList().list().setMaxResults(250).execute();
        List<CalendarListEntry> list = feed.getItems();
        // An absent or empty list means nothing to replace, so doInBackground goes straight to
        // creation.
        if(list == null || list.isEmpty()) return null;

        for (CalendarListEntry entry : list) {
            if(entry.getSummary() != null && entry.getSummary().equals(activity.selectedCalendarName) && entry.getDescription() != null && entry.getDescription().equals(activity.getString(R.string.app_name)+" (Position "+activity.calendarPosition+")")) {
                String calendarId = entry.getId();
                Log.e("GoogleCalendar", "existsOnGoogleCalendarCalendarsList() - CalendarId: "+calendarId);
                return calendarId;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread before the background work: sets the shared uploading flag, disables
     * both checkboxes so the user cannot change the choices doInBackground reads, and posts an
     * ongoing notification with PRIORITY_HIGH (1).
     */
    @Override
    public final void onPreExecute() {
        GoogleCalendar.uploading = true;
        GoogleCalendar activity = activityRef.get();

        activity.uploadNotesCheckBox.setEnabled(false);
        activity.uploadShiftsCheckBox.setEnabled(false);

        // The builder's channel id must match the channel created below on Android 8 and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "UPLOAD TO GOOGLE CALENDAR");
        mBuilder.setSmallIcon(R.drawable.ic_logo);
        mBuilder.setContentTitle(activity.getString(R.string.app_name));
        mBuilder.setContentText(activity.getString(R.string.Cargando));
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setPriority(1);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        mBuilder.setOngoing(true);


        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26; earlier versions post without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("UPLOAD TO GOOGLE CALENDAR", "UPLOAD TO GOOGLE CALENDAR", NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);

            NotificationHelper.setHighImportance(notificationChannel);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = mBuilder.build();

        // Every later callback reuses this notification id, so their notifications replace this
        // one.
        notificationManager.notify(111, notification);
        activity.uploadOutputText.setText(R.string.Cargando);
    }

    /**
     * Runs only when the task was not cancelled: clears the uploading flag, re-enables the
     * checkboxes, replaces the ongoing notification with a dismissible one showing the event and
     * day counts, and shows a matching toast.
     */
    @Override
    public final void onPostExecute(String summaryInfo) {
        GoogleCalendar.uploading = false;

        GoogleCalendar activity = activityRef.get();
        if (activity == null) {
            // With the screen gone only the ongoing notification is removed.
            notificationManager.cancel(111);
            return;
        }
        activity.uploadNotesCheckBox.setEnabled(true);
        activity.uploadShiftsCheckBox.setEnabled(true);

        Log.e("GoogleCalendar", "onPostExecute() - "+this.eventsCreated+" EVENTS CREATED");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "UPLOAD TO GOOGLE CALENDAR");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(activity.getString(R.string.app_name));
        // The message is filled with the event count and the number of distinct days in
        // processedDates.
        mBuilder.setContentText(activity.getString(R.string.google_calendar_finished, String.valueOf(this.eventsCreated), String.valueOf(this.processedDates.size())));
        mBuilder.setAutoCancel(true);
        // PRIORITY_DEFAULT (0) and auto-cancel make the finished notice quieter and dismissible by
        // a tap.
        mBuilder.setPriority(0);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        mBuilder.setOngoing(false);

        Notification notification = mBuilder.build();
        // The ongoing notification is removed first, then the finished one is posted under the
        // same id.
        notificationManager.cancel(111);
        notificationManager.notify(111, notification);

        // Zero created events shows the no-data message instead of the counts.
        if(this.eventsCreated == 0) {
            Toast.makeText(activity, activity.getString(R.string.NoCalendariosConDatos), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.google_calendar_finished, String.valueOf(this.eventsCreated), String.valueOf(this.processedDates.size())), Toast.LENGTH_LONG).show();
        }
        // Switches the screen's pager to page index 2 after the upload.
        activity.viewPager.setCurrentItem(2);
    }

    /**
     * Turns each progress array into an updated notification. The "0" prefix lets an empty value
     * parse as 0: "" becomes 0 and "12" becomes "012", that is 12. A "CREATE" tag shows a
     * percentage, integer-divided: 3 of 8 gives 3 * 100 / 8 = 37%, and also refreshes the
     * on-screen summary; any other tag shows an "n/totals" waiting counter.
     */
    @Override
    public final void onProgressUpdate(String... qArray) {
        super.onProgressUpdate(qArray);
        GoogleCalendar activity = activityRef.get();
        if (activity == null) return;
        Log.e("GoogleCalendar", qArray[0] + " - iterations = "+qArray[1]+" - total = "+qArray[2]);

        int n = Integer.parseInt("0"+qArray[1]);
        int total = Integer.parseInt("0"+qArray[2]);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "UPLOAD TO GOOGLE CALENDAR");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(activity.getString(R.string.app_name));
        // PRIORITY_MIN (-2) and setOnlyAlertOnce keep the frequent updates from sounding or
        // popping up again.
        mBuilder.setPriority(-2);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        mBuilder.setOngoing(true);
        mBuilder.setOnlyAlertOnce(true);
        if(qArray[0].equals("CREATE")) {
            String t = activity.getString(R.string.google_calendar_creating_events);
            activity.uploadOutputText.setText(summaryLog);
            mBuilder.setContentText(((n * 100) / total) + "% " + t);
            mBuilder.setProgress(total, n, false);

        } else {
            mBuilder.setContentText(n + "/" + total + "s " + ((activity.getString(R.string.google_calendar_waiting))));
            mBuilder.setProgress(total, n, false);
        }

        Notification notification = mBuilder.build();

        // Posted under the same id, so each update replaces the previous progress notification.
        notificationManager.notify(111, notification);
    }



    /**
     * Runs after cancel(true) in place of onPostExecute: clears the uploading flag and removes the
     * progress notification, then explains the stop from lastError.
     */
    @Override
    public final void onCancelled() {
        GoogleCalendar.uploading = false;

        GoogleCalendar activity = activityRef.get();

        // Removed before the null check, so the ongoing notification never stays behind even when
        // the screen is gone.
        notificationManager.cancel(111);
        if (activity == null) return;

        if (lastError != null) {
            Log.e("GoogleCalendar", "ERROR: "+lastError.getMessage());

            // A Play services problem shows Google's own error dialog for its status code, with
            // request code 1002.
            if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                int connectionStatusCode = ((GooglePlayServicesAvailabilityIOException) lastError).getConnectionStatusCode();
                GoogleApiAvailability.getInstance().getErrorDialog(activity, connectionStatusCode, 1002).show();
            } else if (lastError instanceof UserRecoverableAuthIOException) {
                // An authorization problem launches the intent from the exception for result code
                // 1001, so the user can grant access and start a new run.
                Intent intent = ((UserRecoverableAuthIOException) lastError).getIntent();
                activity.startActivityForResult(intent, 1001);
            } else {
                Toast.makeText(
                        activity,
                        activity.getString(R.string.Error) + "\n" + lastError.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
            }
        } else {
            // A cancel without a recorded error, from a failed delete or create or from a missing
            // screen, only shows the canceled message.
            Toast.makeText(activity, activity.getString(R.string.canceled), Toast.LENGTH_LONG).show();
        }
    }
}
