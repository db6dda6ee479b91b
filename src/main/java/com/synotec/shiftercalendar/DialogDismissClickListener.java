package com.synotec.shiftercalendar;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Listener genérico para cerrar un diálogo al hacer clic sobre un botón.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final int index;
    public final AlertDialog dialog;

    public DialogDismissClickListener(AlertDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog whatever view was clicked. index plays no part.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
