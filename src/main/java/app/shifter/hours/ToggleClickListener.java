package app.shifter.hours;

import android.view.View;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import app.modal.ShiftConfigFragment;
import com.synotec.shiftercalendar.ShiftDialogs;

/**
 * Type 0 opens the colour picker on the background colour, and any other type opens it on the
 * text colour (showColorPicker's isTextColor). In the free version the button is reset and the
 * pro dialog is shown instead, with isClickOutside passed through to it.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int listenerType;
    public final boolean isClickOutside;
    public final MainActivity activity;

    public ToggleClickListener(int listenerType, MainActivity activity, boolean isClickOutside) {
        this.listenerType = listenerType;
        this.isClickOutside = isClickOutside;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = this.listenerType;
        boolean isClickOutside = this.isClickOutside;
        MainActivity activity = this.activity;
        switch(id) {
            case 0: {
                int init = AspectFragment.INITIAL_INDEX;
                // Only PRO_VERSION exactly 1 counts as pro. Any other value shows the dialog.
                if (MainActivity.PRO_VERSION != 1) {
                    // reset background colour button
                    activity.fragmentShiftConfig.backgroundColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_transparent);
                    ShiftDialogs.showProVersionDialog(activity, null, isClickOutside);
                }
                else {
                    // call dialog colors
                    activity.fragmentShiftConfig.showColorPicker(ShiftConfigFragment.currentShift.color, false);
                }
                break;
            }
            default: {
                int init = AspectFragment.INITIAL_INDEX;
                if (MainActivity.PRO_VERSION != 1) {
                    // reset text colour button
                    activity.fragmentShiftConfig.textColorToggle.setBackgroundResource(R.drawable.background_button_normal_blue_transparent);
                    ShiftDialogs.showProVersionDialog(activity, null, isClickOutside);
                }
                else {
                    // call dialog colors
                    activity.fragmentShiftConfig.showColorPicker(ShiftConfigFragment.currentShift.textColor, true);
                }
                break;
            }
        }
    }
}
