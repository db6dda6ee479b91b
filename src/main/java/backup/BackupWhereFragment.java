/*
 * Offers the choice of where backups live, local storage or Google Drive, and lays out the
 * activity's backup views for that choice. onCreateView stores the activity and wires each button
 * to a BackupModeClickListener, with mode 0 for local and 1 for Drive. It hides the Drive button
 * when MainActivity.isGmsAvailable is false. updateBackupViews then reads the activity's
 * makingBackup and localBackup flags, shows or hides the shared views, and creates a fresh list
 * adapter for the chosen source. Most state lives in the Backup activity's fields, which this
 * fragment both fills and reads.
 */
package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.adapters.BackupEntryHolder;
import app.backup.adapters.BackupFileHolder;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.DateUtils;

public class BackupWhereFragment extends Fragment {

    /**
     * Holds the hosting activity, cast in onCreateView; a host that is not a Backup makes that
     * cast throw ClassCastException.
     */
    public Backup backupActivity;
    public Button localButton, driveButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        backupActivity = (Backup) getActivity();
        DateUtils.applyLanguage(backupActivity);

        // The dark flag picks one of two layouts, and the lookups below don't know which, so both
        // layouts must keep btnLocal, btnGoogleDrive and txtWhereTitle.
        View root = backupActivity.darkTheme ? inflater.inflate(R.layout.tab_backup_where_dark, container, false) : inflater.inflate(R.layout.tab_backup_where, container, false);
        localButton = root.findViewById(R.id.btnLocal);
        driveButton = root.findViewById(R.id.btnGoogleDrive);
        // The title view is stored on the activity rather than in this fragment, so code holding
        // only the activity can update it.
        backupActivity.whereTitle = root.findViewById(R.id.txtWhereTitle);
        localButton.setOnClickListener(new BackupModeClickListener(this, 0));
        if (MainActivity.isGmsAvailable) {
            // Without Google Play services the Drive button gets no listener and is removed from
            // layout, so only mode 0 can be chosen.
            driveButton.setOnClickListener(new BackupModeClickListener(this, 1));
        } else {
            driveButton.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Sets the activity's backup views from two flags: makingBackup (true shows calendar selection,
     * false shows the backup list) and localBackup. It needs onCreateView to have run
     * first so that backupActivity is set.
     */
    public static void updateBackupViews(BackupWhereFragment fragment) {
        if (fragment.backupActivity.makingBackup) {
            fragment.backupActivity.txtSelectTitle.setText(fragment.getString(R.string.backup_select_calendar));
            fragment.backupActivity.calendarSelectionLabel.setVisibility(View.VISIBLE);
            fragment.backupActivity.backupSelectionLabel.setVisibility(View.GONE);
            fragment.backupActivity.createBackupContainer.setVisibility(View.VISIBLE);
            // When making a backup to Drive only the storage view is hidden; localBackupView is
            // not touched, so it keeps whatever visibility an earlier call gave it.
            if (!fragment.backupActivity.localBackup) {
                fragment.backupActivity.localStorageView.setVisibility(View.GONE);
            } else {
                fragment.backupActivity.localBackupView.setVisibility(View.VISIBLE);
                fragment.backupActivity.localStorageView.setVisibility(View.VISIBLE);
            }
            fragment.backupActivity.recyclerViewSelectBackup.setVisibility(View.GONE);
        } else {
            fragment.backupActivity.createBackupContainer.setVisibility(View.GONE);
            fragment.backupActivity.txtSelectTitle.setText(fragment.getString(R.string.backup_select_backup));
            fragment.backupActivity.calendarSelectionLabel.setVisibility(View.GONE);
            fragment.backupActivity.backupSelectionLabel.setVisibility(View.VISIBLE);
            fragment.backupActivity.recyclerViewSelectBackup.setVisibility(View.VISIBLE);
            if (!fragment.backupActivity.localBackup) {
                fragment.backupActivity.localStorageView.setVisibility(View.GONE);
                // Each call builds a new layout manager and adapter for the one shared list, so
                // switching between local and Drive rebinds the list from scratch.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(fragment.backupActivity, RecyclerView.VERTICAL, false);
                fragment.backupActivity.recyclerViewSelectBackup.setLayoutManager(layoutManager);
                // The Drive adapter wraps the activity's driveBackups list with mode 0 and is kept
                // in the activity's driveBackupsAdapter field.
                fragment.backupActivity.driveBackupsAdapter = new BackupEntryHolder(fragment.backupActivity, fragment.backupActivity.driveBackups, 0);
                fragment.backupActivity.recyclerViewSelectBackup.setAdapter(fragment.backupActivity.driveBackupsAdapter);
            } else {
                fragment.backupActivity.localStorageView.setVisibility(View.VISIBLE);
                fragment.backupActivity.localBackupView.setVisibility(View.GONE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(fragment.backupActivity, RecyclerView.VERTICAL, false);
                fragment.backupActivity.recyclerViewSelectBackup.setLayoutManager(layoutManager);
                // Lists the activity's local backups. In this branch the local backup view is
                // hidden and the storage view is shown.
                fragment.backupActivity.localAdapter = new BackupFileHolder(fragment.backupActivity);
                fragment.backupActivity.recyclerViewSelectBackup.setAdapter(fragment.backupActivity.localAdapter);
            }
        }
    }
}
