/*
 * Click listener for back or cancel buttons in the pattern editor's dialogs. It always dismisses
 * its dialog first. For action 3 and any value outside 0 to 3, it then reopens a date picker on
 * the stored Patterns activity, passing that same activity as the argument.
 */
package app.calendar.googlesync;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.activities.Patterns;

public final class PatternsCancelClick implements View.OnClickListener {
    public final int action;
    public final Patterns patterns;
    public final AlertDialog dialog;

    public PatternsCancelClick(int action, AlertDialog dialog, Patterns patterns) {
        this.action       = action;
        this.patterns     = patterns;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            // Action 3 reopens the picker with argument 1. Any other value outside 0 to 3, such as
            // 4 or a negative number, falls to default and uses argument 2.
            case 3: {
                dialog.dismiss();
                this.patterns.showDatePickerDialog(this.patterns, 1);
                break;
            }
            default: {
                dialog.dismiss();
                this.patterns.showDatePickerDialog(this.patterns, 2);
            }
        }
    }
}
