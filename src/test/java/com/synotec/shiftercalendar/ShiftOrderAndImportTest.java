/*
 * Robolectric tests drive MainActivity's shift list in three ways: a simulated drag on a row's
 * handle reorders the shifts, a Pro user imports shifts from a second calendar database, and a
 * free user gets the Pro dialog for import and duplicate. Every test begins with start, which can
 * set the PRO_VERSION preference and then opens the list. Results are checked by reading
 * tablaTurnos of dbCal1 in codigoSecuencial order and the texts of the activity's strip. After
 * each action the main looper is idled so that posted work and new dialogs settle before any
 * assertion.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.backup.adapters.CalendarItemHolder;

/** Shift types: reorder by the drag handle, import from another calendar (Pro), Pro offers. */
@RunWith(RobolectricTestRunner.class)
public class ShiftOrderAndImportTest {

    /**
     * The preference is written before the activity is built, so it is in place from launch.
     * Clicking btnConfiguraTurnos then opens the shift list that every test works on.
     */
    private MainActivity start(boolean pro) {
        Context context = RuntimeEnvironment.getApplication();
        if (pro) ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).apply();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        activity.btnConfiguraTurnos.performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idling right after the click lets the handlers, fragment changes and dialogs the click posts
     * run before the caller checks any state.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * This always resolves against the newest dialog. A view fetched earlier stays bound to the
     * dialog it came from, even after another dialog opens.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /**
     * A fresh helper is opened on the named database for each call. The rows come back in
     * codigoSecuencial order, which is the order a reorder saves.
     */
    private static List<String> shiftNames(String database) {
        SQLiteDatabase db = new CalendarDatabaseHelper(RuntimeEnvironment.getApplication(), database).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT texto FROM tablaTurnos ORDER BY codigoSecuencial", null);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    /**
     * Every child of baseLinearLayout is cast to TextView, so a child of any other type would
     * throw ClassCastException.
     */
    private static List<String> strip(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        LinearLayout strip = activity.baseLinearLayout;
        for (int i = 0; i < strip.getChildCount(); i++) texts.add(((TextView) strip.getChildAt(i)).getText().toString());
        return texts;
    }

    /**
     * All events of one gesture share the caller's downTime, so the list treats them as one drag.
     * Idling 20 ms after each event advances the paused clock, so work the list posts for the
     * gesture runs between events.
     */
    private static void touch(ViewGroup view, int action, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    @Test
    public void draggingTheFirstRowBelowTheSecondSavesTheNewOrder() {
        MainActivity activity = start(false);
        List<String> before = shiftNames("dbCal1");
        RecyclerView list = activity.fragmentShifts.recyclerView;
        CalendarItemHolder first = (CalendarItemHolder) list.findViewHolderForAdapterPosition(0);
        // x adds 5 to the handle's left edge but ignores the row's own left, so it assumes the row
        // starts at x 0. y converts the handle's top into list coordinates by adding the row's
        // top, then adds 5 to land inside the handle.
        int[] handle = {first.dragHandle.getLeft() + 5, first.itemView.getTop() + first.dragHandle.getTop() + 5};
        int rowHeight = first.itemView.getHeight();
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, handle[0], handle[1], down);
        // The moves step down by an eighth of a row each time, up to 10/8 rows. With an 80 px row
        // that gives 10, 20, and so on up to 100 px, carrying the first row past the second.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, handle[0], handle[1] + rowHeight * step / 8f, down);
        }
        touch(list, MotionEvent.ACTION_UP, handle[0], handle[1] + rowHeight * 1.25f, down);
        // The up event lands where the last move did. The one-second idle lets the drop animation
        // and the save finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        List<String> after = shiftNames("dbCal1");
        // Only the first two shifts swap places; the rest keep their order.
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.subList(2, before.size()), after.subList(2, after.size()));
        // The strip follows: after the eraser come the shifts in the new order.
        assertEquals(activity.getString(R.string.Borrar), strip(activity).get(0));
        Cursor abbreviations = new CalendarDatabaseHelper(activity, "dbCal1").getReadableDatabase()
                .rawQuery("SELECT abreviatura FROM tablaTurnos ORDER BY codigoSecuencial LIMIT 2", null);
        abbreviations.moveToFirst();
        assertEquals(abbreviations.getString(0), strip(activity).get(1));
        abbreviations.moveToNext();
        assertEquals(abbreviations.getString(0), strip(activity).get(2));
    }

    @Test
    public void aProUserImportsTwoShiftsFromAnotherCalendar() {
        MainActivity activity = start(true);
        // Without another calendar that has days, the import has nothing to offer.
        click(activity.fragmentShifts.importButton);
        assertEquals(activity.getString(R.string.CalendariosVacios), ShadowToast.getTextOfLatestToast());

        // dbCal2 is built through the same helper so that its tables exist. It then gets a
        // calendar named "Work", one day row that uses a shift, and two shifts, both with
        // codigoSecuencial 0. Their abbreviations are the first two letters, "Ea" and "La".
        // tiempoTurno is 07:30 although the hours span 8, so the final check shows the stored
        // duration is copied, not recomputed.
        SQLiteDatabase other = new CalendarDatabaseHelper(activity, "dbCal2").getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nombre", "Work");
        other.insert("nombreCalendario", null, values);
        values = new ContentValues();
        values.put("fecha", 20260110);
        values.put("turno1", 1);
        other.insert("dias", null, values);
        for (String name : new String[]{"Early watch", "Late watch"}) {
            values = new ContentValues();
            values.put("texto", name);
            values.put("abreviatura", name.substring(0, 2));
            values.put("codigoSecuencial", 0);
            values.put("horaInicio1", "06:00");
            values.put("horaFinal1", "14:00");
            values.put("tiempoTurno", "07:30");
            other.insert("tablaTurnos", null, values);
        }
        other.close();
        int shiftsBefore = shiftNames("dbCal1").size();

        click(activity.fragmentShifts.importButton);
        // In the first dialog, child 0 of the container is a RadioGroup with one button per other
        // calendar. Only "Work" from dbCal2 is expected.
        RadioGroup calendars = (RadioGroup) ((ViewGroup) dialogView(R.id.container)).getChildAt(0);
        assertEquals(1, calendars.getChildCount());
        assertEquals("Work", ((RadioButton) calendars.getChildAt(0)).getText().toString());
        click(calendars.getChildAt(0));
        click(dialogView(R.id.btnAccept));

        // The second dialog lists the other calendar's shifts; nothing chosen gives a toast.
        View accept = dialogView(R.id.btnAccept);
        click(accept);
        assertEquals(activity.getString(R.string.NoTurnosSeleccionados), ShadowToast.getTextOfLatestToast());
        // The rows sit in child 0 of the container's child 1. Each row's first child is a CheckBox
        // whose text holds the shift name, and clicking the row toggles it. Matching on "watch"
        // picks just the two inserted shifts out of whatever the dialog lists.
        LinearLayout rows = (LinearLayout) ((ViewGroup) ((ViewGroup) dialogView(R.id.container)).getChildAt(1)).getChildAt(0);
        int chosen = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            if (box.getText().toString().contains("watch")) {
                click(rows.getChildAt(i));
                chosen++;
            }
        }
        assertEquals(2, chosen);
        click(accept);

        List<String> names = shiftNames("dbCal1");
        assertEquals(shiftsBefore + 2, names.size());
        // Imported shifts come first in the list.
        assertTrue(names.subList(0, 2).containsAll(List.of("Early watch", "Late watch")));
        // The adapter and the strip update at once, without reopening the list. "Ea" is the
        // abbreviation of "Early watch".
        assertEquals(shiftsBefore + 2, activity.fragmentShifts.adapter.getItemCount());
        assertTrue(strip(activity).contains("Ea"));
        Cursor imported = new CalendarDatabaseHelper(activity, "dbCal1").getReadableDatabase()
                .rawQuery("SELECT tiempoTurno FROM tablaTurnos WHERE texto = 'Late watch'", null);
        imported.moveToFirst();
        assertEquals("07:30", imported.getString(0));
    }

    @Test
    public void aFreeUserIsOfferedProForImportAndDuplicate() {
        MainActivity activity = start(false);
        click(activity.fragmentShifts.importButton);
        assertEquals(activity.getString(R.string.OnlyProVersion), ((TextView) dialogView(R.id.txtTitle)).getText().toString());
        int shifts = shiftNames("dbCal1").size();
        // The Pro dialog is dismissed so that the row's long-press menu becomes the latest dialog
        // for dialogView.
        ShadowDialog.getLatestDialog().dismiss();

        CalendarItemHolder first = (CalendarItemHolder) activity.fragmentShifts.recyclerView.findViewHolderForAdapterPosition(0);
        first.container.performLongClick();
        ShadowLooper.idleMainLooper();
        // Duplicate shows the same Pro dialog, and the shift count stays the same.
        click(dialogView(R.id.btnDuplicateShift));
        assertEquals(activity.getString(R.string.OnlyProVersion), ((TextView) dialogView(R.id.txtTitle)).getText().toString());
        assertEquals(shifts, shiftNames("dbCal1").size());
    }
}
