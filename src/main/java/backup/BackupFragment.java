/*
 * Builds the backup-selection page and holds the static state that the backup listeners and Drive
 * tasks share: the chosen calendar index, the busy flag, and the file and name waiting to be
 * uploaded. onCreateView inflates a light or dark layout and stores its views in fields of the
 * hosting Backup activity, so that listeners and tasks reach them through the activity. It then
 * wires the create, folder and account buttons. startDriveSetup connects the Drive service or asks
 * for an account.
 */
package backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.AccountPicker;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleDriveHelper;
import com.synotec.shiftercalendar.GoogleDriveCheckTask;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.File;
import java.util.Arrays;

public class BackupFragment extends Fragment {

    /**
     * Index of the checked calendar radio, written by BackupClickListener3 and read by
     * DriveUploadTask to name the upload; index i stands for database dbCal(i+1).
     */
    public static int selectedCalendar = 0;
    /**
     * True while a Drive task works in the background; set in doInBackground, cleared in
     * onPostExecute, and checked before a new upload starts.
     */
    public static boolean busy = false;
    /**
     * Database file and display name handed to DriveUploadTask; set just before that task is
     * executed.
     */
    public static File pendingFile = null;
    public static String pendingName = null;
    /**
     * One radio per calendar slot, ten in all, filled in onCreateView from radioCalendar1 to
     * radioCalendar10.
     */
    public final RadioButton[] calendarRadios = new RadioButton[10];
    public Backup activity;

    /**
     * If the Drive service cannot be initialised, opens the Google account chooser under request
     * code 1, the same code AccountPickerClickListener uses. When an account name and a Drive
     * service are then both present, driveReady is cleared and GoogleDriveCheckTask is started.
     * While driveReady stays false, the Drive search and upload tasks skip their requests.
     */
    public static void startDriveSetup(Backup context) { // Initial setup - called from a Button
        CalendarUtils.appContext = context.getApplicationContext();
        CalendarUtils.accountPrefs = PreferenceManager.getDefaultSharedPreferences(CalendarUtils.appContext);
        boolean ok = GoogleDriveHelper.initDriveService(context);
        if (!ok) context.startActivityForResult(AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList("com.google")).build()), 1);
        if ((CalendarUtils.getAccountName() != null) && (GoogleDriveHelper.driveService != null)) {
            GoogleDriveHelper.driveReady = false;
            new GoogleDriveCheckTask().execute();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The fragment must be hosted by a Backup activity; the cast fails otherwise.
        activity = (Backup) getActivity();
        CalendarUtils.applyLanguage(activity);
        if (activity.darkTheme) view = inflater.inflate(R.layout.tab_backup_select_dark, container, false);
        else view = inflater.inflate(R.layout.tab_backup_select, container, false);
        //tab selección de backup: 2
        activity.txtSelectTitle = view.findViewById(R.id.txtSelectTitle);
        // Views are kept on the activity rather than the fragment, so the click listeners and
        // AsyncTasks, which only hold the activity, can update them.
        activity.createBackupContainer = view.findViewById(R.id.createBackupContainer);
        activity.restoreBackupContainer = view.findViewById(R.id.restoreBackupContainer);
        activity.backupDriveContainer = view.findViewById(R.id.backupDriveContainer);
        activity.txtGoogleAccount = view.findViewById(R.id.txtGoogleAccount);
        activity.txtNoBackup = view.findViewById(R.id.txtNoBackup);
        activity.txtScopedStorage = view.findViewById(R.id.txtScopedStorage);
        activity.btnSelectFolder = view.findViewById(R.id.btnSelectFolder);
        activity.btnGo1 = view.findViewById(R.id.btnGo1);
        calendarRadios[0] = view.findViewById(R.id.radioCalendar1);
        calendarRadios[1] = view.findViewById(R.id.radioCalendar2);
        calendarRadios[2] = view.findViewById(R.id.radioCalendar3);
        calendarRadios[3] = view.findViewById(R.id.radioCalendar4);
        calendarRadios[4] = view.findViewById(R.id.radioCalendar5);
        calendarRadios[5] = view.findViewById(R.id.radioCalendar6);
        calendarRadios[6] = view.findViewById(R.id.radioCalendar7);
        calendarRadios[7] = view.findViewById(R.id.radioCalendar8);
        calendarRadios[8] = view.findViewById(R.id.radioCalendar9);
        calendarRadios[9] = view.findViewById(R.id.radioCalendar10);
        activity.txtStatus = view.findViewById(R.id.txtStatus);
        activity.statusBar = view.findViewById(R.id.statusBar);
        activity.googleDriveProgressBar = view.findViewById(R.id.googleDriveProgressBar);
        activity.readBackupsProgressBar = view.findViewById(R.id.progressBarReadGoogleDriveBackups);
        activity.txtGoogleAccount = view.findViewById(R.id.txtGoogleAccount);
        activity.recyclerViewSelectBackup = view.findViewById(R.id.recyclerViewSelectBackup);
        activity.calendarSelectionLabel = view.findViewById(R.id.calendarSelectionLabel);
        activity.backupSelectionLabel = view.findViewById(R.id.backupSelectionLabel);
        activity.localStorageView = view.findViewById(R.id.localStorageView);
        activity.localBackupView = view.findViewById(R.id.localBackupView);
        Button btnGoogleAccount = view.findViewById(R.id.btnGoogleAccount);

        CalendarUtils.updateCalendarButtons(calendarRadios, true);
        // Action 0 runs the backup and action 1 opens the folder picker in BackupClickListener3.
        activity.btnGo1.setOnClickListener(new BackupClickListener3(this, 0));
        activity.btnSelectFolder.setOnClickListener(new BackupClickListener3(this, 1));
        btnGoogleAccount.setOnClickListener(new AccountPickerClickListener(this));

        return view;
    }

}
