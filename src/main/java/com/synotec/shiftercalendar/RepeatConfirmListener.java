package com.synotec.shiftercalendar;

import android.view.View;

/**
 * Listener de confirmacion del dialogo de repeticion. Lanza RepeatPatternTask
 * con el indicador deleteAll y cierra el dialogo.
 */
public final class RepeatConfirmListener implements View.OnClickListener {
    public final MainActivity activity;
    public final boolean deleteAll;
    public final androidx.appcompat.app.AlertDialog dialog;

    public RepeatConfirmListener(MainActivity activity, boolean deleteAll, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.deleteAll = deleteAll;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // deleteAll is passed through unchanged and the task gets an empty argument list. The
        // dialog is dismissed right after the task is started.
        new ShiftFillTask(activity, deleteAll).execute(new String[0]);
        dialog.dismiss();
    }
}
