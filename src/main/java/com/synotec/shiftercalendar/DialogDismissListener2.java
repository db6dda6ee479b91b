/*
 * Routes a click by the action code fixed at construction: 0 and 1 pass the dialog and the clicked
 * view to MainActivity's static handlers, 4 cancels the dialog, and every other value, including
 * unknown ones, dismisses it.
 */
package com.synotec.shiftercalendar;

import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener {
    public final int action;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissListener2(androidx.appcompat.app.AlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                MainActivity.forwardFestivosClick70(dialog, v);
                break;
            case 1:
                MainActivity.onTurnoDialogClick(dialog, v);
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                // cancel() rather than dismiss(), so a cancel listener set on the dialog runs
                // before it is dismissed.
                dialog.cancel();
                break;
            case 5:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();

        }
    }
}
