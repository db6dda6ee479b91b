/*
 * Shows the alarm icon in the shift config border preview while either alarm checkbox is checked,
 * hides it otherwise, then calls updateModified on the fragment.
 */
package app.shifter.hours;

import android.view.View;
import android.widget.CompoundButton;

import com.synotec.shiftercalendar.MainActivity;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final MainActivity activity;

    public CheckChangeListener(MainActivity mainActivity, int i) {
        this.mode = i;
        activity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 0 and every other mode run identical steps, so the mode does not change the result.
        switch (mode) {
            case 0:
                // The callback's own arguments are not read and both checkboxes are tested, so
                // clearing one keeps the icon while the other is still checked; INVISIBLE keeps
                // the icon's space in the layout.
                if (activity.fragmentShiftConfig.alarm1CheckBox.isChecked() || activity.fragmentShiftConfig.alarm2CheckBox.isChecked()) {
                    activity.fragmentShiftConfig.borderPreview.alarmIcon.setVisibility(View.VISIBLE);
                } else {
                    activity.fragmentShiftConfig.borderPreview.alarmIcon.setVisibility(View.INVISIBLE);
                }
                activity.fragmentShiftConfig.updateModified();
                break;
            default:
                if (activity.fragmentShiftConfig.alarm1CheckBox.isChecked() || activity.fragmentShiftConfig.alarm2CheckBox.isChecked()) {
                    activity.fragmentShiftConfig.borderPreview.alarmIcon.setVisibility(View.VISIBLE);
                } else {
                    activity.fragmentShiftConfig.borderPreview.alarmIcon.setVisibility(View.INVISIBLE);
                }
                activity.fragmentShiftConfig.updateModified();
                break;
        }
    }

}
