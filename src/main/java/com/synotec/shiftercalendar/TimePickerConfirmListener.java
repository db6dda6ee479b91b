/*
 * Turns the hour and minute chosen in a TimePicker into a 'kk:mm' string when the dialog button is
 * clicked. The string is stored on the activity of the DetailPickerListener this listener was
 * built with and shown in that listener's textView through CalendarUtils.setFormattedTime. Mode 0
 * fills startTime and any other mode fills endTime.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Listener de confirmación del TimePicker (click aceptar). Dos modos:
 *   0: guarda la hora elegida en detail.startTime y la muestra.
 *   resto: guarda la hora elegida en detail.endTime y la muestra.
 */
public final class TimePickerConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * This must be a DetailPickerListener at click time, because both branches cast it to reach
     * the activity and the text view.
     */
    public final View.OnClickListener listener;
    public final TimePicker picker;

    public TimePickerConfirmListener(View.OnClickListener listener, TimePicker picker, int mode){
        this.mode = mode;
        this.listener = listener;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Clearing focus first lets a value still being typed into the picker be committed
                // before it is read.
                picker.clearFocus();
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                cal.set(Calendar.MINUTE, picker.getCurrentMinute());
                DetailPickerListener somePickerListener = (DetailPickerListener) listener;
                // 'kk' gives the hour from 1 to 24, so a pick of 0:05 is stored as '24:05'. Only
                // the hour and minute of the current calendar reach the string.
                somePickerListener.activity.startTime = DateFormat.format("kk:mm", cal).toString();
                CalendarUtils.setFormattedTime(somePickerListener.activity.context, somePickerListener.activity.startTime, somePickerListener.textView);
                break;
            default:
                picker.clearFocus();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                DetailPickerListener somePickerListener2 = (DetailPickerListener) listener;
                somePickerListener2.activity.endTime = DateFormat.format("kk:mm", calendar).toString();
                CalendarUtils.setFormattedTime(somePickerListener2.activity.context, somePickerListener2.activity.endTime, somePickerListener2.textView);
                break;
        }
    }
}
