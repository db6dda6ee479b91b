package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

        // The success container and done button are stored on the activity, so they are replaced
        // whenever this view is recreated.
        backup.e0 = rootView.findViewById(R.id.successContainer);
        backup.h0 = rootView.findViewById(R.id.btnResultDone);

        backup.h0.setOnClickListener(new androidx.preference.m_2(this, 4));

        // G was set by the create or restore button; only the restore path sets
        // MainActivity.redibujaCalendarioAnual to 1.
        if(backup.G) {
            backup.h0.setText(backup.getString(R.string.BackupRealizado));
        } else {
            backup.h0.setText(backup.getString(R.string.BackupRestaurado));
            MainActivity.redibujaCalendarioAnual = 1;
        }

        return rootView;
    }

}
