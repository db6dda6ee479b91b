package com.synotec.shiftercalendar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServicioRecibeAlarma extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
