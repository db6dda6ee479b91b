/*
 * Builds the backup activity's main page. It picks the light or dark layout from the host Backup's
 * darkTheme flag, then wires the page's three buttons to BackupClickListener with action codes
 * that select import, create or restore. The host must be a Backup activity, because the fragment
 * casts getActivity() to it and the listeners read that activity's fields.
 */
package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

/**
 * General options for backups
 */
public class BackupMainFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than Backup.
        final Backup backup = (Backup) getActivity();
        CalendarUtils.applyLanguage(backup);

        // The dark layout is inflated when backup.darkTheme is set.
        if (backup.darkTheme) {
            rootView = inflater.inflate(R.layout.tab_backup_main_dark, container, false);
        } else {
            rootView = inflater.inflate(R.layout.tab_backup_main, container, false);
        }

        Button btnImport = rootView.findViewById(R.id.btnImport);
        Button btnCreateBackup = rootView.findViewById(R.id.btnCreateBackup);
        Button btnRestoreBackup = rootView.findViewById(R.id.btnRestoreBackup);

        // When Backup.hideImportLabel is set the import button is hidden and gets no listener.
        if (Backup.hideImportLabel) {
            btnImport.setVisibility(View.GONE);
        } else {
            // Code 0 makes the listener replace root_frame with ImportFragment on the back stack,
            // but only when canCreateBackup() returns true.
            btnImport.setOnClickListener(new BackupClickListener(this, backup, 0));
        }

        btnCreateBackup.setOnClickListener(new BackupClickListener(this, backup, 1));

        // Code 2 has no case of its own in BackupClickListener; it falls to the default branch,
        // which sets makingBackup to false and shows the restore prompt.
        btnRestoreBackup.setOnClickListener(new BackupClickListener(this, backup, 2));

        return rootView;
    }

}
