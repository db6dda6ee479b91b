/*
 * Downloads one Google Drive backup and installs it as a calendar slot database. onPreExecute
 * shows the progress bar and disables the slot radio buttons. doInBackground reads the file's
 * download URL, fetches the whole content into memory and writes it to the slot through a
 * temporary file, then posts a success or failure toast through publishProgress. onPostExecute
 * restores the controls and moves the pager to page 4 only when the slot file was written.
 * BackupResultFragment2.taskRunning is raised in the background step and cleared at the end.
 */
package backup;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleDriveHelper;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class DownloadDriveFileTask extends AsyncTask<Void, String, Void> {
    private final WeakReference<Backup> activityRef;
    /**
     * The slot database file on success, null on any failure; set in the background step and read
     * in onPostExecute.
     */
    private File downloadedFile = null;
    private final int driveSourcePosition;
    private final int localTargetPosition;

    /**
     * origen indexes driveBackups; destino is the 0-based slot index taken from the radio buttons.
     */
    public DownloadDriveFileTask(Backup activity, int origen, int destino) {
        activityRef = new WeakReference<>(activity);
        this.driveSourcePosition = origen;
        this.localTargetPosition = destino;
        Log.e("BackFragSelOrPos", "DownloadFileFromGoogleDrive - posicionDriveOrigen = " + origen + " - posicionLocalDestino = " + destino);
    }

    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the buttons are already disabled while
        // the download is running.
        Backup act = activityRef.get();
        act.progressBarDownload.setVisibility(View.VISIBLE);
        for (RadioButton rb : act.resultFragment.radioButtons)
            rb.setEnabled(false);
        Log.e("BackFragSelOrPos","DownloadFileFromGoogleDrive - pre");

        super.onPreExecute();
    }

    protected Void doInBackground(Void... arg0) {
        BackupResultFragment2.taskRunning = true;

        Backup act = activityRef.get();
        if (act == null) return null;
        Log.e("BackFragSelOrPos","DownloadFileFromGoogleDrive - do");

        // The entry is looked up by position on the background thread, so driveBackups must not
        // change while the task runs.
        String fileId = act.driveBackups.get(driveSourcePosition).fileId;
        byte[] fileBytes = null;

        com.google.api.services.drive.Drive driveService = GoogleDriveHelper.driveService;

        if (driveService != null && GoogleDriveHelper.driveReady) {
            if (fileId != null) {
                try {
                    // Only the downloadUrl field is requested. The content is then fetched with a
                    // GET on that URL, built through the Drive service's own request factory.
                    com.google.api.services.drive.model.File fileMetadata =
                            driveService.files().get(fileId).setFields("downloadUrl").execute();

                    if (fileMetadata != null) {
                        String downloadUrl = fileMetadata.getDownloadUrl();
                        InputStream is = GoogleDriveHelper.driveService.getRequestFactory()
                                .buildGetRequest(new com.google.api.client.http.GenericUrl(downloadUrl))
                                .execute().getContent();

                        if (is != null) {
                            BufferedInputStream bis = null;
                            try {
                                int nRead;
                                byte[] data = new byte[4096];
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bis = new BufferedInputStream(is);

                                // Reads until end of stream, so the whole backup is held in memory
                                // before anything is written.
                                while ((nRead = bis.read(data)) >= 0) {
                                    bos.write(data, 0, nRead);
                                }
                                // An empty response leaves fileBytes null, so the slot is
                                // untouched and the failure toast is shown.
                                if (bos.size() > 0) {
                                    fileBytes = bos.toByteArray();
                                }
                            } catch (Exception ignored) { }
                            finally {
                                try {
                                    if (bis != null) bis.close();
                                } catch (Exception ignored) { }
                            }
                        }
                    }
                } catch (Exception ex) {
                    CalendarUtils.logException(ex);
                }
            }
        }

        // For example, destino 2 gives "dbCal3", and the temporary file below is "dbCal3.tmp" in
        // the same directory.
        String db = "dbCal" + (localTargetPosition + 1);
        File restoredDb = new File(act.getDatabasePath(db).toString());

        // The slot file is replaced only when bytes arrived and were written to a temporary file,
        // so a failed, empty or broken download leaves it as it was. A write error sets
        // restoredDb to null so that the failure is reported.
        if (fileBytes != null) {
            try {
                File tmpFile = new File(restoredDb.getPath() + ".tmp");
                try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                    fos.write(fileBytes);
                }
                if (!tmpFile.renameTo(restoredDb)) restoredDb = null;
            } catch (Exception e) {
                Log.e("BackFragSelOrPos",e.getMessage());
                restoredDb = null;
            }
        } else {
            restoredDb = null;
        }

        downloadedFile = restoredDb;

        // publishProgress moves the toast onto the UI thread. The message includes the backup's
        // description from driveBackups.
        if (restoredDb != null)
            publishProgress(act.getString(R.string.Descargado) + " " + act.driveBackups.get(driveSourcePosition).description);
        else
            publishProgress(act.getString(R.string.Fallo) + " " + act.driveBackups.get(driveSourcePosition).description);

        return null;
    }

    @Override
    protected void onProgressUpdate(String[] progress) {
        super.onProgressUpdate(progress);
        Backup act = activityRef.get();
        if (act != null) Toast.makeText(act, progress[0], Toast.LENGTH_LONG).show();
    }

    protected void onPostExecute(Void arg) {
        super.onPostExecute(arg);
        Log.e("BackFragSelOrPos","DownloadFileFromGoogleDrive - post");
        Backup act = activityRef.get();
        if (act == null) {
            // The flag is cleared even when the activity is gone, so a later task is not blocked.
            BackupResultFragment2.taskRunning = false;
            return;
        }

        act.progressBarDownload.setVisibility(View.INVISIBLE);

        for (RadioButton rb : act.resultFragment.radioButtons)
            rb.setEnabled(true);

        // Only a written slot file moves the pager to page 4; on failure the toast from the
        // background step is the only feedback.
        if (downloadedFile != null)
            act.viewPager.setCurrentItem(4);

        BackupResultFragment2.taskRunning = false;
    }
}
