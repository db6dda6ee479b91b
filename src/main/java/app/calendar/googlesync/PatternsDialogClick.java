/*
 * Click listener for buttons inside the pattern editor's dialogs. Every action dismisses the
 * dialog first. Actions 0 to 2 then open the next Patterns dialog, and any other action applies
 * the day count chosen on a NumberPicker. The four-argument constructor accepts any action with a
 * Patterns target, while the picker constructor fixes action 3 and uses the NumberPicker as the
 * target.
 */
package app.calendar.googlesync;

import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.activities.Patterns;

public final class PatternsDialogClick implements View.OnClickListener {
    public final int action;
    /**
     * Typed as KeyEvent.Callback so that both a Patterns activity and a NumberPicker view fit.
     * Actions 0 to 2 cast it to Patterns, and any other action casts it to NumberPicker.
     */
    public final KeyEvent.Callback target;
    public final Patterns patterns;
    public final AlertDialog dialog;

    public PatternsDialogClick(Patterns target, AlertDialog dialog, Patterns patterns, int action) {
        this.action   = action;
        this.target   = target;
        this.dialog   = dialog;
        this.patterns = patterns;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                dialog.dismiss();
                ((Patterns) target).showDatePickerDialog(patterns, 2);
                break;
            }
            case 1: {
                dialog.dismiss();
                ((Patterns) target).showFillWithPatternDialog(patterns);
                break;
            }
            case 2: {
                dialog.dismiss();
                ((Patterns) target).showDatePickerDialog(patterns, 1);
                break;
            }
            default: {
                dialog.dismiss();

                // The old count is stored in currentDayIndex before numberOfDays takes the picked
                // value, so both are set when updateNumberOfDays runs. For example, changing from
                // 7 to 10 leaves currentDayIndex at 7.
                Patterns.currentDayIndex = Patterns.numberOfDays;
                Patterns.numberOfDays    = ((NumberPicker) target).getValue();

                patterns.updateNumberOfDays();
            }
        }
    }

    // Accept button of the number-of-days picker
    public PatternsDialogClick(Patterns patterns, AlertDialog dialog, NumberPicker picker) {
        this.action   = 3;
        this.patterns = patterns;
        this.dialog   = dialog;
        this.target   = picker;
    }
}
