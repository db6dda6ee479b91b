/*
 * Starts picking one end of a date range from a dialog. Code 0 sets ClaseCalendario.mode to 3 with
 * the "from date" prompt, and any other code sets mode 4 with the "to date" prompt. Both branches
 * then relabel the exit button, show the prompt, turn off DateUtils.canShowDialogs, set
 * CalendarUtils.keepSelection and dismiss DateUtils.currentDialog.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.view.View;

public final class RangePickClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Context context;

    public RangePickClickListener(MainActivity mainActivity, Context context, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        Context context = this.context;
        MainActivity mainActivity = this.activity;
        switch (currentAction) {
            case 0:
                ClaseCalendario.mode = 3;
                // The button label comes from the activity's resources and the prompt from the
                // stored context.
                mainActivity.saleModoSeleccion.setText(mainActivity.getString(R.string.SalirModoEdicion));
                String string = context.getString(R.string.range_pick_from_date);
                mainActivity.txtEditPickRange.setText(string);
                mainActivity.txtEditPickRange.setVisibility(0);
                // Both static flags are set before the dialog closes, so the calendar's next taps
                // run in range-pick mode.
                DateUtils.canShowDialogs = false;
                CalendarUtils.keepSelection = true;
                // The dialog closed here is the one held in DateUtils.currentDialog, not a dialog
                // passed to this listener.
                DateUtils.currentDialog.dismiss();
                return;
            default:
                // Same steps as code 0, with mode 4 and the end-date prompt.
                ClaseCalendario.mode = 4;
                mainActivity.saleModoSeleccion.setText(mainActivity.getString(R.string.SalirModoEdicion));
                String string2 = context.getString(R.string.range_pick_to_date);
                mainActivity.txtEditPickRange.setText(string2);
                mainActivity.txtEditPickRange.setVisibility(0);
                DateUtils.canShowDialogs = false;
                CalendarUtils.keepSelection = true;
                DateUtils.currentDialog.dismiss();
                return;
        }
    }
}
