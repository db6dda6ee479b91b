package com.synotec.shiftercalendar;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen shown while an alarm rings. Its timers (AlarmTimerTask) stop the vibration and let
 * the screen turn off again, through context and contentView.
 */
public class RecibeAlarma extends AppCompatActivity {
    public Context context;
    public View contentView;
}
