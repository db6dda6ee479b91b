/*
 * Handles the save and back buttons of the VistaDetalle screen. Kind 0 saves, hides the keyboard
 * and closes, unless the free version has changed instructions or photo. In that case it shows the
 * watch-ad dialog when MainActivity.isGmsAvailable is set. Otherwise it shows a toast from the
 * FreeVersion and FotosNoGuardadas strings and closes anyway. Any other kind offers to save
 * changes or closes directly.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

public final class SaveDetailClickListener implements View.OnClickListener {
    public final VistaDetalle detail;
    /**
     * Only its window token is used, to hide the soft keyboard.
     */
    public final Button button;
    public final int kind;

    public SaveDetailClickListener(final VistaDetalle paramDetail, final Button paramButton,
                                   final int paramKind) {
        this.kind = paramKind;
        this.detail = paramDetail;
        this.button = paramButton;
    }

    @Override
    public void onClick(final View v) {
        switch (this.kind) {
            case 0:
                this.detail.saveDetail();
                ((InputMethodManager) this.detail.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(button.getWindowToken(), 0);
                // currentPhoto is compared with == against emptyPhoto, so only the same object
                // counts as unchanged, while instructions use equals. PRO_VERSION 1 skips both
                // checks and closes.
                if (MainActivity.PRO_VERSION == 1 || (VistaDetalle.instrucciones.equals(VistaDetalle.emptyInstructions) && VistaDetalle.emptyPhoto == VistaDetalle.currentPhoto)) {
                    this.detail.finish();
                } else {
                    if (MainActivity.isGmsAvailable) {
                        ShiftDialogs.showWatchAdDialog(this.detail, 0);
                    } else {
                        Toast.makeText(this.detail, this.detail.getString(R.string.FreeVersion) + "\n\n" + this.detail.getString(R.string.FotosNoGuardadas), Toast.LENGTH_LONG).show();
                        this.detail.finish();
                    }
                }
                break;
            default:
                // Asks to save only when detail.hasChanges() returns true; otherwise hides the keyboard and
                // leaves.
                if (this.detail.hasChanges()) {
                    ShiftDialogs.showSaveChangesDialog(this.detail, 0);
                } else {
                    ((InputMethodManager) this.detail.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(button.getWindowToken(), 0);
                    this.detail.finish();
                }
                break;
        }
    }
}
