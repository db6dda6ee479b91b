/*
 * Turns the text-size seek bar's progress into the current shift's text size, shows it on the
 * preview and its label, and marks the configuration modified.
 */
package app.shifter.hours;

import android.widget.SeekBar;

import com.synotec.shiftercalendar.MainActivity;
import app.modal.ShiftConfigFragment;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public SeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean empty) {
        // set text size
        ShiftConfigFragment.currentShift.textSize = i + activity.fragmentShiftConfig.hourCount;
        // Without a built preview only the stored size changes and the label is left untouched,
        // yet the change is still marked modified.
        if (activity.fragmentShiftConfig.borderPreview != null) {
            if (activity.fragmentShiftConfig.borderPreview.shift1Text!= null) {
                activity.fragmentShiftConfig.borderPreview.shift1Text.setTextSize(ShiftConfigFragment.currentShift.textSize);
                // show value
                activity.fragmentShiftConfig.textSizeLabel.setText(String.valueOf(ShiftConfigFragment.currentShift.textSize));
            }
        }
        activity.fragmentShiftConfig.updateModified();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
