/*
 * Click handler that, chosen by the index fixed at construction, writes one preset value into one
 * digit field of the activity's shift-config fragment and then calls updateCode on that fragment.
 * Each index maps to exactly one field and value: 0 and 1 zero digits 4 and 5, 2 to 4 set digit 6
 * to 1, 2 or 0, 5 and 6 set digit 1 to 2 or 0, 7 zeroes digit 2, 8 and 9 set digit 3 to 1 or 2,
 * and any other index zeroes digit 3.
 */
package app.shifter.hours;

import android.view.View;

import com.synotec.shiftercalendar.MainActivity;
import app.modal.ShiftConfigFragment;

/**
 * Stateless apart from its two final fields, so one instance per button can be reused for every
 * click.
 */
public final class ShiftConfigClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values outside 0 to 9 fall through to the default branch.
     */
    public final int index;
    /**
     * The fragment is read from this activity on each click rather than captured at construction,
     * so a fragment replaced later is still the one updated.
     */
    public final MainActivity activity;


    public ShiftConfigClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final int i = this.index;
        final MainActivity activity = this.activity;
        // Several indices share a field and differ only in the value written, so the buttons for
        // one digit act as a choice among its values: for example index 3 sets digit 6 to 2 and
        // index 4 then sets it back to 0.
        switch (i) {
            case 0 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit4 = 0;
                // Every branch writes its digit before calling updateCode, so updateCode always
                // sees the new value.
                fragmentShiftConfig.updateCode();
            }
            case 1 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit5 = 0;
                fragmentShiftConfig.updateCode();
            }
            case 2 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit6 = 1;
                fragmentShiftConfig.updateCode();
            }
            case 3 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit6 = 2;
                fragmentShiftConfig.updateCode();
            }
            case 4 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit6 = 0;
                fragmentShiftConfig.updateCode();
            }
            case 5 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit1 = 2;
                fragmentShiftConfig.updateCode();
            }
            case 6 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit1 = 0;
                fragmentShiftConfig.updateCode();
            }
            case 7 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit2 = 0;
                fragmentShiftConfig.updateCode();
            }
            case 8 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit3 = 1;
                fragmentShiftConfig.updateCode();
            }
            case 9 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit3 = 2;
                fragmentShiftConfig.updateCode();
            }
            // Catches every index other than 0 to 9, negative ones included, so such a listener
            // acts like a third choice for digit 3, alongside indices 8 and 9.
            default -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                ShiftConfigFragment fragmentShiftConfig = activity.fragmentShiftConfig;
                fragmentShiftConfig.codeDigit3 = 0;
                fragmentShiftConfig.updateCode();
            }
        }
    }
}
