/*
 * Click handler that, chosen by its fixed index, sets digit 5 or digit 2 of the activity's
 * shift-config fragment, runs the do-not-disturb access check, and then calls updateCode. Indices
 * 0 to 2 set digit 5 to 1, 2 or 3, indices 3 and 4 set digit 2 to 1 or 2, and any other index sets
 * digit 2 to 3. In every branch the write comes first, the access check second and updateCode
 * last.
 */
package app.shifter.hours;

import android.view.View;

import com.synotec.shiftercalendar.MainActivity;

/**
 * Unlike the config listener, every branch here also calls the static access check with the
 * activity.
 */
public final class ShiftUpdateClickListener implements View.OnClickListener {
    public final int index;
    /**
     * Only dereferenced through getClass, which throws NullPointerException when it is null, so
     * each click requires a non-null helper.
     */
    public final ShiftActionsFragment helper;
    public final MainActivity activity;


    public ShiftUpdateClickListener(ShiftActionsFragment helper, MainActivity activity, int index) {
        this.index = index;
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final int i = this.index;
        final MainActivity activity = this.activity;
        final ShiftActionsFragment helper = this.helper;
        // Example: index 1 stores 2 in digit 5, calls checkDoNotDisturbAccess(activity), and then
        // calls updateCode, which sees the stored 2.
        switch (i) {
            case 0 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                helper.getClass();
                activity.fragmentShiftConfig.codeDigit5 = 1;
                ShiftActionsFragment.checkDoNotDisturbAccess(activity);
                activity.fragmentShiftConfig.updateCode();
            }
            case 1 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                helper.getClass();
                activity.fragmentShiftConfig.codeDigit5 = 2;
                ShiftActionsFragment.checkDoNotDisturbAccess(activity);
                activity.fragmentShiftConfig.updateCode();
            }
            case 2 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                helper.getClass();
                activity.fragmentShiftConfig.codeDigit5 = 3;
                ShiftActionsFragment.checkDoNotDisturbAccess(activity);
                activity.fragmentShiftConfig.updateCode();
            }
            case 3 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                helper.getClass();
                activity.fragmentShiftConfig.codeDigit2 = 1;
                ShiftActionsFragment.checkDoNotDisturbAccess(activity);
                activity.fragmentShiftConfig.updateCode();
            }
            case 4 -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                helper.getClass();
                activity.fragmentShiftConfig.codeDigit2 = 2;
                ShiftActionsFragment.checkDoNotDisturbAccess(activity);
                activity.fragmentShiftConfig.updateCode();
            }
            // Any index other than 0 to 4 lands here, so 5 and every out-of-range value select
            // digit 2 = 3.
            default -> {
                int defaultIndex = ShiftActionsFragment.DEFAULT_INDEX;
                helper.getClass();
                activity.fragmentShiftConfig.codeDigit2 = 3;
                ShiftActionsFragment.checkDoNotDisturbAccess(activity);
                activity.fragmentShiftConfig.updateCode();
            }
        }
    }
}
