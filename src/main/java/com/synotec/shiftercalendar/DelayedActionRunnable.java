/*
 * Runs one of several deferred jobs picked by the action id given at construction, with target
 * holding whatever object that job needs and cast only inside the matching case. The jobs clear
 * MainActivity's transition flag, reschedule alarms, stop alarm vibration, drop the keep-screen-on
 * state of an alarm window, leave foreground mode, or settle a view's height.
 */
package com.synotec.shiftercalendar;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;



public final class DelayedActionRunnable implements Runnable {
    public final int actionId;
    /**
     * Untyped: its real type depends on actionId, and a mismatch throws ClassCastException when
     * the job runs.
     */
    public final Object target;

    public DelayedActionRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0: {
                MainActivity.enTransicion = false;
                break;
            }
            case 1: {
                ServicioRecibeAlarma.scheduleAlarms(false);
                break;
            }
            case 3: {
                // Id 3 is the only path that passes true to scheduleAlarms; ids 1, 4 and 5 and any
                // unlisted id, such as 2, pass false.
                ServicioRecibeAlarma.scheduleAlarms(true);
                break;
            }
            case 4: {
                ServicioRecibeAlarma.scheduleAlarms(false);
                break;
            }
            case 5: {
                ServicioRecibeAlarma.scheduleAlarms(false);
                break;
            }
            case 6: {
                AlarmTimerTask dialog = (AlarmTimerTask) target;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.alarm.context);
                // Vibration is cancelled only while the vibracionAlarmas preference is on, and it
                // counts as on when unset.
                if (prefs.getBoolean("vibracionAlarmas", true)) {
                    if (ServicioRecibeAlarma.vibrator != null) ServicioRecibeAlarma.vibrator.cancel();
                }
                break;
            }
            case 7: {
                AlarmTimerTask dialog = (AlarmTimerTask) target;
                if (dialog.alarm.contentView != null) {
                    dialog.alarm.contentView.setKeepScreenOn(false);
                    Window window = dialog.alarm.getWindow();
                    if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
            }
            case 8: {
                // The service leaves the foreground only while keepForeground is false, so setting
                // that flag before this runs keeps it there.
                if (!ServicioRecibeAlarma.keepForeground) {
                    ((ServicioRecibeAlarma) target).stopForeground(true);
                    Log.e("ServicioRecibeAlarma", "STOP FOREGROUND");
                }
                break;
            }
            case 9: {
                VisibilityAnimatorListener container = (VisibilityAnimatorListener) target;
                // Caps the height at offset once position reaches it, and an offset of 0 always
                // gives wrap content; e.g. offset 300 with position 320 gives height 300, with
                // position 200 it gives wrap content.
                if (container.offset != 0 && container.position >= container.offset) {
                    container.view.getLayoutParams().height = container.offset;
                } else {
                    container.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            }
            default: {
                ServicioRecibeAlarma.scheduleAlarms(false);
                break;
            }
        }
    }
}
