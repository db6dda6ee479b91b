/*
 * Hosts a five-page wizard in a ViewPager whose listeners and fragments share this activity's
 * public fields. The flags makingBackup and localBackup hold the user's choices between pages.
 * Back steps through pages 1 to 3. The storage-permission and connectivity checks gate the two
 * destinations. Results from the account picker and the folder picker come back through
 * onActivityResult. Apart from viewPager, bottomBar and focusView, this class never assigns the
 * view fields. onConnOK and onConnFail check them for null, while the folder result uses
 * recyclerViewSelectBackup and txtNoBackup directly. The static flags belong to the class, so they
 * keep their values across instances.
 */
package com.synotec.shiftercalendar.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.Marker;
import com.synotec.shiftercalendar.R;

import java.util.ArrayList;
import java.util.List;

import app.backup.adapters.BackupEntryHolder;
import app.calendar.googlesync.BackupButtonListener;
import app.calendar.googlesync.BackupPageChangeListener;
import app.data.FileEntry;
import app.data.DriveBackupEntry;
import backup.BackupFragment;
import backup.BackupResultFragment2;
import pager.ActivityPagerAdapter;

/**
 * The backup wizard: create a backup of a calendar, or restore one, on the device or on Google
 * Drive, page by page in viewPager (0 main, 1 where, 2 select, 3 result or target slot, 4 done).
 */
public class Backup extends AppCompatActivity implements Marker {
    /** Local backups are DocumentFiles of a picked folder (scoped storage) rather than Files. */
    public static boolean useDocumentFiles;
    /** The backup rows show a third line (the number of days). */
    public static boolean showThirdLine;
    /** The import entry of the main menu hides its label. */
    public static boolean hideImportLabel;

