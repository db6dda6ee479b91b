package com.synotec.shiftercalendar;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * The alarm service: it re-arms the shift alarms of all calendars after any change
 * (ACTION_AUTO_CALL) and rings them (ACTION_ALARMA). MyBroadcastReceiver seeds the shared system
 * services below before it starts the service.
 */
public class ServicioRecibeAlarma extends Service {
    public static final String ACTION_AUTO_CALL = "com.synotec.shiftercalendar.ACTION_AUTO_CALL";

    public static Vibrator vibrator;
    public static AudioManager audioManager;
    public static SharedPreferences sharedPreferences;
    public static AlarmManager alarmManager;
    /** Set while an alarm rings, so a pending stopForeground leaves the service in front. */
    public static boolean keepForeground;
    /** Debug logging of the media player callbacks. */
    public static boolean b;

    /**
     * Re-arms the alarms after the days or shifts changed, through the service's ACTION_AUTO_CALL
     * (the same request that boot and time changes make). backgroundFix marks a request made
     * while the app may be in the background, so the service goes to the foreground at once.
     */
    public static void scheduleAlarms(boolean backgroundFix) {
        Intent intent = new Intent(ApplicationClass.getAppContext(), ServicioRecibeAlarma.class);
        intent.setAction(ACTION_AUTO_CALL);
        intent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", backgroundFix);
        ApplicationClass.getAppContext().startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
