/*
 * Shows the last step of the backup screen: a result message with a Done button that closes the
 * hosting Backup activity, and ten radio buttons for choosing which calendar slot a backup is
 * loaded into. Pressing Go reads the chosen slot. For a local backup it makes sure the source is a
 * File, copying a content Uri into a temporary database file if needed, then asks for confirmation
 * before handing the source and the dbCal destination to the accept listener. For a Drive backup
 * the accept listener gets the activity, this fragment and the slot instead. Two AsyncTasks work
 * on Drive: one trashes a backup and removes its row from the adapter, the other downloads a
 * backup into a dbCal slot. Both share the static operationInProgress flag and use views that
 * onCreateView stored on the Backup activity, so that view must exist before they run.
 */
package com.synotec.shiftercalendar.fragments.backup;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import b.b.c.i_2;

import core.app.base.app.DialogUtils;
import core.extras.app.h3;
import core.extras.app.LocaleHelper;
import core.extras.app.k9;
import core.extras.app.l9;
import core.extras.app.m9;
import core.extras.app.n9;
import core.extras.app.o1;
import core.extras.app.s3;
import core.extras.app.w1;

import com.google.api.client.http.GenericUrl;
import com.huawei.secure.android.common.ssl.util.c_2;
import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class BackupFragmentResultOrPositionToRestoreBackup extends Fragment {
    public Backup backupActivity;
    /**
     * Filled in onCreateView with the ten calendar slot buttons; index i maps to database
     * dbCal(i+1), and the download task enables and disables these same buttons through the
     * activity's resultOrPositionFragment.
     */
    public RadioButton[] radioButtons = new RadioButton[10];
    /**
     * Static, so every instance and both tasks share it; each task sets it to true when its
     * background work starts. The download task clears it in onPostExecute whatever the outcome,
     * while the delete task clears it only after a successful trash.
     */
    public static boolean operationInProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        // The cast requires the host activity to be Backup; the fragment then writes several of
        // its views into that activity's fields so the activity and the tasks below can reach
        // them.
        backupActivity = (Backup) getLifecycleActivity();

        // The locale is applied before inflating so the layouts and the getString calls below use
        // the chosen language.
        LocaleHelper.applyLocale(backupActivity);
        if (backupActivity.darkMode) {
            root = inflater.inflate(R.layout.tab_backup_result_or_position_to_restore_backup_dark, container, false);
        } else {
            root = inflater.inflate(R.layout.tab_backup_result_or_position_to_restore_backup, container, false);
        }
        // These views are stored on the activity rather than the fragment because the Drive tasks
        // reach the progress bar through the Backup instance.
        backupActivity.successContainer = (LinearLayout) root.findViewById(R.id.successContainer);
        backupActivity.btnResultDone = (Button) root.findViewById(R.id.btnResultDone);
        backupActivity.progressBarDownloadGoogleDriveBackup = (ProgressBar) root.findViewById(R.id.progressBarDownloadGoogleDriveBackup);

        backupActivity.btnResultDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backupActivity.finish();
            }
        });

        // backupRealizado chooses the result text: true means a backup was created, false means
        // one was restored, which also sets MainActivity.redibujaCalendarioAnual to 1.
        if (backupActivity.backupRealizado == true) { //BACKUP GENERADO
            backupActivity.btnResultDone.setText(backupActivity.getString(R.string.BackupRealizado));
        } else { //BACKUP RESTAURADO
            backupActivity.btnResultDone.setText(backupActivity.getString(R.string.BackupRestaurado));

            //Debemos Redibujar Calendario Anual
            MainActivity.redibujaCalendarioAnual = 1;
        }

        backupActivity.selectPositionContainer = (RelativeLayout) root.findViewById(R.id.selectPositionContainer);
        Button goButton = (Button) root.findViewById(R.id.btnGo2);
        radioButtons[0] = (RadioButton) root.findViewById(R.id.radioCalendar1);
        radioButtons[1] = (RadioButton) root.findViewById(R.id.radioCalendar2);
        radioButtons[2] = (RadioButton) root.findViewById(R.id.radioCalendar3);
        radioButtons[3] = (RadioButton) root.findViewById(R.id.radioCalendar4);
        radioButtons[4] = (RadioButton) root.findViewById(R.id.radioCalendar5);
        radioButtons[5] = (RadioButton) root.findViewById(R.id.radioCalendar6);
        radioButtons[6] = (RadioButton) root.findViewById(R.id.radioCalendar7);
        radioButtons[7] = (RadioButton) root.findViewById(R.id.radioCalendar8);
        radioButtons[8] = (RadioButton) root.findViewById(R.id.radioCalendar9);
        radioButtons[9] = (RadioButton) root.findViewById(R.id.radioCalendar10);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //RESTAURAMOS BACKUP
                int positionToStoreBackup = c_2.q0(radioButtons);

                if (positionToStoreBackup != -1) { //SE HA SELECCIONADO UNA POSICION PARA VOLCAR BACKUP
                    Log.e("BackFragSelOrPos", "positionToStoreBackup = " + positionToStoreBackup);
                    final Backup activity = backupActivity;
                    // restoreFromLocalFile picks the source: the entry of activity.localBackups at
                    // selectedLocalBackup, or otherwise a Drive backup that is left to the accept
                    // listener of the second dialog.
                    if (activity.restoreFromLocalFile) {

                        File dbFromGoogleDrive = activity.localBackups.get(activity.selectedLocalBackup).file;
                        Uri dbFromFileProvider = activity.localBackups.get(activity.selectedLocalBackup).uri;

                        // A local entry holds a File, a content Uri or neither. Only when the File
                        // is null and the Uri is set is the Uri copied; if both are null,
                        // dbFromGoogleDrive stays null and is passed to the accept listener as it
                        // is.
                        if (dbFromGoogleDrive == null) {
                            if (dbFromFileProvider != null) {
                                //Copiamos el backup desde el Uri a un fichero temporal
                                dbFromGoogleDrive = new File(backupActivity.getDatabasePath("temporal").getPath());

                                // The stream is closed on the normal path, again after the
                                // try-with-resources block, and also in the catch. On an
                                // IOException an error is logged and shown, and the restore stops
                                // before the confirmation dialog.
                                InputStream inputStream;
                                try {
                                    inputStream = backupActivity.getContentResolver().openInputStream(dbFromFileProvider);
                                    try (OutputStream outputStream = new FileOutputStream(dbFromGoogleDrive)) {
                                        byte[] buffer = new byte[1024];
                                        int bytesRead;
                                        // Copies in 1024-byte chunks; the loop ends when read
                                        // returns 0 or -1.
                                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                                            outputStream.write(buffer, 0, bytesRead);
                                        }
                                        inputStream.close();
                                        outputStream.close();
                                    } catch (Throwable e) {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (Throwable ex) {
                                                e.addSuppressed(ex);
                                            }
                                        }
                                        throw e;
                                    }
                                    inputStream.close();

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(backupActivity, backupActivity.getString(R.string.Error), Toast.LENGTH_LONG).show();
                                    // Returning here skips the confirmation dialog, so nothing is
                                    // restored when the Uri can't be opened.
                                    return;
                                } catch (IOException e) {
                                    Log.e("BackFragSelOrPos", "IO ERROR: " + e.getLocalizedMessage());
                                    e.printStackTrace();
                                    Toast.makeText(backupActivity, backupActivity.getString(R.string.Error), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                        // Slot indexes are zero-based while database names start at 1: position 0
                        // gives dbCal1, position 9 gives dbCal10.
                        String existingCalendarDATABASE = "dbCal" + (positionToStoreBackup + 1);
                        File backupDestination = new File(ApplicationClass.getAppContext().getDatabasePath(existingCalendarDATABASE).toString());

                        // Keeps the soft keyboard hidden while the confirmation dialog is up.
                        backupActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        final i_2.a_2 builder = new i_2.a_2(backupActivity);
                        final View dialogView = backupActivity.getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
                        builder.setView(dialogView);

                        final LinearLayout dialogBackground = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
                        if (backupActivity.darkMode) {
                            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                        }
                        // show() returns the dialog object that each listener below receives and
                        // acts on.
                        final i_2 dialog = builder.show();

                        final RelativeLayout dialogContainer = dialogView.findViewById(R.id.dialogContainer);
                        final TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
                        final TextView txtQuestion = dialogView.findViewById(R.id.txtMessage);
                        final Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
                        final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

                        txtTitle.setText(backupActivity.getString(R.string.CargaBackup));
                        txtQuestion.setText(backupActivity.getString(R.string.PreguntaCargaBackup));

                        dialogContainer.setOnClickListener(new k9(dialog));
                        txtTitle.setOnClickListener(new l9(dialog));

                        // Only the accept listener gets the source file, the dbCal destination and
                        // the activity; the other three listeners get just the dialog.
                        btnAccept.setOnClickListener(new m9(dialog, dbFromGoogleDrive, backupDestination, backupActivity));

                        btnCancel.setOnClickListener(new n9(dialog));

                        // getWindow can return null, so the animation and window setup run only
                        // when a window exists.
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.getAttributes().windowAnimations = R.style.DialogAnimation;
                            DialogUtils.setupWindow(0, window, 5);

                        }
                    } else {

                        // The Drive branch builds the same confirmation dialog but picks no source
                        // file here; its accept listener gets the activity, this fragment and the
                        // slot index instead.
                        backupActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        final i_2.a_2 builder = new i_2.a_2(activity);
                        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
                        builder.setView(dialogView);

                        final LinearLayout dialogBackground = dialogView.findViewById(R.id.dialogBackground);
                        if (activity.darkMode) {
                            dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                        }
                        final i_2 dialog = builder.show();

                        final RelativeLayout dialogContainer = dialogView.findViewById(R.id.dialogContainer);
                        final TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
                        final TextView txtQuestion = dialogView.findViewById(R.id.txtMessage);
                        final Button btnAccept = dialogView.findViewById(R.id.btnAccept);
                        final Button btnCancel = dialogView.findViewById(R.id.btnCancel);

                        txtTitle.setText(activity.getString(R.string.CargaBackup));
                        txtQuestion.setText(activity.getString(R.string.PreguntaCargaBackup));

                        dialogContainer.setOnClickListener(new s3(dialog));
                        txtTitle.setOnClickListener(new h3(dialog));

                        btnAccept.setOnClickListener(new w1(dialog, activity, BackupFragmentResultOrPositionToRestoreBackup.this, positionToStoreBackup));

                        btnCancel.setOnClickListener(new o1(dialog));

                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.getAttributes().windowAnimations = R.style.DialogAnimation;
                            DialogUtils.setupWindow(0, window, 5);
                        }
                    }
                } else { //NO SE HA SELECCIONADO UNA POSICION PARA VOLCAR BACKUP
                    Toast.makeText(backupActivity, backupActivity.getString(R.string.Posicion), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only when the slot chooser is visible are the radio buttons passed to c_2.k1 with false,
        // which happens each time the view is created.
        if(backupActivity.selectPositionContainer != null){
            if(backupActivity.selectPositionContainer.getVisibility() == View.VISIBLE){
                c_2.k1(radioButtons, false);
            }
        }

        return root;
    }

    /**
     * Moves one Drive file to the trash by id in the background. On success it hides the progress
     * bar and tells the activity's backupsAdapter that the row at positionOnAdapter was removed.
     */
    public static class DeleteFileFromGoogleDrive extends AsyncTask<Void, String, Void> {
        private WeakReference<Backup> backupWeakReference;
        private boolean fileDeleted = false;
        private String fileId;
        public File archivoDescargadoDeDrive = null;
        private int positionOnAdapter;

        public DeleteFileFromGoogleDrive(Backup activity, String fileId, int positionOnAdapter) {
            backupWeakReference = new WeakReference<>(activity);
            this.fileId = fileId;
            this.positionOnAdapter = positionOnAdapter;
        }

        @Override
        public Void doInBackground(Void... voids) {
            operationInProgress = true;
            String backupIdToDelete = fileId;
            boolean deleted = false;

            // Nothing is tried unless c_2.d is non-null and c_2.f_3 is true; in that case, or with
            // a null id, deleted stays false and onPostExecute shows the error toast.
            if (c_2.d != null && c_2.f_3) {
                //DELETE DATA FILE
                if (backupIdToDelete != null) {
                    try {
                        // trash() moves the file to the Drive trash rather than deleting it for
                        // good; a non-null returned file counts as success, and any exception goes
                        // to c_2.O0 and leaves deleted false.
                        com.google.api.services.drive.model.File deleteDbFile = c_2.d.files().trash(backupIdToDelete).execute();
                        if (deleteDbFile != null) {
                            deleted = true;
                        }
                    } catch (Exception e) {
                        c_2.O0(e);
                    }
                }
            }
            // The outcome is kept in a field because doInBackground returns nothing and
            // onPostExecute runs later on the UI thread.
            fileDeleted = deleted;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Backup activity = backupWeakReference.get();

            // On failure only a toast is shown: the progress bar is left as it is and
            // operationInProgress stays true.
            if (fileDeleted) {
                activity.progressBarDownloadGoogleDriveBackup.setVisibility(View.INVISIBLE);
                activity.backupsAdapter.notifyItemRemoved(positionOnAdapter);
                operationInProgress = false;
            } else {
                Toast.makeText(activity, activity.getString(R.string.Error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads the Drive backup at posicionDriveOrigen in activity.driveBackups into database
     * slot posicionLocalDestino. onPreExecute shows the progress bar and disables the slot
     * buttons, doInBackground downloads and reports the outcome through a toast, and onPostExecute
     * enables the buttons again and, on success, moves the pager to page 4.
     */
    public static class DownloadFileFromGoogleDrive extends AsyncTask<Void, String, Void> {
        private WeakReference<Backup> backupWeakReference;
        public File archivoDescargadoDeDrive = null;

        private int posicionDriveOrigen;
        private int posicionLocalDestino;

        public DownloadFileFromGoogleDrive(Backup activity, int posicionDriveOrigen, int posicionLocalDestino) {
            backupWeakReference = new WeakReference<>(activity);
            this.posicionDriveOrigen = posicionDriveOrigen;
            this.posicionLocalDestino = posicionLocalDestino;
            Log.e("BackFragSelOrPos", "DownloadFileFromGoogleDrive - posicionDriveOrigen = " + posicionDriveOrigen + " - posicionLocalDestino = " + posicionLocalDestino);
        }

        /**
         * Returns the written database file, or null when the client check fails, the id is null,
         * the download yields no bytes, or the write or the rename fails.
         */
        private File descargaDrive(Backup backup, String fileId) {
            File backupDestination = null;
            byte[] buffer = null;

            if (c_2.d != null && c_2.f_3) {
                if (fileId != null) {
                    try {
                        com.google.api.services.drive.model.File fileDownloaded = null;
                        // Only the downloadUrl field is requested; the content is then fetched
                        // with a plain GET through the same client's request factory.
                        fileDownloaded = c_2.d.files().get( fileId )
                                .setFields("downloadUrl")
                                .execute();
                        if (fileDownloaded != null) {
                            String downloadUrl = fileDownloaded.getDownloadUrl();
                            InputStream contentStream;

                            contentStream = c_2.d.getRequestFactory()
                                    .buildGetRequest( new GenericUrl( downloadUrl ) )
                                    .execute().getContent();

                            ByteArrayOutputStream byteArrayOutputStream = null;
                            BufferedInputStream bufferedInputStream = null;
                            if (contentStream != null) {
                                try {
                                    byteArrayOutputStream = new ByteArrayOutputStream();
                                    bufferedInputStream = new BufferedInputStream(contentStream);
                                    // buffer first serves as the 4096-byte read chunk and is then
                                    // replaced by the whole content, so after this block it is
                                    // either null or holds the complete file.
                                    buffer = new byte[4096];
                                    int readed;
                                    while ((readed = bufferedInputStream.read(buffer)) >= 0 ) {
                                        byteArrayOutputStream.write(buffer, 0, readed);
                                    }
                                    // An empty download counts as a failure: zero bytes leave
                                    // buffer null, and no database file is written.
                                    if (byteArrayOutputStream.size() > 0) {
                                        buffer = byteArrayOutputStream.toByteArray();
                                    } else {
                                        buffer = null;
                                    }
                                } catch (Exception e) {
                                    // A read error also discards any bytes already read.
                                    buffer = null;
                                } finally {
                                    if (bufferedInputStream != null) {
                                        try {
                                            bufferedInputStream.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        c_2.O0(e);
                    }
                }
            }

            // Named the same way as the local restore: destination 0 becomes dbCal1.
            String existingCalendarDATABASE = "dbCal" + (posicionLocalDestino+1);
            File databaseFile = new File(backup.getDatabasePath(existingCalendarDATABASE).toString());
            if (buffer != null) {
                try {
                    // A write error leaves backupDestination null and the existing file untouched,
                    // because the content is written to a temporary file first.
                    File tmpFile = new File(databaseFile.getPath() + ".tmp");
                    try (FileOutputStream fos = new FileOutputStream( tmpFile )) {
                        fos.write( buffer );
                    }
                    // The database file is replaced only if the rename succeeds; if renameTo
                    // returns false, null is returned and the .tmp file stays in place.
                    if (tmpFile.renameTo(databaseFile)) {
                        backupDestination = databaseFile;
                    }
                } catch (Exception e) {
                    Log.e("BackFragSelOrPos", e.getMessage());
                }
            }
            return backupDestination;
        }

        @Override
        public Void doInBackground(Void... voids) {
            operationInProgress = true;
            Log.e("BackFragSelOrPos", "DownloadFileFromGoogleDrive - do");

            Backup activity = backupWeakReference.get();
            // The source entry is looked up in activity.driveBackups by index, and its fileName
            // goes into the message for both outcomes.
            archivoDescargadoDeDrive = descargaDrive(activity, activity.driveBackups.get(posicionDriveOrigen).fileId);
            if (archivoDescargadoDeDrive != null) {
                // publishProgress hands the message to onProgressUpdate, which runs on the UI
                // thread and shows it as a long toast.
                publishProgress(activity.getString(R.string.Descargado) + " " + activity.driveBackups.get(posicionDriveOrigen).fileName);
            } else {
                publishProgress(activity.getString(R.string.Fallo) + " " + activity.driveBackups.get(posicionDriveOrigen).fileName);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Backup activity = backupWeakReference.get();
            Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("BackFragSelOrPos", "DownloadFileFromGoogleDrive - post");

            Backup activity =  backupWeakReference.get();
            activity.progressBarDownloadGoogleDriveBackup.setVisibility(View.INVISIBLE);
            // The buttons disabled in onPreExecute are enabled again whether the download worked
            // or not.
            for (RadioButton bt : activity.resultOrPositionFragment.radioButtons) {
                bt.setEnabled(true);
            }
            if (archivoDescargadoDeDrive != null) {
                // Page 4 of the activity's viewPager is shown only after a successful download.
                activity.viewPager.setCurrentItem(4);
            }
            operationInProgress = false;
        }

        @Override
        public void onPreExecute() {
            Backup activity =  backupWeakReference.get();
            activity.progressBarDownloadGoogleDriveBackup.setVisibility(View.VISIBLE);
            for (RadioButton bt : activity.resultOrPositionFragment.radioButtons) {
                bt.setEnabled(false);
            }
            Log.e("BackFragSelOrPos", "DownloadFileFromGoogleDrive - pre");
            super.onPreExecute();
        }
    }
}
