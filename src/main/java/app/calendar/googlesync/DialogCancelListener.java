/*
 * Cancels the given dialog when clicked; both branches call cancel, so kind does not change what
 * happens.
 */
package app.calendar.googlesync;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

// Used in compare calendars dialogs
public final class DialogCancelListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;
    public DialogCancelListener(AlertDialog dialog, int kind) {
        this.kind = kind;

        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // cancel, unlike dismiss, also runs any cancel listener set on the dialog.
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
