/*
 * Page-change listener for a ViewPager, shared by two screens; kind decides how the host activity
 * is cast and used. Only onPageSelected does any work; the scroll callbacks are empty. Kind 0
 * treats the host as Backup: every page change hides the keyboard. Page 2 resets the folder button
 * and hint texts, then either prepares backup creation, reads the local backup list, or starts a
 * Drive search, depending on the activity's makingBackup, localBackup and useDocumentFiles flags.
 * Page 4 hides the bottom bar. Any other kind treats the host as GoogleCalendar and shows its
 * loading view except on page 2.
 */
package app.calendar.googlesync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import backup.BackupFragment;
import backup.DriveFileSearchTask;
import app.data.FileEntry;
import sorting.FragmentComparator;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.GoogleCalendar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

//ViewPager change listener.
public final class BackupPageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The cast below depends on kind matching the host type; a host of the other activity type
     * would throw ClassCastException.
     */
    @Override
    public final void onPageSelected(int i) {
        switch (kind) {
            case 0:
                Backup a = (Backup) host;
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null)
                    imm.hideSoftInputFromWindow(a.focusView.getWindowToken(), 0);


                // Page 2 first hides the folder button and both hint texts, so each branch below
                // only has to show what applies to it.
                if (i == 2) {
                    a.btnSelectFolder.setText(R.string.select_folder);
                    a.btnSelectFolder.setVisibility(View.GONE);
                    a.txtNoBackup.setVisibility(View.INVISIBLE);
                    a.txtScopedStorage.setVisibility(View.INVISIBLE);
                    // Creating (makingBackup) is tested first; restoring splits on localBackup.
                    if (a.makingBackup) {

                        CalendarUtils.updateCalendarButtons(a.backupFragment.calendarRadios, true);

                        // Drive setup starts here only when the backup being created is not local
                        // and PRO_VERSION is 1.
                        if (!a.localBackup && MainActivity.PRO_VERSION == 1) {
                            BackupFragment.startDriveSetup(a);
                        }
                    } else if (a.localBackup) {
                        // Without document files the backup folder is read straight from external
                        // storage; with them, only the folder button and scoped-storage hint are
                        // toggled.
                        if (!Backup.useDocumentFiles) {
                            Fragment fragment = a.backupFragment;
                            Log.e("BackupFragSelect", "readLocalBackupFiles");

                            ArrayList<FileEntry> backups = a.localBackups;
                            // The list is shared with localAdapter and is cleared so that
                            // selecting page 2 again does not duplicate entries.
                            backups.clear();

                            String path = Environment.getExternalStorageDirectory().toString() + "/"
                                    + Environment.DIRECTORY_DOCUMENTS + "/ShifterBackups/";
                            // listFiles returns null when the path is not a readable directory;
                            // that case shows the no-backup text further down.
                            File[] files = new File(path).listFiles();

                            if (files != null) {
                                // A folder that exists but is empty shows the no-backup text.
                                if (files.length > 0) {
                                    a.txtNoBackup.setVisibility(View.INVISIBLE);
                                } else {
                                    a.txtNoBackup.setVisibility(View.VISIBLE);
                                }

                                for (File file : files) {
                                    Log.d("Files", "FileName:" + file.getName());
                                    if (file.exists()) {
                                        FileEntry record = new FileEntry();

                                        // Copy the backup into a temporary database to read its name.
                                        File tempFile = new File(a.getDatabasePath("temporal").getPath());
                                        // A failed copy is only logged, and reading goes on
                                        // against whatever the temporary database file then holds.
                                        try {
                                            CalendarUtils.copyFile(file, tempFile);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // The static MainActivity.baseDeDatos is reassigned for
                                        // each file and closed at the end of the loop body, so it
                                        // must not be relied on elsewhere while this runs.
                                        SQLiteDatabase database = (MainActivity.baseDeDatos = new CalendarDatabaseHelper(a, "temporal")).getReadableDatabase();

                                        Cursor cursor = database.rawQuery("SELECT fecha FROM dias", null);
                                        cursor.moveToFirst();
                                        cursor.close();

                                        record.file = file;

                                        Cursor cursorNombre = database.rawQuery("SELECT nombre FROM nombreCalendario", null);
                                        String name;
                                        // A null or empty name, or a table with no rows, falls
                                        // back to the SinNombre string.
                                        if (cursorNombre.moveToFirst()) {
                                            name = cursorNombre.getString(0);
                                            if (name == null || name.equals("") || name.isEmpty()) {
                                                name = fragment.getResources().getString(R.string.SinNombre);
                                            }
                                        } else {
                                            name = fragment.getResources().getString(R.string.SinNombre);
                                        }
                                        record.name = name;
                                        backups.add(record);

                                        cursorNombre.close();
                                        database.close();
                                        MainActivity.baseDeDatos.close();
                                    }
                                }
                                // Sorting happens once after all files are read; the adapter is
                                // refreshed only if it has already been created.
                                Collections.sort(backups, new FragmentComparator(fragment, 1));
                                if (a.localAdapter != null) a.localAdapter.notifyDataSetChanged();
                            } else {
                                a.txtNoBackup.setVisibility(View.VISIBLE);
                            }

                            a.btnSelectFolder.setVisibility(View.INVISIBLE);
                            a.txtScopedStorage.setVisibility(View.INVISIBLE);
                        } else {
                            // With document files, a list that already has items (for example
                            // itemCount 3) hides the folder button and hint; no adapter or 0 items
                            // shows them.
                            if (a.recyclerViewSelectBackup != null && a.recyclerViewSelectBackup.getAdapter() != null && a.recyclerViewSelectBackup.getAdapter().getItemCount() > 0) {
                                a.btnSelectFolder.setVisibility(View.INVISIBLE);
                                a.txtScopedStorage.setVisibility(View.INVISIBLE);
                            } else {
                                a.btnSelectFolder.setVisibility(View.VISIBLE);
                                a.txtScopedStorage.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Restoring from Drive needs PRO_VERSION 1 and an existing backupFragment;
                        // a new search starts only while BackupFragment.busy is false, so a
                        // running one is not doubled.
                        if (MainActivity.PRO_VERSION == 1) {
                            if (a.backupFragment != null) {
                                BackupFragment.startDriveSetup(a);

                                a.backupDriveContainer.setVisibility(View.VISIBLE);

                                if (!BackupFragment.busy) {
                                    new DriveFileSearchTask(a).execute();
                                }
                            }
                        }
                    }
                } else {
                    // The bottom bar is not made visible again here when leaving page 4.
                    if (i == 4) {
                        a.bottomBar.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                // For GoogleCalendar hosts the loading view is hidden only on page 2 and shown on
                // every other page.
                if (i == 2) {
                    ((GoogleCalendar) host).loadingView.setVisibility(View.GONE);
                } else {
                    ((GoogleCalendar) host).loadingView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    /**
     * Typed as AppCompatActivity because the same listener serves both Backup and GoogleCalendar.
     */
    public final AppCompatActivity host;
    public final int kind;

    public BackupPageChangeListener(AppCompatActivity host, int kind) {

        this.kind = kind;
        this.host = host;
    }
} /* End page change listener. */
