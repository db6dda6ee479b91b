/*
 * A backup wizard page where the user picks one of ten calendars and either saves a copy of that
 * calendar's database locally or uploads it to Google Drive. The local copy goes to
 * Documents/ShifterBackups, through MediaStore on Android 10 and later and through a direct file
 * path before that. The Drive upload runs in an AsyncTask and reads its input from the static
 * fields selectedCalendarIndex, pendingBackupFile and pendingBackupDescription, so the click
 * handler must set them before it calls execute. A second task lists the backups already in the
 * Drive folder and fills the activity's driveBackups list. The static busy flag is raised while
 * either task runs.
 */
package com.synotec.shiftercalendar.fragments.backup;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import b.r.i_2;

import app.shifter.core.LocaleHelper;
import app.shifter.core.backup.DriveBackupInfo;

import com.google.android.gms.common.AccountPicker;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ParentReference;
import com.huawei.secure.android.common.ssl.util.c_2;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

public class BackupFragmentSelect extends Fragment
{
    /**
     * Radio buttons for radioCalendar1 to radioCalendar10, in that order. Array index i matches
     * database dbCal(i+1), so index 0 backs up dbCal1 and index 9 backs up dbCal10.
     */
    public RadioButton[] calendarRadioButtons = new RadioButton[10];
    public Backup activity;
    /**
     * Static, so it is shared by every fragment and task instance. Both tasks set it at the start
     * of doInBackground and clear it in onPostExecute, and the Drive upload click refuses to start
     * while it is true.
     */
    public static boolean busy = false;

    /**
     * Written on the UI thread just before the upload task starts and read by that task in the
     * background. The task is a static class that holds the activity only weakly, so these static
     * fields are how the data reaches it.
     */
    public static File pendingBackupFile;
    public static String pendingBackupDescription;
    /**
     * The upload task also reads this index to look up the calendar name again, so it has to keep
     * the value from the click until the task has finished.
     */
    public static int selectedCalendarIndex;

