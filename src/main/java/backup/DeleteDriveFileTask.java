/*
 * Moves one Google Drive backup to the trash on a background thread, then updates the backup list
 * on the UI thread. On success it hides the progress bar and removes the entry at position from
 * driveBackups and its adapter; otherwise it shows an error toast. The activity is held weakly, so
 * the UI step is skipped if it has been collected. BackupResultFragment2.taskRunning is raised
 * while the task works and cleared when it ends.
 */
package backup;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleDriveHelper;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.lang.ref.WeakReference;

public final class DeleteDriveFileTask extends AsyncTask<Void, Void, Void> {
    private final String fileId;
    private final WeakReference<Backup> activityRef;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
     */
    private boolean deleted = false;
    private final int position;
    public DeleteDriveFileTask(Backup context, String fileId, int position) {
        activityRef = new WeakReference<>(context);
        this.fileId = fileId;
        this.position = position;
    }
    @Override
    protected Void doInBackground(Void... params) {
        BackupResultFragment2.taskRunning = true;
        boolean deleted = false;
        com.google.api.services.drive.Drive driveService = GoogleDriveHelper.driveService;

        // A missing service, a Drive not yet ready or a null fileId leaves deleted false, which
        // ends in the error toast.
        if (driveService != null && GoogleDriveHelper.driveReady && fileId != null) {
            try {
                // The file is trashed, not deleted permanently; any non-null response counts as
                // success.
                deleted = driveService.files().trash(fileId).execute() != null;
            } catch (Exception e) {
                CalendarUtils.logException(e);
                deleted = false;
            }
        }

        this.deleted = deleted;
        return null;
    }
    @Override
    protected void onPostExecute(Void arg) {
        super.onPostExecute(arg);
        Backup act = activityRef.get();

        // Cleared before the null check, so the flag drops even when the activity is gone.
        BackupResultFragment2.taskRunning = false;
        if (act == null) {
            return;
        }
        if (deleted) {
            act.progressBarDownload.setVisibility(View.INVISIBLE);
            // position must still point at the same entry; removing it shifts every later entry
            // down by one.
            act.driveBackups.remove(position);
            act.driveBackupsAdapter.notifyItemRemoved(position);
        } else {
            Toast.makeText(act, act.getString(R.string.Error), Toast.LENGTH_LONG).show();

        }
    }
}
