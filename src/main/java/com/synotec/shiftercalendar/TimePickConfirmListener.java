/*
 * Confirm handler for a time-picker dialog: it reads the picked hour and minute and formats them
 * as a kk:mm string. It shows that string in the target TextView through
 * CalendarUtils.setFormattedTime and stores the same string as the view's tag.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimePickConfirmListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final TimePicker picker;
  public final TextView timeView;

  public TimePickConfirmListener(MainActivity mainActivity, TimePicker timePicker,
      TextView textView) {
    this.activity = mainActivity;
    this.picker = timePicker;
    this.timeView = textView;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    TimePicker timePicker = this.picker;
    // clearFocus commits a value still being typed so that the reads below see it.
    timePicker.clearFocus();
    Calendar instance = Calendar.getInstance();
    // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE.
    instance.set(11, timePicker.getCurrentHour());
    instance.set(12, timePicker.getCurrentMinute());
    String obj = DateFormat.format("kk:mm", instance).toString();
    MainActivity mainActivity = this.activity.mainActivity;
    CalendarUtils.setFormattedTime(mainActivity, obj, this.timeView);
    this.timeView.setTag(obj);
  }
}
