/*
 * Applies the time chosen in a TimePicker dialog when its accept button is pressed, with the mode
 * picking which of six shift times is written. Each branch reads the picker's hour and minute into
 * a Calendar and formats them as kk:mm. It shows the result through CalendarUtils.setFormattedTime
 * on the matching text view, stores it in ShiftConfigFragment.currentShift and ends with
 * updateModified. The four start and end branches also set the view's tag and call
 * loadBreakTimesFromTags, and they refill the hour and minute inputs from calcularDuracion when
 * sinPausa is true.
 */
package app.shifter.hours;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import app.modal.ShiftConfigFragment;

import com.synotec.shiftercalendar.CalendarUtils;

import java.util.Calendar;

public final class TimeSetListener implements DialogInterface.OnClickListener {
    /**
     * 0 writes alarmTime, 1 alarmTime2, 2 startTime1, 3 endTime1 and 4 startTime2; any other value
     * writes endTime2.
     */
    public final int mode;

    /**
     * Declared as a View.OnClickListener, but every branch casts it to SettingsClickListener, so
     * only that type may be passed; its activity field is the route to fragmentShiftConfig.
     */
    public final View.OnClickListener callback;
    /**
     * The picker from the same dialog, read only when accept is clicked and not at construction.
     */
    public final TimePicker picker;

    public TimeSetListener(View.OnClickListener context, TimePicker timePicker, int i) {
        this.mode = i;
        this.callback = context;
        this.picker = timePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dialog and which are not read, so the outcome depends only on mode and the picker state.
        switch (mode) {
            case 0:
                // Focus is cleared before reading so that an edit still in progress in the
                // picker's fields ends first.
                picker.clearFocus();
                // getInstance keeps today's date and current seconds, and only hour and minute are
                // replaced; the kk:mm pattern uses just those two.
                Calendar calendar = Calendar.getInstance();
                // getCurrentHour gives the hour of day from 0 to 23 whatever the picker's 12- or
                // 24-hour display, which matches HOUR_OF_DAY.
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                SettingsClickListener settingsClickListener = (SettingsClickListener) callback;
                // The text view gets its display form from CalendarUtils, while currentShift keeps
                // the kk:mm string itself.
                CalendarUtils.setFormattedTime(settingsClickListener.activity, DateFormat.format("kk:mm", calendar).toString(), settingsClickListener.activity.fragmentShiftConfig.alarm1TimeText);
                ShiftConfigFragment.currentShift.alarmTime = DateFormat.format("kk:mm", calendar).toString();
                settingsClickListener.activity.fragmentShiftConfig.updateModified();
                break;
            // Same steps as mode 0, targeting alarm2TimeText and alarmTime2.
            case 1:
                picker.clearFocus();
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                settingsClickListener = (SettingsClickListener) callback;
                CalendarUtils.setFormattedTime(settingsClickListener.activity, DateFormat.format("kk:mm", calendar).toString(), settingsClickListener.activity.fragmentShiftConfig.alarm2TimeText);
                ShiftConfigFragment.currentShift.alarmTime2 = DateFormat.format("kk:mm", calendar).toString();
                settingsClickListener.activity.fragmentShiftConfig.updateModified();
                break;
            // Here startTime1 is written to currentShift before its tag is set and the break times
            // are reloaded.
            case 2:
                picker.clearFocus();
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                settingsClickListener = (SettingsClickListener) callback;
                CalendarUtils.setFormattedTime(settingsClickListener.activity, DateFormat.format("kk:mm", calendar).toString(), settingsClickListener.activity.fragmentShiftConfig.startTime1Text);
                ShiftConfigFragment.currentShift.startTime1 = DateFormat.format("kk:mm", calendar).toString();
                // The tag holds the raw kk:mm string beside the formatted text that the view
                // shows.
                settingsClickListener.activity.fragmentShiftConfig.startTime1Text.setTag(DateFormat.format("kk:mm", calendar).toString());
                settingsClickListener.activity.fragmentShiftConfig.loadBreakTimesFromTags();
                // The inputs are only refreshed when sinPausa is true; otherwise they keep their
                // current text.
                if (ShiftConfigFragment.sinPausa()) {
                    int[] breakStartTimeHM = ShiftConfigFragment.calcularDuracion();
                    int hourModified = breakStartTimeHM[0];
                    int minuteModified = breakStartTimeHM[1];
                    settingsClickListener.activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(hourModified));
                    settingsClickListener.activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(minuteModified));
                }
                settingsClickListener.activity.fragmentShiftConfig.updateModified();
                break;

