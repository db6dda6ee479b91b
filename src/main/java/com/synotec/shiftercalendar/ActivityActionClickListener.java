/*
 * Routes a click to one of two MainActivity handlers, chosen by the action id fixed at
 * construction, and passes them the stored activity and dialog together with the clicked view.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ActivityActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final Activity activity;
    public final AlertDialog dialog;

    public ActivityActionClickListener(int actionId, Activity activity, AlertDialog dialog) {
        this.actionId = actionId;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only id 0 takes the first handler; any other id, negative ones included, takes the
        // second.
        switch (actionId) {
            case 0: {
                MainActivity.invokeEligeTurno57(activity, dialog, v);
                break;
            }
            default: {
                MainActivity.invokeEligeTurno58(activity, dialog, v);
                break;
            }
        }
    }
}
