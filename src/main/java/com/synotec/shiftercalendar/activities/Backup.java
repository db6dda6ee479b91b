package com.synotec.shiftercalendar.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup wizard: create a backup of a calendar, or restore one, on the device or on Google
 * Drive, page by page in viewPager.
 */
public class Backup extends AppCompatActivity {
    /** Local backups are DocumentFiles of a picked folder (scoped storage) rather than Files. */
    public static boolean useDocumentFiles;
    /** The backup rows show a third line (the number of days). */
    public static boolean showThirdLine;
    /** The import entry of the main menu hides its label. */
    public static boolean hideImportLabel;

    public boolean darkTheme;
    public ViewPager viewPager;
    /** Local backups (FileEntry rows) and their adapter. */
    public ArrayList backupList = new ArrayList();
    public RecyclerView.Adapter localAdapter;
    /** Local backups in a picked folder and their adapter. */
    public List<DocumentFile> documentBackups = new ArrayList<>();
    public RecyclerView.Adapter documentAdapter;
    /** The backup chosen to restore. */
    public int selectedPosition;
    public DocumentFile selectedFile;
    /** The restore page: the list of backups, then the calendar choice and its button. */
    public View fileListPanel, restorePanel, restoreButton;
}