            case 3:
                picker.clearFocus();
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                settingsClickListener = (SettingsClickListener) callback;
                CalendarUtils.setFormattedTime(settingsClickListener.activity, DateFormat.format("kk:mm", calendar).toString(), settingsClickListener.activity.fragmentShiftConfig.endTime1Text);
                // Here the tag is set and reloaded before currentShift.endTime1 is assigned,
                // the opposite order from the break start branch.
                settingsClickListener.activity.fragmentShiftConfig.endTime1Text.setTag(DateFormat.format("kk:mm", calendar).toString());
                settingsClickListener.activity.fragmentShiftConfig.loadBreakTimesFromTags();
                ShiftConfigFragment.currentShift.endTime1 = DateFormat.format("kk:mm", calendar).toString();
                // startTime2 is re-read from its view's tag; if that tag was never set, the cast
                // yields null and startTime2 becomes null.
                ShiftConfigFragment.currentShift.startTime2 = (String) settingsClickListener.activity.fragmentShiftConfig.startTime2Text.getTag();
                if (ShiftConfigFragment.sinPausa()) {
                    int[] breakStartTimeHM = ShiftConfigFragment.calcularDuracion();
                    int hourModified = breakStartTimeHM[0];
                    int minuteModified = breakStartTimeHM[1];
                    settingsClickListener.activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(hourModified));
                    settingsClickListener.activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(minuteModified));
                }
                settingsClickListener.activity.fragmentShiftConfig.updateModified();
                break;

            // Writes startTime2, taking it back from the tag just set, so it equals the picked
            // kk:mm value.
            case 4:
                picker.clearFocus();
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                settingsClickListener = (SettingsClickListener) callback;
                CalendarUtils.setFormattedTime(settingsClickListener.activity, DateFormat.format("kk:mm", calendar).toString(), settingsClickListener.activity.fragmentShiftConfig.startTime2Text);
                settingsClickListener.activity.fragmentShiftConfig.startTime2Text.setTag(DateFormat.format("kk:mm", calendar).toString());
                settingsClickListener.activity.fragmentShiftConfig.loadBreakTimesFromTags();
                ShiftConfigFragment.currentShift.startTime2 = (String) settingsClickListener.activity.fragmentShiftConfig.startTime2Text.getTag();
                if (ShiftConfigFragment.sinPausa()) {
                    int[] breakEndTimeHM = ShiftConfigFragment.calcularDuracion();
                    int hourModified = breakEndTimeHM[0];
                    int minuteModified = breakEndTimeHM[1];
                    settingsClickListener.activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(hourModified));
                    settingsClickListener.activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(minuteModified));
                }
                settingsClickListener.activity.fragmentShiftConfig.updateModified();
                break;
            // Covers mode 5, which SettingsClickListener mode 6 passes, and any other unmatched
            // value, writing endTime2.
            default:
                picker.clearFocus();
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                settingsClickListener = (SettingsClickListener) callback;
                CalendarUtils.setFormattedTime(settingsClickListener.activity, DateFormat.format("kk:mm", calendar).toString(), settingsClickListener.activity.fragmentShiftConfig.endTime2Text);
                settingsClickListener.activity.fragmentShiftConfig.endTime2Text.setTag(DateFormat.format("kk:mm", calendar).toString());
                settingsClickListener.activity.fragmentShiftConfig.loadBreakTimesFromTags();
                ShiftConfigFragment.currentShift.endTime2 = DateFormat.format("kk:mm", calendar).toString();
                if (ShiftConfigFragment.sinPausa()) {
                    int[] breakStartTimeHM = ShiftConfigFragment.calcularDuracion();
                    int hourModified = breakStartTimeHM[0];
                    int minuteModified = breakStartTimeHM[1];
                    settingsClickListener.activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(hourModified));
                    settingsClickListener.activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(minuteModified));
                }
                // updateModified runs last in every branch, after currentShift and the inputs hold
                // the new values.
                settingsClickListener.activity.fragmentShiftConfig.updateModified();
                break;
        }
    }
}
