/*
 * Click listener that closes the AlertDialog it was built with. Both switch branches call dismiss,
 * so any action value gives the same result.
 */
package app.calendar.googlesync;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogClick implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;

    public DismissDialogClick(AlertDialog dialog, int action) {
        this.action         = action;
        this.dialog         = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
