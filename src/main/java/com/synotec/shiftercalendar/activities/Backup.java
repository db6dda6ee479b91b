package com.synotec.shiftercalendar.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.synotec.shiftercalendar.Marker;

import java.util.ArrayList;
import java.util.List;

import app.data.FileEntry;
import app.data.PendingAlarm;
import backup.BackupResultFragment2;

/**
 * The backup wizard: create a backup of a calendar, or restore one, on the device or on Google
 * Drive, page by page in viewPager.
 */
public class Backup extends AppCompatActivity implements Marker {
    /** Local backups are DocumentFiles of a picked folder (scoped storage) rather than Files. */
    public static boolean useDocumentFiles;
    /** The backup rows show a third line (the number of days). */
    public static boolean showThirdLine;
    /** The import entry of the main menu hides its label. */
    public static boolean hideImportLabel;

    public boolean darkTheme;
    public ViewPager viewPager;
    /** True while creating a backup, false while restoring one. */
    public boolean makingBackup;
    /** The restore reads a local file rather than a Drive backup. */
    public boolean restoreFromFile;
    /** Local backups (Files) and their adapter. */
    public ArrayList<FileEntry> localBackups = new ArrayList<>();
    public RecyclerView.Adapter localAdapter;
    /** Local backups in a picked folder and their adapter. */
    public List<DocumentFile> documentBackups = new ArrayList<>();
    public RecyclerView.Adapter documentAdapter;
    /** Drive backups (id, description, modified time) and their adapter. */
    public ArrayList<PendingAlarm> driveBackups = new ArrayList<>();
    public RecyclerView.Adapter driveBackupsAdapter;
    /** The backup chosen to restore. */
    public int selectedPosition;
    public DocumentFile selectedFile;
    /** The last page: the result, or the calendar slot to restore into. */
    public BackupResultFragment2 resultFragment;
    public View successContainer, selectPositionContainer;
    public Button btnResultDone;
    public ProgressBar progressBarDownload;
    /** The restore page: the list of backups, then the calendar choice and its button. */
    public View fileListPanel, restorePanel, restoreButton;

    @Override
    public void onConnOK() {
    }

    @Override
    public void onConnFail(Exception exception) {
    }
}
