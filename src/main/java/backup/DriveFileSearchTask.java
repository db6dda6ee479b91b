/*
 * Background task that lists the backup files in the Google Drive folder and hands them to the
 * Backup activity's list. doInBackground takes the first folder returned by listBackupFiles, or
 * creates one. It then pages through a Drive query for that folder's files, skips trashed ones and
 * turns each into a DriveBackupEntry. onPostExecute, on the main thread, replaces driveBackups,
 * refreshes the adapter and shows or hides the no-backup text. BackupFragment.busy stays true from
 * the start of the work until onPostExecute.
 */
package backup;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.data.DriveBackupEntry;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleDriveHelper;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//Recupera los ficheros de backup en google drive y los guarda en la lista de la actividad
@SuppressLint("StaticFieldLeak")
public final class DriveFileSearchTask extends AsyncTask {

    /**
     * Weak, so a finished activity can be collected while the task still runs; each use below
     * checks get() for null.
     */
    public final WeakReference backupRef;

    public DriveFileSearchTask(Backup context) {
        backupRef = new WeakReference(context);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Set on the worker thread, so an upload click arriving during the search is ignored.
        BackupFragment.busy = true;
        ArrayList<ContentValues> resultadoBusqueda = new ArrayList<>();
        ArrayList<DriveBackupEntry> entries = null;
        String rsid = null;
        ArrayList<ContentValues> folders = GoogleDriveHelper.listBackupFiles();
        // The first entry's gdid is used as the folder id; when the list is empty a new folder is
        // created and the user is told through the status text.
        if (folders.size() > 0) rsid = folders.get(0).getAsString("gdid");
        else {
            rsid = GoogleDriveHelper.createBackupFolder();
            publishProgress(new String[]{ApplicationClass.getAppContext().getString(R.string.Creado) + " WorkShiftCalendarBackups FOLDER ON GOOGLE DRIVE"});
        }
        // rsid is null here only if createBackupFolder returned null; then no search is made and
        // null is returned.
        if (rsid == null) publishProgress(new String[]{ApplicationClass.getAppContext().getString(R.string.Error) + ": FAILED TO CREATE FOLDER 'WorkShiftCalendarBackups'"});
        Log.e("BackupFragSelect", "FindBackupFilesOnGoogleDrive - doInBackground - rsid = " + rsid);
        if (rsid != null) {
            // Without a Drive service, or while driveReady is false, the search is skipped, no
            // rows are collected and null is returned.
            if ((GoogleDriveHelper.driveService != null) && (GoogleDriveHelper.driveReady)) {
                try {
                    // Built with a trailing " and " that the next line cuts off, so for folder id
                    // X the query becomes 'me' in owners and 'X' in parents.
                    String qry = "'me' in owners and '" + rsid + "' in parents and ";
                    qry = qry.substring(0, qry.length() - 5);
                    String pageToken = null;
                    Drive.Files.List request = null;
                    // Requests only the fields read below plus nextPageToken, newest modification
                    // first.
                    request = GoogleDriveHelper.driveService.files().list().setQ(qry).setFields("items(id,mimeType,labels/trashed,title,description, modifiedDate),nextPageToken").set("orderBy", "modifiedDate desc");
                    if (request != null) {
                        // Each page's nextPageToken is fed back into the same request; the loop
                        // ends when a page returns no token or an empty one.
                        do {
                            FileList fileList = request.execute();
                            if (fileList != null) {
                                String title = "";
                                String gdid = "";
                                String mimeType = "";
                                String desc = "";
                                DateTime modDate = null;
                                for (File file : fileList.getItems()) {
                                    if (!file.getLabels().getTrashed()) {//If it is trashed, next step
                                        title = file.getTitle();
                                        gdid = file.getId();
                                        mimeType = file.getMimeType();
                                        desc = file.getDescription();
                                        modDate = file.getModifiedDate();
                                        // Each file becomes a ContentValues row keyed titl, gdid,
                                        // mime, descripcion and modified_date; null fields are
                                        // left out rather than stored.
                                        ContentValues v = new ContentValues();
                                        if (title != null) v.put("titl", title);
                                        if (gdid != null) v.put("gdid", gdid);
                                        if (mimeType != null) v.put("mime", mimeType);
                                        if (desc != null) v.put("descripcion", desc);
                                        // DateTime.getValue gives milliseconds since the epoch,
                                        // stored as a Long.
                                        if (modDate != null)
                                            v.put("modified_date", modDate.getValue());
                                        resultadoBusqueda.add(v);
                                    }
                                }
                                pageToken = fileList.getNextPageToken();
                                request.setPageToken(pageToken);
                            }
                        } while (pageToken != null && pageToken.length() > 0);
                    }
                } catch (Exception e) {
                    // Any failure during the search is logged; rows already read from earlier
                    // pages are still converted below.
                    CalendarUtils.logException(e);
                }
            }
            Log.w("BackupFragSelect", "resultadoBusqueda.size() = " + resultadoBusqueda.size());
            // With no rows, entries stays null, and onPostExecute then leaves the activity's
            // current list untouched.
            if (resultadoBusqueda.size() > 0) {
                DriveBackupEntry entry;
                entries = new ArrayList<>();
                for (ContentValues elem : resultadoBusqueda) {
                    entry = new DriveBackupEntry();
                    elem.getAsString("titl");
                    // Each entry keeps the Drive file id, the description (the calendar name
                    // DriveUploadTask stores there) and the modification time.
                    entry.fileId = elem.getAsString("gdid");
                    entry.description = elem.getAsString("descripcion");
                    entry.modifiedDate = (Long) elem.get("modified_date");
                    Log.e("BackupFragSelect", elem.getAsString("titl") + " - " + elem.getAsString("descripcion"));
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    @Override
    public final void onPostExecute(Object result2) {
        super.onPostExecute(result2);
        BackupFragment.busy = false;
        Backup context = (Backup) backupRef.get();
        if (context != null) {
            if (result2 != null) {
                // Cleared and refilled in place rather than reassigned, keeping the same list
                // object the activity already holds.
                context.driveBackups.clear();
                context.driveBackups.addAll((ArrayList<DriveBackupEntry>) result2);
            }
            context.readBackupsProgressBar.setVisibility(View.INVISIBLE);
            if (context.driveBackupsAdapter != null) context.driveBackupsAdapter.notifyDataSetChanged();
            // The no-backup label is shown whenever the list ends up empty, including when the
            // search returned null and the old list was already empty.
            if (context.driveBackups != null && context.driveBackups.size() > 0)
                context.txtNoBackup.setVisibility(View.INVISIBLE);
            else context.txtNoBackup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] strings) {
        // Each update carries one String, which is shown in the status line.
        String[] mensaje = (String[]) strings;
        super.onProgressUpdate(mensaje);
        Backup backup = (Backup) backupRef.get();
        if (backup != null) {
            backup.txtStatus.setText(mensaje[0]);
        }
    }
}
