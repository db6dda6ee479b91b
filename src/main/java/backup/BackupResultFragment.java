package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

public class BackupResultFragment extends Fragment {

    public Backup backup;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        backup = (Backup) getActivity();
        CalendarUtils.applyLanguage(backup);
        View rootView = inflater.inflate(R.layout.tab_backup_success, container, false);

        // The done button stays this page's own: the activity's successContainer and btnResultDone
        // are those of page 3 (BackupResultFragment2).
        Button btnResultDone = rootView.findViewById(R.id.btnResultDone);

        btnResultDone.setOnClickListener(new app.calendar.googlesync.BackupButtonListener(backup, 0));

        // makingBackup was set by the create or restore button; only the restore path sets
        // MainActivity.redibujaCalendarioAnual to 1.
        if(backup.makingBackup) {
            btnResultDone.setText(backup.getString(R.string.BackupRealizado));
        } else {
            btnResultDone.setText(backup.getString(R.string.BackupRestaurado));
            MainActivity.redibujaCalendarioAnual = 1;
        }

        return rootView;
    }

}
