/*
 * Drives the backup wizard and the file import end to end under Robolectric, starting from the
 * launch activity and tapping through the main menu, the wizard pages and the confirmation
 * dialogs. Static helpers seed calendar databases named dbCal plus a slot number, open screens
 * from the intents the menu fires, and read tables back as strings so two slots can be compared
 * row for row. Each tap is followed by idling the main looper, so posted work and dialogs are in
 * place before the next step. Backups land in external storage and the import list reads from the
 * media store, so every test needs the provider and permissions set up before it.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.shiftercalendar.activities.Backup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The backup wizard on the device, from the main menu's "Backup / Import" button. */
@RunWith(RobolectricTestRunner.class)
public class BackupWizardTest {
    /**
     * Registers DeviceMediaStore under the "media" authority, so media store queries from the
     * import screen are answered inside the test, and grants both storage permissions so the
     * wizard can write and list backup files without a permission prompt.
     */
    @Before
    public void deviceWithMediaStoreAndStorageAccess() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A calendar named name in dbCal<slot> with shift 1 on the given days. */
    static void calendarWithDays(int slot, String name, int... days) {
        // Each slot is a separate database file named dbCal plus the slot, so slot 2 is dbCal2.
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal" + slot).getWritableDatabase();
        ContentValues title = new ContentValues();
        title.put("nombre", name);
        // One nombreCalendario row holds the calendar's name; each given day then becomes a dias
        // row with fecha set to that number and turno1 set to 1.
        db.insert("nombreCalendario", null, title);
        for (int day : days) {
            ContentValues row = new ContentValues();
            row.put("fecha", day);
            row.put("turno1", 1);
            db.insert("dias", null, row);
        }
        db.close();
    }

