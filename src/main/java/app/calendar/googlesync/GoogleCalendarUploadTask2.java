/*
 * Copies the notes and shifts stored for a date range into a Google calendar as separate events,
 * on a background thread. doInBackground looks up the calendar whose summary and description match
 * the current position and creates it if none is found. If the calendar already existed, it first
 * clears the range with deleteExistingEvents. It then reads the local SQLite rows and inserts one
 * event per note and per shift. Progress goes through publishProgress to a notification with id
 * 111. The counters and notesLog are written in the background and read by onPostExecute, while
 * onCancelled uses lastException to choose how to report a failure.
 */
package app.calendar.googlesync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import com.google.api.services.calendar.model.Events;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The result type is the text of notesLog, which doInBackground returns after a full run; the
 * cancel paths return null and lead to onCancelled instead.
 */
public final class GoogleCalendarUploadTask2 extends AsyncTask<Void, String, String>//parámetros: 1- doInBackground, 2- publishProgress (progreso), 3- onPostExecute
{
    /**
     * Held weakly so the running task does not keep the activity alive; each method fetches it
     * again with get() when it needs it.
     */
    public final WeakReference<MainActivity> activityRef;

    /**
     * Set only when every attempt at the calendar lookup fails. onCancelled checks its type to
     * show the Play services dialog, start the account-permission intent, or fall back to a plain
     * error toast.
     */
    public IOException lastException = null;
    /**
     * Built once in the constructor and shared by every network call in this class; each call runs
     * synchronously through execute().
     */
    public final Calendar calendarService;

    /**
     * Assigned in onPreExecute and used by onProgressUpdate, onCancelled and onPostExecute, so
     * those callbacks rely on onPreExecute having run first.
     */
    public NotificationManager notificationManager;
    /**
     * Copied from the static range when the task is constructed, before onPreExecute zeroes the
     * statics. Keys hold yyyyMMdd digits with a 0-based month, so 20240115 means 15 February 2024.
     */
    public final int rangeStart = MainActivity.fechaInicial;
    public final int rangeEnd = MainActivity.fechaFinal;
    /**
     * Incremented only when an insert succeeds on its first attempt; an insert that succeeds on a
     * retry is not counted here.
     */
    public int eventsCreated = 0;
    /**
     * Each note or shift line is prepended, so the newest processed row ends up first;
     * doInBackground returns this text as the task result.
     */
    public String notesLog = "";
    /**
     * Distinct date keys for which a note or shift event was attempted. Its size is shown as the
     * day count in the finish message.
     */
    public final ArrayList<String> notedDates = new ArrayList<>();


    //constructor de la clase
    public GoogleCalendarUploadTask2(GoogleAccountCredential credential, MainActivity activity)
    {
        // The HTTP transport and the Jackson JSON factory are the two pieces the Calendar client
        // builder needs besides the credential.
        final HttpTransport transport = AndroidHttp.newCompatibleTransport();
        final JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The root URL comes from the "googleApisRootUrl" preference and defaults to the library's
        // standard Calendar endpoint. The application name is the app name string.
        calendarService = new Calendar.Builder(transport, jsonFactory, credential).setApplicationName(ApplicationClass.getAppContext().getString(R.string.app_name))
                .setRootUrl(ApplicationClass.getPreferences().getString("googleApisRootUrl", Calendar.DEFAULT_ROOT_URL)).build();

        // Only a weak reference is kept; see the field.
        activityRef = new WeakReference<>(activity);
    }

    //Creates calendar with the name of the position and returns its ID
    public final String createCalendar () throws IOException
    {
        // The activity supplies the app name, which goes into the description that findCalendarId
        // later matches.
        final MainActivity activity = activityRef.get();
        Log.e("GoogleCalendar", "createGoogleCalendarCalendar()");
        final TimeZone tz = TimeZone.getDefault();
        com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
        // Positions are 1-based, so position 1 reads list index 0. A null or empty key falls back
        // to the SinNombre string, the same fallback findCalendarId applies.
        String calName = MainActivity.calendarDataList.get(MainActivity.numeroCalendarioActual-1).key;
        if(calName == null || calName.isEmpty()) calName = ApplicationClass.getAppContext().getString(R.string.SinNombre);
        calendar.setSummary(calName);
        calendar.setTimeZone(tz.getID());
        // The description "<app name> (Position N)" and the summary together identify this
        // calendar on later runs. Any change here must match the comparison in findCalendarId, or
        // a duplicate calendar is created on every upload.
        calendar.setDescription(activity.getString(R.string.app_name) + " (Position " + MainActivity.numeroCalendarioActual + ")");
        // The server assigns the id. It is the only value returned and is then used for all event
        // calls in this run.
        com.google.api.services.calendar.model.Calendar createdCalendar = calendarService.calendars().insert(calendar).execute();
        Log.e("GoogleCalendar", "createGoogleCalendarCalendar() - CalendarId: " + createdCalendar.getId() );
        return createdCalendar.getId();
    }

    //checks if google calendar already exists (by name and description) and returns its ID. If it doesn't exist it return null.
    public final String findCalendarId () throws IOException
    {
        // Returns null when no entry matches, which tells doInBackground to create the calendar.
        Log.e("GoogleCalendar", "existsOnGoogleCalendarCalendarsList()");
        final MainActivity activity = activityRef.get();
        // Iterate through entries in calendar list
        String thisCalendarId = null;
        // A single request for at most 250 list entries; no further page is requested.
        CalendarList calendarList = calendarService.calendarList().list().setMaxResults(250).execute();
        List<CalendarListEntry> items = calendarList.getItems();
        // A null or empty list leaves thisCalendarId null, so the caller goes on to create a
        // calendar.
        if (items != null && !items.isEmpty())
        {
            for (CalendarListEntry calendarListEntry : items)
            {
                Log.e("GoogleCalendar", "calendarListEntry: " + calendarListEntry.getSummary() + calendarListEntry.getDescription());
                // Recomputed for each entry with the same null or empty fallback as
                // createCalendar, so both methods compare the same name.
                String calName = MainActivity.calendarDataList.get(MainActivity.numeroCalendarioActual-1).key;
                if(calName == null || calName.isEmpty()) calName = ApplicationClass.getAppContext().getString(R.string.SinNombre);
                // Both summary and description must be non-null and exactly equal, with a
                // case-sensitive comparison. The first matching entry wins and the loop stops.
                if (calendarListEntry.getSummary() != null &&
                        calendarListEntry.getSummary().equals(calName) &&
                        calendarListEntry.getDescription() != null &&
                        calendarListEntry.getDescription().equals(activity.getString(R.string.app_name) + " (Position " + MainActivity.numeroCalendarioActual + ")"))
                {
                    thisCalendarId = calendarListEntry.getId();
                    Log.e("GoogleCalendar", "existsOnGoogleCalendarCalendarsList() - CalendarId: " + thisCalendarId);
                    break;
                }
            }
        }
        return thisCalendarId;
    }