    /**
     * Read from the darkMode preference in onCreate, and false when the preference is unset.
     */
    public boolean darkTheme;
    public ViewPager viewPager;
    /** True while creating a backup, false while restoring one. */
    public boolean makingBackup;
    /** The backup goes to (or comes from) the device rather than Google Drive. */
    public boolean localBackup;
    /** Local backups (Files) and their adapter. */
    public ArrayList<FileEntry> localBackups = new ArrayList<>();
    public RecyclerView.Adapter localAdapter;
    /** Local backups in a picked folder and their adapter. */
    public List<DocumentFile> documentBackups = new ArrayList<>();
    /**
     * Replaced by a new BackupEntryHolder each time a folder is picked.
     */
    public RecyclerView.Adapter documentAdapter;
    /** Drive backups (id, description, modified time) and their adapter. */
    public ArrayList<DriveBackupEntry> driveBackups = new ArrayList<>();
    public RecyclerView.Adapter driveBackupsAdapter;
    /** The backup chosen to restore. */
    public int selectedPosition = -1;
    public DocumentFile selectedFile;
    /** Page 2 (the calendar or backup choice) and its views. */
    public BackupFragment backupFragment;
    public TextView txtSelectTitle, txtGoogleAccount, txtNoBackup, txtScopedStorage, txtStatus, whereTitle;
    public View createBackupContainer, restoreBackupContainer, backupDriveContainer, statusBar;
    public View calendarSelectionLabel, backupSelectionLabel, localStorageView, localBackupView;
    public Button btnSelectFolder, btnGo1;
    public ProgressBar googleDriveProgressBar, readBackupsProgressBar;
    public RecyclerView recyclerViewSelectBackup;
    /** The last page: the result, or the calendar slot to restore into. */
    public BackupResultFragment2 resultFragment;
    public View successContainer, selectPositionContainer, restoreButton;
    public Button btnResultDone;
    public ProgressBar progressBarDownload;
    /**
     * Set to the pager in onCreate.
     */
    public View bottomBar, focusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        CalendarUtils.applyLanguage(this);
        darkTheme = ApplicationClass.getPreferences().getBoolean("darkMode", false);
        // On Android 11 and later without the read permission, local backups go through a picked
        // folder. The flag is recomputed on every onCreate, and being static, it keeps its last
        // value after the activity ends.
        useDocumentFiles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        setContentView(R.layout.activity_backup);
        viewPager = findViewById(R.id.viewPager);
        bottomBar = findViewById(R.id.bottomBar);
        focusView = viewPager;
        // Codes 0 and 1 pick the action inside BackupButtonListener for the back and Pro version
        // buttons.
        findViewById(R.id.btnBack).setOnClickListener(new BackupButtonListener(this, 0));
        findViewById(R.id.btnProVersion).setOnClickListener(new BackupButtonListener(this, 1));
        // Only page 0 has a title; the other four pages get empty strings.
        CharSequence[] titles = {getString(R.string.Backup), "", "", "", ""};
        viewPager.setAdapter(new ActivityPagerAdapter(this, getSupportFragmentManager(), titles, 0));
        // A limit of 4 keeps all five pages alive from any position (the current one plus four),
        // so no page's fragment views are torn down while moving through the wizard.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new BackupPageChangeListener(this, 0));
    }

    @Override
    public void onBackPressed() {
        // Pages 1 to 3 go back one page. Page 0 and page 4 leave the activity. For example, Back
        // on page 3 shows page 2, and Back on page 4 closes.
        if (viewPager.getCurrentItem() > 0 && viewPager.getCurrentItem() < 4) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    /** Local files can be written: asks for the storage permission where the system needs it. */
    public boolean canCreateBackup() {
        // From Android 10 on, true is returned without any check. Below that, without the write
        // permission, both storage permissions are requested with code 2 and false is returned.
        // The caller must act again after the answer, which is handled only in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        return false;
    }

    /** Google Drive needs a network connection. */
    public boolean canUseDrive() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing or disconnected active network all lead to
        // the same toast and false.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        Toast.makeText(this, getString(R.string.NoConexion), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so every request from this activity is handled the same
        // way. The first denied permission shows the toast once and stops. When everything is
        // granted, or grantResults is empty, nothing is shown.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.PermisoEscrituraRequerido), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without an intent, is ignored for both requests.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // The Google account picked for Drive: kept, then Drive is set up with it.
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Without the account name extra, neither the account is stored nor Drive setup
            // started.
            if (accountName != null) {
                CalendarUtils.setAccountName(accountName);
                BackupFragment.startDriveSetup(this);
            }
        } else if (requestCode == 10003 && data.getData() != null) {
            // The picked folder: its .Shifter files are the local backups.
            Uri tree = data.getData();
            // fromTreeUri may give null. The list then stays empty, and the no-backup text is
            // shown.
            DocumentFile folder = DocumentFile.fromTreeUri(this, tree);
            // Cleared first, so picking another folder replaces the list instead of adding to it.
            documentBackups.clear();
            if (folder != null) {
                for (DocumentFile file : folder.listFiles()) {
                    // The match is case-sensitive: "cal.Shifter" is listed, "cal.shifter" is not.
                    // Unnamed entries are skipped.
                    if (file.getName() != null && file.getName().endsWith(".Shifter")) {
                        documentBackups.add(file);
                    }
                }
            }
            // A new adapter and a new layout manager are set on every pick, over the refreshed
            // list.
            documentAdapter = new BackupEntryHolder(this, documentBackups, 1);
            recyclerViewSelectBackup.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewSelectBackup.setAdapter(documentAdapter);
            // INVISIBLE, not GONE, keeps the text's space in the layout when backups exist.
            txtNoBackup.setVisibility(documentBackups.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Drive answered the check: the account is shown (the page lists the Drive backups after this task). */
    @Override
    public void onConnOK() {
        // Null until some other code assigns the view, in which case the account is not shown.
        if (txtGoogleAccount != null) {
            txtGoogleAccount.setText(CalendarUtils.getAccountName());
        }
    }

    @Override
    public void onConnFail(Exception exception) {
        // An exception without a message shows "null" after the label, because Java concatenates a
        // null string that way.
        if (txtStatus != null) {
            txtStatus.setText(getString(R.string.Error) + ": " + exception.getMessage());
        }
    }
}
