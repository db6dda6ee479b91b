/*
 * Closes an AlertDialog when a view is clicked. Mode 0 dismisses it; any other mode cancels it,
 * which also runs the dialog's cancel listener if one is set.
 */
package app.calendar.googlesync;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogButtonListener(int mode, androidx.appcompat.app.AlertDialog dialog) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                break;

            default:
                this.dialog.cancel();

        }
    }
}
