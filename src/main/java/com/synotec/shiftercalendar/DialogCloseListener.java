/*
 * Closes the held dialog on click. Code 2 calls cancel() instead of dismiss(). Codes 8 and 18
 * first reset MainActivity.fechaInicial and fechaFinal to 0 and redraw the calendar. Every other
 * code, including any value outside 0 to 19, only dismisses.
 */
package com.synotec.shiftercalendar;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogCloseListener implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;

    public DialogCloseListener(AlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        AlertDialog dialog = this.dialog;
        switch (currentAction) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                // cancel() also fires any cancel listener set on the dialog before dismissing it;
                // dismiss() does not.
                dialog.cancel();
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
                dialog.dismiss();
                return;
            case 6:
                dialog.dismiss();
                return;
            case 7:
                dialog.dismiss();
                return;
            case 8:
                // Both range bounds are zeroed before the redraw, so the calendar is drawn without
                // them before the dialog closes.
                MainActivity.fechaInicial = 0;
                MainActivity.fechaFinal = 0;
                MainActivity.ObjetoClaseCalendario.redraw();
                dialog.dismiss();
                return;
            case 9:
                dialog.dismiss();
                return;
            case 10:
                dialog.dismiss();
                return;
            case 11:
                dialog.dismiss();
                return;
            case 12:
                dialog.dismiss();
                return;
            case 13:
                dialog.dismiss();
                return;
            case 14:
                dialog.dismiss();
                return;
            case 15:
                dialog.dismiss();
                return;
            case 16:
                dialog.dismiss();
                return;
            case 17:
                dialog.dismiss();
                return;
            case 18:
                // Same reset as code 8.
                MainActivity.fechaInicial = 0;
                MainActivity.fechaFinal = 0;
                MainActivity.ObjetoClaseCalendario.redraw();
                dialog.dismiss();
                return;
            case 19:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
