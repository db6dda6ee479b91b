package com.synotec.shiftercalendar;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The alarm service. ACTION_AUTO_CALL re-arms the shift alarms of all calendars (armAlarms):
 * for each calendar and alarm kind, the next alarm is handed to AlarmManager one hour early
 * (ACTION_ALARM_ONE_HOUR_BEFORE_IT_RINGS), and MyBroadcastReceiver then sets the exact alarm.
 * MyBroadcastReceiver seeds the shared system services below before it starts the service.
 */
public class ServicioRecibeAlarma extends Service {
    public static final String ACTION_AUTO_CALL = "com.synotec.shiftercalendar.ACTION_AUTO_CALL";
    /** Days looked ahead for the next alarm of each kind. */
    static final int DAYS_AHEAD = 8;

    public static Vibrator vibrator;
    public static AudioManager audioManager;
    public static SharedPreferences sharedPreferences;
    public static AlarmManager alarmManager;
    /** Set while an alarm rings, so a pending stopForeground leaves the service in front. */
    public static boolean keepForeground;
    /** Debug logging of the media player callbacks. */
    public static boolean b;

    /**
     * Re-arms the alarms after the days or shifts changed, through the same ACTION_AUTO_CALL that
     * boot and time changes send to MyBroadcastReceiver (which picks a worker or this service by
     * Android version). backgroundFix marks a request made while the app may be in the background.
     */
    public static void scheduleAlarms(boolean backgroundFix) {
        Context context = ApplicationClass.getAppContext();
        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        intent.setAction(ACTION_AUTO_CALL);
        intent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", backgroundFix);
        context.sendBroadcast(intent);
    }

    /**
     * Arms the next alarm of every calendar (dbCal1..dbCal10) and kind: 1 and 2 are the first and
     * second alarm of the day's first shift, 3 and 4 those of its second shift (tablaTurnos
     * alarma/horaAlarma/alarmaDiaAntes and alarma2/horaAlarma2/alarma2DiaAntes), 5 and 6 the day's
     * own notifications (dias notificacion/hora/notificacionDiaAntes/sonido and their "2" columns).
     * The request code is kind * 100 + calendar, so a new schedule replaces the old one. A recount
     * is armed for the next midnight.
     */
    public static void armAlarms(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        long now = System.currentTimeMillis();
        for (int calendar = 1; calendar <= 10; calendar++) {
            File file = context.getDatabasePath("dbCal" + calendar);
            long[] next = new long[7];
            String[] sound = new String[7];
            int[] shift = new int[7];
            int[] date = new int[7];
            if (file.exists()) {
                CalendarDatabaseHelper helper = new CalendarDatabaseHelper(context, "dbCal" + calendar);
                SQLiteDatabase db = helper.getReadableDatabase();
                GregorianCalendar day = new GregorianCalendar();
                for (int i = 0; i < DAYS_AHEAD; i++) {
                    int key = CalendarUtils.toDateKey(day);
                    Cursor row = db.rawQuery("SELECT turno1, turno2, notificacion, hora, notificacionDiaAntes, sonido,"
                            + " notificacion2, hora2, notificacion2DiaAntes, sonido2 FROM dias WHERE fecha = ?", new String[]{String.valueOf(key)});
                    if (row.moveToFirst()) {
                        for (int slot = 0; slot < 2; slot++) {
                            int shiftId = row.getInt(slot);
                            if (shiftId == 0) continue;
                            Cursor s = db.rawQuery("SELECT alarma, horaAlarma, alarmaDiaAntes, sonido1, alarma2, horaAlarma2, alarma2DiaAntes, sonido2"
                                    + " FROM tablaTurnos WHERE _id = ?", new String[]{String.valueOf(shiftId)});
                            if (s.moveToFirst()) {
                                for (int a = 0; a < 2; a++) {
                                    if (s.getInt(a * 4) > 0) {
                                        int kind = 1 + slot * 2 + a;
                                        long at = alarmTime(day, s.getString(a * 4 + 1), s.getInt(a * 4 + 2) > 0);
                                        if (at > now && (next[kind] == 0 || at < next[kind])) {
                                            next[kind] = at; sound[kind] = s.getString(a * 4 + 3); shift[kind] = shiftId; date[kind] = key;
                                        }
                                    }
                                }
                            }
                            s.close();
                        }
                        for (int n = 0; n < 2; n++) {
                            if (row.getInt(2 + n * 4) > 0) {
                                int kind = 5 + n;
                                long at = alarmTime(day, row.getString(3 + n * 4), row.getInt(4 + n * 4) > 0);
                                if (at > now && (next[kind] == 0 || at < next[kind])) {
                                    next[kind] = at; sound[kind] = row.getString(5 + n * 4); shift[kind] = 0; date[kind] = key;
                                }
                            }
                        }
                    }
                    row.close();
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                db.close();
                helper.close();
            }
            for (int kind = 1; kind <= 6; kind++) {
                int requestCode = kind * 100 + calendar;
                Intent pre = new Intent(context, MyBroadcastReceiver.class);
                pre.setAction("com.synotec.shiftercalendar.ACTION_ALARM_ONE_HOUR_BEFORE_IT_RINGS");
                if (next[kind] == 0) {
                    PendingIntent old = PendingIntent.getBroadcast(context, requestCode, pre, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                    if (old != null) alarmManager.cancel(old);
                    continue;
                }
                pre.putExtra("requestCode", requestCode);
                pre.putExtra("timeInMillis", next[kind]);
                pre.putExtra("idTurno", shift[kind]);
                pre.putExtra("fecha", date[kind]);
                pre.putExtra("sonido", sound[kind]);
                pre.putExtra("archivoCalendario", "dbCal" + calendar);
                PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, pre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, Math.max(now, next[kind] - 3600000L), pending);
            }
        }
        GregorianCalendar midnight = new GregorianCalendar();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        Intent recount = new Intent(context, MyBroadcastReceiver.class);
        recount.setAction("com.synotec.shiftercalendar.ACTION_AUTO_CALL_ONE_HOUR_BEFORE");
        recount.putExtra("timeInMillis", midnight.getTimeInMillis());
        alarmManager.set(AlarmManager.RTC_WAKEUP, midnight.getTimeInMillis() - 3600000L,
                PendingIntent.getBroadcast(context, 99, recount, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /** The moment of an "HH:mm" alarm on the given day, or on the day before. */
    static long alarmTime(Calendar day, String time, boolean dayBefore) {
        GregorianCalendar at = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (time != null && time.length() >= 5) {
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            at.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        }
        if (dayBefore) at.add(Calendar.DAY_OF_MONTH, -1);
        return at.getTimeInMillis();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationHelper.createInformationChannel();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(112, new NotificationCompat.Builder(this, channel.getId())
                    .setSmallIcon(R.drawable.ic_logo).setContentTitle(getString(R.string.app_name)).build());
        }
        if (intent != null && ACTION_AUTO_CALL.equals(intent.getAction())) {
            armAlarms(this);
        }
        if (!keepForeground) {
            stopForeground(true);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
