/*
 * Builds the tab used both to download public holidays and to upload a calendar to Google
 * Calendar, and hands its views to the GoogleCalendar activity. It opens each of the ten calendar
 * databases in turn to label the calendar spinner. It then rebuilds the shared static list of
 * holiday calendars for the holidays spinner and stores the containers, buttons, output texts and
 * checkboxes in activity fields. GoogleCalendarClickListener and CheckedChangeListener act through
 * those fields, so this view must be created before they fire. Which container is visible is set
 * by those listeners, not here.
 */
package caldelia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.IconSpinnerAdapter;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.HolidayCalendarEntry;
import com.synotec.shiftercalendar.DateUtils;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;

import java.util.ArrayList;



import app.calendar.googlesync.GoogleCalendarClickListener;

public class HolidaysOrUploadFragment extends Fragment {
    /**
     * Cast from the host in onCreateView and read by CheckedChangeListener to reach the
     * checkboxes.
     */
    public GoogleCalendar activity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (GoogleCalendar)getActivity();
        DateUtils.applyLanguage(activity);

        // Both layouts must carry every id looked up below, since the code after this line does
        // not know which one was inflated.
        View root = activity.darkMode ? inflater.inflate(R.layout.tab_google_calendar_holidays_or_upload_dark, container, false) : inflater.inflate(R.layout.tab_google_calendar_holidays_or_upload, container, false);
        activity.holidaysOrUploadTitle = root.findViewById(R.id.txtHolidaysOrUploadTitle);
        activity.calendarSpinner = root.findViewById(R.id.spinnerCalendarios);
        // The spinners are stored on the activity before they are filled, so the adapters below
        // are attached through those activity fields.
        activity.holidaysSpinner = root.findViewById(R.id.spinnerHolidays);

