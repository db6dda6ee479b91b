/*
 * A WorkManager job whose one step is ServicioRecibeAlarma.armAlarms, run with the application
 * context.
 */
package com.synotec.shiftercalendar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * From Android 12, ACTION_AUTO_CALL (boot, time changes, edits) is run as this work instead of
 * the alarm service: it re-arms the alarms of all calendars.
 */
public class WorkerRecibeAlarma extends Worker {
    public WorkerRecibeAlarma(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The worker has no activity of its own, so it uses the application context. Success is
        // always returned, so WorkManager treats the work as finished and does not retry it.
        ServicioRecibeAlarma.armAlarms(getApplicationContext());
        return Result.success();
    }
}
