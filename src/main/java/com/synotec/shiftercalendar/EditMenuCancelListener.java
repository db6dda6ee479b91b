/*
 * Reacts to a dialog being cancelled. Mode 0 resets shared CalendarUtils flags and unlocks paging
 * on the activity's view pager, while any other mode passes the activity and the dialog to
 * MainActivity.invokeDialogRepeatTo52.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Listener de cancelacion de dialogo. Dos modos:
 *   0: cancelacion del menu de edicion (EditMenu).
 *   resto: delega en MainActivity.invokeDialogRepeatTo52.
 */
public final class EditMenuCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final MainActivity activity;

    public EditMenuCancelListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                CalendarUtils.dialogVisible = false;

                activity.viewPager.setPagingLocked(false);

                Log.e("EditMenu", "onCancel");

                // On every mode 0 cancel both static flags change: dialogVisible is cleared and
                // dismissing is raised.
                CalendarUtils.dismissing = true;
                break;
            default:
                MainActivity.invokeDialogRepeatTo52(activity, dialogInterface);
                break;
        }
    }
}
