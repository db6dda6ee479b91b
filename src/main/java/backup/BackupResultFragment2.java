/*
 * Fragment for the backup activity's result page, which also holds the calendar slot picker used
 * when restoring. It inflates a dark or light layout and stores several of its views in the Backup
 * activity's fields, where the Drive tasks and other code reach them. The done button and the go
 * button both get BackupClickListener2, with actions 0 and 1. The ten radio buttons are public so
 * that the listener can read which one is checked and the download task can disable and re-enable
 * them.
 */
package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

public class BackupResultFragment2 extends Fragment {

    /**
     * Set in onCreateView from the host activity, so it is null until the view is created; the
     * cast requires the host to be a Backup.
     */
    public Backup backup;
    /**
     * Static, so it is shared by all instances: the Drive delete and download tasks set it true in
     * their background work and false when they finish.
     */
    public static boolean taskRunning = false;

    // Calendars radio buttons
    public final RadioButton[] radioButtons = new RadioButton[10];

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        backup = (Backup) getActivity();
        // Runs before any layout is inflated and before the getString calls below.
        CalendarUtils.applyLanguage(backup);
        View view;
        if (backup.darkTheme)
            view = inflater.inflate(R.layout.tab_backup_result_or_position_to_restore_backup_dark, container, false);
        else
            view = inflater.inflate(R.layout.tab_backup_result_or_position_to_restore_backup, container, false);

        // These views are stored on the activity rather than the fragment; for example, both Drive
        // tasks toggle progressBarDownload through it.
        backup.successContainer = view.findViewById(R.id.successContainer);
        backup.btnResultDone = view.findViewById(R.id.btnResultDone);
        backup.progressBarDownload = view.findViewById(R.id.progressBarDownloadGoogleDriveBackup);
        backup.btnResultDone.setOnClickListener(new BackupClickListener2(this, 0));

        // The done label depends on whether the activity is making or restoring a backup; in
        // restore mode the annual-calendar redraw flag is raised as soon as this view is built.
        if (backup.makingBackup) {
            backup.btnResultDone.setText(backup.getString(R.string.BackupRealizado));
        }
        else {
            backup.btnResultDone.setText(backup.getString(R.string.BackupRestaurado));
            MainActivity.redibujaCalendarioAnual = 1;
        }

        backup.selectPositionContainer = view.findViewById(R.id.selectPositionContainer);

        Button btnGo = view.findViewById(R.id.btnGo2);
        backup.restoreButton = btnGo;

        radioButtons[0] = view.findViewById(R.id.radioCalendar1);
        radioButtons[1] = view.findViewById(R.id.radioCalendar2);
        radioButtons[2] = view.findViewById(R.id.radioCalendar3);
        radioButtons[3] = view.findViewById(R.id.radioCalendar4);
        radioButtons[4] = view.findViewById(R.id.radioCalendar5);
        radioButtons[5] = view.findViewById(R.id.radioCalendar6);
        radioButtons[6] = view.findViewById(R.id.radioCalendar7);
        radioButtons[7] = view.findViewById(R.id.radioCalendar8);
        radioButtons[8] = view.findViewById(R.id.radioCalendar9);
        radioButtons[9] = view.findViewById(R.id.radioCalendar10);
        btnGo.setOnClickListener(new BackupClickListener2(this, 1));
        // The radio buttons are refreshed only if the slot picker is already visible when the view
        // is created.
        if (backup.selectPositionContainer != null && backup.selectPositionContainer.getVisibility() == View.VISIBLE) {
            CalendarUtils.updateCalendarButtons(radioButtons, false);
        }

        return view;
    }
}
