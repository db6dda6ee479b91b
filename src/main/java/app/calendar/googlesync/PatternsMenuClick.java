/*
 * Click listener for the pattern editor's controls, with one action per control. Action 0 opens a
 * number picker for the number of days. Actions 1 and 2 step that count up or down within 1 to
 * 280, and action 3 finishes the Patterns activity. Any other value opens the fill-with-pattern
 * dialog. Each change to the count first stores the previous count in Patterns.currentDayIndex and
 * then calls updateNumberOfDays.
 */
package app.calendar.googlesync;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Patterns;
import android.graphics.drawable.ColorDrawable;

public final class PatternsMenuClick implements View.OnClickListener {
    public final int action;
    public final Patterns patterns;

    public PatternsMenuClick(Patterns patterns, int action) {
        this.action   = action;
        this.patterns = patterns;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Patterns activity = this.patterns.activity;
                Patterns context = activity;
                activity.getWindow().setSoftInputMode(3);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                View dialogView = context.getLayoutInflater().inflate(R.layout.dialog_number_picker, (ViewGroup) null);

                builder.setView(dialogView);

                LinearLayout dialogBackground = dialogView.findViewById(R.id.dialogBackground);
                if (patterns.darkMode) {
                    dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }

                AlertDialog dialog = builder.show();

                TextView txtTitle = dialogView.findViewById(R.id.txtTitle);

                Button btnAccept = dialogView.findViewById(R.id.btnAccept);
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);

                NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);

                btnCancel.setText(R.string.Cancelar);
                btnAccept.setText(R.string.Aceptar);
                txtTitle.setText(context.getString(R.string.NumeroDeDias));

                // The range 1 to 280 matches the bounds used by the step actions below. Wrapping
                // is on, so scrolling past 280 comes back to 1.
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(280);
                numberPicker.setWrapSelectorWheel(true);
                // Starts at the current count. Accepting without scrolling still runs
                // updateNumberOfDays, with currentDayIndex equal to the unchanged count.
                numberPicker.setValue(Patterns.numberOfDays);

                // The picker constructor of PatternsDialogClick fixes action 3, which copies the
                // picked value into numberOfDays.
                btnAccept.setOnClickListener(
                        new PatternsDialogClick(patterns, dialog, numberPicker)
                );

                // Action 0 of PatternsCancelClick only dismisses, so the count stays unchanged.
                btnCancel.setOnClickListener(
                        new PatternsCancelClick(0, dialog, patterns)
                );

                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.windowAnimations = R.style.DialogAnimation;
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setSoftInputMode(5);
                }

                break;
            }
            case 1: {
                // At 280 the tap does nothing. For example, 279 becomes 280 with currentDayIndex
                // set to 279.
                if (Patterns.numberOfDays < 280) {
                    Patterns.currentDayIndex = Patterns.numberOfDays;
                    Patterns.numberOfDays++;
                    this.patterns.updateNumberOfDays();
                }
                break;
            }
            case 2: {
                // The count never drops below 1. For example, 2 becomes 1 with currentDayIndex set
                // to 2.
                if (Patterns.numberOfDays > 1) {
                    Patterns.currentDayIndex = Patterns.numberOfDays;
                    Patterns.numberOfDays--;
                    this.patterns.updateNumberOfDays();
                }
                break;
            }
            case 3: {
                this.patterns.finish();
                break;
            }
            default: {
                // Reached by any action above 3 or below 0.
                this.patterns.showFillWithPatternDialog(this.patterns.activity);
            }
        }
    }
}
