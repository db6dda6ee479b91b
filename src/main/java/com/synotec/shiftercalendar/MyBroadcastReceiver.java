/*
 * Reacts to system time, date, timezone, locale and boot broadcasts, and to the app's own alarm,
 * shift-action and reschedule broadcasts, by deciding in onReceive which path each action string
 * takes. Clock and boot events, plus ACTION_AUTO_CALL, start the background job through
 * WorkManager, a foreground start or a wakeful service depending on the Android version, and then
 * ask both widget providers to refresh. Alarm and shift-action events first take a temporary wake
 * lock and fill the static audio manager, preferences and vibrator held on ServicioRecibeAlarma,
 * which this class shares with that service. Shift actions decode the request code, post a
 * notification named after the shift and calendar read from the database, then switch the ringer
 * mode and Bluetooth, posting a Do Not Disturb permission prompt when the ringer may not be
 * changed. The two one-hour-before actions schedule an exact alarm clock that sends a new
 * broadcast back to this receiver.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;


/**
 * Extends WakefulBroadcastReceiver so that, on versions below Android 8, startWakefulService can
 * keep the device awake while the service starts. All work is started from onReceive; the class
 * keeps no instance state and shares its objects through static fields of ServicioRecibeAlarma and
 * MainActivity.
 */
public class MyBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * In the shift-action branch, requestCode is divided by 100 only when it is nonzero, then
     * compared with this value. The widget refresh therefore runs for a raw code of 0 and for any
     * raw code from 1 to 99, since for example 57 / 100 gives 0.
     */
    public static final int REQUEST_CODE_WIDGET_UPDATE = 0;

    /**
     * Posts notification id 113 on the "INFORMATION" channel, asking for notification policy
     * access. It runs only on API 23 and later, and only while the
     * SHOW_DO_NOT_DISTURB_NOTIFICATION preference is true; a missing preference counts as true.
     * Tapping the body opens the notification policy access settings. The "NoGracias" button sends
     * DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION to ServicioRecibeAlarma. Because the id is
     * fixed, repeated calls replace the shown notification instead of stacking new ones.
     */
    @SuppressLint("NotificationTrampoline")
    public static void showDoNotDisturbPermissionNotification(Context context) {
        boolean mostrarNotificacionDoNotDisturb = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext()).getBoolean("SHOW_DO_NOT_DISTURB_NOTIFICATION", true);
        if (mostrarNotificacionDoNotDisturb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.w("MyBroadcastReceiver", "showDoNotDisturbPermissionNotification");

                // The fixed request code and FLAG_UPDATE_CURRENT mean repeated calls reuse and
                // update a single PendingIntent for the settings screen instead of creating new
                // ones.
                int requestID = 105;
                String title = context.getString(R.string.Importante);
                String body = context.getString(R.string.permission_do_not_disturb);
                Intent snoozeIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                PendingIntent dismissIntent = null;
                // Apps targeting Android 12 (API 31) and later must state whether a PendingIntent
                // is mutable, so FLAG_IMMUTABLE is added only from that level.
                if (Build.VERSION.SDK_INT >= 31) {
                    dismissIntent = PendingIntent.getActivity(context, requestID, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    dismissIntent = PendingIntent.getActivity(context, requestID, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "INFORMATION");
                mNotifyBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

                // Pattern values are milliseconds that alternate between waiting and vibrating,
                // starting with a wait, as the platform's vibration pattern format defines.
                long[] vibrate = {1,0,1};

                // The sound is an android.resource URI that names a resource of this package by
                // numeric id; its path is only logged.
                Uri uriPermissionDoNotDisturb = Uri.parse("android.resource://" + context.getPackageName() + "/2131755012");
                Log.w("MyBroadcastReceiver", " URI = " + uriPermissionDoNotDisturb.getPath());

                // The button's service PendingIntent uses request code 107, different from the 105
                // of the settings intent, so the two never resolve to the same PendingIntent.
                Intent mServiceIntent = new Intent(context, ServicioRecibeAlarma.class);
                mServiceIntent.setAction("DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION");
                PendingIntent pendingIntentNotificationDoNotDisturbStop = null;
                if (Build.VERSION.SDK_INT >= 31) {
                    pendingIntentNotificationDoNotDisturbStop = PendingIntent.getService(context, 107, mServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntentNotificationDoNotDisturbStop = PendingIntent.getService(context, 107, mServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The custom layout repeats the content intent on the whole container, so a tap
                // anywhere except the button opens the settings screen.
                RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.layout_alarm_notification);
                notificationLayout.setTextViewText(R.id.title, title);
                notificationLayout.setTextViewText(R.id.text, body);
                notificationLayout.setTextViewText(R.id.btnStop, context.getString(R.string.NoGracias));
                notificationLayout.setOnClickPendingIntent(R.id.btnStop, pendingIntentNotificationDoNotDisturbStop);
                notificationLayout.setOnClickPendingIntent(R.id.notificationContainer, dismissIntent);


                mNotifyBuilder.setSmallIcon(R.drawable.ic_logo);
                mNotifyBuilder.setContentIntent(dismissIntent);
                mNotifyBuilder.setVibrate(vibrate);
                mNotifyBuilder.setSound(uriPermissionDoNotDisturb);
                mNotifyBuilder.setAutoCancel(true);
                mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                // setContent replaces the standard notification body with the custom RemoteViews.
                // The title and text set on the layout are the only ones shown, because the
                // builder is given none.
                mNotifyBuilder.setContent(notificationLayout);
                Notification notification = mNotifyBuilder.build();




                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android 8 a notification is shown only if its channel exists, so the
                // channel is created, or submitted again, before every notify call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = NotificationHelper.createInformationChannel();
                    notificationChannel.setShowBadge(true);
                    NotificationHelper.setHighImportance(notificationChannel);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(113, notification);
                }
            }
        }
    }

    /**
     * Takes a partial wake lock with a 300 000 ms (5 min) limit; a taken lock runs out by itself.
     * Errors are only logged, so callers carry on whether or not the lock was taken.
     */
    public static void acquireTemporaryWakeLock(Context context) {

        // obtiene el power manager y adquiere una ventana de wake lock de 5min para el servicio
        PowerManager.WakeLock wakeLock = null;

        // Throwable is caught so that no failure to get or take the lock can stop onReceive; the
        // release runs only if a lock object was created. Each call creates a new lock object, so
        // overlapping calls hold separate locks, each with its own timeout.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "shifter:PowerManagerTag");
                wakeLock.acquire(300 * 1000L /*300 seconds*/);
            }
        } catch (Throwable th) {
            Log.e("MyBroadcastReceiver", "ERROR: " + th.getLocalizedMessage());
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    /**
     * Dispatches on the intent's action string, and the branches are mutually exclusive. An action
     * that matches none of the branches does nothing. The Bluetooth enable and disable calls are
     * guarded at runtime by the version and permission check.
     */
    @SuppressLint("MissingPermission")
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Acciones cuando el usuario cambia la fecha o la hora del sistema
        if ((Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) || (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) ||
                (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) || (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) ||
                (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) || ("com.synotec.shiftercalendar.ACTION_AUTO_CALL".equals(intent.getAction()))) {
            // This branch also handles ACTION_AUTO_CALL, which the
            // ACTION_AUTO_CALL_ONE_HOUR_BEFORE branch schedules back to this receiver through
            // AlarmManager.
            Log.e("MyBroadCastReceiver", "Broadcast de cambio de hora o fecha!!!!!");
            Intent mIntentService = new Intent(context, ServicioRecibeAlarma.class);
            // The received extras are copied and the action is overwritten, so the service always
            // sees ACTION_AUTO_CALL, whichever system broadcast started this branch.
            if (intent.getExtras() != null) {
                mIntentService.putExtras(intent.getExtras());
            }
            mIntentService.setAction("com.synotec.shiftercalendar.ACTION_AUTO_CALL");
            mIntentService.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // hay 3 opciones para lanzar el trabajo, segun la version de Android
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 the job runs as a one-time WorkManager request. The tag lets
                // WorkManager query or cancel it, and the request carries no input data from the
                // received intent.
                OneTimeWorkRequest checkNewAlarms = new OneTimeWorkRequest.Builder(WorkerRecibeAlarma.class)
                        .addTag("WORKER_TAG")
                        .build();
                WorkManager.getInstance(context).enqueue(checkNewAlarms);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Corrige para Android O background notification behaviour
                mIntentService.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
                // On Android 8 to 11 the service intent gets this marker extra and is handed to
                // NotificationHelper.startForegroundCompat, rather than started as a plain
                // background service.
                NotificationHelper.startForegroundCompat(context, mIntentService);
            } else {
                // Below Android 8, startWakefulService takes a wake lock that the started service
                // is expected to release through completeWakefulIntent.
                WakefulBroadcastReceiver.startWakefulService(context, mIntentService);
            }
            // actualiza los widgets (si hay AppWidgetManager disponible)
            if (AppWidgetManager.getInstance(context.getApplicationContext()) != null) {
                Intent iwc = new Intent(context, WidgetCalendario.class);
                iwc.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET_EXTERIOR");
                iwc.putExtra("appWidgetIds", AppWidgetManager
                        .getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetCalendario.class)));

                context.sendBroadcast(iwc);


                Intent iw = new Intent(context, WidgetSemana.class);
                iw.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET");
                iw.putExtra("appWidgetIds", AppWidgetManager
                        .getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetSemana.class)));

                context.sendBroadcast(iw);
            }
            completeWakefulIntent(intent);

        } else if ("com.synotec.shiftercalendar.ACTION_ALARMA".equals(intent.getAction())) { // Alarma despierta

            // The wake lock is taken before anything else, so the device stays awake while the
            // service start is prepared. Cancelling the shared vibrator stops any vibration that
            // an earlier alarm left running.
            Log.e("MyBroadCastReceiver", "ALARMA!!!!!");

            acquireTemporaryWakeLock(context);

            if (ServicioRecibeAlarma.vibrator != null) {
                ServicioRecibeAlarma.vibrator.cancel();
            }

            // The shared service objects are created only when still null, from the application
            // context, so they do not hold on to this receiver's short-lived context.
            if (ServicioRecibeAlarma.audioManager == null) {
                ServicioRecibeAlarma.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            }
            if (ServicioRecibeAlarma.sharedPreferences == null) {
                ServicioRecibeAlarma.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            }
            if (ServicioRecibeAlarma.vibrator == null) {
                ServicioRecibeAlarma.vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            }

            // prepara el servicio de la alarma
            Intent mServiceIntent = new Intent(context, ServicioRecibeAlarma.class);
            if (intent.getExtras() != null) {
                mServiceIntent.putExtras(intent.getExtras());
            }
            // The extras, such as requestCode and timeInMillis, are copied unchanged, and the
            // action is fixed to ACTION_ALARMA for the service.
            mServiceIntent.setAction("com.synotec.shiftercalendar.ACTION_ALARMA");
            mServiceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // llama al servicio pasandole el intent
            // hay 2 opciones para encender el servicio, segun la version de Android
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Corrige para Android O background notification behaviour
                mServiceIntent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
                // This branch has only two start paths: no WorkManager route is used for alarms,
                // even on Android 12 and later.
                NotificationHelper.startForegroundCompat(context, mServiceIntent);
            } else {
                WakefulBroadcastReceiver.startWakefulService(context, mServiceIntent);
            }
        } else if ("com.synotec.shiftercalendar.ACTION_ACCIONES_TURNOS".equals(intent.getAction())) {
            // Applies the sound and Bluetooth settings for the start or end of a shift. When the
            // intent has no extras, this branch does nothing beyond taking the wake lock and
            // preparing the shared objects.
            Log.e("MyBroadCastReceiver", "ACCIONES DE TURNOS!!!!!");

            acquireTemporaryWakeLock(context);

            int variableModo1, variableModo2, variableBT1, variableBT2, idTurno, requestCode, RC2, RC4;
            boolean turnoEntrada, turnoSalida;
            if (ServicioRecibeAlarma.vibrator != null) {
                ServicioRecibeAlarma.vibrator.cancel();
            }

            if (ServicioRecibeAlarma.audioManager == null) {
                ServicioRecibeAlarma.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            }
            if (ServicioRecibeAlarma.sharedPreferences == null) {
                ServicioRecibeAlarma.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            }
            if (ServicioRecibeAlarma.vibrator == null) {
                ServicioRecibeAlarma.vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            }

            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                // obtiene todos los ajustes de cuándo silenciar, bluetooth,...
                requestCode = mBundle.getInt("requestCode");
                // getInt returns 0 for any missing key, so an absent mode or Bluetooth value
                // selects no change in the checks below.
                variableModo1 = mBundle.getInt("variableModo1");
                variableBT1 = mBundle.getInt("variableBT1");
                variableModo2 = mBundle.getInt("variableModo2");
                variableBT2 = mBundle.getInt("variableBT2");
                // The raw request code packs two values: the part above the last two digits is the
                // action code, and the last two digits pick the calendar database. For example,
                // 1203 gives action code 12, an exit code, and calendar 3, so the database
                // "dbCal3" is used. A raw code of 0 skips the notification and falls through to
                // the widget refresh below.
                if (requestCode != 0) {
                    requestCode = (requestCode / 100);

                    // lee bundle
                    Bundle mBundleNotificacion = intent.getExtras();
                    // The extras are read a second time; for the same keys they give the same
                    // values as mBundle, so the mode and Bluetooth variables keep their values and
                    // idTurno is added.
                    if (mBundleNotificacion != null) {
                        // obtiene todos los ajustes de cuándo silenciar, bluetooth,...
                        idTurno = mBundleNotificacion.getInt("idTurno");
                        RC2 = mBundleNotificacion.getInt("requestCode");
                        variableModo1 = mBundleNotificacion.getInt("variableModo1");
                        variableBT1 = mBundleNotificacion.getInt("variableBT1");
                        variableModo2 = mBundleNotificacion.getInt("variableModo2");
                        variableBT2 = mBundleNotificacion.getInt("variableBT2");
                        // RC4 keeps the last two digits, and RC2 ends up equal to the divided
                        // requestCode above. For 1203 this gives RC4 = 3 and RC2 = 12.
                        RC4 = RC2 % 100;
                        RC2 = (RC2 / 100);

                        // The helper is stored in the static MainActivity.baseDeDatosServicio,
                        // replacing whatever that field held before; it is closed again once both
                        // queries have run.
                        MainActivity.baseDeDatosServicio = new CalendarDatabaseHelper(ApplicationClass.getAppContext(), "dbCal" + RC4);
                        SQLiteDatabase db = MainActivity.baseDeDatosServicio.getReadableDatabase();

                        // nombre del turno
                        String texto = "";
                        // A missing idTurno reads as 0. When no row matches, texto stays empty, so
                        // the notification text is blank.
                        Cursor cursor = db.rawQuery("SELECT texto, abreviatura FROM tablaTurnos WHERE _id = '" + idTurno + "'", null);
                        if (cursor.moveToFirst()) {
                            // extrae el nombre
                            texto = cursor.getString(0) + " (" + cursor.getString(1) + ")"; // Texto del turno (nombre y abreviatura) si no tiene vacio
                        }

                        // nombre custom del calendario, si lo tiene
                        String nombreCustomCalendario = context.getString(R.string.SinNombre);
                        // Only the first row of nombreCalendario is used. No row, a null value or
                        // an empty value all leave the localized "SinNombre" text as the title.
                        Cursor cursorCustomCalendarName = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
                        if (cursorCustomCalendarName.moveToFirst()) {
                            // extrae el nombre
                            if ((cursorCustomCalendarName.getString(0) == null) || (cursorCustomCalendarName.getString(0).isEmpty())) {
                                nombreCustomCalendario = context.getString(R.string.SinNombre);
                            } else {
                                nombreCustomCalendario = cursorCustomCalendarName.getString(0);
                            }
                        }
                        // The cursors and the database are closed before the notification is
                        // built, so the notification uses only the strings already copied out.
                        cursorCustomCalendarName.close();
                        cursor.close();
                        db.close();
                        MainActivity.baseDeDatosServicio.close();

                        // prepara la notificación personalizada
                        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.layout_actions_notification);
                        notificationLayout.setTextViewText(R.id.text, texto);
                        notificationLayout.setTextViewText(R.id.title, nombreCustomCalendario);

                        // Entry codes are 11, 13, 21 and 23; exit codes are 12, 14, 15, 16, 22,
                        // 24, 25 and 26. The non-short-circuit | on booleans gives the same result
                        // as ||. Any other code, for example 17, posts a notification with the
                        // layout's default icons.
                        turnoEntrada = (RC2 == 11) | (RC2 == 13) | (RC2 == 21) | (RC2 == 23);
                        turnoSalida = (RC2 == 12) | (RC2 == 14) | (RC2 == 15) | (RC2 == 16)
                                | (RC2 == 22) | (RC2 == 24) | (RC2 == 25) | (RC2 == 26);

                        // Entry uses the first pair of settings and exit uses the second pair. For
                        // sound, 1 shows the sound-on icon, 2 the vibrate icon and 3 the sound-off
                        // icon; for Bluetooth, 1 shows on and 2 shows off. Any other value leaves
                        // the image the layout already has.
                        if (turnoEntrada) {
                            if (variableModo1 == 1) {
                                notificationLayout.setImageViewResource(R.id.imgSound, R.drawable.ic_sound_on);
                            } else if (variableModo1 == 2) {
                                notificationLayout.setImageViewResource(R.id.imgSound, R.drawable.ic_sound_vibrate);
                            } else if (variableModo1 == 3) {
                                notificationLayout.setImageViewResource(R.id.imgSound, R.drawable.ic_sound_off);
                            }
                            if (variableBT1 == 1) {
                                notificationLayout.setImageViewResource(R.id.imgBluetooth, R.drawable.ic_bluetooth_on);
                            } else if (variableBT1 == 2) {
                                notificationLayout.setImageViewResource(R.id.imgBluetooth, R.drawable.ic_bluetooth_off);
                            }
                        } else if (turnoSalida) {
                            if (variableModo2 == 1) {
                                notificationLayout.setImageViewResource(R.id.imgSound, R.drawable.ic_sound_on);
                            } else if (variableModo2 == 2) {
                                notificationLayout.setImageViewResource(R.id.imgSound, R.drawable.ic_sound_vibrate);
                            } else if (variableModo2 == 3) {
                                notificationLayout.setImageViewResource(R.id.imgSound, R.drawable.ic_sound_off);
                            }
                            if (variableBT2 == 1) {
                                notificationLayout.setImageViewResource(R.id.imgBluetooth, R.drawable.ic_bluetooth_on);
                            } else if (variableBT2 == 2) {
                                notificationLayout.setImageViewResource(R.id.imgBluetooth, R.drawable.ic_bluetooth_off);
                            }
                        }


                        // Uses the "ACTIONS" channel with low priority and auto-cancel. The tap
                        // target wraps an empty Intent under request code 0 on the application
                        // context.
                        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "ACTIONS");
                        mNotifyBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);
                        long[] vibrate = {1,0,1};

                        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131755012");
                        Log.w("MyBroadcastReceiver", " URI = " + uri.getPath());

                        PendingIntent pendingIntentNotificationShow = null;
                        if (Build.VERSION.SDK_INT >= 31) {
                            pendingIntentNotificationShow = PendingIntent.getActivity(ApplicationClass.getAppContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            // Below API 31 no mutability flag is needed, so the flags are 0.
                            pendingIntentNotificationShow = PendingIntent.getActivity(ApplicationClass.getAppContext(), 0, new Intent(), 0);
                        }
                        mNotifyBuilder.setSmallIcon(R.drawable.ic_logo);
                        mNotifyBuilder.setContentIntent(pendingIntentNotificationShow);
                        mNotifyBuilder.setVibrate(vibrate);
                        mNotifyBuilder.setSound(uri);
                        mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
                        mNotifyBuilder.setOngoing(false);
                        mNotifyBuilder.setAutoCancel(true);
                        mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                        mNotifyBuilder.setContent(notificationLayout);
                        Notification notification = mNotifyBuilder.build();


                        // show custom notification
                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The channel is set to public visibility on the lock screen, given
                        // default importance and given the same vibration pattern, then created
                        // before notify.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = NotificationHelper.createActionsChannel();
                            notificationChannel.setShowBadge(true);
                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            NotificationHelper.setDefaultImportance(notificationChannel);
                            NotificationHelper.setVibrationPattern(notificationChannel, vibrate);
                            if (mNotifyMgr != null) {
                                mNotifyMgr.createNotificationChannel(notificationChannel);
                            }
                        }

                        if (mNotifyMgr != null) {
                            // The fixed id 107 makes each shift action replace the previous action
                            // notification. It stays separate from the permission notification,
                            // which uses id 113.
                            mNotifyMgr.notify(107, notification);
                        }
                    }
                }

                // requestCode here equals RC2 when the raw code was nonzero, so the ringer and
                // Bluetooth steps use the same entry or exit decision as the notification. For a
                // raw code of 0, neither flag is set and only the widget check can match.
                turnoEntrada = (requestCode == 11) | (requestCode == 13) | (requestCode == 21) | (requestCode == 23);
                turnoSalida = (requestCode == 12) | (requestCode == 14) | (requestCode == 15) | (requestCode == 16)
                        | (requestCode == 22) | (requestCode == 24) | (requestCode == 25) | (requestCode == 26);

                // cambia el modo de sonido del móvil
                if (turnoEntrada) {
                    // The audio manager is fetched again here and overwrites the shared static
                    // field, whatever that field held before.
                    ServicioRecibeAlarma.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    // Sound = 1, Vibrate = 2, Silent = 3
                    if (variableModo1 == 1) {
                        // Below API 23 the ringer mode is set directly. From API 23 it is changed
                        // only when notification policy access is granted; otherwise the
                        // permission notification is posted and the current mode stays as it was.
                        if (Build.VERSION.SDK_INT < 23) {
                            ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        } else {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            boolean notificationPolicyAccessGranted = false;
                            if (notificationManager != null) {
                                notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                            }

                            if (notificationPolicyAccessGranted) {
                                ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            } else {
                                showDoNotDisturbPermissionNotification(context);
                            }
                        }
                    } else if (variableModo1 == 2) {
                        if (Build.VERSION.SDK_INT < 23) {
                            ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            boolean notificationPolicyAccessGranted = false;
                            if (notificationManager != null) {
                                notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                            }

                            if (notificationPolicyAccessGranted) {
                                ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            } else {
                                showDoNotDisturbPermissionNotification(context);
                            }
                        }
                    } else if (variableModo1 == 3) {
                        if (Build.VERSION.SDK_INT < 23) {
                            ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        } else {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            boolean notificationPolicyAccessGranted = false;
                            if (notificationManager != null) {
                                notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                            }

                            if (notificationPolicyAccessGranted) {
                                ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            } else {
                                showDoNotDisturbPermissionNotification(context);
                            }
                        }
                    }
                    // Bluetooth: 1 = encender, 2 = apagar
                    if (variableBT1 == 1) {
                        // A device without Bluetooth returns no adapter and nothing changes.
                        // From Android 12, without BLUETOOTH_CONNECT granted, only a toast is
                        // shown and the radio stays as it was. Values: 1 turns it on, 2 turns it
                        // off, anything else leaves it.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                bluetoothAdapter.enable();
                            } else {
                                Toast.makeText(context, context.getString(R.string.PermisoBluetoothRequerido), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (variableBT1 == 2) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                bluetoothAdapter.disable();
                            } else {
                                Toast.makeText(context, context.getString(R.string.PermisoBluetoothRequerido), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (turnoSalida) {
                    // This mirrors the entry case, but reads the second pair of settings,
                    // variableModo2 and variableBT2.
                    ServicioRecibeAlarma.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    if (variableModo2 == 1) {
                        if (Build.VERSION.SDK_INT < 23) {
                            ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        } else {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            boolean notificationPolicyAccessGranted = false;
                            if (notificationManager != null) {
                                notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                            }

                            if (notificationPolicyAccessGranted) {
                                ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            } else {
                                showDoNotDisturbPermissionNotification(context);
                            }
                        }
                    } else if (variableModo2 == 2) {
                        if (Build.VERSION.SDK_INT < 23) {
                            ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } else {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            boolean notificationPolicyAccessGranted = false;
                            if (notificationManager != null) {
                                notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                            }

                            if (notificationPolicyAccessGranted) {
                                ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            } else {
                                showDoNotDisturbPermissionNotification(context);
                            }
                        }
                    } else if (variableModo2 == 3) {
                        if (Build.VERSION.SDK_INT < 23) {
                            ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        } else {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            boolean notificationPolicyAccessGranted = false;
                            if (notificationManager != null) {
                                notificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                            }

                            if (notificationPolicyAccessGranted) {
                                ServicioRecibeAlarma.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            } else {
                                showDoNotDisturbPermissionNotification(context);
                            }
                        }
                    }
                    // Bluetooth: 1 = encender, 2 = apagar
                    if (variableBT2 == 1) {
                        // Same rules as the entry case: 1 on, 2 off. No adapter or no
                        // BLUETOOTH_CONNECT (Android 12 and later) leaves the state unchanged.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                bluetoothAdapter.enable();
                            } else {
                                Toast.makeText(context, context.getString(R.string.PermisoBluetoothRequerido), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (variableBT2 == 2) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                bluetoothAdapter.disable();
                            } else {
                                Toast.makeText(context, context.getString(R.string.PermisoBluetoothRequerido), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (requestCode == REQUEST_CODE_WIDGET_UPDATE) {
                    // actualiza los widgets
                    Intent iwc;
                    // Reached when the divided request code is 0, for example for a raw code of 0
                    // or 57. Unlike the clock-change branch, this refresh does not first check
                    // that AppWidgetManager is available.
                    iwc = new Intent(context, WidgetCalendario.class);
                    iwc.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET_EXTERIOR");
                    iwc.putExtra("appWidgetIds", AppWidgetManager
                            .getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetCalendario.class)));

                    context.sendBroadcast(iwc);


                    Intent iw;
                    iw = new Intent(context, WidgetSemana.class);
                    iw.setAction("com.synotec.shiftercalendar.ACTUALIZAR_WIDGET");
                    iw.putExtra("appWidgetIds", AppWidgetManager
                            .getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetSemana.class)));

                    context.sendBroadcast(iw);
                }

            }
        } else if ("com.synotec.shiftercalendar.ACTION_ALARM_ONE_HOUR_BEFORE_IT_RINGS".equals(intent.getAction())) {
            // Schedules the real alarm or shift action as an exact alarm clock that broadcasts
            // back to this receiver. Nothing is scheduled when the extras are missing or
            // requestCode is 0.
            if (intent.getExtras() != null) {
                Intent mIntent = new Intent(context, MyBroadcastReceiver.class);
                mIntent.putExtras(intent.getExtras());
                // obtiene todos los ajustes de cuándo silenciar, bluetooth,...
                int requestCode = intent.getExtras().getInt("requestCode");
                if (requestCode != 0) {
                    // An action code from 10 to 30 routes to shift actions and any other code
                    // routes to the alarm. For example, 1203 gives 12 and ACTION_ACCIONES_TURNOS,
                    // 3501 gives 35 and ACTION_ALARMA, and 57 gives 0 and ACTION_ALARMA.
                    int RC = (requestCode / 100);
                    if ((RC >= 10) && (RC <= 30)) {
                        mIntent.setAction("com.synotec.shiftercalendar.ACTION_ACCIONES_TURNOS");
                    } else {
                        mIntent.setAction("com.synotec.shiftercalendar.ACTION_ALARMA");
                    }

                    PendingIntent mPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= 31) {
                        // The raw request code keys the PendingIntent, so each code has its own
                        // slot. Scheduling again with the same code and action updates that
                        // PendingIntent's extras and replaces the earlier alarm that used it.
                        mPendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        mPendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // A missing timeInMillis reads as 0, a time long past, and AlarmManager fires
                    // an alarm set in the past right away.
                    long timeInMillis = intent.getExtras().getLong("timeInMillis");

                    Log.e("MyBroadcastReceiver", "alarmClock timeInMillis = " + timeInMillis + " - " + mIntent.getAction());
                    // The shared AlarmManager is created on first use from the application context
                    // and then reused by later calls.
                    if (ServicioRecibeAlarma.alarmManager == null) {
                        ServicioRecibeAlarma.alarmManager = (AlarmManager) ApplicationClass.getAppContext().getSystemService(Context.ALARM_SERVICE);
                    }
                    // The alarm is set only when MainActivity.canScheduleAlarms() and
                    // MainActivity.areNotificationsEnabled() are both true; otherwise the request
                    // is only logged and nothing is scheduled.
                    if ((MainActivity.canScheduleAlarms()) && (MainActivity.areNotificationsEnabled(ApplicationClass.getAppContext()))) {
                        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(timeInMillis, mPendingIntent);
                        // setAlarmClock fires at the exact time even in idle modes and lets the
                        // system show it as the next alarm. The same PendingIntent serves as both
                        // the shown intent and the operation that fires.
                        ServicioRecibeAlarma.alarmManager.setAlarmClock(alarmClockInfo,  mPendingIntent);
                    } else {
                        Log.e("MyBroadcastReceiver", "ALARMAS DESACTIVADAS 2");
                    }
                }
            }
        } else if ("com.synotec.shiftercalendar.ACTION_AUTO_CALL_ONE_HOUR_BEFORE".equals(intent.getAction())) {
            // The extras are carried over, so the later ACTION_AUTO_CALL broadcast passes them to
            // the first branch, which copies them into the service intent.
            if (intent.getExtras() != null) {
                Intent mIntent = new Intent(context, MyBroadcastReceiver.class);
                mIntent.putExtras(intent.getExtras());
                mIntent.setAction("com.synotec.shiftercalendar.ACTION_AUTO_CALL");

                PendingIntent mPendingIntent = null;
                if (Build.VERSION.SDK_INT >= 31) {
                    // The fixed request code 100 means only one auto-call alarm can be pending:
                    // each new schedule replaces the previous one.
                    mPendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), 100, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    mPendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), 100, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // As in the branch above, a missing timeInMillis reads as 0, so the alarm fires as
                // soon as it is set.
                long timeInMillis = intent.getExtras().getLong("timeInMillis");

                Log.e("MyBroadcastReceiver", "alarmClock timeInMillis = " + timeInMillis + " - " + mIntent.getAction());
                if (ServicioRecibeAlarma.alarmManager == null) {
                    ServicioRecibeAlarma.alarmManager = (AlarmManager) ApplicationClass.getAppContext().getSystemService(Context.ALARM_SERVICE);
                }
                // The same two checks gate scheduling here. When either one fails, the auto-call
                // is only logged and not scheduled.
                if ((MainActivity.canScheduleAlarms()) && (MainActivity.areNotificationsEnabled(ApplicationClass.getAppContext()))) {
                    AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(timeInMillis, mPendingIntent);
                    ServicioRecibeAlarma.alarmManager.setAlarmClock(alarmClockInfo,  mPendingIntent);
                } else {
                    Log.e("MyBroadcastReceiver", "ALARMAS DESACTIVADAS 1");
                }
            }
        }
    }
}
