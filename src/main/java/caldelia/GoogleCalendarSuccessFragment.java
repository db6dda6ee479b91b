/*
 * Inflates the success tab, always from the one layout with no dark variant, and wires its done
 * button.
 */
package caldelia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import app.calendar.googlesync.GoogleCalendarClickListener;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.GoogleCalendar;
import com.synotec.shiftercalendar.DateUtils;

public class GoogleCalendarSuccessFragment extends Fragment {

    public GoogleCalendar activity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (GoogleCalendar) getActivity();
        DateUtils.applyLanguage(activity);

        View root;
        root = inflater.inflate(R.layout.tab_google_calendar_success, container, false);

        Button resultDone = root.findViewById(R.id.btnResultDone);
        // This is the two-argument GoogleCalendarClickListener imported from
        // app.calendar.googlesync, not the three-argument one in this package, so action 1 here is
        // that class's code, not the upload action.
        resultDone.setOnClickListener(new GoogleCalendarClickListener(activity, 1));

        return root;
    }

}