    public BackupFragmentSelect()
    {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The host is cast to Backup, so this fragment only works inside that activity; every view
        // found below is stored on it.
        activity = (Backup)getLifecycleActivity();
        LocaleHelper.applyLocale(activity);

        View rootView;

        // The dark and light layouts must declare the same view ids, because the lookups below do
        // not depend on the theme.
        if(activity.darkTheme) rootView = inflater.inflate(R.layout.tab_backup_select_dark, container, false);
        else rootView = inflater.inflate(R.layout.tab_backup_select, container, false);

        // These views are written into activity fields so that the activity and the static
        // AsyncTasks, which only see the activity, can update the status text, progress bars and
        // backup list later.
        activity.txtSelectTitle = rootView.findViewById(R.id.txtSelectTitle);
        activity.createBackupContainer = rootView.findViewById(R.id.createBackupContainer);
        activity.restoreBackupContainer = rootView.findViewById(R.id.restoreBackupContainer);
        activity.backupDriveContainer = rootView.findViewById(R.id.backupDriveContainer);
        activity.txtGoogleAccount = rootView.findViewById(R.id.txtGoogleAccount);
        activity.txtNoBackup = rootView.findViewById(R.id.txtNoBackup);
        activity.btnGo1 = rootView.findViewById(R.id.btnGo1);
        calendarRadioButtons[0] = rootView.findViewById(R.id.radioCalendar1);
        calendarRadioButtons[1] = rootView.findViewById(R.id.radioCalendar2);
        calendarRadioButtons[2] = rootView.findViewById(R.id.radioCalendar3);
        calendarRadioButtons[3] = rootView.findViewById(R.id.radioCalendar4);
        calendarRadioButtons[4] = rootView.findViewById(R.id.radioCalendar5);
        calendarRadioButtons[5] = rootView.findViewById(R.id.radioCalendar6);
        calendarRadioButtons[6] = rootView.findViewById(R.id.radioCalendar7);
        calendarRadioButtons[7] = rootView.findViewById(R.id.radioCalendar8);
        calendarRadioButtons[8] = rootView.findViewById(R.id.radioCalendar9);
        calendarRadioButtons[9] = rootView.findViewById(R.id.radioCalendar10);
        activity.txtStatus = rootView.findViewById(R.id.txtStatus);
        activity.statusBar = rootView.findViewById(R.id.statusBar);
        activity.googleDriveProgressBar = rootView.findViewById(R.id.googleDriveProgressBar);
        activity.progressBarReadGoogleDriveBackups = rootView.findViewById(R.id.progressBarReadGoogleDriveBackups);
        activity.txtGoogleAccount = rootView.findViewById(R.id.txtGoogleAccount);
        activity.recyclerViewSelectBackup = rootView.findViewById(R.id.recyclerViewSelectBackup);
        Button btnGoogleAccount = rootView.findViewById(R.id.btnGoogleAccount);

        c_2.k1(calendarRadioButtons, true);

        activity.btnGo1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the create-backup mode is handled here; when createBackupSelected is false
                // the click does nothing in this fragment.
                if(activity.createBackupSelected)
                {
                    // localBackupSelected chooses between a local file copy and a Google Drive
                    // upload; the Drive branch also requires PRO_VERSION == 1.
                    if(activity.localBackupSelected)
                    {
                        if(activity.checkPermissions())
                        {
                            // A negative result is treated as "no calendar chosen" and only shows
                            // a toast; otherwise the index selects both the calendar name and the
                            // database file.
                            selectedCalendarIndex = c_2.q0(calendarRadioButtons);

                            if(selectedCalendarIndex < 0)
                            {
                                Toast.makeText(activity, getResources().getString(R.string.backup_select_calendar), Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                String description = "";
                                // The calendar key is used as the backup description, with a
                                // generic "no name" string as the fallback. calendarDataList must
                                // hold at least selectedCalendarIndex + 1 entries or get() throws.
                                if(MainActivity.calendarDataList.get(selectedCalendarIndex).key != null) description = MainActivity.calendarDataList.get(selectedCalendarIndex).key;
                                else description = activity.getString(R.string.SinNombre);

                                // From Android 10 the file is created through MediaStore with
                                // RELATIVE_PATH, which that API level introduced; older versions
                                // write straight to a path on external storage.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                {
                                    try
                                    {
                                        GregorianCalendar gc = new GregorianCalendar();

                                        // The name is built from the transformed description, a
                                        // date part and a time part in which ':' becomes 'h',
                                        // followed by 'm', the seconds and 's.Shifter'. For
                                        // example, a time of 14:05 at second 9 gives 14h05m9s;
                                        // seconds are not zero-padded.
                                        String backupFileName = "Shifter_backup_" + c_2.P1(description) + "_" + c_2.i0(gc) + "_" + c_2.r0(gc).replace(":", "h") + "m" + gc.get(Calendar.SECOND) + "s.Shifter";
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupFileName);
                                        values.put(MediaStore.MediaColumns.MIME_TYPE, "file/shifter");
                                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/ShifterBackups/");
                                        // Database names are 1-based while the radio index is
                                        // 0-based.
                                        String myDatabase = "dbCal" + (selectedCalendarIndex + 1);
                                        File currentDBFile = new File(
                                                activity.getDatabasePath(myDatabase).toString());

                                        Uri extertalUri = MediaStore.Files.getContentUri("external");
                                        // insert returns null when the row cannot be created; the
                                        // click then ends without a message, and nothing is
                                        // written.
                                        Uri fileUri = activity.getContentResolver().insert(extertalUri, values);

                                        if(fileUri != null)
                                        {
                                            // copied stays false if the output stream is null or
                                            // any exception is raised, and the new MediaStore
                                            // entry is then deleted below.
                                            boolean copied = false;
                                            try(InputStream inputStream = new FileInputStream(currentDBFile))
                                            {
                                                // openOutputStream is called inside the
                                                // try-with-resources, so the input stream is closed
                                                // even when this call throws.
                                                OutputStream outputStream = activity.getContentResolver().openOutputStream(fileUri);
                                                if(outputStream != null)
                                                {
                                                    try
                                                    {
                                                        byte[] buffer = new byte[1024];
                                                        int bytesRead;
                                                        // read returns -1 at end of file, which ends the
                                                        // loop. The data is copied in chunks of at most 1024
                                                        // bytes, and only the bytesRead count of each chunk
                                                        // is written.
                                                        while((bytesRead = inputStream.read(buffer)) > 0)
                                                        {
                                                            outputStream.write(buffer, 0, bytesRead);
                                                        }
                                                    }
                                                    finally
                                                    {
                                                        // Closing in finally flushes the data. If close
                                                        // throws, the IOException skips copied = true, so a
                                                        // partly written entry is deleted.
                                                        outputStream.close();
                                                    }
                                                    copied = true;
                                                }
                                            }
                                            catch(FileNotFoundException e)
                                            {
                                                e.printStackTrace();
                                                Toast.makeText(activity, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                            catch(IOException e)
                                            {
                                                Log.e("BackupFragSelect", "ERROR: " + e.getLocalizedMessage());
                                                e.printStackTrace();
                                                Toast.makeText(activity, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                            }

                                            // The done page is shown only when the copy finished;
                                            // otherwise the incomplete entry is removed.
                                            if(copied)
                                            {
                                                activity.doneContainer.setVisibility(View.VISIBLE);
                                                activity.previousButton.setVisibility(View.GONE);
                                                activity.nextButton.setVisibility(View.GONE);

                                                // Page 3 of the activity's pager is the done page;
                                                // the navigation buttons are hidden so the user
                                                // cannot step back from it.
                                                activity.viewPager.setCurrentItem(3);
                                            }
                                            else activity.getContentResolver().delete(fileUri, null, null);
                                        }
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                        Toast.makeText(activity, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else
                                {
                                    // Before Android 10 the backup goes to
                                    // Documents/ShifterBackups under the external storage root,
                                    // built as a plain path string.
                                    final String backupFolderPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOCUMENTS + "/ShifterBackups/";
                                    GregorianCalendar gc = new GregorianCalendar();

                                    String backupFileName = "Shifter_backup_" + c_2.P1(description) + "_" + c_2.i0(gc) + "_" + c_2.r0(gc).replace(":", "h") + "m" + gc.get(Calendar.SECOND) + "s.Shifter";

                                    File backupFile = new File(backupFolderPath, backupFileName);

                                    String myDatabase;
                                    File currentDBFile;

                                    // If a file with the same name already exists, nothing happens
                                    // and no message is shown. Because the name includes seconds,
                                    // this only occurs with two clicks for the same calendar
                                    // within one second.
                                    if(!backupFile.exists())
                                    {
                                        try
                                        {
                                            myDatabase = "dbCal" + (selectedCalendarIndex + 1);
                                            currentDBFile = new File(activity.getDatabasePath(myDatabase).toString());

                                            c_2.G(currentDBFile, backupFile);

                                            // These UI changes run only when c_2.G returns without
                                            // throwing; an IOException skips them and shows the
                                            // failure toast.
                                            activity.doneContainer.setVisibility(View.VISIBLE);
                                            activity.previousButton.setVisibility(View.GONE);
                                            activity.nextButton.setVisibility(View.GONE);

                                            activity.viewPager.setCurrentItem(3);
                                        }
                                        catch(IOException e)
                                        {
                                            Toast.makeText(activity, getString(R.string.BackupFallido) + ":\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        if(MainActivity.PRO_VERSION == 1) // PRO
                        {
                            if(activity.checkPermissions())
                            {
                                // Internet access is checked before the calendar selection, so no
                                // selection toast appears while the device is offline.
                                if(activity.checkInternetConnection())
                                {
                                    selectedCalendarIndex = c_2.q0(calendarRadioButtons);

                                    if(selectedCalendarIndex < 0)
                                    {
                                        Toast.makeText(activity, getResources().getString(R.string.backup_select_calendar), Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        // When c_2.v0 returns false, no upload starts and
                                        // chooseGoogleAccount runs instead. The user then has to
                                        // press the button again.
                                        if(c_2.v0(activity))
                                        {
                                            final String DB_BACKUP_NAME = "dbCal" + (selectedCalendarIndex + 1);
                                            String currentDBPath = activity.getDatabasePath(DB_BACKUP_NAME).toString();
                                            File currentDBFile = new File(currentDBPath);
                                            String description = "";
                                            if(MainActivity.calendarDataList.get(selectedCalendarIndex).key != null) description = MainActivity.calendarDataList.get(selectedCalendarIndex).key;
                                            else description = activity.getString(R.string.SinNombre);

                                            Log.i("BackupFragSelect", "uploadFile() " + currentDBFile.getAbsolutePath() + " - exists = " + currentDBFile.exists() + " - mBusy = " + busy + " - radioButtonSelected = " + selectedCalendarIndex);

                                            // busy blocks a second upload, or an upload during a
                                            // Drive listing, while a task is running. A missing
                                            // database file or a busy flag ends the click
                                            // silently.
                                            if(currentDBFile.exists() && !busy && selectedCalendarIndex >= 0)
                                            {
                                                // These must be set before execute(), because
                                                // doInBackground reads them on another thread and
                                                // has no other way to get them.
                                                pendingBackupFile = currentDBFile;
                                                pendingBackupDescription = description;

                                                activity.googleDriveProgressBar.setVisibility(View.VISIBLE);
                                                String txtStatus = getString(R.string.Subiendo) + " " + description + "...";
                                                activity.txtStatus.setText(txtStatus);

                                                // With execute(), AsyncTask runs tasks one at a time
                                                // on a shared background thread. The result is
                                                // delivered to the weakly held activity in
                                                // onPostExecute.
                                                new createGoogleBackupAsyncTask(activity).execute();
                                            }
                                        }
                                        else chooseGoogleAccount(activity);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Drive backup is limited to PRO_VERSION == 1; every other value takes
                            // this branch.
                            c_2.W(activity, null, activity.darkTheme); // muestra alerta en caso de no ser Pro
                        }
                    }
                }
            }
        });

        btnGoogleAccount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker only offers accounts of type "com.google". Its result goes to the
                // activity's onActivityResult with request code 1, and the same request code is
                // used in chooseGoogleAccount.
                Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList(new String[] { "com.google" })).build());
                activity.startActivityForResult(intent, 1);
            }
        });

        return rootView;
    }

    /**
     * Stores the application context in c_2.h and the value from i_2.a in c_2.g, opens the account
     * picker only while c_2.v0 returns false, and then calls c_2.B in either case.
     */
    public void chooseGoogleAccount(Backup backup)
    {
        c_2.h = backup.getApplicationContext();

        c_2.g = i_2.a(c_2.h);

        if(!c_2.v0(backup))
        {
            Intent chooseAccountIntent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList(new String[] { "com.google" })).build());
            backup.startActivityForResult(chooseAccountIntent, 1);
        }

        c_2.B();
    }

    public static class createGoogleBackupAsyncTask extends AsyncTask<Void, String, Void>
    {
        /**
         * The activity is held only weakly, so a running upload does not keep a closed activity
         * alive; every UI callback must check get() for null.
         */
        private final WeakReference<Backup> backupWeakReference;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes background writes
         * visible to onPostExecute, so the flag needs no extra synchronization.
         */
        public boolean backupCreated = false;

        public createGoogleBackupAsyncTask(Backup backup)
        {
            this.backupWeakReference = new WeakReference<>(backup);
        }

        /**
         * Searches the parent for folders with this title and the Drive folder MIME type. If
         * several exist, the first result's "gdid" value is used; if none exist, one is created
         * with c_2.J. A null id is reported through the status text, and callers must check for
         * it.
         */
        private String findOrCreateFolder(String parentId, String title)
        {
            String id = null;
            ArrayList<ContentValues> resultadoBusqueda = c_2.D1(parentId, title, "application/vnd.google-apps.folder");

            if(resultadoBusqueda.size() > 0) id = resultadoBusqueda.get(0).getAsString("gdid"); // ya existe devuelve el primero
            else
            {
                id = c_2.J(parentId, title); // lo crea
                publishProgress(ApplicationClass.getAppContext().getString(R.string.Creado) + " " + title + " FOLDER ON GOOGLE DRIVE");
            }

            if(id == null) publishProgress(ApplicationClass.getAppContext().getString(R.string.Error) + ": FAILED TO CREATE FOLDER '" + title + "'");

            return id;
        }

        @Override
        public Void doInBackground(Void... voids)
        {
            // Set on the background thread, but only cleared in onPostExecute on the UI thread.
            busy = true;

            String rsid;
            // The backups folder sits under the Drive root. When it cannot be found or created,
            // nothing is uploaded, backupCreated stays false and onPostExecute shows the failure
            // toast.
            rsid = findOrCreateFolder("root", "WorkShiftCalendarBackups");

            if(rsid != null)
            {
                String description;
                // The description is looked up again through the static selectedCalendarIndex.
                // Unlike the local file name, it goes into the Drive title without passing through
                // c_2.P1.
                if(MainActivity.calendarDataList.get(selectedCalendarIndex).key != null) description = MainActivity.calendarDataList.get(selectedCalendarIndex).key;
                else description = ApplicationClass.getAppContext().getString(R.string.SinNombre);
                GregorianCalendar gc = new GregorianCalendar();
                // Same pattern as the local name, but with a WSC_backup_ prefix and no extension;
                // for example, a time of 14:05 at second 9 ends in 14h05m9s.
                String backupFileName = "WSC_backup_" + description + "_" + c_2.i0(gc) + "_" + c_2.r0(gc).replace(":", "h") + "m" + gc.get(Calendar.SECOND) + "s";
                String fileId = null;

                java.io.File fileContent = pendingBackupFile;
                String description1 = pendingBackupDescription;

                // Uploads the specified file and creates a new file with specified MIME type.
                if(c_2.d != null && c_2.f_3)
                {
                    if(backupFileName != null)
                    {
                        if(fileContent != null)
                        {
                            com.google.api.services.drive.model.File body = null;
                            try
                            {
                                body = new com.google.api.services.drive.model.File();
                                // The file is placed in the backups folder as an octet-stream. Its
                                // description holds the calendar name, which the listing task
                                // later reads back into DriveBackupInfo.description.
                                body.setParents(Collections.singletonList(new ParentReference().setId(rsid)));
                                body.setTitle(backupFileName);
                                body.setMimeType("application/octet-stream");
                                body.setDescription(description1);

                                body.setModifiedDate(new com.google.api.client.util.DateTime(Calendar.getInstance().getTimeInMillis()));

                                FileContent mediaContent = new FileContent("application/octet-stream", fileContent);
                                // Uses the Drive v2 files.insert call, which sends the metadata
                                // and the file content in one request; a non-null result with an
                                // id counts as success.
                                com.google.api.services.drive.model.File targetFile = c_2.d.files().insert(body, mediaContent).execute();
                                if(targetFile != null) fileId = targetFile.getId();
                            }
                            catch(Exception e)
                            {
                                // Any failure is passed to c_2.O0 and leaves fileId null, so the
                                // task reports failure instead of throwing.
                                c_2.O0(e);
                            }
                        }
                    }
                }

                // Only a non-null Drive file id marks the backup as created; a missing id gives
                // the error status and a failure toast.
                if(fileId != null)
                {
                    publishProgress(ApplicationClass.getAppContext().getString(R.string.Creado) + " " + pendingBackupDescription);
                    backupCreated = true;
                }
                else publishProgress(ApplicationClass.getAppContext().getString(R.string.Error) + " FAILED TO CREATE FILE '" + pendingBackupDescription + "'");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // The reference field is never null, but get() can be null once the activity is gone,
            // and the code below returns early in that case.
            if(backupWeakReference != null)
            {
                // busy is cleared before the activity null check, so the flag is released even
                // after the activity is gone.
                busy = false;
                Backup activity = backupWeakReference.get();
                if(activity == null) return;
                if(backupCreated)
                {
                    // On success the Drive progress bar is hidden and the pager moves to the done
                    // page, as on the local path.
                    activity.googleDriveProgressBar.setVisibility(View.INVISIBLE);
                    activity.doneContainer.setVisibility(View.VISIBLE);
                    activity.previousButton.setVisibility(View.GONE);
                    activity.nextButton.setVisibility(View.GONE);
                    activity.viewPager.setCurrentItem(3);
                }
                else Toast.makeText(activity, activity.getString(R.string.BackupFallido), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
            if(backupWeakReference != null)
            {
                Backup activity = backupWeakReference.get();
                // Only the first value is shown, and each new progress message replaces the
                // previous status text.
                if(activity != null) activity.txtStatus.setText(values[0]);
            }
        }
    }

    // Busca las copias de seguridad guardadas en Google Drive
    public static class FindBackupFilesOnGoogleDrive extends AsyncTask<Void, String, Void>
    {
        /**
         * Held weakly for the same reason as in the upload task; onPostExecute returns early once
         * the activity is gone.
         */
        private final WeakReference<Backup> backupWeakReference;
        /**
         * Filled on the background thread and copied into the activity's driveBackups only in
         * onPostExecute, so the adapter's list changes only on the UI thread.
         */
        private final ArrayList<DriveBackupInfo> foundBackups = new ArrayList<>();

        public FindBackupFilesOnGoogleDrive(Backup backup)
        {
            this.backupWeakReference = new WeakReference<>(backup);
        }

        /**
         * Works like the upload task's helper: the first matching folder wins, a missing one is
         * created, and null means failure. Listing backups therefore also creates the backups
         * folder if it does not exist yet.
         */
        private String findOrCreateFolder(String parentId, String title)
        {
            String id = null;
            ArrayList<ContentValues> resultadoBusqueda = c_2.D1(parentId, title, "application/vnd.google-apps.folder");

            if(resultadoBusqueda.size() > 0) id = resultadoBusqueda.get(0).getAsString("gdid");// ya existe
            else
            {
                id = c_2.J(parentId, title); // lo crea
                publishProgress(ApplicationClass.getAppContext().getString(R.string.Creado) + " " + title + " FOLDER ON GOOGLE DRIVE");
            }

            if(id == null) publishProgress(ApplicationClass.getAppContext().getString(R.string.Error) + ": FAILED TO CREATE FOLDER '" + title + "'");

            return id;
        }

        @Override
        public Void doInBackground(Void... string)
        {
            // Setting busy here also blocks a Drive upload click while the listing is running.
            busy = true;

            Backup backup = backupWeakReference.get();
            String rsid = null;
            rsid = findOrCreateFolder("root", "WorkShiftCalendarBackups");
            Log.e("BackupFragSelect", "FindBackupFilesOnGoogleDrive - doInBackground - rsid = " + rsid);
            if(rsid != null)
            {
                String currentDir = rsid;

                String q = null;

                ArrayList<ContentValues> resultadoBusqueda = new ArrayList<>();

                if(c_2.d != null && c_2.f_3)
                {
                    String sourceId = currentDir;
                    // The query is built with a trailing " and ", which the next line removes. For
                    // example, "'me' in owners and 'X' in parents and " becomes "'me' in owners
                    // and 'X' in parents".
                    String query = "'me' in owners" + " and " + "'" + sourceId + "' in parents" + " and ";

                    query = query.substring(0, query.length() - " and ".length());

                    String pageToken = null;

                    try
                    {
                        q = query;
                        // Only the listed fields are requested. Sorting by modifiedDate descending
                        // returns the newest backups first, and that order is kept in
                        // foundBackups.
                        Drive.Files.List request = c_2.d.files().list().setQ(q)
                                .setFields("items(id,mimeType,labels/trashed,title,description, modifiedDate),nextPageToken")
                                .set("orderBy", "modifiedDate desc");

                        if(request != null)
                        {
                            // Each page's nextPageToken is set on the same request object, and the
                            // loop ends when the token is null or empty.
                            do
                            {
                                com.google.api.services.drive.model.FileList files = request.execute();

                                if(files != null)
                                {
                                    for(com.google.api.services.drive.model.File file : files.getItems())
                                    {
                                        // Files in the trash are skipped and never reach the
                                        // result list.
                                        if(file.getLabels().getTrashed()) continue; // not show files in the trash
                                        String titl = file.getTitle();
                                        String gdid = file.getId();
                                        String mime = file.getMimeType();
                                        String descripcion = file.getDescription();
                                        com.google.api.client.util.DateTime modified_date = file.getModifiedDate();

                                        // Keys are added only for non-null values, so a missing
                                        // field comes back as null from getAsString or get below.
                                        ContentValues cv = new ContentValues();
                                        if(titl != null) cv.put("titl", titl);
                                        if(gdid != null) cv.put("gdid", gdid);
                                        if(mime != null) cv.put("mime", mime);
                                        if(descripcion != null) cv.put("descripcion", descripcion);
                                        // DateTime.getValue gives milliseconds since the epoch,
                                        // stored as a Long.
                                        if(modified_date != null) cv.put("modified_date", modified_date.getValue());
                                        resultadoBusqueda.add(cv);
                                    }

                                    pageToken = files.getNextPageToken();
                                    request.setPageToken(pageToken);
                                }
                            }
                            while(pageToken != null && pageToken.length() > 0);
                        }
                    }
                    catch(Exception e)
                    {
                        // An error stops paging, but the entries already collected are still
                        // converted below.
                        c_2.O0(e);
                    }
                }

                Log.w("BackupFragSelect", "resultadoBusqueda.size() = " + resultadoBusqueda.size());
                if(resultadoBusqueda.size() > 0)
                {
                    // Collects the results here; the adapter's list is replaced and notified in
                    // onPostExecute.
                    for(ContentValues contentValues : resultadoBusqueda)
                    {
                        DriveBackupInfo driveBackupInfo = new DriveBackupInfo();
                        String title = contentValues.getAsString("titl");
                        driveBackupInfo.id = contentValues.getAsString("gdid");
                        driveBackupInfo.description = contentValues.getAsString("descripcion");
                        // The cast gives null when the file had no modified date.
                        driveBackupInfo.modifiedDate = (Long)contentValues.get("modified_date");
                        Log.e("BackupFragSelect", contentValues.getAsString("titl") + " - " + contentValues.getAsString("descripcion"));
                        foundBackups.add(driveBackupInfo);
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void string)
        {
            super.onPostExecute(string);

            if(backupWeakReference != null)
            {
                busy = false;
                Backup activity = backupWeakReference.get();
                if(activity == null) return;
                activity.progressBarReadGoogleDriveBackups.setVisibility(View.INVISIBLE);

                // foundBackups is copied in only when it is non-empty. An empty result leaves the
                // earlier driveBackups untouched, and the empty-list text then follows that old
                // content.
                if(foundBackups.size() > 0)
                {
                    activity.driveBackups.clear();
                    activity.driveBackups.addAll(foundBackups);
                }

                // The adapter is notified even when nothing was copied, so the list is redrawn
                // from its current content.
                if(activity.backupAdapter != null) activity.backupAdapter.notifyDataSetChanged(); // RecyclerView Adapter

                // txtNoBackup is shown whenever driveBackups is null or empty after this update.
                if(activity.driveBackups != null && activity.driveBackups.size() > 0) activity.txtNoBackup.setVisibility(View.INVISIBLE);
                else activity.txtNoBackup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressUpdate(String... string)
        {
            super.onProgressUpdate(string);

            if(backupWeakReference != null)
            {
                Backup activity = backupWeakReference.get();
                // Each progress message replaces the status text; only the first value is used.
                activity.txtStatus.setText(string[0]);
            }
        }
    }
}
