/*
 * Accept-button listener for the start-date dialog of a pattern fill. It stores the chosen start
 * day, month and year in static fields on Patterns, then opens a second dialog. With mode 1 that
 * dialog is a date picker for the end date; otherwise it is a number picker for the repeat count.
 * Each second dialog's accept button saves its value on Patterns and calls
 * showOverwriteConfirmation with 1 or 2, and its cancel button goes back through
 * PatternsDialogClick.
 */
package app.calendar.googlesync;

import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Patterns;
import android.graphics.drawable.ColorDrawable;

public final class PatternsDialogOpener implements View.OnClickListener {
    /**
     * Supplies darkMode and, through its activity field, the context used for date formatting. The
     * new dialog itself is built on activity.
     */
    public final Patterns patterns;
    public final AlertDialog dialog;
    public final DatePicker datePicker;
    public final int mode;
    public final Patterns activity;

    public PatternsDialogOpener(Patterns patterns, AlertDialog dialog, DatePicker datePicker, int mode, Patterns activity) {
        this.patterns   = patterns;
        this.dialog     = dialog;
        this.datePicker = datePicker;
        this.mode       = mode;
        this.activity   = activity;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();

        DatePicker picker = this.datePicker;
        Patterns.startDay = picker.getDayOfMonth();
        // DatePicker months are zero-based, so March is stored here as 2.
        Patterns.startMonth = picker.getMonth();
        Patterns.startYear = picker.getYear();

        // Mode 1 asks for an end date. Any other mode, not only 2, asks for a repeat count.
        if (this.mode == 1) {
            Patterns conf = this.activity;
            conf.getWindow().setSoftInputMode(3);
            AlertDialog.Builder builder = new AlertDialog.Builder(conf);
            View dialogView = conf.getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
            builder.setView(dialogView);
            View dialogBackground = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
            if (patterns.darkMode)
                dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
            // This local dialog shadows the field, so the listeners below close the new dialog
            // rather than the one already dismissed.
            AlertDialog dialog = builder.show();
            TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
            Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext());
            // Prefixing "0" lets an empty stored string parse as 0, and "2" becomes "02", which
            // parses as 2. Zero leaves the picker's default first day in place. A non-numeric
            // stored value makes parseInt throw NumberFormatException.
            int start = Integer.parseInt("0" + preferences.getString("FirstDayOfWeek", "0"));
            if (start != 0) {
                datePicker.setFirstDayOfWeek(start);
            }

            btnCancel.setText(R.string.Volver);
            btnAccept.setText(R.string.Aceptar);
            String fromText = conf.getString(R.string.Desde);
            // Built from the start fields stored above, with the zero-based month raised by one.
            // For example, startMonth 2 is shown as month 3.
            String title = fromText + " " + CalendarUtils.formatDateParts(patterns.activity, Patterns.startDay, Patterns.startMonth + 1, Patterns.startYear) + " " + conf.getString(R.string.Hasta) + "...";
            txtTitle.setText(title);

            btnAccept.setOnClickListener(v -> {
                // The end date is kept beside the start date, then the overwrite question runs the from..to fill.
                Patterns.endDay = datePicker.getDayOfMonth();
                Patterns.endMonth = datePicker.getMonth();
                Patterns.endYear = datePicker.getYear();
                dialog.dismiss();
                Patterns.showOverwriteConfirmation(conf, 1);
            });
            // Cancel uses action 2, which dismisses this dialog and calls showDatePickerDialog on
            // patterns with argument 1.
            btnCancel.setOnClickListener(new PatternsDialogClick(patterns, dialog, conf, 2));

            // Window settings are applied after show(). The dialog gets its animation style, a
            // background of color 0, and the soft input mode. The null check skips all of them
            // when there is no window.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.DialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setSoftInputMode(5);
            }
        } else {
            Patterns conf = this.activity;
            conf.getWindow().setSoftInputMode(3);
            AlertDialog.Builder builder = new AlertDialog.Builder(conf);
            View dialogView = conf.getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
            builder.setView(dialogView);
            View dialogBackground = (LinearLayout) dialogView.findViewById(R.id.dialogBackground);
            if (patterns.darkMode)
                dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
            AlertDialog dialog = builder.show();
            TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
            Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            NumberPicker numberPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker);
            btnCancel.setText(R.string.Volver);
            btnAccept.setText(R.string.Aceptar);
            txtTitle.setText(conf.getString(R.string.Repeticiones));
            // The repeat count ranges from 2 to 50 and does not wrap, so scrolling stops at either
            // end.
            numberPicker.setMinValue(2);
            numberPicker.setMaxValue(50);
            numberPicker.setWrapSelectorWheel(false);
            btnAccept.setOnClickListener(v -> {
                // Saved to the static repeatCount before confirming with argument 2, matching how
                // the end-date path saves its fields before confirming with 1.
                Patterns.repeatCount = numberPicker.getValue();
                dialog.dismiss();
                Patterns.showOverwriteConfirmation(conf, 2);
            });
            // Cancel uses action 0, which dismisses this dialog and returns through
            // showDatePickerDialog with argument 2.
            btnCancel.setOnClickListener(new PatternsDialogClick(patterns, dialog, conf, 0));
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.DialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setSoftInputMode(5);
            }
        }
    }
}
