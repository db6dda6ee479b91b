/*
 * When the timer fires, it cancels its own Timer so no later runs happen, then posts a
 * DelayedActionRunnable onto the RecibeAlarma UI thread with action code 6 in mode 0 and 7 in any
 * other mode.
 */
package com.synotec.shiftercalendar;

import java.util.Timer;
import java.util.TimerTask;

public final class AlarmTimerTask extends TimerTask {
  public final int mode;
  public final RecibeAlarma alarm;
  public final Timer timer;

  public AlarmTimerTask(RecibeAlarma alarm, Timer timer, int mode) {
    this.mode = mode;
    this.alarm = alarm;
    this.timer = timer;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        this.timer.cancel();
        this.alarm.runOnUiThread(new DelayedActionRunnable(this, 6));
        break;
      default:
        this.timer.cancel();
        this.alarm.runOnUiThread(new DelayedActionRunnable(this, 7));
        break;
    }
  }
}
