/*
 * Background task that uploads the pending calendar database file to the Google Drive backup
 * folder. doInBackground finds or creates the folder as DriveFileSearchTask does and names the
 * upload from the selected calendar and the current time. It sends BackupFragment.pendingFile with
 * pendingName as the file's description. onPostExecute shows the success page or a failure toast.
 * BackupClickListener3 sets pendingFile, pendingName and selectedCalendar before execute(), and
 * BackupFragment.busy stays true from the start of the work until onPostExecute.
 */
package backup;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.api.client.http.FileContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.ParentReference;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleDriveHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

//Creamos el Fichero de backup con el Servicio de Google Drive
@SuppressLint("StaticFieldLeak")
public final class DriveUploadTask extends AsyncTask {

    public final WeakReference backupRef;
    /**
     * Set on the worker thread only when Drive returned a file id; onPostExecute reads it to
     * choose between the success page and the failure toast.
     */
    public boolean uploaded = false;

    public DriveUploadTask(Backup context) {
        backupRef = new WeakReference(context);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        BackupFragment.busy = true;
        String rsid = null;
        ArrayList<ContentValues> folders = GoogleDriveHelper.listBackupFiles();
        // Same folder lookup as DriveFileSearchTask: the first listed folder's gdid, otherwise a
        // newly created folder.
        if (folders.size() > 0) rsid = folders.get(0).getAsString("gdid");
        else {
            rsid = GoogleDriveHelper.createBackupFolder();
            publishProgress(new String[]{ApplicationClass.getAppContext().getString(R.string.Creado) + " WorkShiftCalendarBackups FOLDER ON GOOGLE DRIVE"});
        }
        if (rsid == null) publishProgress(new String[]{ApplicationClass.getAppContext().getString(R.string.Error) + ": FAILED TO CREATE FOLDER 'WorkShiftCalendarBackups'"});
        if (rsid != null) {
            String nombreFinal = null;
            // selectedCalendar is read again here, when the task runs, to pick the name used in
            // the title.
            if (MainActivity.calendarDataList.get(BackupFragment.selectedCalendar).key != null)
                nombreFinal = MainActivity.calendarDataList.get(BackupFragment.selectedCalendar).key;
            else
                nombreFinal = ApplicationClass.getAppContext().getString(R.string.SinNombre);
            Calendar cal = new GregorianCalendar();
            String title = "";
            // Unlike the local backup name, the key is not sanitized and no extension is added:
            // for key K, formatTime "09:30" and second 4, the title is WSC_backup_K_<date
            // key>_09h30m04s.
            title = "WSC_backup_" + nombreFinal + "_" + CalendarUtils.toDateKey(cal) + "_" + CalendarUtils.formatTime(cal).replace(":", "h") + "m" + String.format(java.util.Locale.US, "%02d", cal.get(Calendar.SECOND)) + "s";
            File localFile = BackupFragment.pendingFile;
            String pendingName = BackupFragment.pendingName;
            String gid = null;
            // The upload runs only when the Drive service exists and driveReady is true; otherwise
            // gid stays null and the error message is published.
            if ((GoogleDriveHelper.driveService != null) && (GoogleDriveHelper.driveReady) && (title != null) && (localFile != null)) {
                try {
                    com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
                    body.setParents(Collections.singletonList(new ParentReference().setId(rsid)));
                    body.setTitle(title);
                    body.setMimeType("application/octet-stream");
                    // The calendar name goes into the description, which DriveFileSearchTask later
                    // reads back as the entry description.
                    body.setDescription(pendingName);
                    body.setModifiedDate(new DateTime(Calendar.getInstance().getTimeInMillis()));
                    FileContent mediaContent = new FileContent("application/octet-stream", localFile);
                    // Blocking insert into the folder set as parent; any exception is logged and
                    // handled as a failed upload.
                    com.google.api.services.drive.model.File file = GoogleDriveHelper.driveService.files().insert(body, mediaContent).execute();
                    if (file != null) {
                        gid = file.getId();
                    }
                } catch (Exception e) {
                    CalendarUtils.logException(e);
                }
            }
            if (gid != null) {
                publishProgress(new String[]{ApplicationClass.getAppContext().getString(R.string.Creado) + " " + pendingName});
                uploaded = true;
            } else publishProgress(new String[]{ApplicationClass.getAppContext().getString(R.string.Error) + " FAILED TO CREATE FILE '" + pendingName + "'"});
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result2) {
        super.onPostExecute((Void) result2);
        if (backupRef != null) {
            // busy is cleared even when the activity is gone, so a later upload click is not
            // blocked.
            BackupFragment.busy = false;
            if (backupRef.get() == null) return;
            // Success mirrors the local backup: the progress bar is hidden, the success container
            // is shown, the position selector and download bar are hidden, and the pager moves to
            // page 3.
            if (uploaded) {
                ((Backup) backupRef.get()).googleDriveProgressBar.setVisibility(View.INVISIBLE);
                ((Backup) backupRef.get()).successContainer.setVisibility(View.VISIBLE);
                ((Backup) backupRef.get()).selectPositionContainer.setVisibility(View.GONE);
                ((Backup) backupRef.get()).progressBarDownload.setVisibility(View.GONE);
                ((Backup) backupRef.get()).viewPager.setCurrentItem(3);
            } else
                Toast.makeText(((Backup) backupRef.get()), ((Backup) backupRef.get()).getString(R.string.BackupFallido), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onProgressUpdate(Object[] strings) {
        String[] mensaje = (String[]) strings;
        super.onProgressUpdate(mensaje);
        // Each update carries one String, which is shown in the activity's status line while it
        // still exists.
        if (backupRef != null && backupRef.get() != null) {
            ((Backup) backupRef.get()).txtStatus.setText(mensaje[0]);
        }
    }
}
