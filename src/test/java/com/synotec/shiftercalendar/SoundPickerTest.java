/*
 * Robolectric tests that fill a media provider with two audio rows, then pick notification sounds
 * from the quick view's alarm dialog and from the day detail screen. Each test registers
 * DeviceMediaStore under the "media" authority, inserts rows through addAudio, grants the media
 * permission and launches MainActivity from its launcher intent before it idles the main looper.
 * Clicking a sound field opens the picker, which the test then takes as the latest dialog. Typing
 * in the picker's filter narrows its adapter, and clicking a row writes the chosen path back. The
 * saved day is read back through a fresh CalendarDatabaseHelper on "dbCal1", so the save step has
 * to run before the query.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The quick view's and the day detail's notification sounds, picked from the device's audio files. */
@RunWith(RobolectricTestRunner.class)
public class SoundPickerTest {

    /**
     * Inserts one row at MediaStore's external audio URI through the content resolver, so it
     * reaches the provider registered for "media". The title is what the list row shows, and _data
     * is the path that a pick stores.
     */
    private void addAudio(Application app, String title, String path) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("artist", "Test");
        row.put("_data", path);
        app.getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Test
    public void pickerFiltersPreviewsAndFillsTheQuickViewSound() {
        Application app = RuntimeEnvironment.getApplication();
        // Has to run before addAudio, because the inserts need a provider on the "media" authority
        // to receive them.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        addAudio(app, "Bells", "/sdcard/Music/bells.mp3");
        addAudio(app, "Rooster", "/sdcard/Music/rooster.ogg");
        // Registers the rooster file with the shadow player as 5000 ms long with no preparation
        // delay. Without such an entry the shadow player rejects the data source, and only rooster
        // is previewed below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/rooster.ogg"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Granted before launch, so the picker can query the provider without a runtime permission
        // prompt.
        shadowOf(app).grantPermissions(MainActivity.mediaPermission());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        // Taps the cell at index 15 of the shown grid, then idles the looper for one second so
        // that work posted with a delay has run before the alarms button is clicked.
        ClaseCalendario.celdas[15].touchArea.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The alarms dialog opens first, and its first sound field then opens the picker. Each is
        // fetched as the latest dialog, so the clicks must come in this order.
        activity.findViewById(R.id.btnAlarmasVistaRapida).performClick();
        AlertDialog alarms = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView sound = alarms.findViewById(R.id.sonidoAlarma1);
        sound.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listaSonidos);
        // Both seeded rows are listed before any filter text is typed.
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.filtroTexto)).setText("roost");
        // The count is read right after setText with no idling, and "roost" leaves only Rooster.
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for position 0. That row is
        // clicked and passed to performItemClick below, in place of a row laid out inside the
        // ListView.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rooster", ((TextView) row.findViewById(R.id.nombreCancion)).getText().toString());
        // The adapter's owner field is cast to reach the player that the row's play button drives.
        AudioPlayerHolder holder = (AudioPlayerHolder) ((AudioListAdapter) list.getAdapter()).owner;
        // After idling, the preview is playing, which relies on the media entry registered for
        // rooster.
        row.findViewById(R.id.botonPlay).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(holder.player.isPlaying());

        // Picking row 0 stores the full path in the static quick-view field, shows only the file
        // name "rooster.ogg" in the sound field, and closes the picker.
        list.performItemClick(row, 0, 0);
        assertEquals("/sdcard/Music/rooster.ogg", MainActivity.sonidoNotificacion1VistaRapida);
        assertEquals("rooster.ogg", sound.getText().toString());
        assertTrue(!picker.isShowing());

        // Accepted and saved, the day's first notification keeps that sound.
        alarms.findViewById(R.id.btnAccept).performClick();
        // grabaCambiosVistaRapida is called directly with a null argument, and the row is then
        // looked up by the tapped cell's dateCode.
        activity.grabaCambiosVistaRapida(null);
        // A new helper on "dbCal1" opens the same database the activity wrote to. The cursor and
        // the database are both closed at the end.
        SQLiteDatabase db = new CalendarDatabaseHelper(app, "dbCal1").getReadableDatabase();
        Cursor day = db.rawQuery("SELECT sonido FROM dias WHERE fecha = ?", new String[]{String.valueOf(ClaseCalendario.celdas[15].dateCode)});
        assertTrue(day.moveToFirst());
        assertEquals("/sdcard/Music/rooster.ogg", day.getString(0));
        day.close();
        db.close();
    }

    @Test
    public void detailScreenPicksBothNotificationSoundsAndSavesThemWithTheDay() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        addAudio(app, "Bells", "/sdcard/Music/bells.mp3");
        addAudio(app, "Rooster", "/sdcard/Music/rooster.ogg");
        shadowOf(app).grantPermissions(MainActivity.mediaPermission());
        // Static fields outlive a single test in one run, so these flags are set explicitly. With
        // these flags and the VistaRapida preference, a tap on a day starts an activity, which is
        // then built as VistaDetalle.
        MainActivity.enVistaRapida = false;
        MainActivity.enTransicion = false;
        ApplicationClass.getPreferences().edit().putString("VistaRapida", "1").apply();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        ClaseCalendario.celdas[15].touchArea.performClick();
        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into a VistaDetalle controller.
        VistaDetalle detail = Robolectric.buildActivity(VistaDetalle.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // Turns on the first notification, which the saved notificacion column later shows as 1.
        detail.findViewById(R.id.notificacion1).performClick();
        String[] picked = {"rooster", "bells"};
        int[] fields = {R.id.sonidoNotificacion1, R.id.sonidoNotificacion2};
        // Each pass opens the picker from one sound field and filters by a name so the wanted file
        // sits at position 0, then picks it. For example, pass 0 filters by "rooster" and expects
        // the field to start with "rooster.".
        for (int i = 0; i < 2; i++) {
            TextView sound = detail.findViewById(fields[i]);
            sound.performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) picker.findViewById(R.id.filtroTexto)).setText(picked[i]);
            ListView list = picker.findViewById(R.id.listaSonidos);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertTrue(sound.getText().toString().startsWith(picked[i] + "."));
        }
        // After idling, the row keyed by detail.dayDate must hold notificacion 1, the rooster path
        // in sonido and the bells path in sonido2.
        detail.findViewById(R.id.btnGuardar).performClick();
        ShadowLooper.idleMainLooper();
        SQLiteDatabase db = new CalendarDatabaseHelper(app, "dbCal1").getReadableDatabase();
        Cursor day = db.rawQuery("SELECT notificacion, sonido, sonido2 FROM dias WHERE fecha = ?",
                new String[]{String.valueOf(detail.dayDate)});
        assertTrue(day.moveToFirst());
        assertEquals(1, day.getInt(0));
        assertEquals("/sdcard/Music/rooster.ogg", day.getString(1));
        assertEquals("/sdcard/Music/bells.mp3", day.getString(2));
        day.close();
        db.close();
    }
}
