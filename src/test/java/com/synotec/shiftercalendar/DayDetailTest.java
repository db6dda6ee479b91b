/*
 * Drives the day detail screen end to end in Robolectric: each test writes a row for today into
 * the "dias" table of "dbCal1", launches MainActivity from its launcher intent, jumps to today's
 * month and taps today's cell to open VistaDetalle. The tests then change the day through its
 * views and dialogs and read the row back with SQL to check what was saved. Helpers share the
 * test's MainActivity in `main` and the static cell grid in ClaseCalendario. The drawing and zoom
 * screens are built from the intents the detail screen starts, so each must be created after the
 * click that starts it.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The day detail, drawing and zoom screens, reached from the month cell with "VistaRapida" = 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayDetailTest {
    /**
     * The application context, which reaches the same database file and preferences that the app
     * under test uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Today's date key, computed once per test instance; every row written and every cell looked
     * up is keyed by it.
     */
    private final int today = CalendarUtils.toDateKey(new GregorianCalendar());
    /**
     * Set by openDay and read by tapToday, so openDay must run before any other helper that taps a
     * cell.
     */
    private MainActivity main;

    /** Writes the day's row, starts the app from its launcher and taps the day's cell. */
    private ActivityController<VistaDetalle> openDay(int shift, String notes) {
        // Statics outlive the previous test's app: a new process starts with the quick view closed
        // and no month transition running.
        MainActivity.enVistaRapida = false;
        MainActivity.enTransicion = false;
        // Inserts the row before the app starts, so the month screen and the detail screen read it
        // on their first load.
        SQLiteDatabase db = new CalendarDatabaseHelper(context, "dbCal1").getWritableDatabase();
        ContentValues day = new ContentValues();
        day.put("fecha", today);
        day.put("turno1", shift);
        day.put("notas", notes);
        db.insert("dias", null, day);
        db.close();
        // Quick view "1" makes a tap on a month cell open the detail screen instead of the quick
        // view.
        ApplicationClass.getPreferences().edit().putString("VistaRapida", "1").apply();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // Jumps the month screen to the current month, so today's cell is among the 42 cells that
        // cell() searches.
        main.botonHoy.performClick();
        ShadowLooper.idleMainLooper();
        return tapToday();
    }

    private ActivityController<VistaDetalle> tapToday() {
        // The click records the started activity on the shadow rather than launching it, so the
        // intent is fetched and the activity is built by hand.
        cell().touchArea.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VistaDetalle.class.getName(), detail.getComponent().getClassName());
        // setup() runs create, start and resume; the looper is idled afterwards so work posted
        // during startup finishes before the test reads views.
        ActivityController<VistaDetalle> controller = Robolectric.buildActivity(VistaDetalle.class, detail).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private CeldaDia cell() {
        // Cells 1 to 42 hold six weeks of seven days; index 0 is never searched.
        for (int i = 1; i < 43; i++) {
            if (ClaseCalendario.celdas[i].dateCode == today) return ClaseCalendario.celdas[i];
        }
        // Fails the test instead of returning null when today is not in the grid, for example if
        // the month was not moved to today.
        throw new AssertionError("today is not on the month screen");
    }

    /** The first row of a query on the calendar, each column as text. */
    private String[] first(String sql, int arg) {
        // Opens a fresh connection on each call so it sees whatever the activity has committed,
        // and closes it before returning.
        SQLiteDatabase db = new CalendarDatabaseHelper(context, "dbCal1").getReadableDatabase();
        Cursor row = db.rawQuery(sql, new String[]{String.valueOf(arg)});
        // Asserts that a row exists, so a missing row fails here rather than with a cursor
        // exception.
        assertTrue(row.moveToFirst());
        String[] values = new String[row.getColumnCount()];
        // Every column is read as text; a NULL column becomes null in the array.
        for (int i = 0; i < values.length; i++) values[i] = row.getString(i);
        row.close();
        db.close();
        return values;
    }

    private String[] day(String columns) {
        return first("SELECT " + columns + " FROM dias WHERE fecha = ?", today);
    }

    private int[] shiftIds() {
        // Joins the ids of all shifts in their sequence order into one comma string and keeps the
        // first two. This needs at least two shifts: "4,7,9" gives {4, 7}, but with a single shift
        // ids[1] is out of range.
        String[] ids = first("SELECT group_concat(_id) FROM (SELECT _id FROM tablaTurnos WHERE _id > ? ORDER BY codigoSecuencial)", 0)[0].split(",");
        return new int[]{Integer.parseInt(ids[0]), Integer.parseInt(ids[1])};
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper so the work the click posts, such as dismissing a dialog, has run
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editsShiftAndNotesSavesThemAndStepsToTheNextDay() {
        // ids[0] is stored as the day's first shift and ids[1] is then added through the picker.
        int[] ids = shiftIds();
        VistaDetalle detail = openDay(ids[0], "old note").get();
        assertEquals(today, detail.dayDate);
        assertEquals("old note", ((EditText) detail.findViewById(R.id.textoNotas)).getText().toString());

        // The shift picker: the second shift joins the day, then the first is removed.
        detail.findViewById(R.id.turno2).performClick();
        // The picker opened by the empty second shift slot; its rows are matched by the text of
        // their second child.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup rows = picker.findViewById(R.id.listaTurnos);
        // The shift's display text, looked up from the static map the picker fills, identifies the
        // row to tap.
        String second = ((app.data.ShiftRecord) app.modal.ShiftsFragment.shiftsById.get(ids[1])).text;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup shiftRow = (ViewGroup) rows.getChildAt(i);
            if (((TextView) shiftRow.getChildAt(1)).getText().toString().equals(second)) shiftRow.performClick();
        }
        click(picker, R.id.btnAccept);
        // The accepted choice lands in the static second slot.
        assertEquals(ids[1], VistaDetalle.turno2);
        detail.findViewById(R.id.borrarTurno1).performClick();
        // With the first shift removed, the second one moves up into the first slot and its text
        // shows there.
        assertEquals(second, ((TextView) detail.findViewById(R.id.turno1)).getText().toString());
        ((EditText) detail.findViewById(R.id.textoNotas)).setText("new note");
        // Changing only the notes text is enough to mark the screen as changed.
        assertTrue(detail.hasChanges());
        // A comma alone in the overtime field is filtered out and counts as no overtime.
        EditText overtime = detail.findViewById(R.id.horasExtra50);
        overtime.setText(",");
        assertEquals("", overtime.getText().toString());
        // The input filter dropped the comma, so the field is empty and the static overtime value
        // is 0.
        assertEquals(0, VistaDetalle.extraHours50);
        // The centre icon: "Important", row 3 of the list (row 0 is none).
        ((android.widget.Spinner) detail.findViewById(R.id.spinnerIconoCentro)).setSelection(3);
        ShadowLooper.idleMainLooper();
        // The first notification, at 07:05.
        detail.findViewById(R.id.notificacion1).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contenidoNotificacion1).getVisibility());
        detail.findViewById(R.id.horaNotificacion1).performClick();
        android.app.AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        // The time dialog's view is the TimePicker; the hour and minute are set on it directly
        // before the positive button is pressed.
        TimePicker clock = (TimePicker) shadowOf(time).getView();
        clock.setHour(7);
        clock.setMinute(5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Hour 7 and minute 5 are saved zero-padded as "07:05".
        assertEquals("07:05", detail.startTime);
        // The second notification keeps the time it shows.
        detail.findViewById(R.id.notificacion2).performClick();

        // Saving writes the row and finishes the activity, with no question asked.
        detail.findViewById(R.id.btnGuardar).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
        String[] row = day("turno1, turno2, notas, notificacion, hora, icono, notificacion2, hora2");
        // The first shift column now holds ids[1], and the second slot is stored as 0, meaning
        // empty.
        assertEquals(String.valueOf(ids[1]), row[0]);
        assertEquals("0", row[1]);
        assertEquals("new note", row[2]);
        assertEquals("1", row[3]);
        assertEquals("07:05", row[4]);
        // Centre icon row 3 is stored as 30 in the "icono" column.
        assertEquals("30", row[5]);
        assertEquals("1", row[6]);
        // The second notification was only switched on, so it is saved with the time it already
        // showed, 08:00.
        assertEquals("08:00", row[7]);
        // Back on the month screen, today's cell shows the new first shift's abbreviation from
        // tablaTurnos.
        assertEquals(first("SELECT abreviatura FROM tablaTurnos WHERE _id = ?", ids[1])[0], cell().shift1Text.getText().toString());

        // The next day, then two days back.
        VistaDetalle again = tapToday().get();
        // Moves to the next day in place, on the same activity, reloading the date, title and
        // fields.
        again.findViewById(R.id.botonMas).performClick();
        // GregorianCalendar rolls over month and year ends, so for 31 December the next key falls
        // in January of the following year.
        GregorianCalendar next = CalendarUtils.dateIntToCalendar(today);
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(CalendarUtils.toDateKey(next), again.dayDate);
        assertEquals(CalendarUtils.formatDate(again.context, again.dayDate),
                ((TextView) again.findViewById(R.id.tituloFecha)).getText().toString());
        // The next day has no row, so its notes field is empty.
        assertEquals("", ((EditText) again.findViewById(R.id.textoNotas)).getText().toString());
        again.findViewById(R.id.botonMenos2).performClick();
        // One day forward then two days back ends on yesterday.
        next.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(CalendarUtils.toDateKey(next), again.dayDate);
    }

    @Test
    public void leavingWithUnsavedChangesAsksAndDiscardKeepsTheRow() {
        // Shift 0 writes a day with no shift, so only the notes field matters here.
        VistaDetalle detail = openDay(0, "kept").get();
        ((EditText) detail.findViewById(R.id.textoNotas)).setText("thrown away");
        // With unsaved changes, back shows a question dialog instead of finishing.
        detail.onBackPressed();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(detail.getString(R.string.PreguntaGuardarCambios),
                ((TextView) question.findViewById(R.id.txtMessage)).getText().toString());
        assertFalse(detail.isFinishing());
        // Cancel discards the edit and closes the screen without writing, so the stored notes stay
        // "kept".
        click(question, R.id.btnCancel);
        assertTrue(detail.isFinishing());
        assertEquals("kept", day("notas")[0]);
    }

    @Test
    public void drawingAStrokeIsSavedWithTheDayAndOpensInZoom() {
        // The controller is kept so the detail screen can be paused and resumed once the drawing
        // screen finishes.
        ActivityController<VistaDetalle> controller = openDay(0, "");
        VistaDetalle detail = controller.get();
        detail.findViewById(R.id.botonDibujar).performClick();
        // The drawing intent carries the day's date key under "fecha".
        Intent drawingIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(today, drawingIntent.getIntExtra("fecha", 0));
        // visible() attaches the window so the canvas is laid out; a zero-width canvas would not
        // take the touches below.
        NotasDibujadas notes = Robolectric.buildActivity(NotasDibujadas.class, drawingIntent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View canvas = notes.findViewById(R.id.dibujo);
        assertTrue(canvas.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        // One stroke: down at (50, 60), moves to (90, 100) and (130, 100), then up.
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 90, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 130, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 130, 100, 0));
        notes.findViewById(R.id.botonAceptar).performClick();
        assertTrue(notes.isFinishing());
        // The detail screen reads the finished drawing back when it resumes, as the assertions
        // that follow require.
        controller.pause().resume();
        // The first move adds a curve from (50, 60) to the midpoint of the two points: (50+90)/2 =
        // 70 and (60+100)/2 = 80.
        assertTrue(VistaDetalle.instrucciones.contains("moveTo(50.0,60.0);quadTo(50.0,60.0#70.0@80.0);"));
        // Lifting the finger ends the stroke with a straight line to the last point, and the path
        // is then added to the list.
        assertTrue(VistaDetalle.instrucciones.contains("lineTo(130.0,100.0);introduceEnLista();"));

        // A gallery picture becomes the day's photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 PNG served for a media URI, so the photo's width and height can be checked
        // after loading.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(context.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        detail.findViewById(R.id.botonGaleria).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Feeds the picker's result back as if the user had chosen the registered picture.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(8, ((BitmapDrawable) VistaDetalle.photoView.getDrawable()).getBitmap().getWidth());

        // A free user leaving with a new drawing is asked to save, then to watch an ad to keep it.
        detail.onBackPressed();
        // Accepts the save question; for a free user with a new drawing this leads to a second
        // question about an ad.
        click(ShadowDialog.getLatestDialog(), R.id.btnAccept);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.PreguntaVerAnuncio), ((TextView) ad.findViewById(R.id.txtMessage)).getText().toString());
        // Accepting the ad question ends with the day saved and the screen finishing.
        click(ad, R.id.btnAccept);
        assertTrue(detail.isFinishing());
        String stored = day("instruccionesDibujo")[0];
        assertEquals(VistaDetalle.instrucciones, stored);
        SQLiteDatabase db = new CalendarDatabaseHelper(context, "dbCal1").getReadableDatabase();
        Cursor photo = db.rawQuery("SELECT foto FROM dias WHERE fecha = ?", new String[]{String.valueOf(today)});
        assertTrue(photo.moveToFirst());
        byte[] blob = photo.getBlob(0);
        photo.close();
        db.close();
        // The photo is stored as an encoded blob that decodes back to the 6-pixel height.
        assertEquals(6, BitmapFactory.decodeByteArray(blob, 0, blob.length).getHeight());
        // A PNG file starts with a signature whose bytes 1 to 3 spell "PNG", so the blob is stored
        // as PNG.
        assertEquals("PNG", new String(blob, 1, 3));

        // Reopens the saved day from the month cell, so the zoom screen is fed from the stored
        // row.
        VistaDetalle again = tapToday().get();
        again.findViewById(R.id.botonZoom).performClick();
        Intent zoomIntent = shadowOf(again).getNextStartedActivity();
        assertNotNull(zoomIntent);
        Zoom zoom = Robolectric.buildActivity(Zoom.class, zoomIntent).setup().get();
        // The zoom screen receives the same drawing instructions that were stored for the day.
        assertEquals(stored, zoom.instrucciones);
        zoom.findViewById(R.id.salir).performClick();
        assertTrue(zoom.isFinishing());
    }
}
