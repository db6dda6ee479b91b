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

import kotlin.text.x_2;

import googlesync.GoogleCalendarActionListener;

/**
 * Tab holding both the holiday download and the upload controls. It stores its views in fields of
 * the GoogleCalendar activity.
 */
public class HolidaysOrUploadFragment extends Fragment {
    public GoogleCalendar activity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (GoogleCalendar)getActivity();
        DateUtils.applyLanguage(activity);

        // Both layouts must define every id looked up below.
        View root = activity.darkMode ? inflater.inflate(R.layout.tab_google_calendar_holidays_or_upload_dark, container, false) : inflater.inflate(R.layout.tab_google_calendar_holidays_or_upload, container, false);
        activity.holidaysOrUploadTitle = root.findViewById(R.id.txtHolidaysOrUploadTitle);
        activity.calendarSpinner = root.findViewById(R.id.spinnerCalendarios);
        activity.holidaysSpinner = root.findViewById(R.id.spinnerHolidays);

        // Names of the ten calendar databases
        ArrayList<String> calendarNames = new ArrayList<>();
        // Calendars are numbered 1 to 10 in databases dbCal1 to dbCal10. List position i-1 holds
        // calendar i, which the setSelection call below relies on.
        for (int i = 1; i <= 10; i++) {
            String databaseName = "dbCal" + i;
            // Each pass replaces the shared MainActivity.baseDeDatos helper and closes it before
            // the next pass, so the ten databases are opened one at a time.
            MainActivity.baseDeDatos = new CalendarDatabaseHelper(activity.getBaseContext(), databaseName);
            SQLiteDatabase database = MainActivity.baseDeDatos.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT _id, nombre FROM nombreCalendario", null);
            if (cursor.moveToFirst()) {
                // A stored name that is null or empty is shown as SinNombre.
                if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                    calendarNames.add(cursor.getString(1));
                } else {
                    calendarNames.add(activity.getString(R.string.SinNombre));
                }
            } else {
                // With no name row, a calendar that has day rows counts as unnamed (SinNombre) and
                // one with no days as empty (Vacio).
                Cursor daysCursor = database.rawQuery("SELECT fecha, turno1, turno2 FROM dias", null);
                if (daysCursor.moveToFirst()) {
                    calendarNames.add(activity.getString(R.string.SinNombre));
                } else {
                    calendarNames.add(activity.getString(R.string.Vacio));
                }
                daysCursor.close();
            }
            // Both cursors and the database are closed on every pass, whichever branch ran.
            cursor.close();
            database.close();
            MainActivity.baseDeDatos.close();
        }
        ArrayAdapter<String> calendarAdapter = new ArrayAdapter<>(activity.activityContext, R.layout.spinner_item_texto_negro, R.id.texto, calendarNames);
        activity.calendarSpinner.setAdapter(calendarAdapter);
        activity.calendarSpinner.setOnItemSelectedListener(new androidx.preference.c_2(activity, 1));
        // numeroCalendarioActual is 1-based, so calendar 3 selects position 2. It must lie in
        // 1..10 to match the ten entries.
        activity.calendarSpinner.setSelection(MainActivity.numeroCalendarioActual - 1);

        // Public holiday calendars offered for download
        (GoogleCalendar.holidayCalendars = new ArrayList<>()).add(new HolidayCalendarEntry(activity.getString(R.string.Borrar), null));
        // Ids take the form language.region. Some regions appear twice with different languages,
        // such as English and Hindi for India.
        x_2.e("Festivos en Espa\u00f1a", "es.spain", GoogleCalendar.holidayCalendars);
        x_2.e("Argentina Holidays", "es.ar", GoogleCalendar.holidayCalendars);
        x_2.e("Australian Holidays", "en.australian", GoogleCalendar.holidayCalendars);
        x_2.e("Austria Holidays", "de.austrian", GoogleCalendar.holidayCalendars);
        x_2.e("Bahrain Holidays", "ar.bh", GoogleCalendar.holidayCalendars);
        x_2.e("Belgium Holidays", "en.be", GoogleCalendar.holidayCalendars);
        x_2.e("Belarusian Holidays", "be.by", GoogleCalendar.holidayCalendars);
        x_2.e("Brazilian Holidays", "pt.brazilian", GoogleCalendar.holidayCalendars);
        x_2.e("Bulgarian Holidays", "bg.bulgarian", GoogleCalendar.holidayCalendars);
        x_2.e("Canadian Holidays", "en.canadian", GoogleCalendar.holidayCalendars);
        x_2.e("Chile Holidays", "es.cl", GoogleCalendar.holidayCalendars);
        x_2.e("China Holidays", "zh.china", GoogleCalendar.holidayCalendars);
        x_2.e("Colombia Holidays", "es.co", GoogleCalendar.holidayCalendars);
        x_2.e("Christian Holidays", "en.christian", GoogleCalendar.holidayCalendars);
        x_2.e("Croatian Holidays", "en.croatian", GoogleCalendar.holidayCalendars);
        x_2.e("Cyprus Holidays", "cy.cy", GoogleCalendar.holidayCalendars);
        x_2.e("Czech Republic Holidays", "cs.czech", GoogleCalendar.holidayCalendars);
        x_2.e("Danish Holidays", "da.danish", GoogleCalendar.holidayCalendars);
        x_2.e("Dutch Holidays", "nl.dutch", GoogleCalendar.holidayCalendars);
        x_2.e("Ecuador Holidays", "es.ec", GoogleCalendar.holidayCalendars);
        x_2.e("Egypt Holidays", "ar.eg", GoogleCalendar.holidayCalendars);
        x_2.e("Estonia Holidays", "et.ee", GoogleCalendar.holidayCalendars);
        x_2.e("Slovakia Holidays", "en.slovak", GoogleCalendar.holidayCalendars);
        x_2.e("Finnish Holidays", "fi.finnish", GoogleCalendar.holidayCalendars);
        x_2.e("French Holidays", "fr.french", GoogleCalendar.holidayCalendars);
        x_2.e("Deutschland Feiertage", "de.german", GoogleCalendar.holidayCalendars);
        x_2.e("Greek Holidays", "el.greek", GoogleCalendar.holidayCalendars);
        x_2.e("Hong Kong Holidays", "zh-hk.hong_kong", GoogleCalendar.holidayCalendars);
        x_2.e("Hungarian Holidays", "hu.hungarian", GoogleCalendar.holidayCalendars);
        x_2.e("Indian Holidays (English)", "en.indian", GoogleCalendar.holidayCalendars);
        x_2.e("Indian Holidays (Hindi)", "hi.indian", GoogleCalendar.holidayCalendars);
        x_2.e("Indonesian Holidays", "id.indonesian", GoogleCalendar.holidayCalendars);
        x_2.e("Irish Holidays", "en.irish", GoogleCalendar.holidayCalendars);
        x_2.e("Islamic Holidays", "en.islamic", GoogleCalendar.holidayCalendars);
        x_2.e("Israel Holidays", "en.jewish", GoogleCalendar.holidayCalendars);
        x_2.e("Italian Holidays", "it.italian", GoogleCalendar.holidayCalendars);
        x_2.e("Japanese Holidays", "ja.japanese", GoogleCalendar.holidayCalendars);
        x_2.e("Jewish Holidays", "en.jewish", GoogleCalendar.holidayCalendars);
        x_2.e("Lithuanian Holidays", "lt.lithuanian", GoogleCalendar.holidayCalendars);
        x_2.e("Malaysian Holidays", "en.malaysia", GoogleCalendar.holidayCalendars);
        x_2.e("Mexican Holidays", "es.mexican", GoogleCalendar.holidayCalendars);
        x_2.e("New Zealand Holidays", "en.new_zealand", GoogleCalendar.holidayCalendars);
        x_2.e("Norwegian Holidays", "no.norwegian", GoogleCalendar.holidayCalendars);
        x_2.e("Per\u00fa Holidays", "es.pe", GoogleCalendar.holidayCalendars);
        x_2.e("Philippines Holidays", "es.philippines", GoogleCalendar.holidayCalendars);
        x_2.e("Polish Holidays", "pl.polish", GoogleCalendar.holidayCalendars);
        x_2.e("Portuguese Holidays", "pt.portuguese", GoogleCalendar.holidayCalendars);
        x_2.e("Romanian Holidays", "ro.romanian", GoogleCalendar.holidayCalendars);
        x_2.e("Russian Holidays", "ru.russian", GoogleCalendar.holidayCalendars);
        x_2.e("Serbian Holidays", "sr.rs", GoogleCalendar.holidayCalendars);
        x_2.e("Singapore Holidays (Chinese)", "zh.singapore", GoogleCalendar.holidayCalendars);
        x_2.e("Singapore Holidays (English)", "en.singapore", GoogleCalendar.holidayCalendars);
        x_2.e("South Africa Holidays", "en.sa", GoogleCalendar.holidayCalendars);
        x_2.e("South Korean Holidays", "ko.south_korea", GoogleCalendar.holidayCalendars);
        x_2.e("Sri Lanka Holidays", "si.lk", GoogleCalendar.holidayCalendars);
        x_2.e("Swedish Holidays", "sv.swedish", GoogleCalendar.holidayCalendars);
        x_2.e("Taiwan Holidays", "zh.taiwan", GoogleCalendar.holidayCalendars);
        x_2.e("Thailand Holidays", "th.th", GoogleCalendar.holidayCalendars);
        x_2.e("Trinidad and Tobago Holidays", "en.tt", GoogleCalendar.holidayCalendars);
        x_2.e("Turkish Holidays", "en.turkish", GoogleCalendar.holidayCalendars);
        x_2.e("UK Holidays", "en.uk", GoogleCalendar.holidayCalendars);
        x_2.e("US Holidays", "en.usa", GoogleCalendar.holidayCalendars);
        x_2.e("Venezuela Holidays", "es.ve", GoogleCalendar.holidayCalendars);
        GoogleCalendar.holidayCalendars.add(new HolidayCalendarEntry("Vietnamese Holidays", "vi.vietnamese"));
        // The adapter gets the same static list, so each new view replaces the list the activity
        // sees through GoogleCalendar.holidayCalendars.
        IconSpinnerAdapter holidaysAdapter = new IconSpinnerAdapter(activity, R.layout.layout_spinner_festivos, R.id.textoFestivo, GoogleCalendar.holidayCalendars, 0);
        activity.holidaysSpinner.setAdapter(holidaysAdapter);

        activity.holidaysOutputText = root.findViewById(R.id.mOutputTextFestivos);
        activity.uploadOutputText = root.findViewById(R.id.mOutputTextUpload);
        activity.progressBarContainer = root.findViewById(R.id.progressBarContainer);
        TextView progressBarText = root.findViewById(R.id.txtProgressBar);
        activity.accountButton = root.findViewById(R.id.botonCuentaGoogle);
        activity.goButton = root.findViewById(R.id.btnGo);
        activity.uploadContainer = root.findViewById(R.id.uploadContainer);
        activity.holidaysContainer = root.findViewById(R.id.holidaysContainer);
        activity.uploadNotesCheckBox = root.findViewById(R.id.checkboxUploadNotes);
        activity.uploadShiftsCheckBox = root.findViewById(R.id.checkboxUploadShifts);
        // The account name is shown only when one is selected; otherwise the button keeps its
        // layout text.
        if (activity.accountCredential.getSelectedAccountName() != null) {
            activity.accountButton.setText(activity.accountCredential.getSelectedAccountName());
        }
        // Action 2 is wired to the account button and action 3 to the go button.
        activity.accountButton.setOnClickListener(new GoogleCalendarActionListener(activity, 2));
        activity.goButton.setOnClickListener(new GoogleCalendarActionListener(activity, 3));
        // Index 0 goes on the notes box and 1 on the shifts box, which CheckedChangeListener
        // relies on.
        activity.uploadNotesCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        activity.uploadShiftsCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        return root;
    }
}
