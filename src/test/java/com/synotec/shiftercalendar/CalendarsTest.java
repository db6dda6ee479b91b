/*
 * Exercises the main screen's calendars dialog and the end of a file import under Robolectric:
 * deleting a calendar, dragging one calendar below another, and copying an imported database into
 * a chosen slot. Helpers seed and count rows in calendar database files, open the dialog with its
 * list laid out, and tap buttons in whichever dialog is newest. The tests check which calendar is
 * current through statics such as MainActivity.numeroCalendarioActual, MainActivity.Nombres and
 * CalendarDatabaseHelper.databaseName, so those statics are reset before every test.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The calendars dialog of the main screen: delete, reorder; and the end of a file import. */
@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {

    /** Gives calendar file name a name and the given days (shift 1). */
    static void calendar(String file, String name, int... days) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), file).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nombre", name);
        db.insert("nombreCalendario", null, values);
        for (int day : days) {
            values = new ContentValues();
            values.put("fecha", day);
            values.put("turno1", 1);
            db.insert("dias", null, values);
        }
        db.close();
    }

    /**
     * Returns how many rows the query yields on the named file; args fill the ? placeholders in
     * order, for example one date code for "fecha = ?".
     */
    static int count(String file, String sql, String... args) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), file).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }

    static RecyclerView openCalendars(MainActivity main) {
        main.baseEligeCalendario.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.calendarsDialog.findViewById(R.id.recyclerViewCalendars);
        // The list is measured and laid out at 1000 by 2000 pixels because its item views exist
        // only after layout, and the drag test needs their real positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static void click(int id) {
        // Acts on the newest dialog only, so taps must follow the order in which the app opens
        // dialogs.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A new process starts on calendar 1, outside import mode (the statics outlive a test here). */
    @Before
    public void freshStart() {
        MainActivity.numeroCalendarioActual = 1;
        MainActivity.importaArchivo = false;
    }

    @Test
    public void deletingACalendarWithDaysKeepsABackupAndTheCurrentCalendar() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.mediaPermission());
        calendar("dbCal1", "Work");
        calendar("dbCal2", "Home", 20260301, 20260302);
        MainActivity main = PatternsTest.start();

        // Child 1 is the second row, Home in dbCal2, which holds two days; the long press opens
        // its options, followed by delete and its confirmation.
        openCalendars(main).getChildAt(1).performLongClick();
        ShadowLooper.idleMainLooper();
        click(R.id.btnDeleteCalendar);
        click(R.id.btnAccept);

        // Deleting a calendar with days leaves a copy of its file at AutoBackup/dbCal2 under the
        // app's external files directory and empties its dias table. Because a calendar other than
        // the current one was removed, dbCal1 stays current.
        assertTrue(new File(main.getExternalFilesDir(null), "AutoBackup/dbCal2").exists());
        assertEquals(0, count("dbCal2", "SELECT fecha FROM dias"));
        assertEquals("dbCal1", CalendarDatabaseHelper.databaseName);
        assertEquals(1, MainActivity.numeroCalendarioActual);
        assertEquals("Work", main.txtCalendarName.getText().toString());
        // A shift painted now lands in the current calendar.
        main.entraModoEdicionRapida.performClick();
        // Enters quick edit mode, taps the second child of baseLinearLayout, then touches cell 15
        // of ClaseCalendario.celdas. The row written under that cell's dateCode shows edits still
        // go to dbCal1.
        main.baseLinearLayout.getChildAt(1).performClick();
        CeldaDia cell = ClaseCalendario.celdas[15];
        cell.touchArea.performClick();
        assertEquals(1, count("dbCal1", "SELECT fecha FROM dias WHERE fecha = ?", String.valueOf(cell.dateCode)));
        assertEquals(0, count("dbCal2", "SELECT fecha FROM dias"));
    }

    @Test
    public void draggingCalendarOneBelowTwoSwapsFilesAndNamesAndTheCurrentFollows() {
        calendar("dbCal1", "Work", 20260301);
        calendar("dbCal2", "Home");
        MainActivity main = PatternsTest.start();
        RecyclerView list = openCalendars(main);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.handle);
        // x is the handle's centre in list coordinates (the handle's left within its row plus the
        // row's left) and y is the row's centre, so the press starts on the drag handle.
        int x = handle.getLeft() + first.getLeft() + handle.getWidth() / 2;
        int y = first.getTop() + first.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of an eighth of the row height each. With a 100-pixel row, integer
            // division gives steps of 12, 25, 37 and so on up to 125 pixels, ending 1.25 row
            // heights lower. Idling between moves lets the drag's posted callbacks run.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 8, 0));
            ShadowLooper.idleMainLooper();
        }
        // The release comes at the last move's position, which ends the drag there.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + first.getHeight() * 5 / 4, 0));
        ShadowLooper.idleMainLooper();

        // The swap moves the data itself: the day painted in Work now lives in dbCal2, the names
        // swap in Nombres, and the current calendar follows Work to slot 2 and its file.
        assertEquals(1, count("dbCal2", "SELECT fecha FROM dias"));
        assertEquals(0, count("dbCal1", "SELECT fecha FROM dias"));
        assertEquals("Home", MainActivity.Nombres[0]);
        assertEquals("Work", MainActivity.Nombres[1]);
        assertEquals(2, MainActivity.numeroCalendarioActual);
        assertEquals("dbCal2", CalendarDatabaseHelper.databaseName);
        assertEquals("Work", main.txtCalendarName.getText().toString());
    }

    @Test
    public void anImportedFileReplacesTheChosenSlotAfterTheOverwriteQuestion() {
        calendar("dbCal1", "Work", 20260301);
        calendar("dbCalImport", "Imported", 20260310, 20260311);
        // importaArchivo is set before start so MainActivity builds in import mode, with the
        // import buttons and ten slot radio buttons shown.
        MainActivity.importaArchivo = true;
        MainActivity main = PatternsTest.start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.baseBotonesImportar).getVisibility());
        RadioGroup slots = main.findViewById(R.id.grupoCalendariosImportar);
        assertEquals(10, slots.getChildCount());

        ((RadioButton) slots.getChildAt(0)).setChecked(true);
        main.findViewById(R.id.btnAceptarImportar).performClick();
        ShadowLooper.idleMainLooper();
        // This first dialog asks whether to go on with the import.
        click(R.id.btnAccept);
        // Slot 1 holds days: the overwrite question comes before the copy.
        assertEquals(1, count("dbCal1", "SELECT fecha FROM dias"));
        click(R.id.btnAccept);

        assertFalse(MainActivity.importaArchivo);
        // Both days from dbCalImport now sit in dbCal1, which stays the current database and shows
        // the name Imported.
        assertEquals(2, count("dbCal1", "SELECT fecha FROM dias WHERE fecha IN (20260310, 20260311)"));
        assertEquals("dbCal1", CalendarDatabaseHelper.databaseName);
        assertEquals("Imported", main.txtCalendarName.getText().toString());
    }
}
