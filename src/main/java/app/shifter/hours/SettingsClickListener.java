/*
 * Handles clicks on the shift configuration screen, running one action chosen by the mode fixed at
 * construction. Time fields open a TimePicker dialog whose accept button hands the picker to a
 * TimeSetListener, which writes the time later. Sound fields open a sound picker once storage
 * permission is granted. Checkbox modes copy their state into ShiftConfigFragment.currentShift as
 * 1 or 0, toggle related views, then call updateModified.
 */
package app.shifter.hours;

import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;


import app.modal.ShiftConfigFragment;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.AudioPlayerHolder;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

/**
 * Modes 0 to 12 each have their own branch, and every other value takes the default branch.
 */
public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Supplies the preferences read for the hour display and some of the dialog strings.
     */
    public final ShiftHoursFragment context;
    /**
     * Dialog and picker context, and the route to fragmentShiftConfig and the storage permission
     * check.
     */
    public final MainActivity activity;
    public final int mode;

    public SettingsClickListener(ShiftHoursFragment shiftHoursFragment, MainActivity mainActivity, int i) {
        this.mode = i;
        context = shiftHoursFragment;
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {

        AlertDialog.Builder dialogBuilder;
        TimePicker timePicker;
        AlertDialog alert;

        // Mode to action: 0 and 1 set the alarm1 and alarm2 times, 2 and 3 set startTime1 and
        // endTime1, and 5 and 6 set startTime2 and endTime2. Modes 4 and 8 pick the two sounds, 7
        // the split shift flag, and 9 to 12 the alarm checkboxes. Any other value handles
        // calculateTimeCheckBox.
        switch (mode) {
            case 0:
                dialogBuilder = new AlertDialog.Builder(activity);
                timePicker = new TimePicker(activity);
                // TipoHoras is prefixed with "0", so an empty value parses as 0 and "1" parses as
                // 01. A value of 0 follows the system 24-hour setting, 1 forces the 24-hour view,
                // and any other number gives the 12-hour view; a value with non-digits makes
                // parseInt throw.
                if (Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 0)
                    timePicker.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                else
                    timePicker.setIs24HourView(Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 1);
                // The shift is only changed from the accept button, which gets a TimeSetListener
                // built from this listener, the picker and a time mode; cancel or back just closes
                // the dialog.
                dialogBuilder.setView(timePicker)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.Aceptar), new TimeSetListener(this, timePicker, 0))
                        .setNegativeButton(activity.getString(R.string.Cancelar), (dialogInterface, which) -> dialogInterface.cancel());
                alert = dialogBuilder.create();
                alert.show();
                break;
            // Modes 1, 2 and 3 repeat the mode 0 steps and pass their own number to
            // TimeSetListener, which writes alarmTime2, startTime1 and endTime1.
            case 1:
                dialogBuilder = new AlertDialog.Builder(activity);
                timePicker = new TimePicker(activity);
                if (Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 0)
                    timePicker.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                else
                    timePicker.setIs24HourView(Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 1);
                dialogBuilder.setView(timePicker)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.Aceptar), new TimeSetListener(this, timePicker, 1))
                        .setNegativeButton(activity.getString(R.string.Cancelar), (dialogInterface, which) -> dialogInterface.cancel());
                alert = dialogBuilder.create();
                alert.show();
                break;

            case 2:
                dialogBuilder = new AlertDialog.Builder(activity);
                timePicker = new TimePicker(activity);
                if (Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 0)
                    timePicker.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                else
                    timePicker.setIs24HourView(Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 1);
                dialogBuilder.setView(timePicker)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.Aceptar), new TimeSetListener(this, timePicker, 2))
                        .setNegativeButton(activity.getString(R.string.Cancelar), (dialogInterface, which) -> dialogInterface.cancel());
                alert = dialogBuilder.create();
                alert.show();
                break;
            case 3:
                dialogBuilder = new AlertDialog.Builder(activity);
                timePicker = new TimePicker(activity);
                if (Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 0)
                    timePicker.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                else
                    timePicker.setIs24HourView(Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 1);
                dialogBuilder.setView(timePicker)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.Aceptar), new TimeSetListener(this, timePicker, 3))
                        .setNegativeButton(activity.getString(R.string.Cancelar), (dialogInterface, which) -> dialogInterface.cancel());
                alert = dialogBuilder.create();
                alert.show();
                break;

            case 4:
                // The request code goes to isStoragePermissionGranted; when it returns false, only
                // a toast is shown and no picker opens.
                if (activity.isStoragePermissionGranted(MainActivity.RC_DIALOG_SOUND_PICKER)) {
                    // Slot 1 is passed with the current sound1 value and the alarm1SoundText view.
                    new AudioPlayerHolder().showSoundPicker(activity, 1, ShiftConfigFragment.currentShift.sound1, activity.fragmentShiftConfig.alarm1SoundText);
                } else {
                    Toast.makeText(activity, context.getString(R.string.PermisoLecturaRequerido), Toast.LENGTH_LONG).show();
                }
                break;
            // Mode 5 passes 4 to TimeSetListener, which writes startTime2, so from here on the two
            // mode numberings no longer match.
            case 5:
                dialogBuilder = new AlertDialog.Builder(activity);
                timePicker = new TimePicker(activity);
                if (Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 0)
                    timePicker.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                else
                    timePicker.setIs24HourView(Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 1);
                dialogBuilder.setView(timePicker)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.Aceptar), new TimeSetListener(this, timePicker, 4))
                        .setNegativeButton(activity.getString(R.string.Cancelar), (dialogInterface, which) -> dialogInterface.cancel());
                alert = dialogBuilder.create();
                alert.show();
                break;
            // Mode 6 passes 5, which TimeSetListener handles in its default branch by writing
            // endTime2.
            case 6:
                dialogBuilder = new AlertDialog.Builder(activity);
                timePicker = new TimePicker(activity);
                if (Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 0)
                    timePicker.setIs24HourView(DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
                else
                    timePicker.setIs24HourView(Integer.parseInt("0" + context.preferences.getString("TipoHoras", "0")) == 1);
                dialogBuilder.setView(timePicker)
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.Aceptar), new TimeSetListener(this, timePicker, 5))
                        .setNegativeButton(activity.getString(R.string.Cancelar), (dialogInterface, which) -> dialogInterface.cancel());
                alert = dialogBuilder.create();
                alert.show();
                break;
            case 7:
                // splitShift mirrors the checkbox as 1 or 0 and is set before the break times are
                // reloaded.
                if (activity.fragmentShiftConfig.splitShiftCheckBox.isChecked()) {
                    ShiftConfigFragment.currentShift.splitShift = 1;
                } else {
                    ShiftConfigFragment.currentShift.splitShift = 0;
                }
                activity.fragmentShiftConfig.loadBreakTimesFromTags();
                //handle this after load break times
                if (ShiftConfigFragment.sinPausa()) {
                    // When sinPausa is true, the hour and minute inputs are overwritten with
                    // calcularDuracion's result, with hours at index 0 and minutes at index 1.
                    int[] breakStartTimeHM = ShiftConfigFragment.calcularDuracion();
                    int hourModified = breakStartTimeHM[0];
                    int minuteModified = breakStartTimeHM[1];
                    activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(hourModified));
                    activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(minuteModified));
                }
                activity.fragmentShiftConfig.updateModified();
                break;
            case 8:
                // Second-alarm counterpart of mode 4, using slot 2, sound2 and alarm2SoundText.
                if (activity.isStoragePermissionGranted(MainActivity.RC_DIALOG_SOUND_PICKER)) {
                    new AudioPlayerHolder().showSoundPicker(activity, 2, ShiftConfigFragment.currentShift.sound2, activity.fragmentShiftConfig.alarm2SoundText);
                } else {
                    Toast.makeText(activity, context.getString(R.string.PermisoLecturaRequerido), Toast.LENGTH_LONG).show();
                }
                break;
            case 9:
                // GONE removes alarm1Content from the layout, unlike the INVISIBLE used for the
                // preview icon, and alarm is stored as 1 or 0.
                if (activity.fragmentShiftConfig.alarm1CheckBox.isChecked()) {
                    activity.fragmentShiftConfig.alarm1Content.setVisibility(View.VISIBLE);
                    ShiftConfigFragment.currentShift.alarm = 1;
                } else {
                    activity.fragmentShiftConfig.alarm1Content.setVisibility(View.GONE);
                    ShiftConfigFragment.currentShift.alarm = 0;
                }
                activity.fragmentShiftConfig.updateModified();
                break;
            case 10:
                // alarmDayBefore mirrors the checkbox as 1 or 0, and no view changes.
                if (activity.fragmentShiftConfig.alarm1DayBeforeCheckBox.isChecked()) {
                    ShiftConfigFragment.currentShift.alarmDayBefore = 1;
                } else {
                    ShiftConfigFragment.currentShift.alarmDayBefore = 0;
                }
                activity.fragmentShiftConfig.updateModified();
                break;
            case 11:
                // Second-alarm counterpart of mode 9, writing alarm2 and toggling alarm2Content.
                if (activity.fragmentShiftConfig.alarm2CheckBox.isChecked()) {
                    activity.fragmentShiftConfig.alarm2Content.setVisibility(View.VISIBLE);
                    ShiftConfigFragment.currentShift.alarm2 = 1;
                } else {
                    activity.fragmentShiftConfig.alarm2Content.setVisibility(View.GONE);
                    ShiftConfigFragment.currentShift.alarm2 = 0;
                }
                activity.fragmentShiftConfig.updateModified();
                break;
            case 12:
                // Second-alarm counterpart of mode 10, writing alarm2DayBefore.
                if (activity.fragmentShiftConfig.alarm2DayBeforeCheckBox.isChecked()) {
                    ShiftConfigFragment.currentShift.alarm2DayBefore = 1;
                } else {
                    ShiftConfigFragment.currentShift.alarm2DayBefore = 0;
                }
                activity.fragmentShiftConfig.updateModified();
                break;
            default:
                // Checked sets manualShiftTimeCalc to 0, disables the inputs and shows the break
                // layout; unchecked sets it to 1, enables the inputs and hides the break layout.
                if (activity.fragmentShiftConfig.calculateTimeCheckBox.isChecked()) {
                    ShiftConfigFragment.currentShift.manualShiftTimeCalc = 0;

                    activity.fragmentShiftConfig.shiftHoursInput.setEnabled(false);
                    activity.fragmentShiftConfig.shiftMinutesInput.setEnabled(false);
                    // Automatic duration: show the computed hours and minutes
                    int[] breakStartTimeHM = ShiftConfigFragment.calcularDuracion();
                    int hourModified = breakStartTimeHM[0];
                    int minuteModified = breakStartTimeHM[1];

                    activity.fragmentShiftConfig.shiftHoursInput.setText(String.valueOf(hourModified));
                    activity.fragmentShiftConfig.shiftMinutesInput.setText(String.valueOf(minuteModified));

                    activity.fragmentShiftConfig.breakTimeLayout.setVisibility(View.VISIBLE);
                    // shiftTime is set to null here, so only the manual branch leaves a string in
                    // it.
                    ShiftConfigFragment.currentShift.shiftTime = null;
                } else {
                    ShiftConfigFragment.currentShift.manualShiftTimeCalc = 1;
                    // Manual duration: enable the fields and store the clamped entered values
                    activity.fragmentShiftConfig.shiftHoursInput.setEnabled(true);
                    activity.fragmentShiftConfig.shiftMinutesInput.setEnabled(true);
                    activity.fragmentShiftConfig.breakTimeLayout.setVisibility(View.GONE);
                    // Prefixing "0" makes an empty field parse as 0, so clearing both inputs
                    // stores "00:00".
                    int h = Integer.parseInt("0" + activity.fragmentShiftConfig.shiftHoursInput.getText().toString());
                    int m = Integer.parseInt("0" + activity.fragmentShiftConfig.shiftMinutesInput.getText().toString());
                    // Hours above 24 become 24, and 24 hours forces 0 minutes; minutes above 60
                    // become 60. For input 30 and 15 the result is 24:00, and for 7 and 75 it is
                    // 07:60.
                    if (h > 24 ) h = 24;
                    if (h == 24) m = 0;
                    if (m > 60) m = 60;
                    // Values under 10 get a leading zero, so 7 and 5 become "07" and "05"; values
                    // of 10 or more are used as they are.
                    String hourFinal = h < 10 ? "0" + h : h + "";
                    String minuteFinal = m < 10 ? "0" + m : m + "";
                    ShiftConfigFragment.currentShift.shiftTime = hourFinal + ":" + minuteFinal;
                }
                // Prints the edited shiftTime and the one held in shiftCopy at error level under
                // the SCHEDULE tag.
                Log.e("SCHEDULE", "FragmentShiftConfig.shift.tiempoTurno" + ShiftConfigFragment.currentShift.shiftTime);
                Log.e("SCHEDULE", "mainActivity.fragmentShiftConfig.initialShift.tiempoTurno" + activity.fragmentShiftConfig.shiftCopy.shiftTime);
                activity.fragmentShiftConfig.updateModified();
                break;
        }
    }
}
