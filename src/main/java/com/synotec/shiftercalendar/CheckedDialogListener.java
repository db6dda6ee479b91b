/*
 * Sends a click to one of two static MainActivity methods, passing along the checked-item array,
 * the dialog and the clicked view: code 0 calls confirmNotesChange and any other code calls
 * invokeCambiaNotas.
 */
package com.synotec.shiftercalendar;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class CheckedDialogListener implements View.OnClickListener {
    public final int action;
    /**
     * The array is kept by reference, so any ticks made in the dialog before the click are what
     * the called method sees.
     */
    public final boolean[] checked;
    public final AlertDialog dialog;

    public CheckedDialogListener(boolean[] checkedItems, AlertDialog dialog, int action) {
        this.action = action;
        this.checked = checkedItems;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        AlertDialog dialog = this.dialog;
        boolean[] checkedItems = this.checked;
        switch (currentAction) {
            case 0:
                MainActivity.confirmNotesChange(checkedItems, dialog, view);
                return;
            default:
                MainActivity.invokeCambiaNotas(checkedItems, dialog, view);
                return;
        }
    }
}
