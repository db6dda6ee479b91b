/*
 * Click listener that passes its stored activity, its stored TextView and the clicked view to
 * MainActivity.pickAlarmTime in mode 0, or to MainActivity.handleModeClick in any other mode.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.TextView;

public final class ModeClickListener implements View.OnClickListener {
  public final int mode;
  public final MainActivity activity;
  public final TextView view;

  public ModeClickListener(MainActivity activity, TextView view, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    switch (this.mode) {
      case 0:
        MainActivity.pickAlarmTime(this.activity, this.view, v);
        break;
      default:
        MainActivity.handleModeClick(this.activity, this.view, v);
        break;
    }
  }
}