    //search all existing (published) events in date range and delete them
    public final void deleteExistingEvents (String calendarId) throws IOException
    {
        // Converts both range keys to dates so they can be formatted as calendar days for the list
        // query.
        Date from = DateUtils.dateIntToCalendar(rangeStart).getTime();
        Date to = DateUtils.dateIntToCalendar(rangeEnd).getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // The bounds run from midnight at the start of the first day to 23:59:59 on the last day,
        // both written with a Z suffix and so read as UTC.
        String timeMin = fmt.format(from) +"T00:00:00Z";
        String timeMax = fmt.format(to) +"T23:59:59Z";

        DateTime timeMinFormat = new DateTime(timeMin);
        DateTime timeMaxFormat = new DateTime(timeMax);

        // One request with up to 2500 results inside the bounds. Recurring events come back as
        // their master events, which is why their recurrence rule is edited below instead of
        // deleting single occurrences.
        final Events events = calendarService.events().list(calendarId).setMaxResults(2500).setTimeMin(timeMinFormat).setTimeMax(timeMaxFormat).execute();
        List<Event> items = events.getItems();
        // A 1-based count of the events handled so far, reported with the list size through
        // publishProgress.
        int j = 0;
        for(final Event event : items)
        {
            j++;
            Log.e("GoogleCalendar", "delete existing event: " + event.getRecurrence());
            boolean hayQueMostrarlo = false;
            boolean esEventoMaestro = false;
            List<String> recurrence = event.getRecurrence();
            String newReCurrence = null;
            // Only the first recurrence line is inspected. An event with no recurrence list takes
            // the plain delete path at the end of the loop.
            if(recurrence != null && recurrence.get(0) != null) esEventoMaestro = true;
            if (esEventoMaestro)
            {
                String cadenaRecurrente = recurrence.get(0);
                // These calendars are advanced one day at a time through the range. fromInt and
                // toInt keep the fixed bounds for comparing with the event's start date.
                GregorianCalendar fechaInicialCalendar = DateUtils.dateIntToCalendar(rangeStart);
                GregorianCalendar fechaFinalCalendar = DateUtils.dateIntToCalendar(rangeEnd);
                Log.e("GoogleCalendar", "from: " + DateUtils.toDateKeyGregorian(fechaInicialCalendar) + " to " + DateUtils.toDateKeyGregorian(fechaFinalCalendar));
                Log.e("GoogleCalendar", "recurrence contains data to delete: " + cadenaRecurrente);
                int fromInt = DateUtils.toDateKeyGregorian(fechaInicialCalendar);
                int toInt = DateUtils.toDateKeyGregorian(fechaFinalCalendar);
                // Visits every day of the range, end day included. Each day whose key appears in
                // the rule text is cut out of the working copy newReCurrence.
                while(DateUtils.toDateKeyGregorian(fechaInicialCalendar) <= toInt)
                {
                    // Starts the working copy from the original rule on the first pass. If the
                    // range is empty the loop never runs and newReCurrence stays null.
                    if(newReCurrence == null) newReCurrence = cadenaRecurrente;

                    // The test runs against the original rule, while the cut below searches the
                    // working copy. A date already cut gives index -1 and is then skipped by the
                    // position check.
                    if(cadenaRecurrente.contains(String.valueOf(DateUtils.toDateKeyGregorian(fechaInicialCalendar))))
                    {
                        Log.e("GoogleCalendar", "recurrence contains data to delete: " + cadenaRecurrente);
                        int posicionInicio = newReCurrence.indexOf(String.valueOf(DateUtils.toDateKeyGregorian(fechaInicialCalendar)));
                        // Only a match past index 0 is cut. A rule line begins with its property
                        // name, so its dates come after the colon.
                        if (posicionInicio > 0)
                        {
                            // remove the matched date entry (date and time when the rule carries a TZID, date only otherwise)
                            if(newReCurrence.contains("TZID"))
                                newReCurrence = newReCurrence.substring(0,posicionInicio) + newReCurrence.substring(posicionInicio+15);
                            else newReCurrence = newReCurrence.substring(0,posicionInicio) + newReCurrence.substring(posicionInicio+8);
                            // The cut is 15 characters for a date with time, as in
                            // 20240215T080000, and 8 characters for a date alone, as in 20240215.
                            Log.e("GoogleCalendar", "new recurrence: " + newReCurrence);

                            // Tidies the separators left by the cut. Removing the first date of
                            // "RDATE:20240215,20240216" leaves "RDATE:,20240216", which becomes
                            // "RDATE:20240216". A middle cut leaves ",," and becomes one comma.
                            // When every date is gone the text ends with ":", which later code
                            // reads as an empty rule.
                            newReCurrence = newReCurrence.replace(",,",",").replace(":,",":");
                            if(newReCurrence.endsWith(",")) newReCurrence = newReCurrence.substring(0, newReCurrence.length()-1);
                            Log.e("GoogleCalendar", "new recurrence: " + newReCurrence);
                            // Marks that the rule changed, so the branches below know an update or
                            // delete is needed.
                            hayQueMostrarlo = true;
                        }
                    }
                    fechaInicialCalendar.add(GregorianCalendar.DATE, 1);
                }

                //guardar la fecha inicial del evento (si existe en el rango a borrar, habrá que cambiarla)
                final EventDateTime startDate = event.getStart();
                // The start and end are read as a date-time for timed events or as a date for
                // all-day events. The end is assumed to be of the same kind as the start.
                String timeDate = null;
                String endDate = null;
                if (startDate != null)
                {
                    if (startDate.getDateTime() != null) {
                        timeDate = startDate.getDateTime().toString();
                        endDate = event.getEnd().getDateTime().toString();
                    }
                    else if (startDate.getDate() != null) {
                        timeDate = startDate.getDate().toString();
                        endDate = event.getEnd().getDate().toString();
                    }
                }

                if(timeDate != null)
                {
                    // Compares the yyyy-MM-dd prefixes. A start of 2024-02-15T22:00 with an end of
                    // 2024-02-16T06:00 gives true, so the rebuilt event keeps crossing midnight.
                    boolean endsDayAfter = !timeDate.substring(0, 10).equals(endDate.substring(0, 10));
                    Log.e("GoogleCalendar", "event start day: " + timeDate);
                    // Takes the digits of the start date with its real 1-based month, so
                    // 2024-02-15 gives 20240215. The leading "0" keeps parseInt from failing on an
                    // empty string.
                    String fechaEvento = timeDate.substring(0,4) + timeDate.substring(5,7) + timeDate.substring(8,10);
                    int fechaEventoInt = Integer.parseInt("0" + fechaEvento);

                    // When the master start lies outside the range, the start stays as it is. Only
                    // a changed rule is written back, and a fully emptied rule is dropped, leaving
                    // the single master occurrence.
                    if(fechaEventoInt < fromInt || fechaEventoInt > toInt)
                    {
                        Log.e("GoogleCalendar", "LA FECHA DEL EVENTO MAESTRO NOOOOOO ESTÁ ENTRE LAS QUE SE VAN A BORRAR - " + fechaEventoInt);
                        Log.e("GoogleCalendar", "newRecurrence = " + newReCurrence);
                        if(hayQueMostrarlo)
                        {
                            Log.e("GoogleCalendar", "Se han borrado días de la recurrencia y el inicio está fuera del rango --> ACTUALIZAR RECURRENCIA DEL EVENTO");
                            // The rule is set back into the list taken from the event, and the
                            // whole event is sent with update.
                            if(newReCurrence.endsWith(":")) recurrence = null;
                            else recurrence.set(0,newReCurrence);
                            event.setRecurrence(recurrence);
                            calendarService.events().update(calendarId, event.getId(), event).execute();
                        }
                    }
                    else
                    {
                        //hay que comprobar si queda alguna recurrencia:
                        //en caso de que todas las recurrencias estén dentro del rango de eliminación habrá que borrar el evento;
                        //en caso de que queden recurrencias sólo habrá que borrar la fecha de inicio y cambiar el día de inicio al siguiente de la recurrencia
                        Log.e("GoogleCalendar", "LA FECHA DEL EVENTO MAESTRO ESTÁ ENTRE LAS QUE SE VAN A BORRAR - " + fechaEventoInt);
                        Log.e("GoogleCalendar", "newRecurrence = " + newReCurrence);
                        // The master start lies in the range. If every rule date was also removed,
                        // nothing of the event remains in or out of the range, so it is deleted.
                        if(hayQueMostrarlo && newReCurrence.endsWith(":"))
                        {
                            Log.e("GoogleCalendar", "Se ha borrado toda la recurrencia y el dia de inicio está entre los que se borran --> BORRAR TURNO");
                            calendarService.events().delete(calendarId, event.getId()).execute();
                        }
                        else
                        {
                            // Otherwise the first remaining rule date becomes the new start of the
                            // event, which takes over the role of the deleted master occurrence.
                            Log.e("GoogleCalendar", "Queda recurrencia y el dia de inicio está entre los que se borran --> " +
                                    "BORRAR EL PRIMER DÍA DE RECURRENCIA Y MARCARLO COMO DÍA DE INICIO");
                            Log.e("GoogleCalendar", "Fecha de inicio del evento = " + fechaEventoInt);

                            //como debería quedar el evento: borrar primera fecha del ReCurrence y añadir esa misma fecha como inicio del evento
                            String fechaInicioCompleta, horaInicio, minutoInicio, horaFinal, minutoFinal;
                            // A "T" in the start string marks a timed event; a bare date marks an
                            // all-day event.
                            if(timeDate.contains("T"))
                            {
                                Log.e("GoogleCalendar", "CREAR COMO EVENTO CON HORARIO");
                                if(newReCurrence != null)
                                {
                                    // The first date starts just after the first colon, in the
                                    // form yyyyMMddTHHmmss. For ":20240216T080000" this gives date
                                    // "20240216", hour "08" and minute "00", and those 15
                                    // characters are then removed from the rule.
                                    final int indexInicioFecha = newReCurrence.indexOf(":")+1;
                                    fechaInicioCompleta = newReCurrence.substring(indexInicioFecha, indexInicioFecha+8);
                                    horaInicio = newReCurrence.substring(indexInicioFecha+9, indexInicioFecha+11);
                                    minutoInicio = newReCurrence.substring(indexInicioFecha+11, indexInicioFecha+13);
                                    newReCurrence = newReCurrence.substring(0, indexInicioFecha) + newReCurrence.substring(indexInicioFecha+15);
                                    newReCurrence = newReCurrence.replace(":,",":");
                                    Log.e("GoogleCalendar", "START DATE = " + fechaInicioCompleta + " - " + horaInicio + ":" + minutoInicio);
                                    Log.e("GoogleCalendar", "newReCurrence = " + newReCurrence);
                                    Log.e("GoogleCalendar", "endsDayAfter = " + endsDayAfter);
                                    // The end time is taken as HH and mm just after the "T" of the
                                    // original end, so the event keeps its original time of day on
                                    // the new date.
                                    final int indexInicioHora = endDate.indexOf("T")+1;
                                    horaFinal = endDate.substring(indexInicioHora, indexInicioHora+2);
                                    minutoFinal = endDate.substring(indexInicioHora+3, indexInicioHora+5);
                                    Log.e("GoogleCalendar", "END TIME = " + horaFinal +":"+ minutoFinal);

                                    // the recurrence date uses 1-based months, date keys use 0-based ones
                                    GregorianCalendar fechaInicioCalendario = DateUtils.dateIntToCalendar(Integer.parseInt(fechaInicioCompleta) - 100);

                                    //seteamos primero el horario del día de inicio
                                    TimeZone timeZone = TimeZone.getDefault();
                                    // After the subtraction of 100 above, 20240216 becomes key
                                    // 20240116 and 20240116 becomes 20240016, the 0-based form
                                    // dateIntToCalendar expects. Setting the default time zone
                                    // makes the hours below local hours.
                                    fechaInicioCalendario.setTimeZone(timeZone);
                                    // The "0" prefix turns "08" into "008", which still parses to
                                    // 8.
                                    fechaInicioCalendario.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0"+horaInicio));
                                    fechaInicioCalendario.set(GregorianCalendar.MINUTE, Integer.parseInt("0"+minutoInicio));
                                    // Passing the zone gives the DateTime the local offset, and
                                    // the zone id is also stored on the EventDateTime.
                                    DateTime startTime = new DateTime(fechaInicioCalendario.getTime(), timeZone);
                                    event.setStart(new EventDateTime().setDateTime(startTime).setTimeZone(timeZone.getID()));

                                    //seteamos después el horario del día de final
                                    fechaInicioCalendario.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt("0"+horaFinal));
                                    fechaInicioCalendario.set(GregorianCalendar.MINUTE, Integer.parseInt("0"+minutoFinal));
                                    // The same calendar object is reused for the end. If the
                                    // original end fell on a later date, one day is added, so
                                    // 22:00 to 06:00 ends at 06:00 on the following day.
                                    if(endsDayAfter) fechaInicioCalendario.add(GregorianCalendar.DATE, 1);
                                    DateTime endTime = new DateTime(fechaInicioCalendario.getTime(), timeZone);
                                    event.setEnd(new EventDateTime().setDateTime(endTime).setTimeZone(timeZone.getID()));
                                }
                            }
                            else
                            {
                                Log.e("GoogleCalendar", "CREAR COMO EVENTO DE 24 H");
                                if(newReCurrence != null)
                                {
                                    // For an all-day rule the first date is the 8 characters after
                                    // the colon, and exactly those 8 characters are removed from
                                    // the rule.
                                    fechaInicioCompleta = newReCurrence.substring(newReCurrence.indexOf(":")+1, newReCurrence.indexOf(":")+9);
                                    newReCurrence = newReCurrence.substring(0, newReCurrence.indexOf(":")+1) + newReCurrence.substring(newReCurrence.indexOf(":")+9);
                                    newReCurrence = newReCurrence.replace(":,",":");

                                    // the recurrence date uses 1-based months, date keys use 0-based ones
                                    GregorianCalendar fechaInicioCalendario = DateUtils.dateIntToCalendar(Integer.parseInt(fechaInicioCompleta) - 100);

                                    TimeZone timeZone = TimeZone.getDefault();
                                    fechaInicioCalendario.setTimeZone(timeZone);
                                    final Date start = fechaInicioCalendario.getTime();
                                    // The end is the next calendar day, and only its date is
                                    // kept. All-day end dates are exclusive, so a one-day event
                                    // ends on the next date.
                                    fechaInicioCalendario.add(GregorianCalendar.DATE, 1);
                                    final Date end = fechaInicioCalendario.getTime();

                                    // All-day events don't have start and end times
                                    final java.text.DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    // Only the yyyy-MM-dd text is kept, so the event gets dates
                                    // and no times.
                                    String sDate = dayFormat.format(start);
                                    String eDate = dayFormat.format(end);
                                    DateTime sd = new DateTime(sDate);
                                    DateTime ed = new DateTime(eDate);

                                    EventDateTime eventStart = new EventDateTime().setDate(sd);
                                    EventDateTime eventEnd = new EventDateTime().setDate(ed);
                                    event.setStart(eventStart);
                                    event.setEnd(eventEnd);
                                }
                            }
                            //borrar primera fecha de la recurrencia y cambiar fecha inicio del evento
                            if(newReCurrence != null)
                            {
                                // The shortened rule is written back. If no dates remain the
                                // recurrence is removed, and the event stays as one occurrence on
                                // its new start.
                                if(newReCurrence.endsWith(":")) recurrence = null;
                                else recurrence.set(0,newReCurrence);
                                event.setRecurrence(recurrence);
                                calendarService.events().update(calendarId, event.getId(), event).execute();
                            }
                        }
                    }
                }
            }
            else
            {
                // delete existing event
                calendarService.events().delete(calendarId, event.getId()).execute();
            }
            // Reported once for every listed event, whichever branch handled it. The total is the
            // number of events returned by the list call.
            publishProgress("ERASE", String.valueOf(j), String.valueOf(items.size()));
        }
    }

    /* background task to call Google Client REST API.*/
    @Override
    public final String doInBackground(Void... voids)
    {
        //---------------------------------CALENDAR EXISTENCE CHECK-----------------------------------------
        String calendarId = null;
        // Each stage below is tried up to three times. The first attempt catches any Exception,
        // but the two retries catch only IOException, so a runtime error during a retry is not
        // handled here.
        boolean calendarExists;
        try
        {
            Log.i("GoogleCalendar", "CHECK CALENDAR EXISTANCE");
            calendarId = findCalendarId();
        }
        catch (Exception e1)
        {
            Log.i("GoogleCalendar", "ERROR - RETRY 1: CHECK CALENDAR EXISTANCE");
            try
            {
                calendarId = findCalendarId();
            }
            catch (IOException e2)
            {
                Log.i("GoogleCalendar", "ERROR - RETRY 2: CHECK CALENDAR EXISTANCE");
                try
                {
                    calendarId = findCalendarId();
                }
                catch (IOException e3)
                {
                    Log.i("GoogleCalendar", "ERROR - FINALLY FAILED: CHECK CALENDAR EXISTANCE");
                    e3.printStackTrace();
                    // Only this stage records its exception. Failures in the create and delete
                    // stages cancel with lastException still null, so onCancelled shows its
                    // generic "canceled" toast.
                    lastException = e3;
                    // Once the task is cancelled, onCancelled runs in place of onPostExecute; the
                    // null return value is not used.
                    cancel(true);
                    return null;
                }
            }
        }
        // Also decides later whether the range must be cleared; a calendar created in this run
        // starts empty.
        calendarExists = calendarId != null;

        //------------------------------CREATE GOOGLE CALENDAR FOR APP-------------------------------------------
        if (!calendarExists)
        {
            // Runs only when the lookup found nothing. calendarExists stays false afterwards, so
            // the deletion stage is skipped for a new calendar.
            try
            {
                Log.i("GoogleCalendar", "CREATE NEW GOOGLE CALENDAR");
                calendarId = createCalendar();
            }
            catch (Exception e1)
            {
                Log.i("GoogleCalendar", "ERROR - RETRY 1: CREATE NEW GOOGLE CALENDAR");
                try
                {
                    calendarId = createCalendar();
                }
                catch (IOException e2)
                {
                    Log.i("GoogleCalendar", "ERROR - RETRY 2: CREATE NEW GOOGLE CALENDAR");
                    try
                    {
                        calendarId = createCalendar();
                    }
                    catch (IOException e3)
                    {
                        Log.i("GoogleCalendar", "ERROR - FINALLY FAILED: CREATE NEW GOOGLE CALENDAR");
                        e3.printStackTrace();
                        cancel(true);
                        return null;
                    }
                }
            }
        }

        //---------------------------------------DELETE DATES----------------------------------------------------------
        if (calendarExists)
        {
            // Each retry runs the whole deletion again, starting from a fresh list of the events
            // left on the server.
            try
            {
                Log.i("GoogleCalendar", "TRY TO DELETE EXISTING DATES");
                deleteExistingEvents(calendarId);
            }
            catch (Exception e1)
            {
                Log.i("GoogleCalendar", "ERROR - RETRY 1: TRY TO DELETE EXISTING DATES");
                try
                {
                    deleteExistingEvents(calendarId);
                }
                catch (IOException e2)
                {
                    Log.i("GoogleCalendar", "ERROR - RETRY 2: TRY TO DELETE EXISTING DATES");
                    try
                    {
                        deleteExistingEvents(calendarId);
                    }
                    catch (IOException e3)
                    {
                        Log.i("GoogleCalendar", "ERROR - FINALLY FAILED: TRY TO DELETE EXISTING DATES");
                        e3.printStackTrace();
                        cancel(true);
                        return null;
                    }
                }
            }
        }

        //-----------------------------------------------EVENTS CREATION-----------------------------------------------------------------
        final MainActivity activity = activityRef.get();
        // The activity is needed for the database helper, the upload flags and the strings. If it
        // is gone, the task cancels before any event is created.
        if (activity == null)
        {
            cancel(true);
            return null;
        }
        // Runs without a return value; its failures are only logged and do not cancel the task.
        uploadAsSingleEvents(activity, calendarId);
        return notesLog;
    }

    /** single events: this upload all the dates in the range (stablished in MainActivity) as single events in Google Calendar */
    private void uploadAsSingleEvents (MainActivity activity, String calendarId)
    {
        // Reads the days in the range from local storage and inserts one all-day event per note
        // and one event per shift.
        Log.e("GoogleCalendar", "uploadAsSingleEvents() -  rango: " + rangeStart + " - " + rangeEnd);
        String texto, dia, mes, año;

        // Replaces the shared static helper with a new one; the database and this helper are both
        // closed at the end of the method.
        MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity, CalendarDatabaseHelper.databaseName);
        final SQLiteDatabase database = MainActivity.baseDeDatos.getWritableDatabase();
        int n = 0;
        // Selects the days between rangeStart and rangeEnd, both ends included, and also requires
        // fecha above 1000. The bounds come from int fields.
        String consulta = "SELECT fecha, notas, turno1, turno2 FROM dias WHERE fecha > 1000 AND fecha >= '"+ rangeStart +"' AND fecha <= '"+ rangeEnd +"'";
        final Cursor cursor = database.rawQuery(consulta, null);
        // With no rows, nothing is created, eventsCreated stays 0, and onPostExecute shows the "no
        // data" toast.
        if(cursor.moveToFirst())
        {
            do
            {
                // A 1-based row number, used as progress against the row count. Note and shift
                // inserts on the same row report the same value.
                n++;
                String fecha = cursor.getString(cursor.getColumnIndex("fecha"));
                String anotacionesHtml = cursor.getString(cursor.getColumnIndex("notas"));
                String anotaciones;
                // Notes are stored as HTML. They are converted to plain text and trimmed, and a
                // null note becomes "".
                if(anotacionesHtml != null) anotaciones = Html.fromHtml(cursor.getString(cursor.getColumnIndex("notas"))).toString().trim();
                else anotaciones = "";
                int turno1 = cursor.getInt(cursor.getColumnIndex("turno1"));
                int turno2 = cursor.getInt(cursor.getColumnIndex("turno2"));
                // A row without a date key produces no event.
                if (fecha != null)
                {
                    // These parts are used only for the log line. The stored month is 0-based, so
                    // "20240115" gives year 2024, month "02" and day "15".
                    año = fecha.substring(0,4);
                    mes = String.valueOf(Integer.parseInt(fecha.substring(4,6))+1);
                    if(Integer.parseInt(mes) < 10) mes = "0"+mes;
                    dia = fecha.substring(6,8);

                    // Only notes with visible text become events.
                    if(!(anotaciones.trim().equals("")) && (!anotaciones.isEmpty()))
                    {
                        if(activity.uploadNotesToGoogleCalendar)
                        {
                            // The date is recorded before the insert, so it counts in the finish
                            // message even if every insert attempt fails.
                            if(!notedDates.contains(fecha)) notedDates.add(fecha);
                            final TimeZone timeZone = TimeZone.getDefault();
                            String summary = anotaciones;
                            // The summary is the whole note text. The creator display name is the
                            // app name, the same as for shift events.
                            final Event valuesEvent = new Event().setSummary(summary);
                            final Event.Creator creator = new Event.Creator();
                            creator.setDisplayName(activity.getString(R.string.app_name));
                            valuesEvent.setCreator(creator);

                            // Built from the 0-based key in the default time zone, so the
                            // formatted dates below are local calendar days.
                            final GregorianCalendar calendarSpecificDate = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                            calendarSpecificDate.setTimeZone(timeZone);

                            // All-day events don't have start and end times
                            final Date start = calendarSpecificDate.getTime();
                            // Key 20240115 gives a start of 2024-02-15 and an end of 2024-02-16,
                            // the exclusive end of a one-day all-day event.
                            calendarSpecificDate.add(GregorianCalendar.DATE, 1);
                            final Date end = calendarSpecificDate.getTime();

                            final java.text.DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                            String sDate = fmt.format(start);
                            String eDate = fmt.format(end);
                            DateTime sd = new DateTime(sDate);
                            DateTime ed = new DateTime(eDate);

                            EventDateTime eventStart = new EventDateTime().setDate(sd);
                            EventDateTime eventEnd = new EventDateTime().setDate(ed);
                            valuesEvent.setStart(eventStart);
                            valuesEvent.setEnd(eventEnd);
                            Log.e("GoogleCalendar", "INSERT - NOTE: " + valuesEvent.getSummary());
                            // The insert is tried up to three times. After the last failure only
                            // the first exception is printed, and the loop goes on to the next
                            // item.
                            try
                            {
                                calendarService.events().insert(calendarId, valuesEvent).execute();
                                eventsCreated ++;
                                publishProgress("CREATE", String.valueOf(n), String.valueOf(cursor.getCount()));
                            } catch (IOException e1) {
                                try
                                {
                                    Log.e("GoogleCalendar", "ERROR - RETRY 1: INSERT - NOTE: " + valuesEvent.getSummary());
                                    calendarService.events().insert(calendarId, valuesEvent).execute();
                                } catch (IOException e2) {
                                    try
                                    {
                                        Log.e("GoogleCalendar", "ERROR - RETRY 2: INSERT - NOTE: " + valuesEvent.getSummary());
                                        calendarService.events().insert(calendarId, valuesEvent).execute();
                                    } catch (IOException e3) {
                                        Log.e("GoogleCalendar", "ERROR - FINALLY: INSERT - NOTE: " + valuesEvent.getSummary());
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            // Added whether or not the insert succeeded; the date is formatted
                            // from the parts above.
                            notesLog = DateUtils.formatDateParts(activity, Integer.parseInt(dia), Integer.parseInt(mes), Integer.parseInt(año)) + ": " + activity.getString(R.string.Notas) + " - " + anotaciones + "\n" + notesLog;
                        }
                    }

                    // Shift events depend on this separate flag and are independent of the notes
                    // flag.
                    if(activity.uploadShiftsToGoogleCalendar)
                    {
                        // Each day holds up to two shift ids; a value of 0 or less means the slot
                        // is empty.
                        int[] turnos = new int[]{turno1, turno2};
                        for (int i = 0; i<turnos.length; i++)
                        {
                            int turno = turnos[i];
                            if (turno > 0)
                            {
                                // Loads the shift definition by id. An id missing from the table
                                // gives no event, and the cursor is still closed.
                                String turnosBusqueda = "SELECT _id, texto, color, abreviatura, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido FROM tablaTurnos WHERE _id = '" + turno +"'";
                                final Cursor cursorTurnos = database.rawQuery(turnosBusqueda, null);
                                if (cursorTurnos.moveToFirst())
                                {
                                    // Columns are read by position, so they must follow the order
                                    // of the SELECT above.
                                    final int idTurno = cursorTurnos.getInt(0);
                                    texto = cursorTurnos.getString(1);
                                    int color = cursorTurnos.getInt(2);
                                    String abreviatura = cursorTurnos.getString(3);
                                    String turnoIni1 = cursorTurnos.getString(4);
                                    String turnoFin1 = cursorTurnos.getString(5);
                                    String turnoIni2 = cursorTurnos.getString(6);
                                    String turnoFin2 = cursorTurnos.getString(7);
                                    int turnoPartido = cursorTurnos.getInt(8);
                                    // An empty name falls back to the abbreviation, and a missing
                                    // abbreviation to "".
                                    if (texto == null || texto.isEmpty()) texto = abreviatura;
                                    if (texto == null) texto = "";

                                    final TimeZone timeZone = TimeZone.getDefault();
                                    final Event valuesEvent = new Event().setSummary(texto);
                                    final Event.Creator creator = new Event.Creator();
                                    creator.setDisplayName(activity.getString(R.string.app_name));
                                    valuesEvent.setCreator(creator);
                                    // The stored color is mapped to a Google color id by
                                    // GoogleCalendar.getGoogleColorId.
                                    valuesEvent.setColorId(String.valueOf(GoogleCalendar.getGoogleColorId(color)));

                                    final GregorianCalendar calendarSpecificDate = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                                    calendarSpecificDate.setTimeZone(timeZone);
                                    // A shift with no first start or end time, or with equal start
                                    // and end times, is uploaded as an all-day event.
                                    if(turnoIni1 == null || turnoFin1 == null || turnoIni1.equals(turnoFin1)) //ALL DAY EVENT
                                    {
                                        // All-day events don't have start and end times
                                        final Date start = calendarSpecificDate.getTime();
                                        calendarSpecificDate.add(GregorianCalendar.DATE, 1);
                                        final Date end = calendarSpecificDate.getTime();

                                        final java.text.DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                                        String sDate = fmt.format(start);
                                        String eDate = fmt.format(end);
                                        DateTime sd = new DateTime(sDate);
                                        DateTime ed = new DateTime(eDate);

                                        EventDateTime eventStart = new EventDateTime().setDate(sd);
                                        EventDateTime eventEnd = new EventDateTime().setDate(ed);
                                        valuesEvent.setStart(eventStart);
                                        valuesEvent.setEnd(eventEnd);
                                    }
                                    else
                                    {
                                        // Times are "HH:mm". The first two characters give the
                                        // hours and everything after the colon gives the minutes,
                                        // so "07:30" gives 7 and 30. The "0" prefix keeps empty
                                        // text parseable.
                                        final int hora1ini = Integer.parseInt("0" + turnoIni1.substring(0, 2));
                                        final int min1ini = Integer.parseInt("0" + turnoIni1.substring(3));
                                        final int hora1fin = Integer.parseInt("0" + turnoFin1.substring(0, 2));
                                        final int min1fin = Integer.parseInt("0" + turnoFin1.substring(3));

                                        //seteamos primero el horario del día de inicio
                                        calendarSpecificDate.set(GregorianCalendar.HOUR_OF_DAY, hora1ini);
                                        calendarSpecificDate.set(GregorianCalendar.MINUTE, min1ini);
                                        DateTime startTime = new DateTime(calendarSpecificDate.getTime(), timeZone);
                                        valuesEvent.setStart(new EventDateTime().setDateTime(startTime).setTimeZone(timeZone.getID()));

                                        //seteamos después el horario del día de final
                                        calendarSpecificDate.set(GregorianCalendar.HOUR_OF_DAY, hora1fin);
                                        calendarSpecificDate.set(GregorianCalendar.MINUTE, min1fin);
                                        // A result of 2 from DateUtils.compareTimes moves the end
                                        // one day later. This is the only case in which the end
                                        // date differs from the start date.
                                        if(DateUtils.compareTimes(turnoIni1, turnoFin1) == 2) calendarSpecificDate.add(GregorianCalendar.DATE, 1);
                                        DateTime endTime = new DateTime(calendarSpecificDate.getTime(), timeZone);
                                        valuesEvent.setEnd(new EventDateTime().setDateTime(endTime).setTimeZone(timeZone.getID()));
                                    }

                                    // split shift: the event runs from the first start to the second end
                                    final GregorianCalendar calendarSpecificDate2 = DateUtils.dateIntToCalendar(Integer.parseInt(fecha));
                                    calendarSpecificDate2.setTimeZone(timeZone);
                                    // For a split shift with a second end time, the times set
                                    // above are replaced: the event starts at the first start time
                                    // and ends at the second end time.
                                    if(turnoPartido > 0 && turnoFin2 != null && !turnoFin2.isEmpty())
                                    {
                                        final int hora2ini = Integer.parseInt("0" + turnoIni1.substring(0, 2));
                                        final int min2ini = Integer.parseInt("0" + turnoIni1.substring(3));
                                        final int hora2fin = Integer.parseInt("0" + turnoFin2.substring(0, 2));
                                        final int min2fin = Integer.parseInt("0" + turnoFin2.substring(3));

                                        //seteamos primero el horario del día de inicio
                                        calendarSpecificDate2.set(GregorianCalendar.HOUR_OF_DAY, hora2ini);
                                        calendarSpecificDate2.set(GregorianCalendar.MINUTE, min2ini);
                                        DateTime startTime = new DateTime(calendarSpecificDate2.getTime(), timeZone);
                                        valuesEvent.setStart(new EventDateTime().setDateTime(startTime).setTimeZone(timeZone.getID()));

                                        //seteamos después el horario del día de final
                                        calendarSpecificDate2.set(GregorianCalendar.HOUR_OF_DAY, hora2fin);
                                        calendarSpecificDate2.set(GregorianCalendar.MINUTE, min2fin);
                                        // The same next-day test as for the single shift, applied
                                        // to the first start and the second end.
                                        if(DateUtils.compareTimes(turnoIni1, turnoFin2) == 2) calendarSpecificDate2.add(GregorianCalendar.DATE, 1);
                                        DateTime endTime = new DateTime(calendarSpecificDate2.getTime(), timeZone);
                                        valuesEvent.setEnd(new EventDateTime().setDateTime(endTime).setTimeZone(timeZone.getID()));
                                    }
                                    Log.e("GoogleCalendar", "INSERT - EVENT: " + valuesEvent.getSummary());
                                    try
                                    {
                                        // As for notes, the date is recorded before the insert, so
                                        // a failed insert still counts as a day.
                                        if(!notedDates.contains(fecha))
                                            notedDates.add(fecha);
                                        calendarService.events().insert(calendarId, valuesEvent).execute();
                                        eventsCreated ++;
                                        publishProgress("CREATE", String.valueOf(n), String.valueOf(cursor.getCount()));
                                    } catch (IOException e1) {
                                        try
                                        {
                                            Log.e("GoogleCalendar", "ERROR - RETRY 1: INSERT - EVENT: " + valuesEvent.getSummary());
                                            calendarService.events().insert(calendarId, valuesEvent).execute();
                                        } catch (IOException e2) {
                                            try
                                            {
                                                Log.e("GoogleCalendar", "ERROR - RETRY 2: INSERT - EVENT: " + valuesEvent.getSummary());
                                                calendarService.events().insert(calendarId, valuesEvent).execute();
                                            } catch (IOException e3) {
                                                Log.e("GoogleCalendar", "ERROR - FINALLY: INSERT - EVENT: " + valuesEvent.getSummary());
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                    // Logs the shift name for the day; this is added even if every
                                    // insert attempt failed.
                                    notesLog = DateUtils.formatDateParts(activity, Integer.parseInt(dia), Integer.parseInt(mes), Integer.parseInt(año)) + ": " + texto + "\n" + notesLog;
                                }
                                // Each shift lookup opens its own cursor, so it is closed here,
                                // inside the loop over shifts.
                                cursorTurnos.close();
                            }
                        }
                    }
                }
            }while (cursor.moveToNext());
        }
        // The day cursor is closed before the database, and the helper is closed last.
        cursor.close();
        database.close();


        MainActivity.baseDeDatos.close();
    }

    /**
     * Runs on the UI thread before the background work. It resets the shared range, marks an
     * upload as running, and posts the ongoing notification that later updates replace.
     */
    @Override
    public final void onPreExecute ()
    {
        // Runs after the constructor has already copied the range into its own fields, so zeroing
        // these statics and redrawing the calendar does not change the dates being uploaded.
        MainActivity.fechaInicial = 0;
        MainActivity.fechaFinal = 0;
        MainActivity.ObjetoClaseCalendario.redraw();
        GoogleCalendar.uploading = true;

        final MainActivity activity = activityRef.get();

        // Every notification from this task uses this channel id and notification id 111, so each
        // new one replaces the previous one.
        final String channelId = "UPLOAD TO GOOGLE CALENDAR";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId);
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setContentText(activity.getString(R.string.Cargando));
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        builder.setOngoing(true);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on. Creating a channel again with the same id does not
        // add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            final String channelDescription = "background update";
            final String channelName = "BACKGROUND TASK";
            final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        final Notification notification = builder.build();
        // Posts the initial "loading" notification, which is marked ongoing until onPostExecute or
        // onCancelled replaces or removes it.
        notificationManager.notify(111, notification);
    }

    /**
     * Receives the tag, the current count and the total as text, and rebuilds the ongoing
     * notification with a progress bar.
     */
    @Override
    public final void onProgressUpdate (String[] valores)
    {
        super.onProgressUpdate(valores);
        final MainActivity activity = activityRef.get();
        Log.e("GoogleCalendar", valores[0]+" - iterations = "+valores[1]+" - total = "+valores[2]);
        // The "0" prefix keeps an empty value parseable, for example "" becomes 0.
        int progress = Integer.parseInt("0"+valores[1]);
        int total = Integer.parseInt("0"+valores[2]);

        final String channelId = "UPLOAD TO GOOGLE CALENDAR";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);

        // The percentage uses integer division, so row 3 of 8 shows 37%.
        if(valores[0].equals("CREATE"))
        {
            String creating = activity.getString(R.string.google_calendar_creating_events);
            builder.setContentText((progress*100/total) + "% " + creating);
            builder.setProgress(total, progress, false);
        }
        else if(valores[0].equals("ERASE"))
        {
            // While deleting, only the loading text and the bar are shown, with no percentage.
            builder.setContentText(activity.getString(R.string.Cargando));
            builder.setProgress(total, progress, false);
        }
        else
        {
            String waiting = progress+"/"+total+"s " + activity.getString(R.string.google_calendar_waiting);
            builder.setContentText(waiting);
            builder.setProgress(total, progress, false);
        }
        final Notification notification = builder.build();
        // Reusing id 111 replaces the notification in place instead of stacking new ones.
        notificationManager.notify(111, notification);
    }

    /**
     * Runs after cancel(true) on any failure path. It clears the running flag, removes the
     * notification, and reports the failure if the activity still exists.
     */
    @Override
    public final void onCancelled ()
    {
        // Cleared before the activity check, so the flag is reset even when the activity is gone.
        GoogleCalendar.uploading = false;
        final MainActivity activity = activityRef.get();
        // Removes the ongoing notification so it is not left behind after the task stops.
        notificationManager.cancel(111);
        if (activity == null) return;
        if (lastException != null)
        {
            Log.e("GoogleCalendar", "ERROR: " + lastException.getMessage());
            // 1002 and 1001 are the request codes passed with the Play services dialog and the
            // permission intent.
            if (lastException instanceof GooglePlayServicesAvailabilityIOException)
            {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, ((GooglePlayServicesAvailabilityIOException) lastException).getConnectionStatusCode(), 1002).show();
            }
            else if (lastException instanceof UserRecoverableAuthIOException)
            {
                activity.startActivityForResult(((UserRecoverableAuthIOException) lastException).getIntent(), 1001);
            } else {
                Toast.makeText(activity,activity.getString(R.string.Error) + "\n" + lastException.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        else Toast.makeText(activity, activity.getString(R.string.canceled), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs after a full doInBackground. It clears the running flag and replaces the ongoing
     * notification with a dismissible summary of the counts.
     */
    @Override
    public final void onPostExecute (String result)
    {
        GoogleCalendar.uploading = false;
        final MainActivity activity = activityRef.get();

        Log.e("GoogleCalendar", "onPostExecute() - " + eventsCreated + " EVENTS CREATED");

        final String channelId = "UPLOAD TO GOOGLE CALENDAR";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(activity.getString(R.string.app_name));
        // The message takes the number of events created and the number of distinct dates in
        // notedDates.
        builder.setContentText(activity.getString(R.string.google_calendar_finished, String.valueOf(eventsCreated), String.valueOf(notedDates.size())));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        builder.setOngoing(false);

        final Notification notification = builder.build();
        // Cancelling before notifying swaps the ongoing notification for a final one that can be
        // dismissed and clears itself when tapped.
        notificationManager.cancel(111);
        notificationManager.notify(111, notification);

        // When no insert succeeded on its first attempt, eventsCreated is 0 and the "no data" text
        // is shown instead of the summary.
        if(eventsCreated == 0) Toast.makeText(activity, activity.getString(R.string.NoCalendariosConDatos), Toast.LENGTH_LONG).show();
        else Toast.makeText(activity, activity.getString(R.string.google_calendar_finished, String.valueOf(eventsCreated), String.valueOf(notedDates.size())), Toast.LENGTH_LONG).show();
    }
}
