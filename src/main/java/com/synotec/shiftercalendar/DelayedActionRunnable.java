package com.synotec.shiftercalendar;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runnable posted with a delay; actionId selects the deferred action and determines what type
 * target must be.
 */
public final class DelayedActionRunnable implements Runnable {
    public final int actionId;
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
                ServicioRecibeAlarma.setAlarmState(false);
                break;
            }
            case 2: {
                androidx.recyclerview.widget.m_2 container = (androidx.recyclerview.widget.m_2) target;
                NumberPicker picker = (NumberPicker) container.e;
                container.a++;
                // Steps the picker once per run until the counter passes the limit, reposting
                // itself every 200 ms to animate the change.
                if (container.a <= container.b) {
                    try {
                        // changeValueByOne is a non-public NumberPicker method reached by
                        // reflection; if it is missing the failure is logged and the loop keeps
                        // reposting.
                        Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
                        method.setAccessible(true);
                        method.invoke(picker, container.c);
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                        android.util.Log.d((String) container.d, "...", e);
                    }
                    ((android.os.Handler) container.f).postDelayed((Runnable) container.g, 200);
                }
                break;
            }
            case 3: {
                ServicioRecibeAlarma.setAlarmState(true);
                break;
            }
            case 4: {
                ServicioRecibeAlarma.setAlarmState(false);
                break;
            }
            case 5: {
                ServicioRecibeAlarma.setAlarmState(false);
                break;
            }
            case 6: {
                AlarmWindowTask dialog = (AlarmWindowTask) target;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialog.host.context);
                // Vibration is only cancelled when alarm vibration is enabled, defaulting to
                // enabled when unset.
                if (prefs.getBoolean("vibracionAlarmas", true)) {
                    if (ServicioRecibeAlarma.vibrator != null) ServicioRecibeAlarma.vibrator.cancel();
                }
                break;
            }
            case 7: {
                AlarmWindowTask dialog = (AlarmWindowTask) target;
                if (dialog.host.contentView != null) {
                    dialog.host.contentView.setKeepScreenOn(false);
                    Window window = dialog.host.getWindow();
                    if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
            }
            case 8: {
                // The service leaves foreground only when keepForeground has not been set in the
                // meantime.
                if (!ServicioRecibeAlarma.keepForeground) {
                    ((ServicioRecibeAlarma) target).stopForeground(true);
                    Log.e("ServicioRecibeAlarma", "STOP FOREGROUND");
                }
                break;
            }
            case 9: {
                MaxHeightLimiter container = (MaxHeightLimiter) target;
                // A maxHeight of 0 means no limit; content taller than the limit is clamped,
                // anything else wraps its content.
                if (container.maxHeight != 0 && container.contentHeight >= container.maxHeight) {
                    container.view.getLayoutParams().height = container.maxHeight;
                } else {
                    container.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            }
            default: {
                ServicioRecibeAlarma.setAlarmState(false);
                break;
            }
        }
    }
}