    /**
     * Returns every row of the query on the slot's database as its columns joined with a trailing
     * '|'. For example, a single nombre column holding Work gives "Work|", and comparing two such
     * lists checks both content and order.
     */
    static List<String> rows(int slot, String sql) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), "dbCal" + slot).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // A null column is appended as the text null, so a missing value still shows up in
                // a comparison.
                for (int i = 0; i < cursor.getColumnCount(); i++) row.append(cursor.getString(i)).append('|');
                rows.add(row.toString());
            }
        }
        db.close();
        return rows;
    }

    /**
     * Builds MainActivity from the package's launch intent, as the launcher would, then idles the
     * main looper so work posted during setup has run before any tap.
     */
    static MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens the main menu, taps the entry and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromMenu(MainActivity main, int button, Class<T> screen) {
        main.findViewById(R.id.btnMenu).performClick();
        ShadowLooper.idleMainLooper();
        main.menuDialog.findViewById(button).performClick();
        // The menu entry only fires an intent, which Robolectric records instead of starting the
        // screen. The test checks the intent's target class and then builds that activity from the
        // same intent, keeping any extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Asserts the view exists so a wrong id fails as an assertion rather than a
     * NullPointerException, then idles the looper so the click's effects, such as a page change or
     * a dialog, are in place.
     */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickInDialog(int id) {
        // Always acts on the most recently shown dialog, so calls must follow the order in which
        // the app opens its dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the AsyncTasks of a screen to their end. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
        // time so results posted back to it are delivered. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Create, local, calendar slot, Go: the backup file it wrote. */
    static File createLocalBackup(MainActivity main, int slot) {
        Backup backup = openFromMenu(main, R.id.btnBackups, Backup.class);
        click(backup, R.id.btnCreateBackup);
        click(backup, R.id.btnLocal);
        // viewPager positions are zero-based: create then local lands on position 2, where
        // calendarRadios is also zero-based, so slot 1 is index 0.
        assertEquals(2, backup.viewPager.getCurrentItem());
        ((RadioButton) backup.backupFragment.calendarRadios[slot - 1]).setChecked(true);
        click(backup, R.id.btnGo1);
        assertEquals(3, backup.viewPager.getCurrentItem());
        // Position 3 with successContainer visible means the backup file has been written.
        assertEquals(View.VISIBLE, backup.successContainer.getVisibility());
        // listFiles returns null when Documents/ShifterBackups does not exist, which the assert
        // turns into a clear failure.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Documents/ShifterBackups").listFiles();
        assertNotNull(files);
        File newest = files[0];
        // Keeps the file with the latest modification time; with >= a tie goes to the later one in
        // listing order, so after several backups the last is returned.
        for (File file : files) if (file.lastModified() >= newest.lastModified()) newest = file;
        return newest;
    }

    /** Restore, local: the wizard on its list of local backups. */
    static Backup openLocalBackupList(MainActivity main) {
        Backup backup = openFromMenu(main, R.id.btnBackups, Backup.class);
        click(backup, R.id.btnRestoreBackup);
        click(backup, R.id.btnLocal);
        assertEquals(2, backup.viewPager.getCurrentItem());
        RecyclerView list = backup.recyclerViewSelectBackup;
        // A RecyclerView creates its item views only when laid out, so without this measure and
        // layout, getChildAt(0) in the tests would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return backup;
    }

    @Test
    public void localBackupOfACalendarRestoresIntoAnotherSlot() {
        calendarWithDays(1, "Work", 20260105, 20260106);
        MainActivity main = startApp();

        File file = createLocalBackup(main, 1);
        // The name must hold the calendar name Work, then digit groups with h, m and s markers,
        // then the .Shifter extension.
        assertTrue(file.getName(), file.getName().matches("Shifter_backup_Work_\\d{8}_\\d\\dh\\d\\dm\\d\\ds\\.Shifter"));

        Backup backup = openLocalBackupList(main);
        assertEquals(1, backup.localBackups.size());
        assertEquals("Work", backup.localBackups.get(0).name);
        // Tapping the only backup moves the wizard to position 3, where the target-slot chooser is
        // shown.
        backup.recyclerViewSelectBackup.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, backup.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, backup.selectPositionContainer.getVisibility());
        // radioButtons is zero-based, so index 1 restores into slot 2, which starts empty.
        backup.resultFragment.radioButtons[1].setChecked(true);
        click(backup, R.id.btnGo2);
        // Go asks for confirmation; accepting performs the restore and moves the wizard to
        // position 4.
        clickInDialog(R.id.btnAccept);

        assertEquals(4, backup.viewPager.getCurrentItem());
        String days = "SELECT fecha, turno1 FROM dias ORDER BY fecha";
        // Both slots hold the same two days in the same order, so the restore carried every dias
        // row.
        assertEquals(rows(1, days), rows(2, days));
        assertEquals(2, rows(2, days).size());
    }

    @Test
    public void restoreWithoutATargetSlotAsksForOne() {
        calendarWithDays(1, "Work", 20260105);
        MainActivity main = startApp();
        createLocalBackup(main, 1);
        Backup backup = openLocalBackupList(main);
        backup.recyclerViewSelectBackup.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // No target radio button was checked, so Go only shows the Posicion string as a toast and
        // the wizard stays on position 3.
        click(backup, R.id.btnGo2);

        assertEquals(backup.getString(R.string.Posicion), ShadowToast.getTextOfLatestToast());
        assertEquals(3, backup.viewPager.getCurrentItem());
    }

    @Test
    public void deletedBackupLeavesTheListAndAnImportedFileFillsAChosenSlot() {
        calendarWithDays(1, "Work", 20260105, 20260106);
        MainActivity main = startApp();
        File deleted = createLocalBackup(main, 1);

        Backup backup = openLocalBackupList(main);
        // A long press opens the backup's options; delete then asks for confirmation before the
        // file is removed and dropped from localBackups.
        backup.recyclerViewSelectBackup.getChildAt(0).performLongClick();
        clickInDialog(R.id.btnDeleteBackup);
        clickInDialog(R.id.btnAccept);
        assertFalse(deleted.exists());
        assertEquals(0, backup.localBackups.size());

        File imported = createLocalBackup(main, 1);
        Backup importer = openFromMenu(main, R.id.btnBackups, Backup.class);
        click(importer, R.id.btnImport);
        ListView files = importer.findViewById(R.id.listaCalendariosImportar);
        int position = -1;
        // The import list's adapter yields a Cursor per file, and its _data column holds the
        // absolute path, which picks out the fresh backup among any other files.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) files.getAdapter().getItem(i);
            if (row.getString(row.getColumnIndex("_data")).equals(imported.getAbsolutePath())) position = i;
        }
        assertTrue(position >= 0);
        // Choosing a file sets the static MainActivity.importaArchivo and starts MainActivity,
        // which shows the import buttons when built from that intent.
        files.performItemClick(null, position, 0);
        assertTrue(MainActivity.importaArchivo);
        Intent back = shadowOf(importer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity importing = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, importing.findViewById(R.id.baseBotonesImportar).getVisibility());
        // Slot 3, empty: the import asks to continue and copies without an overwrite question.
        RadioGroup slots = importing.findViewById(R.id.grupoCalendariosImportar);
        ((RadioButton) slots.getChildAt(2)).setChecked(true);
        click(importing, R.id.btnAceptarImportar);
        clickInDialog(R.id.btnAccept);

        // Once the copy is done importaArchivo is cleared, and slot 3 holds the same dias rows and
        // the same name as slot 1.
        assertFalse(MainActivity.importaArchivo);
        String days = "SELECT fecha, turno1 FROM dias ORDER BY fecha";
        assertEquals(rows(1, days), rows(3, days));
        assertEquals("Work|", rows(3, "SELECT nombre FROM nombreCalendario").get(0));
    }
}
