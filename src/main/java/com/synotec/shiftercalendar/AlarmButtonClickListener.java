/*
 * Click handler for the alarm screen's buttons that stops the RecibeAlarma alarm; action 0 leaves
 * the screen open, while any other action also calls finish on it.
 */
package com.synotec.shiftercalendar;

import android.view.View;

public final class AlarmButtonClickListener implements View.OnClickListener
{
    public final RecibeAlarma alarm;
    public final int action;

    public AlarmButtonClickListener(RecibeAlarma alarm, int action)
    {
        this.action = action;
        this.alarm = alarm;
    }

    @Override
    public final void onClick(View v)
    {
        RecibeAlarma this_ = alarm;
        switch (action)
        {
            // Action 0 is the only value that keeps the screen open; every other value, not just
            // 1, takes the finishing path.
            case 0:
                int d = RecibeAlarma.alarmId;
                this_.stopAlarm();
                break;
            default:
                d = RecibeAlarma.alarmId;
                this_.stopAlarm();
                this_.finish();
                break;
        }
    }
}
