/*
 * Robolectric tests that drive the app's alarm path end to end and check what each alarm produces:
 * sound, vibration, notifications, ringer mode or Bluetooth. setUp clears the service's static
 * handles and every shift's alarm flags in database dbCal1. Each test then writes a shift and a
 * day for tomorrow and starts the launcher activity, which arms the alarms. The helpers find the
 * armed PendingIntent in the shadow AlarmManager by action and request code, send the
 * one-hour-early alarm and then the exact one, and run the service the receiver started. All
 * helpers read the fields that setUp fills, so setUp must run before any of them.
 */
package com.synotec.shiftercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Alarms, day notifications and shift actions, armed by the app's start and fired by the host's AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * The sound file needs no real file; setUp registers it with ShadowMediaPlayer so a
     * MediaPlayer given this path can prepare and play.
     */
    static final String SOUND = "/sdcard/Music/alarm.mp3";
    Application app;
    AlarmManager alarms;
    /**
     * Holds the current time plus one day, keeping today's time of day; tomorrowAt reads only its
     * date.
     */
    GregorianCalendar tomorrow;
    /**
     * The _id of the shift with the lowest codigoSecuencial; write updates only this row, and
     * paintTomorrow puts it on tomorrow.
     */
    int shiftId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service's system services are process-wide statics; each test has a new application.
        ServicioRecibeAlarma.alarmManager = null;
        ServicioRecibeAlarma.vibrator = null;
        ServicioRecibeAlarma.audioManager = null;
        ServicioRecibeAlarma.sharedPreferences = null;
        // So is WorkManager: it starts again on this test's application.
        androidx.work.Configuration work = new androidx.work.Configuration.Builder().build();
        // Replaces the process-wide WorkManager instance, so work queued by start() runs on this
        // test's application and not on an earlier one.
        androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(app, work,
                new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(work.getTaskExecutor())));
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Lets the app take its exact-alarm path; fire asserts exact times and an AlarmClockInfo.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Gives the sound a 60000 ms duration and no preparation delay, so playback starts as soon
        // as the service prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tomorrow = new GregorianCalendar();
        // Adding to DAY_OF_MONTH rolls over month and year, e.g. 31 January becomes 1 February.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        SQLiteDatabase db = new CalendarDatabaseHelper(app, "dbCal1").getWritableDatabase();
        Cursor shift = db.rawQuery("SELECT _id FROM tablaTurnos ORDER BY codigoSecuencial", null);
        // If the new database has no shift row, the test fails here, before any shiftId is used.
        assertTrue(shift.moveToFirst());
        shiftId = shift.getInt(0);
        shift.close();
        ContentValues noAlarm = new ContentValues();
        noAlarm.put("alarma", 0);
        noAlarm.put("alarma2", 0);
        // A null where clause updates every shift row, so the only shift alarm is one a test
        // writes itself.
        db.update("tablaTurnos", noAlarm, null, null);
        db.close();
    }

    /**
     * Opens and closes its own connection on each call, so each row is committed before the app
     * under test reads the database; with update true it changes only the row with id shiftId.
     */
    private void write(String table, ContentValues values, boolean update) {
        SQLiteDatabase db = new CalendarDatabaseHelper(app, "dbCal1").getWritableDatabase();
        if (update) {
            db.update(table, values, "_id = ?", new String[]{String.valueOf(shiftId)});
        } else {
            db.insert(table, null, values);
        }
        db.close();
    }

    /**
     * Adds the date key and the shift to the caller's values and inserts them as a new row in
     * dias, so a test only puts in the columns it cares about.
     */
    private void paintTomorrow(ContentValues day) {
        day.put("fecha", CalendarUtils.toDateKey(tomorrow));
        day.put("turno1", shiftId);
        write("dias", day, false);
    }

    /**
     * GregorianCalendar is lenient by default, so hour 24 rolls over to 00:00 of the following
     * day; tomorrowAt(24, 0) is the midnight that ends tomorrow.
     */
    private long tomorrowAt(int hour, int minute) {
        return new GregorianCalendar(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), hour, minute).getTimeInMillis();
    }

    /** The app starts from its launcher; its start re-arms the alarms (through WorkManager on this Android). */
    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume; idling the main looper then runs the tasks they
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Arming goes through WorkManager's background executor, so this polls up to 200 times, 50 ms
     * apart (about 10 s). Each round idles the main looper and then scans the scheduled alarms for
     * both the action and the request code. If nothing matches, it throws an AssertionError that
     * names both.
     */
    private ShadowAlarmManager.ScheduledAlarm find(String action, int requestCode) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (action.equals(intent.getAction()) && shadowOf(alarm.operation).getRequestCode() == requestCode) {
                    return alarm;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no alarm " + action + " " + requestCode);
    }

    /** Fires the pre-alarm an hour early and then the exact alarm the receiver arms for the given time. */
    private void fire(int requestCode, String action, long at) throws Exception {
        ShadowAlarmManager.ScheduledAlarm pre = find("com.synotec.shiftercalendar.ACTION_ALARM_ONE_HOUR_BEFORE_IT_RINGS", requestCode);
        // The pre-alarm sits exactly 3600000 ms (one hour) before the ring, e.g. 06:30 for a 07:30
        // alarm.
        assertEquals(at - 3600000L, pre.triggerAtTime);
        // Sending the pre-alarm makes its receiver arm the exact alarm, which the second find then
        // polls for.
        pre.operation.send();
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm exact = find(action, requestCode);
        assertEquals(at, exact.triggerAtTime);
        // A non-null AlarmClockInfo shows that the exact alarm was set as an alarm clock and not
        // as a plain alarm.
        assertNotNull(exact.getAlarmClockInfo());
        exact.operation.send();
        ShadowLooper.idleMainLooper();
    }

    /** The service the receiver started, run as the system runs it. */
    private ServiceController<ServicioRecibeAlarma> runStartedService() {
        // getNextStartedService removes the intent it returns, so each call sees only the next
        // service start.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ServicioRecibeAlarma.ACTION_ALARMA, started.getAction());
        // Starts the service with flags 0 and startId 1, as the system would deliver the
        // receiver's startService.
        ServiceController<ServicioRecibeAlarma> service = Robolectric.buildService(ServicioRecibeAlarma.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void shiftAlarmRingsShowsTheAlarmScreenAndStops() throws Exception {
        ContentValues shift = new ContentValues();
        shift.put("alarma", 1);
        shift.put("horaAlarma", "07:30");
        // With alarmaDiaAntes at 0, the alarm rings on the shift's own day at 07:30 and not the
        // day before.
        shift.put("alarmaDiaAntes", 0);
        shift.put("sonido1", SOUND);
        write("tablaTurnos", shift, true);
        ContentValues day = new ContentValues();
        day.put("instruccionesDibujo", "inicializar();moveTo(10.0,10.0);lineTo(50.0,50.0);introduceEnLista();");
        paintTomorrow(day);
        start();

        // The test expects request code 101 for this shift alarm; the same code comes back in
        // RecibeAlarma.alarmId below.
        fire(101, ServicioRecibeAlarma.ACTION_ALARMA, tomorrowAt(7, 30));
        ServiceController<ServicioRecibeAlarma> service = runStartedService();
        assertTrue(ServicioRecibeAlarma.mediaPlayer.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The alarm screen is reached only through the full-screen intent of the service's
        // foreground notification, so sending it stands in for the system showing that screen.
        Notification ringing = shadowOf(service.get()).getLastForegroundNotification();
        ringing.fullScreenIntent.send();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(RecibeAlarma.class.getName(), screen.getComponent().getClassName());
        RecibeAlarma alarm = Robolectric.buildActivity(RecibeAlarma.class, screen).setup().get();
        assertEquals(MainActivity.shiftName(shiftId), ((TextView) alarm.findViewById(R.id.txtTurnoAlarma)).getText().toString());
        assertEquals(101, RecibeAlarma.alarmId);

        // Stop must release the player (the static becomes null), stop the vibrator and stop the
        // service, while the screen stays open for the drawing button.
        alarm.findViewById(R.id.btnPararAlarma).performClick();
        assertEquals(null, ServicioRecibeAlarma.mediaPlayer);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(ServicioRecibeAlarma.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The drawing shown here is the one stored in instruccionesDibujo for tomorrow.
        alarm.findViewById(R.id.btnDibujoAlarma).performClick();
        assertEquals(android.view.View.VISIBLE, alarm.findViewById(R.id.dibujoAlarma).getVisibility());
        alarm.findViewById(R.id.btnPararCerrarAlarma).performClick();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void dayTurnsTheShiftAlarmOffWithItsOwnColumn() throws Exception {
        ContentValues shift = new ContentValues();
        shift.put("alarma", 1);
        shift.put("horaAlarma", "07:30");
        write("tablaTurnos", shift, true);
        ContentValues day = new ContentValues();
        day.put("alarma1", 1);
        paintTomorrow(day);
        // armAlarms is called directly, without WorkManager, so the scan below needs no polling.
        // If nothing is scheduled the loop passes, because it checks only that no alarm has code
        // 101.
        ServicioRecibeAlarma.armAlarms(app);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertTrue(shadowOf(alarm.operation).getRequestCode() != 101);
        }
    }

    @Test
    public void dayNotificationPostsTheDaysText() throws Exception {
        ContentValues day = new ContentValues();
        day.put("notificacion", 1);
        day.put("hora", "09:15");
        day.put("notificacionDiaAntes", 0);
        // The HTML markup in the notes is expected to be stripped, leaving "Dentist at ten" as the
        // notification text.
        day.put("notas", "<b>Dentist</b> at ten");
        day.put("sonido", SOUND);
        paintTomorrow(day);
        // Registers DeviceMediaStore under the "media" authority, so the insert below and the
        // service's lookup of the sound both go to the same provider.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        ContentValues audio = new ContentValues();
        audio.put("title", "Alarm");
        audio.put("_data", SOUND);
        Uri inMediaStore = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        start();

        fire(501, ServicioRecibeAlarma.ACTION_ALARMA, tomorrowAt(9, 15));
        // Android 7 posts the notification's own sound (from 8 on, the channel's).
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in finally, so a failing service run cannot leave later code on the
        // forced version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            runStartedService();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(501);
        assertNotNull(posted);
        assertEquals("Dentist at ten", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A file:// sound would fail the post there: the notification carries the file's media store entry.
        assertEquals(inMediaStore, posted.sound);
        // A day notification plays no sound through the service, so the static player stays null.
        assertEquals(null, ServicioRecibeAlarma.mediaPlayer);
    }

    @Test
    public void shiftActionAtShiftStartSetsTheRingerMode() throws Exception {
        ContentValues shift = new ContentValues();
        shift.put("realizarAccion", "030010");
        shift.put("horaInicio1", "08:00");
        shift.put("horaFinal1", "15:00");
        write("tablaTurnos", shift, true);
        paintTomorrow(new ContentValues());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With policy access granted, the app may change the ringer mode, which the next alarm
        // does.
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        start();

        // Request code 1101 is the one the app uses for this shift action at 08:00; the action
        // runs in the receiver, with no service run needed.
        fire(1101, "com.synotec.shiftercalendar.ACTION_ACCIONES_TURNOS", tomorrowAt(8, 0));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The receiver keeps the device awake for the service: its lock runs out after 5 minutes.
        PowerManager.WakeLock awake = ShadowPowerManager.getLatestWakeLock();
        assertEquals("shifter:PowerManagerTag", shadowOf(awake).getTag());
        assertTrue(awake.isHeld());
        // The test expects notification id 107 to be posted when the ringer mode is changed.
        assertNotNull(shadowOf(manager).getNotification(107));

        // The end of the shift asks for sound again, but without Do Not Disturb access the user
        // is asked for it; "No thanks" reaches the service, which stops asking.
        shadowOf(manager).setNotificationPolicyAccessGranted(false);
        fire(1201, "com.synotec.shiftercalendar.ACTION_ACCIONES_TURNOS", tomorrowAt(15, 0));
        // Without policy access the ringer mode cannot change back, so it stays silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        Notification ask = shadowOf(manager).getNotification(113);
        // The notification's RemoteViews are inflated so the click on btnStop sends its
        // PendingIntent as a tap would.
        ask.contentView.apply(app, null).findViewById(R.id.btnStop).performClick();
        Intent noThanks = shadowOf(app).getNextStartedService();
        assertEquals("DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION", noThanks.getAction());
        Robolectric.buildService(ServicioRecibeAlarma.class, noThanks).create().startCommand(0, 1);
        // The preference defaults to true when absent, so only the service's handling of the
        // action can make this read false.
        assertFalse(ApplicationClass.getPreferences().getBoolean("SHOW_DO_NOT_DISTURB_NOTIFICATION", true));
        assertNull(shadowOf(manager).getNotification(113));
    }

    @Test
    public void shiftActionTurnsBluetoothOnBeforeAndroid12() throws Exception {
        ContentValues shift = new ContentValues();
        shift.put("realizarAccion", "001000");
        shift.put("horaInicio1", "08:00");
        shift.put("horaFinal1", "15:00");
        write("tablaTurnos", shift, true);
        paintTomorrow(new ContentValues());
        start();

        // Android 11 and older have no BLUETOOTH_CONNECT to grant.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in finally for the same reason as in the notification test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            fire(1101, "com.synotec.shiftercalendar.ACTION_ACCIONES_TURNOS", tomorrowAt(8, 0));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The receiver enables the shadow default adapter directly, so its state can be read back
        // at once.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void shiftActionAtAMidnightEndIsArmedForTheNextDay() throws Exception {
        ContentValues shift = new ContentValues();
        shift.put("realizarAccion", "000010");
        shift.put("horaInicio1", "16:00");
        // The time picker writes midnight as "24:00".
        shift.put("horaFinal1", "24:00");
        write("tablaTurnos", shift, true);
        paintTomorrow(new ContentValues());
        start();
        // The pre-alarm is expected at request code 1501 for the shift end.
        ShadowAlarmManager.ScheduledAlarm pre = find("com.synotec.shiftercalendar.ACTION_ALARM_ONE_HOUR_BEFORE_IT_RINGS", 1501);
        // "24:00" must resolve to the midnight that ends tomorrow, so the pre-alarm is due at
        // 23:00 tomorrow.
        assertEquals(tomorrowAt(24, 0) - 3600000L, pre.triggerAtTime);
    }

    @Test
    public void alarmProblemsNotificationsButtonCreatesTheChannelAndOpensTheSettings() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the main screen shows btnAlert, which opens the alarm problems
        // dialog.
        shadowOf(manager).setNotificationsEnabled(false);
        MainActivity activity = start();
        assertEquals(android.view.View.VISIBLE, activity.btnAlert.getVisibility());
        activity.btnAlert.performClick();
        android.app.Dialog problems = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        problems.findViewById(R.id.btnNotifications).performClick();
        // The button must create the INFORMATION channel at high importance before it opens the
        // settings screen; the channel's state is read back from the manager.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("INFORMATION").getImportance());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
    }
}
