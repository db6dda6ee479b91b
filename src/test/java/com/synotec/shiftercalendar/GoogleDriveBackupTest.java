/*
 * Runs the backup screen against LocalGoogleApiServer. Before each test, the server's root URL
 * goes into the googleApisRootUrl preference, so Drive calls land in its driveFiles map. The setup
 * also adds a com.google account to the shadow AccountManager and clears the static flags the
 * backup code keeps between tests. pickAccount answers the account picker the screen starts. One
 * test checks that a free user gets the Pro dialog. The other sets PRO_VERSION and walks create,
 * list, restore and trash in that order, each step waiting on a static flag or a view pager page
 * that background work sets.
 */
package com.synotec.shiftercalendar;

import static com.synotec.shiftercalendar.BackupWizardTest.calendarWithDays;
import static com.synotec.shiftercalendar.BackupWizardTest.click;
import static com.synotec.shiftercalendar.BackupWizardTest.clickInDialog;
import static com.synotec.shiftercalendar.BackupWizardTest.openFromMenu;
import static com.synotec.shiftercalendar.BackupWizardTest.rows;
import static com.synotec.shiftercalendar.BackupWizardTest.startApp;
import static com.synotec.shiftercalendar.BackupWizardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synotec.shiftercalendar.activities.Backup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import backup.BackupFragment;
import localgoogle.LocalGoogleApiServer;

/** Backups on Google Drive (Pro), against the local replacement of Google's servers. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveBackupTest {
    /**
     * The same name is added to the AccountManager and returned by pickAccount, so the picked
     * account is one the device holds.
     */
    static final String ACCOUNT = "worker@example.com";
    LocalGoogleApiServer server;

    @Before
    public void googleServerAndAccount() throws Exception {
        // The port argument is 0 and the URL is read back through rootUrl(), so no test assumes a
        // fixed port.
        server = new LocalGoogleApiServer(0, new File("stubs/localgoogle/holidays.txt"));
        // commit() writes synchronously, so the URL is stored before any activity reads it.
        ApplicationClass.getPreferences().edit().putString("googleApisRootUrl", server.rootUrl()).commit();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
        // These are statics and outlive a test; left set, waitFor on driveReady or the busy check
        // could pass at once on an earlier test's state.
        DateUtils.accountName = null;
        GoogleDriveHelper.driveReady = false;
        BackupFragment.busy = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The account picker, started under requestCode, and its answer as the activity receives it. */
    static void pickAccount(Activity activity, int requestCode) {
        // This takes the next activity started for a result; the request code check makes sure it
        // is the picker launch and not some other screen.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, forResult.requestCode);
        Intent picker = forResult.intent;
        // The answer carries KEY_ACCOUNT_NAME, the extra an account picker result holds.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        // Idling runs the work onActivityResult queues on the main looper.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void freeUserIsAskedForProInsteadOfDrive() {
        MainActivity main = startApp();
        Backup backup = openFromMenu(main, R.id.btnBackups, Backup.class);
        click(backup, R.id.btnCreateBackup);

        click(backup, R.id.btnGoogleDrive);

        // The pager stays on page 1, so tapping Drive did not move the wizard on.
        assertEquals(1, backup.viewPager.getCurrentItem());
        assertEquals(backup.getString(R.string.OnlyProVersion),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void proUserCreatesListsRestoresAndTrashesADriveBackup() throws Exception {
        calendarWithDays(1, "Work", 20260105, 20260106);
        MainActivity main = startApp();
        // It is set after start, so the app launches as free, but before the Drive tap, which the
        // free test shows is where Pro is checked.
        MainActivity.PRO_VERSION = 1;

        // Create: the account is picked, Drive answers, the calendar goes up.
        Backup backup = openFromMenu(main, R.id.btnBackups, Backup.class);
        click(backup, R.id.btnCreateBackup);
        click(backup, R.id.btnGoogleDrive);
        pickAccount(backup, 1);
        // Drive setup runs off the main thread; the test polls until the helper flags it ready.
        waitFor(() -> GoogleDriveHelper.driveReady);
        ((RadioButton) backup.backupFragment.calendarRadios[0]).setChecked(true);
        click(backup, R.id.btnGo1);
        // Page 3 is reached once the upload has finished.
        waitFor(() -> backup.viewPager.getCurrentItem() == 3);
        JsonObject uploaded = null;
        // The uploaded file's id is unknown here, so the server's files are scanned for the title
        // prefix; with several matches the last wins.
        for (JsonObject file : server.driveFiles.values()) {
            if (file.get("title").getAsString().startsWith("WSC_backup_Work_")) uploaded = file;
        }
        assertEquals("Work", uploaded.get("description").getAsString());

        // List and restore into slot 2.
        Backup restore = openFromMenu(main, R.id.btnBackups, Backup.class);
        click(restore, R.id.btnRestoreBackup);
        click(restore, R.id.btnGoogleDrive);
        // Both conditions are awaited, since the list may fill before the busy flag drops.
        waitFor(() -> restore.driveBackups.size() == 1 && !BackupFragment.busy);
        assertEquals(uploaded.get("id").getAsString(), restore.driveBackups.get(0).fileId);
        // A RecyclerView has no child views until it is measured and laid out; 1080 by 1800 is
        // room for the one row.
        restore.recyclerViewSelectBackup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        restore.recyclerViewSelectBackup.layout(0, 0, 1080, 1800);
        restore.recyclerViewSelectBackup.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Index 1 is slot 2; the buttons are zero-based.
        restore.resultFragment.radioButtons[1].setChecked(true);
        click(restore, R.id.btnGo2);
        // Accepts the question before the restore overwrites the slot.
        clickInDialog(R.id.btnAccept);
        waitFor(() -> restore.viewPager.getCurrentItem() == 4);
        String days = "SELECT fecha, turno1 FROM dias ORDER BY fecha";
        // Slot 2 must now hold the same days and shifts as calendar 1, in date order.
        assertEquals(rows(1, days), rows(2, days));

        // Trash it: it leaves the list and is in Drive's trash.
        restore.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // Going back to page 2 needs a new layout pass before the row can be reached again.
        restore.recyclerViewSelectBackup.layout(0, 0, 1080, 1800);
        restore.recyclerViewSelectBackup.getChildAt(0).performLongClick();
        clickInDialog(R.id.btnDeleteBackup);
        clickInDialog(R.id.btnAccept);
        waitFor(() -> restore.driveBackups.isEmpty());
        // uploaded is the server's own map entry, so the trash shows on it without a new lookup.
        assertTrue(uploaded.getAsJsonObject("labels").get("trashed").getAsBoolean());
    }
}
