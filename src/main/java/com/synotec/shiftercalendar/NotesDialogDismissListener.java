/*
 * Forwards the notes dialog's dismissal to MainActivity.onNotesDialogDismissed, along with the
 * activity, the shared changed-flag array and the editor.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;

public record NotesDialogDismissListener(MainActivity activity, boolean[] changedFlag, DroidWriterEditText editText) implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        MainActivity.onNotesDialogDismissed(activity, changedFlag, editText, dialog);
    }
}
