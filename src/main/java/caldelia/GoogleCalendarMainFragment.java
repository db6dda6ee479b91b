/*
 * Builds the first Google Calendar tab with two buttons, in a dark or light layout chosen by the
 * activity's darkMode flag. Download holidays gets a GoogleCalendarClickListener with action 0 and
 * upload calendar gets action 1, so that listener decides what each button does.
 */
package caldelia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.DateUtils;

public class GoogleCalendarMainFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleCalendar activity = (GoogleCalendar) getActivity();
        DateUtils.applyLanguage(activity);

        View root = activity.darkMode ? inflater.inflate(R.layout.tab_google_calendar_main_dark, container, false) : inflater.inflate(R.layout.tab_google_calendar_main, container, false);

        final Button btnDownloadHolidays = root.findViewById(R.id.btnDownloadHolidays);
        final Button btnUploadCalendar = root.findViewById(R.id.btnUploadCalendar);
        // The fragment itself is passed as owner so the listener can resolve strings with
        // getString.
        btnDownloadHolidays.setOnClickListener(new GoogleCalendarClickListener(this, activity, 0));
        btnUploadCalendar.setOnClickListener(new GoogleCalendarClickListener(this, activity, 1));

        return root;
    }


}
