/*
 * Handles the two buttons of the backup-selection page, chosen by the action given to the
 * constructor. Action 0 copies the selected calendar's database file, either locally into
 * Documents/ShifterBackups or to Google Drive. The local copy goes through MediaStore on Android Q
 * and later and is a plain file copy before that. The Drive copy stores the file and name in
 * BackupFragment's static fields and starts DriveUploadTask. Any other action opens the system
 * folder picker. The activity's localBackup flag, set by BackupModeClickListener, decides between
 * the local and Drive paths.
 */
package backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.GoogleDriveHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.synotec.shiftercalendar.ShiftDialogs;

public final class BackupClickListener3 implements View.OnClickListener {

    public final BackupFragment fragment;
    /**
     * 0 runs the backup; every other value falls to the folder-picker branch, and BackupFragment
     * passes 1 for the folder button.
     */
    public final int action;

    public BackupClickListener3(BackupFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String nombreFinal = null;
        switch (action) {
            case 0:
                // When makingBackup is false the click does nothing at all.
                if (fragment.activity.makingBackup) {
                    if (fragment.activity.localBackup) {
                        // When canCreateBackup returns false the click is ignored without any
                        // message.
                        if (fragment.activity.canCreateBackup()) {
                            // Stored in the static field that DriveUploadTask also reads; a
                            // negative index is treated as no selection, and only a toast is
                            // shown.
                            BackupFragment.selectedCalendar = CalendarUtils.getCheckedIndex(fragment.calendarRadios);
                            if (BackupFragment.selectedCalendar < 0) {
                                Toast.makeText(fragment.activity, fragment.getResources().getString(R.string.backup_select_calendar), Toast.LENGTH_LONG).show();
                            } else {
                                // The radio position doubles as the index into
                                // MainActivity.calendarDataList, so radio 0 names the first
                                // calendar entry; a null key falls back to the SinNombre string.
                                if (MainActivity.calendarDataList.get(BackupFragment.selectedCalendar).key != null)
                                    nombreFinal = MainActivity.calendarDataList.get(BackupFragment.selectedCalendar).key;
                                else
                                    nombreFinal = fragment.activity.getString(R.string.SinNombre);
                                // From Q on, the file goes through MediaStore; older versions
                                // write straight to a path under the external storage root.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Scoped storage: the copy is written through MediaStore
                                    try {
                                        Calendar cal = new GregorianCalendar();
                                        // If formatTime gives "14:05" and the second is 7, the
                                        // title ends in "_14h05m07s.Shifter", seconds padded
                                        // as BackupEntryHolder reads them.
                                        String title = "Shifter_backup_" + CalendarUtils.sanitizeKey(nombreFinal) + "_" + CalendarUtils.toDateKey(cal) + "_" + CalendarUtils.formatTime(cal).replace(":", "h") + "m" + String.format(java.util.Locale.US, "%02d", cal.get(Calendar.SECOND)) + "s.Shifter";
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
                                        values.put(MediaStore.MediaColumns.MIME_TYPE, "file/shifter");
                                        // RELATIVE_PATH puts the entry in Documents/ShifterBackups
                                        // on the external volume, the same folder the pre-Q branch
                                        // builds by hand.
                                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/ShifterBackups/");
                                        // Radio index i maps to database name dbCal(i+1), so the
                                        // third radio (index 2) copies the database file dbCal3.
                                        String bdName = "dbCal" + (BackupFragment.selectedCalendar + 1);
                                        File inputFile = new File(fragment.activity.getDatabasePath(bdName).toString());
                                        // A null uri means MediaStore did not create the entry;
                                        // then nothing is copied and no message is shown.
                                        Uri uri = fragment.activity.getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                                        if (uri != null) {
                                            // Becomes true only after the whole stream has been
                                            // copied, so any early exit leaves it false and the
                                            // entry is deleted below.
                                            boolean copied = false;
                                            try (InputStream in = new FileInputStream(inputFile);
                                                 OutputStream out = fragment.activity.getContentResolver().openOutputStream(uri)) {
                                                // openOutputStream can return null; this case shows
                                                // the failure toast and leaves copied false.
                                                if (out != null) {
                                                    // Copies in 1024-byte chunks until read returns -1
                                                    // at end of file.
                                                    byte[] buf = new byte[1024];
                                                    int len;
                                                    while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
                                                    copied = true;
                                                } else {
                                                    Toast.makeText(fragment.activity, fragment.getString(R.string.BackupFallido), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                                Toast.makeText(fragment.activity, fragment.getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                            } catch (IOException e) {
                                                Log.e("BackupFragSelect", "ERROR: " + e.getLocalizedMessage());
                                                e.printStackTrace();
                                                Toast.makeText(fragment.activity, fragment.getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                            // On success the page switches to the result view: the
                                            // success container is shown, the position selector
                                            // and download bar are hidden, and the pager moves to
                                            // page 3.
                                            if (copied) {
                                                fragment.activity.successContainer.setVisibility(View.VISIBLE);
                                                fragment.activity.selectPositionContainer.setVisibility(View.GONE);
                                                fragment.activity.progressBarDownload.setVisibility(View.GONE);
                                                fragment.activity.viewPager.setCurrentItem(3);
                                            } else {
                                                // Removes the MediaStore entry inserted above, so a
                                                // failed copy does not leave an empty or partial
                                                // backup listed in Documents.
                                                fragment.activity.getContentResolver().delete(uri, null, null);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Catches anything else thrown by MediaStore, the resolver
                                        // or the date helpers and reports it as a failed backup.
                                        e.printStackTrace();
                                        Toast.makeText(fragment.activity, fragment.getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Builds the same Documents/ShifterBackups folder by hand from
                                    // the external storage root; the title format matches the Q
                                    // branch.
                                    String backup_path = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOCUMENTS + "/ShifterBackups/";
                                    Calendar cal = new GregorianCalendar();
                                    String title = "Shifter_backup_" + CalendarUtils.sanitizeKey(nombreFinal) + "_" + CalendarUtils.toDateKey(cal) + "_" + CalendarUtils.formatTime(cal).replace(":", "h") + "m" + String.format(java.util.Locale.US, "%02d", cal.get(Calendar.SECOND)) + "s.Shifter";
                                    File outputFile = new File(backup_path, title);
                                    // A clash needs the same sanitized name, date and second; when
                                    // such a file already exists, nothing is written and no
                                    // message appears.
                                    if (!outputFile.exists()) {
                                        try {
                                            String bdName = "dbCal" + (BackupFragment.selectedCalendar + 1);
                                            File inputFile = new File(fragment.activity.getDatabasePath(bdName).toString());
                                            // copyFile failures arrive as IOException and become
                                            // the failure toast; the success views change only
                                            // when it returns normally.
                                            CalendarUtils.copyFile(inputFile, outputFile);
                                            fragment.activity.successContainer.setVisibility(View.VISIBLE);
                                            fragment.activity.selectPositionContainer.setVisibility(View.GONE);
                                            fragment.activity.progressBarDownload.setVisibility(View.GONE);
                                            fragment.activity.viewPager.setCurrentItem(3);
                                        } catch (IOException e) {
                                            Toast.makeText(fragment.activity, fragment.getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Drive backups need PRO_VERSION == 1; otherwise the pro-version dialog is
                        // shown instead.
                        if (MainActivity.PRO_VERSION == 1) {
                            // Both checks must pass; when either fails, the click does nothing
                            // further.
                            if (fragment.activity.canCreateBackup() && fragment.activity.canUseDrive()) {
                                BackupFragment.selectedCalendar = CalendarUtils.getCheckedIndex(fragment.calendarRadios);
                                if (BackupFragment.selectedCalendar < 0) {
                                    Toast.makeText(fragment.activity, fragment.getResources().getString(R.string.backup_select_calendar), Toast.LENGTH_LONG).show();
                                } else {
                                    // When the Drive service cannot be initialised,
                                    // startDriveSetup runs the account chooser and connection
                                    // check instead of uploading.
                                    if (GoogleDriveHelper.initDriveService(fragment.activity)) {
                                        String bdName = "dbCal" + (BackupFragment.selectedCalendar + 1);
                                        File inputFile = new File(fragment.activity.getDatabasePath(bdName).toString());
                                        if (MainActivity.calendarDataList.get(BackupFragment.selectedCalendar).key != null)
                                            nombreFinal = MainActivity.calendarDataList.get(BackupFragment.selectedCalendar).key;
                                        else
                                            nombreFinal = fragment.activity.getString(R.string.SinNombre);
                                        Log.i("BackupFragSelect", "uploadFile() " + inputFile.getAbsolutePath() + " - exists = " + inputFile.exists() + " - mBusy = " + BackupFragment.busy + " - radioButtonSelected = " + BackupFragment.selectedCalendar);
                                        // A missing database file, or busy being true while a
                                        // Drive task runs, makes the click do nothing without a
                                        // message.
                                        if (inputFile.exists()) {
                                            if (!BackupFragment.busy && BackupFragment.selectedCalendar >= 0) {
                                                // File and name travel through static fields because
                                                // DriveUploadTask reads them in doInBackground, so
                                                // they must be set before execute() is called.
                                                BackupFragment.pendingFile = inputFile;
                                                BackupFragment.pendingName = nombreFinal;
                                                fragment.activity.googleDriveProgressBar.setVisibility(View.VISIBLE);
                                                String nombreAMostrar = fragment.getString(R.string.Subiendo) + " " + nombreFinal + "...";
                                                fragment.activity.txtStatus.setText(nombreAMostrar);
                                                // Runs the upload off the main thread; its
                                                // onPostExecute hides the progress bar and either
                                                // switches to the success page or shows the failure
                                                // toast.
                                                new DriveUploadTask(fragment.activity).execute();
                                            }
                                        }
                                    } else {
                                        BackupFragment.startDriveSetup(fragment.activity);
                                    }
                                }
                            }
                        } else
                            ShiftDialogs.showProVersionDialog(fragment.activity, null, fragment.activity.darkTheme);
                    }
                }
                break;
            default:
                // Lets the user pick the backup folder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Below Android N the folder button does nothing; from N on, the system
                    // document-tree picker is launched.
                    Intent folderIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Q on, the picker intent comes from the primary storage volume,
                        // whose initial URI is adjusted so the picker opens at the backup folder.
                        StorageManager sm = (StorageManager) fragment.activity.getSystemService(Context.STORAGE_SERVICE);
                        StorageVolume volume = sm.getPrimaryStorageVolume();
                        folderIntent = volume.createOpenDocumentTreeIntent();
                        Uri initialPath = folderIntent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                        if (initialPath != null) {
                            String externalPrimary = initialPath.toString();
                            Log.d("BackupFragSelect", "INITIAL_URI scheme: " + externalPrimary);
                            // Swaps the /root/ segment for /document/ and appends the
                            // percent-encoded ":Documents/ShifterBackups", giving a document URI
                            // for that folder under the volume's root.
                            externalPrimary = externalPrimary.replace("/root/", "/document/");
                            externalPrimary += "%3ADocuments%2FShifterBackups";
                            folderIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(externalPrimary));
                        } else
                            folderIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    } else
                        folderIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Asks for read access to the chosen tree; the result comes back to the
                    // activity under request code 10003.
                    folderIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fragment.activity.startActivityForResult(folderIntent, 10003);
                }
                break;
        }
    }

}
