/*
 * Starts the app from its launcher intent and checks the main menu. Each entry is checked in the
 * same way: open the dialog from btnMenu, tap the entry's button, and expect the dialog closed and
 * the next started intent to name the entry's activity class. A day is written into dbCal1 before
 * the loop, because the compare entry needs one. A second test clears menuDialog and shows that a
 * long press on the menu button still opens the help dialog.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.CompareCalendars;
import com.synotec.shiftercalendar.activities.PatternsList;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.Settings;
import com.synotec.shiftercalendar.activities.SupportUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main menu, opened from the month screen of the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Dialog openMenu(MainActivity activity) {
        activity.findViewById(R.id.btnMenu).performClick();
        ShadowLooper.idleMainLooper();
        Dialog menu = ShadowDialog.getLatestDialog();
        // btnSettings is only found in the menu dialog, so this confirms the latest dialog is the
        // menu.
        assertNotNull(menu.findViewById(R.id.btnSettings));
        return menu;
    }

    @Test
    public void everyMenuEntryStartsItsScreen() {
        // Each entry pairs a button id with the activity class it must start; the loop casts both
        // back.
        Object[][] entries = {{R.id.btnProVersion, ProVersion.class}, {R.id.btnSettings, Settings.class},
                {R.id.btnBackups, Backup.class}, {R.id.btnPatterns, PatternsList.class}, {R.id.btnDonate, SupportUs.class},
                {R.id.btnCompareCalendars, CompareCalendars.class}};
        MainActivity activity = start();
        // Compare opens only when a calendar holds days.
        SQLiteDatabase db = new CalendarDatabaseHelper(activity, "dbCal1").getWritableDatabase();
        ContentValues day = new ContentValues();
        // celdas[10] is a day of the grid on show, so the row falls in a date the calendar can
        // display.
        day.put("fecha", ClaseCalendario.celdas[10].dateCode);
        day.put("turno1", 1);
        db.insert("dias", null, day);
        db.close();
        for (Object[] entry : entries) {
            // The menu is reopened for each entry, since every tap closes it.
            Dialog menu = openMenu(activity);
            menu.findViewById((Integer) entry[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(menu.isShowing());
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // intent its own tap started.
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void longPressOnTheMenuOpensHelpBeforeTheMenuWasEverShown() {
        MainActivity activity = start();
        // Cleared as if the menu had never been shown.
        activity.menuDialog = null;
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(activity.findViewById(R.id.btnMenu).performLongClick());
        // btnTutorial belongs to the help dialog, which identifies it.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnTutorial));
    }
}
