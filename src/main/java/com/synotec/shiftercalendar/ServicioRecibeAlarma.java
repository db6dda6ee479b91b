package com.synotec.shiftercalendar;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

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
    public static final String ACTION_ALARMA = "com.synotec.shiftercalendar.ACTION_ALARMA";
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
    /** The ringing alarm's sound. */
    public static MediaPlayer mediaPlayer;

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
     * A shift alarm rings on a day only while the day's own column for it (alarma1/alarma2 for the
     * first shift, alarma1T2/alarma2T2 for the second) is 0, as the month and widget cells show it.
     * Kinds 11-16 and 21-26 are the shift actions (realizarAccion) of the first and second shift:
     * x1 start, x2 end, x3 start of the split part, x4 its end, x5/x6 an end that falls on the
     * next day. The request code is kind * 100 + calendar, so a new schedule replaces the old one.
     * A recount is armed for the next midnight.
     */
    public static void armAlarms(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        long now = System.currentTimeMillis();
        for (int calendar = 1; calendar <= 10; calendar++) {
            File file = context.getDatabasePath("dbCal" + calendar);
            long[] next = new long[27];
            Bundle[] extras = new Bundle[27];
            if (file.exists()) {
                CalendarDatabaseHelper helper = new CalendarDatabaseHelper(context, "dbCal" + calendar);
                SQLiteDatabase db = helper.getReadableDatabase();
                GregorianCalendar day = new GregorianCalendar();
                day.add(Calendar.DAY_OF_MONTH, -1);
                for (int i = -1; i < DAYS_AHEAD; i++) {
                    int key = CalendarUtils.toDateKey(day);
                    Cursor row = db.rawQuery("SELECT turno1, turno2, notificacion, hora, notificacionDiaAntes, sonido,"
                            + " notificacion2, hora2, notificacion2DiaAntes, sonido2, alarma1, alarma2, alarma1T2, alarma2T2"
                            + " FROM dias WHERE fecha = ?", new String[]{String.valueOf(key)});
                    if (row.moveToFirst()) {
                        for (int slot = 0; slot < 2; slot++) {
                            int shiftId = row.getInt(slot);
                            if (shiftId == 0) continue;
                            Cursor s = db.rawQuery("SELECT alarma, horaAlarma, alarmaDiaAntes, sonido1, alarma2, horaAlarma2, alarma2DiaAntes, sonido2,"
                                    + " realizarAccion, horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido"
                                    + " FROM tablaTurnos WHERE _id = ?", new String[]{String.valueOf(shiftId)});
                            if (s.moveToFirst()) {
                                for (int a = 0; a < 2; a++) {
                                    if (s.getInt(a * 4) > 0 && row.getInt(10 + slot * 2 + a) == 0) {
                                        long at = alarmTime(day, s.getString(a * 4 + 1), s.getInt(a * 4 + 2) > 0);
                                        offer(next, extras, 1 + slot * 2 + a, at, now, shiftId, key, s.getString(a * 4 + 3));
                                    }
                                }
                                String action = s.getString(8);
                                if (action != null && action.length() >= 6) {
                                    int kind = 10 + slot * 10;
                                    for (int part = 0; part < (s.getInt(13) > 0 ? 2 : 1); part++) {
                                        String start = s.getString(9 + part * 2), end = s.getString(10 + part * 2);
                                        if (start == null || start.length() < 5 || end == null || end.length() < 5) continue;
                                        if (action.charAt(1) != '0' || action.charAt(2) != '0') {
                                            offerAction(next, extras, kind + 1 + part * 2, alarmTime(day, start, false), now, shiftId, key, action);
                                        }
                                        if (action.charAt(4) != '0' || action.charAt(5) != '0') {
                                            boolean nextDay = end.compareTo(start) < 0 || end.startsWith("24:");
                                            long at = alarmTime(day, end, false) + (nextDay ? 86400000L : 0);
                                            offerAction(next, extras, kind + (nextDay ? 5 + part : 2 + part * 2), at, now, shiftId, key, action);
                                        }
                                    }
                                }
                            }
                            s.close();
                        }
                        for (int n = 0; n < 2; n++) {
                            if (row.getInt(2 + n * 4) > 0) {
                                long at = alarmTime(day, row.getString(3 + n * 4), row.getInt(4 + n * 4) > 0);
                                offer(next, extras, 5 + n, at, now, 0, key, row.getString(5 + n * 4));
                            }
                        }
                    }
                    row.close();
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                db.close();
                helper.close();
            }
            for (int kind = 1; kind < next.length; kind++) {
                if (kind > 6 && kind < 11 || kind > 16 && kind < 21) continue;
                int requestCode = kind * 100 + calendar;
                Intent pre = new Intent(context, MyBroadcastReceiver.class);
                pre.setAction("com.synotec.shiftercalendar.ACTION_ALARM_ONE_HOUR_BEFORE_IT_RINGS");
                if (next[kind] == 0) {
                    PendingIntent old = PendingIntent.getBroadcast(context, requestCode, pre, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                    if (old != null) alarmManager.cancel(old);
                    continue;
                }
                pre.putExtras(extras[kind]);
                pre.putExtra("requestCode", requestCode);
                pre.putExtra("timeInMillis", next[kind]);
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

    /** Keeps the alarm of a kind when it is still to come and earlier than the one kept. */
    static void offer(long[] next, Bundle[] extras, int kind, long at, long now, int shiftId, int date, String sound) {
        if (at > now && (next[kind] == 0 || at < next[kind])) {
            next[kind] = at;
            extras[kind] = new Bundle();
            extras[kind].putInt("idTurno", shiftId);
            extras[kind].putInt("fecha", date);
            extras[kind].putString("sonido", sound);
        }
    }

    /**
     * A shift action: the action code's digits 2/3 are the ringer mode and Bluetooth at the start
     * (variableModo1, variableBT1), digits 5/6 those at the end (variableModo2, variableBT2).
     */
    static void offerAction(long[] next, Bundle[] extras, int kind, long at, long now, int shiftId, int date, String action) {
        offer(next, extras, kind, at, now, shiftId, date, null);
        if (next[kind] == at) {
            extras[kind].putInt("variableModo1", action.charAt(1) - '0');
            extras[kind].putInt("variableBT1", action.charAt(2) - '0');
            extras[kind].putInt("variableModo2", action.charAt(4) - '0');
            extras[kind].putInt("variableBT2", action.charAt(5) - '0');
        }
    }

    /** The moment of an "HH:mm" alarm on the given day, or on the day before ("24:00", as "kk:mm" writes midnight, is 00:00). */
    static long alarmTime(Calendar day, String time, boolean dayBefore) {
        GregorianCalendar at = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (time != null && time.length() >= 5) {
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)) % 24);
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
        } else if (intent != null && ACTION_ALARMA.equals(intent.getAction()) && intent.getExtras() != null) {
            ring(intent.getExtras());
            armAlarms(this);
        } else if (intent != null && "DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION".equals(intent.getAction())) {
            // "No thanks" on the Do Not Disturb prompt: it is not shown again.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("SHOW_DO_NOT_DISTURB_NOTIFICATION", false).apply();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(113);
        }
        if (!keepForeground) {
            stopForeground(true);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * An alarm that came due: kinds 5 and 6 (the day's notifications) post the day's notes as a
     * notification with the chosen sound; the shift alarms (1-4) play their sound, vibrate and
     * show the alarm screen RecibeAlarma through the alarm notification, which stays while the
     * alarm rings.
     */
    void ring(Bundle extras) {
        int requestCode = extras.getInt("requestCode");
        int kind = requestCode / 100;
        String sound = extras.getString("sonido");
        String file = extras.getString("archivoCalendario", "dbCal" + (requestCode % 100));
        int date = extras.getInt("fecha");
        CalendarDatabaseHelper helper = new CalendarDatabaseHelper(this, file);
        SQLiteDatabase db = helper.getReadableDatabase();
        String title = "", notes = "";
        Cursor c = db.rawQuery("SELECT texto FROM tablaTurnos WHERE _id = ?", new String[]{String.valueOf(extras.getInt("idTurno"))});
        if (c.moveToFirst()) title = c.getString(0);
        c.close();
        c = db.rawQuery("SELECT notas FROM dias WHERE fecha = ?", new String[]{String.valueOf(date)});
        if (c.moveToFirst() && c.getString(0) != null) notes = Html.fromHtml(c.getString(0)).toString().trim();
        c.close();
        db.close();
        helper.close();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String when = CalendarUtils.formatDate(this, date);
        if (kind == 5 || kind == 6) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "INFORMATION")
                    .setSmallIcon(R.drawable.ic_logo).setContentTitle(when)
                    .setContentText(notes.isEmpty() ? getString(R.string.app_name) : notes)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notes))
                    .setCategory(NotificationCompat.CATEGORY_REMINDER).setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(PendingIntent.getActivity(this, requestCode, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
            if (sound != null && !sound.isEmpty()) {
                // From Android 7 a file:// sound fails the post: the file's media store entry is
                // posted instead, and a file the media store does not hold leaves the default sound.
                Cursor media = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                        MediaStore.Audio.Media.DATA + " = ?", new String[]{sound}, null);
                if (media != null && media.moveToFirst()) builder.setSound(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media.getLong(0)));
                if (media != null) media.close();
            }
            manager.notify(requestCode, builder.build());
            return;
        }
        keepForeground = true;
        play(sound, kind);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("vibracionAlarmas", true)) {
            if (vibrator == null) vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{0, 800, 800}, 0);
        }
        Intent screen = new Intent(this, RecibeAlarma.class);
        screen.putExtras(extras);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent open = PendingIntent.getActivity(this, requestCode, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "INFORMATION")
                .setSmallIcon(R.drawable.ic_logo).setContentTitle(title).setContentText(when)
                .setCategory(NotificationCompat.CATEGORY_ALARM).setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true).setContentIntent(open).setFullScreenIntent(open, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(112, builder.build());
        } else {
            manager.notify(112, builder.build());
        }
    }

    /** Plays the alarm's file on a loop, or the device's alarm sound when it has none or it fails. */
    void play(String sound, int kind) {
        stopSound();
        for (int attempt = 0; attempt < 2; attempt++) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new PlaybackListener(kind));
            try {
                if (attempt == 0 && sound != null && !sound.isEmpty()) {
                    mediaPlayer.setDataSource(sound);
                } else {
                    attempt = 1;
                    mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                }
                mediaPlayer.prepareAsync();
                return;
            } catch (Exception e) {
                Log.e("ServicioRecibeAlarma", "sound " + sound + ": " + e);
                stopSound();
            }
        }
    }

    static void stopSound() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Stops the ringing alarm (RecibeAlarma's stop): sound, vibration and the service. */
    public static void stopRinging(Context context) {
        keepForeground = false;
        stopSound();
        if (vibrator != null) vibrator.cancel();
        context.stopService(new Intent(context, ServicioRecibeAlarma.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
