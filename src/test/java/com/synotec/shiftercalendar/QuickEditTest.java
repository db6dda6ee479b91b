/*
 * Paints one shift on two days of the launched month screen in quick edit mode, then erases it
 * from the second day. Afterwards it reads the dias table and the cells to check what was stored
 * and what was drawn. Child 1 of baseLinearLayout is tapped to choose a shift, and child 0 is
 * tapped before the erasing tap.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Quick edit from the launcher: a shift painted on two days, then erased from one. */
@RunWith(RobolectricTestRunner.class)
public class QuickEditTest {

    @Test
    public void paintTwoDaysThenEraseOne() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        activity.entraModoEdicionRapida.performClick();
        activity.baseLinearLayout.getChildAt(1).performClick();
        // Read after the tap on child 1, which is what sets it.
        int shift = MainActivity.turnoSeleccionado;
        CeldaDia first = ClaseCalendario.celdas[10], second = ClaseCalendario.celdas[11];
        first.touchArea.performClick();
        second.touchArea.performClick();
        activity.baseLinearLayout.getChildAt(0).performClick();
        second.touchArea.performClick();
        ShadowLooper.idleMainLooper();

        SQLiteDatabase db = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.databaseName).getReadableDatabase();
        Cursor rows = db.rawQuery("SELECT fecha, turno1, turno2 FROM dias ORDER BY fecha", null);
        assertTrue(rows.moveToFirst());
        assertEquals(first.dateCode, rows.getInt(0));
        assertEquals(shift, rows.getInt(1));
        assertTrue(rows.moveToNext());
        assertEquals(second.dateCode, rows.getInt(0));
        // Erasing keeps the day's row and writes 0 as turno1 instead of deleting it, so exactly
        // two rows exist.
        assertEquals(0, rows.getInt(1));
        assertFalse(rows.moveToNext());
        rows.close();
        Cursor colour = db.rawQuery("SELECT color FROM tablaTurnos WHERE _id = ?", new String[]{String.valueOf(shift)});
        assertTrue(colour.moveToFirst());
        // The painted cell's background takes the colour stored for the shift in tablaTurnos.
        assertEquals(colour.getInt(0), color(first.shift1Text.getBackground()));
        colour.close();
        db.close();

        assertEquals("", second.shift1Text.getText().toString());
        // The erased cell shows no text and no colour.
        assertEquals(Color.TRANSPARENT, color(second.shift1Text.getBackground()));
    }

    private static int color(Drawable background) {
        // A missing background counts as transparent; any drawable other than a ColorDrawable
        // throws ClassCastException here.
        return background == null ? Color.TRANSPARENT : ((ColorDrawable) background).getColor();
    }
}
