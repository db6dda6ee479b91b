/*
 * Holds an option index together with the activity, checkbox, label and dialog it was built with;
 * on click it passes all of them, plus the clicked view, to MainActivity.forwardEligeTurnoClick59,
 * which does the work.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class OptionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each listener instance keeps the option it was created for.
     */
    public final int index;
    public final Activity activity;
    public final CheckBox checkBox;
    public final TextView textView;
    public final androidx.appcompat.app.AlertDialog dialog;

    public OptionClickListener(int index, Activity activity, CheckBox checkBox, TextView textView, androidx.appcompat.app.AlertDialog dialog) {
        this.index = index;
        this.activity = activity;
        this.checkBox = checkBox;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.forwardEligeTurnoClick59(index, activity, checkBox, textView, dialog, view);
    }
}
