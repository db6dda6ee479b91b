/*
 * Handles the drawing-notes toolbar buttons, chosen by kind. Kinds 0, 1 and any value above 4 set
 * the stroke mask filter on the shared NotasDibujadas.drawing to blur, none or emboss. Kind 2
 * loads an image, 3 opens the camera and 4 toggles the options panel. Effect buttons, and load or
 * camera actions that are allowed to proceed, hide the panel. Actions still waiting on a
 * permission leave the panel showing.
 */
package com.synotec.shiftercalendar;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

public final class NotesToolbarClickListener implements View.OnClickListener {
    public final NotasDibujadas notes;
    public final LinearLayout panel;
    /**
     * Selects the button's behaviour; any value not 0 to 4 takes the emboss case.
     */
    public final int kind;

    public NotesToolbarClickListener(final NotasDibujadas paramNotes, final LinearLayout paramPanel,
                                     final int paramKind) {
        this.kind = paramKind;
        this.notes = paramNotes;
        this.panel = paramPanel;
    }

    @Override
    public void onClick(final View v) {
        final boolean status;
        switch (this.kind) {
            case 0:
                NotasDibujadas.drawing.strokePaint.setMaskFilter(NotasDibujadas.drawing.blurFilter);
                // Each brush effect is also appended as a text command to the commandLog, so the drawing can
                // be replayed in the same order.
                NotasDibujadas.drawing.commandLog = NotasDibujadas.drawing.commandLog + "suavizado();";
                this.panel.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // A null mask filter removes blur or emboss, so strokes draw plain.
                NotasDibujadas.drawing.strokePaint.setMaskFilter(null);
                NotasDibujadas.drawing.commandLog = NotasDibujadas.drawing.commandLog + "normal();";
                this.panel.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // Set before the permission check, so the requested action (1 for load, 2 for
                // camera) is recorded even when the check fails.
                this.notes.pendingAction = 1;
                // Action runs only when notes.hasStoragePermission() returns true; otherwise the panel stays open.
                if (this.notes.hasStoragePermission()) {
                    this.notes.loadImage();
                    this.panel.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                this.notes.pendingAction = 2;
                if (this.notes.hasStoragePermission()) {
                    // From Android 6.0 the camera permission is checked at runtime, and a non-zero
                    // result means it is not granted. In that case a request with code 6 is made
                    // and the camera stays closed. Older versions skip the check and open the
                    // camera directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(this.notes, android.Manifest.permission.CAMERA) != 0) {
                        ActivityCompat.requestPermissions(this.notes, new String[]{android.Manifest.permission.CAMERA}, 6);
                        status = false;
                    } else {
                        status = true;
                    }
                    if (status) {
                        this.notes.openCamera();
                        this.panel.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 4:
                // Toggling the panel also hides the base-size control.
                this.notes.findViewById(R.id.baseSize).setVisibility(View.INVISIBLE);
                if (this.panel.getVisibility() == View.VISIBLE) {
                    this.panel.setVisibility(View.INVISIBLE);
                } else {
                    this.panel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                NotasDibujadas.drawing.strokePaint.setMaskFilter(NotasDibujadas.drawing.embossFilter);
                NotasDibujadas.drawing.commandLog = NotasDibujadas.drawing.commandLog + "relieve();";
                this.panel.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
