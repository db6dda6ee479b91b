/*
 * Declares a callback that receives a dialog's id and the value identifying the button that closed
 * it.
 */
package com.synotec.shiftercalendar;

/** Receives the button that closed a dialog (AlarmDelegate hands it to the alarm screen). */
public interface DialogResultListener {
    void onDialogResult(int dialogId, Object which);
}