        // Names of the ten calendar databases
        ArrayList<String> calendarNames = new ArrayList<>();
        // i runs from 1 to 10, so exactly ten names are added in database order and spinner
        // position p stands for database dbCal(p+1).
        for (int i = 1; i <= 10; i++) {
            String databaseName = "dbCal" + i;
            // The static MainActivity.baseDeDatos is overwritten on each pass; when the loop ends
            // it is left pointing at the closed dbCal10 helper, and any code reading that field
            // afterwards sees that helper.
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity.getBaseContext(), databaseName);
            SQLiteDatabase database = MainActivity.baseDeDatos.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT _id, nombre FROM nombreCalendario", null);
            // A row in nombreCalendario supplies the name; only the first row is read, and a null
            // or empty name falls back to SinNombre.
            if (cursor.moveToFirst()) {
                if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                    calendarNames.add(cursor.getString(1));
                } else {
                    calendarNames.add(activity.getString(R.string.SinNombre));
                }
            } else {
                // With no name row, the calendar is labelled SinNombre if it has any row in dias
                // and Vacio if it has none; for example, a database with saved days but no name
                // shows SinNombre.
                Cursor daysCursor = database.rawQuery("SELECT fecha, turno1, turno2 FROM dias", null);
                if (daysCursor.moveToFirst()) {
                    calendarNames.add(activity.getString(R.string.SinNombre));
                } else {
                    calendarNames.add(activity.getString(R.string.Vacio));
                }
                daysCursor.close();
            }
            // Both cursors, the database and the helper are closed before the next pass opens a
            // different file, so no connection outlives its iteration.
            cursor.close();
            database.close();
            MainActivity.baseDeDatos.close();
        }
        ArrayAdapter<String> calendarAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_texto_negro, R.id.texto, calendarNames);
        activity.calendarSpinner.setAdapter(calendarAdapter);
        // CalendarSpinnerListener receives only the activity, so anything it does with the chosen
        // calendar goes through activity state.
        activity.calendarSpinner.setOnItemSelectedListener(new CalendarSpinnerListener(activity));
        // Databases are numbered from 1 while spinner positions start at 0; with
        // numeroCalendarioActual 3 the spinner selects position 2, which is dbCal3.
        activity.calendarSpinner.setSelection(MainActivity.numeroCalendarioActual - 1);

        // Public holiday calendars offered for download
        (GoogleCalendar.holidayCalendars = new ArrayList<>()).add(new HolidayCalendarEntry(activity.getString(R.string.Borrar), null));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Festivos en Espa\u00f1a", "es.spain"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Argentina Holidays", "es.ar"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Australian Holidays", "en.australian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Austria Holidays", "de.austrian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Bahrain Holidays", "ar.bh"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Belgium Holidays", "en.be"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Belarusian Holidays", "be.by"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Brazilian Holidays", "pt.brazilian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Bulgarian Holidays", "bg.bulgarian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Canadian Holidays", "en.canadian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Chile Holidays", "es.cl"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("China Holidays", "zh.china"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Colombia Holidays", "es.co"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Christian Holidays", "en.christian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Croatian Holidays", "en.croatian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Cyprus Holidays", "cy.cy"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Czech Republic Holidays", "cs.czech"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Danish Holidays", "da.danish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Dutch Holidays", "nl.dutch"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Ecuador Holidays", "es.ec"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Egypt Holidays", "ar.eg"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Estonia Holidays", "et.ee"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Slovakia Holidays", "en.slovak"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Finnish Holidays", "fi.finnish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("French Holidays", "fr.french"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Deutschland Feiertage", "de.german"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Greek Holidays", "el.greek"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Hong Kong Holidays", "zh-hk.hong_kong"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Hungarian Holidays", "hu.hungarian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Indian Holidays (English)", "en.indian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Indian Holidays (Hindi)", "hi.indian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Indonesian Holidays", "id.indonesian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Irish Holidays", "en.irish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Islamic Holidays", "en.islamic"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Israel Holidays", "en.jewish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Italian Holidays", "it.italian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Japanese Holidays", "ja.japanese"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Jewish Holidays", "en.jewish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Lithuanian Holidays", "lt.lithuanian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Malaysian Holidays", "en.malaysia"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Mexican Holidays", "es.mexican"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("New Zealand Holidays", "en.new_zealand"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Norwegian Holidays", "no.norwegian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Per\u00fa Holidays", "es.pe"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Philippines Holidays", "es.philippines"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Polish Holidays", "pl.polish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Portuguese Holidays", "pt.portuguese"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Romanian Holidays", "ro.romanian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Russian Holidays", "ru.russian"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Serbian Holidays", "sr.rs"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Singapore Holidays (Chinese)", "zh.singapore"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Singapore Holidays (English)", "en.singapore"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("South Africa Holidays", "en.sa"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("South Korean Holidays", "ko.south_korea"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Sri Lanka Holidays", "si.lk"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Swedish Holidays", "sv.swedish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Taiwan Holidays", "zh.taiwan"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Thailand Holidays", "th.th"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Trinidad and Tobago Holidays", "en.tt"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Turkish Holidays", "en.turkish"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("UK Holidays", "en.uk"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("US Holidays", "en.usa"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Venezuela Holidays", "es.ve"));
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Vietnamese Holidays", "vi.vietnamese"));
        // The adapter gets the freshly filled static list, whose entries were added in display
        // order with the null-id entry first.
        IconSpinnerAdapter holidaysAdapter = new IconSpinnerAdapter(activity, R.layout.layout_spinner_festivos, R.id.textoFestivo, GoogleCalendar.holidayCalendars, 0);
        activity.holidaysSpinner.setAdapter(holidaysAdapter);

        // The widgets are stored on the activity, so listeners that receive only the activity,
        // such as the ones built with actions 2 and 3 below, can reach them.
        activity.holidaysOutputText = root.findViewById(R.id.mOutputTextFestivos);
        activity.uploadOutputText = root.findViewById(R.id.mOutputTextUpload);
        activity.progressBarContainer = root.findViewById(R.id.progressBarContainer);
        TextView progressBarText = root.findViewById(R.id.txtProgressBar);
        activity.accountButton = root.findViewById(R.id.botonCuentaGoogle);
        activity.goButton = root.findViewById(R.id.btnGo);
        activity.uploadContainer = root.findViewById(R.id.uploadContainer);
        // uploadContainer and holidaysContainer are the two views GoogleCalendarClickListener
        // toggles when action 0 selects holidays mode.
        activity.holidaysContainer = root.findViewById(R.id.holidaysContainer);
        activity.uploadNotesCheckBox = root.findViewById(R.id.checkboxUploadNotes);
        activity.uploadShiftsCheckBox = root.findViewById(R.id.checkboxUploadShifts);
        // The account button keeps its layout text unless the credential already has a selected
        // account name, which then replaces it.
        if (activity.credential.getSelectedAccountName() != null) {
            activity.accountButton.setText(activity.credential.getSelectedAccountName());
        }
        // These are the two-argument listeners from app.calendar.googlesync, with actions 2 and 3,
        // not the listener class of this package.
        activity.accountButton.setOnClickListener(new GoogleCalendarClickListener(activity, 2));
        activity.goButton.setOnClickListener(new GoogleCalendarClickListener(activity, 3));
        // Index 0 marks the notes box and 1 the shifts box; CheckedChangeListener uses that to
        // re-check the opposite box when one is cleared.
        activity.uploadNotesCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        activity.uploadShiftsCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        return root;
    }
}
