/*
 * Click handler for the buttons in the comparison share dialog. Layout views are read from
 * compareCalendars, and secondCalendars is passed to the share and pro dialogs as their first
 * argument. Kind 0 always dismisses the dialog and calls showCompareShareDialog with false. Any
 * other kind does the same with true, but only when PRO_VERSION is 1; otherwise the share dialog
 * stays open and the pro-version dialog is shown.
 */
package app.calendar.googlesync;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.CalendarShareUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.activities.CompareCalendars;
import com.synotec.shiftercalendar.ShiftDialogs;

public final class CompareDialogClickListener implements View.OnClickListener {
    // Share dialog.
    public final CompareCalendars compareCalendars;
    public final AlertDialog dialog;
    /**
     * Passed as the first argument to the share and pro dialogs, separate from the instance whose
     * views are shared.
     */
    public final CompareCalendars secondCalendars;
    public final int kind;

    // Share dialog.
    public CompareDialogClickListener(CompareCalendars compareCalendars, AlertDialog dialog, CompareCalendars compareCalendars2, int kind) {
        this.kind = kind;
        this.compareCalendars = compareCalendars;
        this.dialog = dialog;
        this.secondCalendars = compareCalendars2;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                dialog.dismiss();

                CalendarShareUtils.showCompareShareDialog(secondCalendars, compareCalendars.scrollView, compareCalendars.horizontalScrollView, compareCalendars.headerLayout, compareCalendars.bodyLayout, compareCalendars.footerLayout,  compareCalendars.rowLayouts, compareCalendars.shareButton, false);
                break;

            default:
                // When PRO_VERSION is not 1, the share dialog is not dismissed.
                if (MainActivity.PRO_VERSION == 1) {
                    dialog.dismiss();

                    CalendarShareUtils.showCompareShareDialog(secondCalendars, compareCalendars.scrollView, compareCalendars.horizontalScrollView, compareCalendars.headerLayout, compareCalendars.bodyLayout, compareCalendars.footerLayout, compareCalendars.rowLayouts, compareCalendars.shareButton, true);
                } else {

                    ShiftDialogs.showProVersionDialog(secondCalendars, null, compareCalendars.darkTheme);
                }

                break;
        }
    }
}
