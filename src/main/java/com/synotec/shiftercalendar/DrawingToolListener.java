/*
 * Runs the toolbar actions of the NotasDibujadas drawing screen, chosen by the action code, on the
 * shared static ClaseDibujo in NotasDibujadas.drawing. That object keeps lists of paths and
 * paints, a pathIndex counting how many are shown, a commandLog string of drawing instructions and
 * a redoInstructions string of undone text. Undo and redo move pathIndex and shift text between
 * the two strings, then clear the bitmap canvas and redraw paths 0 to pathIndex-1. Other codes
 * hand results back and finish, clear the background or the strokes, save or load an image, switch
 * between eraser and paint, open a colour picker, or toggle the size panel.
 */
package com.synotec.shiftercalendar;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public final class DrawingToolListener implements View.OnClickListener {
    public final int action;
    public final NotasDibujadas activity;

    public DrawingToolListener(NotasDibujadas notasDibujadas, int action) {
        this.action = action;
        this.activity = notasDibujadas;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        // The loop counter for the redraw in codes 6 and 7; each click runs only one branch, so it
        // always starts at 0.
        int pathIndex = 0;
        NotasDibujadas notasDibujadas = this.activity;
        switch (currentAction) {
            case 0:
                // In quick view the results go to MainActivity statics; otherwise they go to
                // VistaDetalle statics.
                if (MainActivity.enVistaRapida) {
                    if (!NotasDibujadas.cameraMode) {
                        // The log is handed back only if it contains "inicializar();"; otherwise
                        // an empty string is stored.
                        if (NotasDibujadas.drawing.commandLog.contains("inicializar();")) {
                            MainActivity.instruccionesVistaRapida = NotasDibujadas.drawing.commandLog;
                        } else {
                            MainActivity.instruccionesVistaRapida = "";
                        }
                        // The photo is copied only when the background was changed; otherwise the
                        // earlier static value stays.
                        if (notasDibujadas.backgroundChanged) {
                            MainActivity.fotoVistaRapida = NotasDibujadas.drawing.getDrawable();
                        }
                        notasDibujadas.finish();
                        return;
                    }
                    Camera quickViewCamera = notasDibujadas.camera;
                    if (quickViewCamera != null) {
                        // In camera mode this button takes a picture instead of finishing;
                        // pictureCallback receives the result.
                        quickViewCamera.takePicture(null, null, notasDibujadas.pictureCallback);
                        return;
                    } else {
                        Toast.makeText(notasDibujadas.context, notasDibujadas.getString(R.string.NoCamara), 1).show();
                        return;
                    }
                }
                if (!NotasDibujadas.cameraMode) {
                    if (NotasDibujadas.drawing.commandLog.contains("inicializar();")) {
                        VistaDetalle.instrucciones = NotasDibujadas.drawing.commandLog;
                    } else {
                        VistaDetalle.instrucciones = "";
                    }
                    if (notasDibujadas.backgroundChanged) {
                        VistaDetalle.currentPhoto = NotasDibujadas.drawing.getDrawable();
                    }
                    notasDibujadas.finish();
                    return;
                }
                Camera detailCamera = notasDibujadas.camera;
                if (detailCamera != null) {
                    detailCamera.takePicture(null, null, notasDibujadas.pictureCallback);
                    return;
                } else {
                    Toast.makeText(notasDibujadas.context, notasDibujadas.getString(R.string.NoCamara), 1).show();
                    return;
                }
            case 1:
                // Marks the background as changed, so code 0 later hands back the now-null
                // drawable.
                notasDibujadas.backgroundChanged = Boolean.TRUE;
                NotasDibujadas.drawing.setImageDrawable(null);
                return;
            case 2:
                ClaseDibujo clearedDrawing = NotasDibujadas.drawing;
                // Clears the log and the bitmap, but the paths list and pathIndex stay, so a later
                // undo or redo redraws the old strokes.
                clearedDrawing.commandLog = "";
                clearedDrawing.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                NotasDibujadas.drawing.invalidate();
                return;
            case 3:
                // pendingAction is set before the permission check whether or not permission is
                // held: 4 for saving here, 3 for loading below.
                notasDibujadas.pendingAction = 4;
                if (notasDibujadas.hasStoragePermission()) {
                    // The image is saved as "/" + fileName + ".png".
                    notasDibujadas.saveImage(notasDibujadas, NotasDibujadas.getBitmap(NotasDibujadas.drawing), "/" + NotasDibujadas.fileName + ".png", true);
                    return;
                }
                return;
            case 4:
                notasDibujadas.pendingAction = 3;
                if (notasDibujadas.hasStoragePermission()) {
                    notasDibujadas.loadImage();
                    return;
                }
                return;
            case 5:
                if (!NotasDibujadas.cameraMode) {
                    notasDibujadas.finish();
                    return;
                } else {
                    NotasDibujadas.exitCameraMode(notasDibujadas);
                    return;
                }
            case 6:
                ClaseDibujo undoDrawing = NotasDibujadas.drawing;
                int pathCount = undoDrawing.pathIndex;
                // pathIndex is never taken below 0.
                if (pathCount > 0) {
                    undoDrawing.pathIndex = pathCount - 1;
                }
                // Adding 1 turns "not found" (-1) into 0 and cuts one character into the token.
                // For example, with the log "ab moveTo(1)", the token is at 3, so the cut is at 4:
                // "oveTo(1)" moves to the front of redoInstructions and the log keeps "ab m".
                int lastIndexOf = undoDrawing.commandLog.lastIndexOf("moveTo(") + 1;
                if (lastIndexOf > 0) {
                    StringBuilder sb = new StringBuilder();
                    ClaseDibujo undone = NotasDibujadas.drawing;
                    sb.append(undone.commandLog.substring(lastIndexOf));
                    sb.append(undone.redoInstructions);
                    undone.redoInstructions = sb.toString();
                    ClaseDibujo trimmed = NotasDibujadas.drawing;
                    trimmed.commandLog = trimmed.commandLog.substring(0, lastIndexOf);
                }
                // Undo clears the whole canvas and redraws the remaining paths rather than erasing
                // a single stroke.
                NotasDibujadas.drawing.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (NotasDibujadas.drawing.pathIndex > 0) {
                    while (true) {
                        ClaseDibujo redrawnAfterUndo = NotasDibujadas.drawing;
                        if (pathIndex >= redrawnAfterUndo.pathIndex) {
                            break;
                        }
                        redrawnAfterUndo.bitmapCanvas.drawPath((Path) redrawnAfterUndo.paths.get(pathIndex), (Paint) NotasDibujadas.drawing.paints.get(pathIndex));
                        pathIndex++;
                    }
                }
                ClaseDibujo afterUndo = NotasDibujadas.drawing;
                // Redo is enabled whenever paths exist beyond pathIndex.
                if (afterUndo.pathIndex < afterUndo.paths.size()) {
                    NotasDibujadas.redoButton.setEnabled(true);
                }
                NotasDibujadas.drawing.invalidate();
                return;
            case 7:
                ClaseDibujo redoDrawing = NotasDibujadas.drawing;
                // The text moves only when a path is left to restore, but the canvas is redrawn on
                // every click.
                if (redoDrawing.pathIndex < redoDrawing.paths.size()) {
                    ClaseDibujo redone = NotasDibujadas.drawing;
                    redone.pathIndex++;
                    // The search starts at index 5, which skips the start of the redo string. For
                    // example, with "oveTo(1)moveTo(2)" the next token is at 8, so "oveTo(1)m"
                    // goes back to the log and "oveTo(2)" stays. With no further token, the whole
                    // redo string is appended and then emptied.
                    int indexOf = redone.redoInstructions.indexOf("moveTo(", 5) + 1;
                    if (indexOf > 0) {
                        String substring = NotasDibujadas.drawing.redoInstructions.substring(0, indexOf);
                        ClaseDibujo remaining = NotasDibujadas.drawing;
                        remaining.redoInstructions = remaining.redoInstructions.substring(indexOf);
                        ClaseDibujo appended = NotasDibujadas.drawing;
                        appended.commandLog = appended.commandLog + substring;
                    } else {
                        ClaseDibujo restored = NotasDibujadas.drawing;
                        restored.commandLog += restored.redoInstructions;
                        restored.redoInstructions = "";
                    }
                }
                ClaseDibujo afterRedo = NotasDibujadas.drawing;
                // Redo is disabled once every stored path is shown.
                if (afterRedo.pathIndex == afterRedo.paths.size()) {
                    NotasDibujadas.redoButton.setEnabled(false);
                }
                NotasDibujadas.drawing.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (NotasDibujadas.drawing.pathIndex > 0) {
                    while (true) {
                        ClaseDibujo redrawnAfterRedo = NotasDibujadas.drawing;
                        if (pathIndex >= redrawnAfterRedo.pathIndex) {
                            break;
                        }
                        redrawnAfterRedo.bitmapCanvas.drawPath((Path) redrawnAfterRedo.paths.get(pathIndex), (Paint) NotasDibujadas.drawing.paints.get(pathIndex));
                        pathIndex++;
                    }
                }
                NotasDibujadas.drawing.invalidate();
                return;
            case 8:
                // In paint mode this switches to the eraser: CLEAR xfermode strokes remove pixels,
                // "deleteCalendar();" is logged, and the button shows the paint icon to switch
                // back.
                if (notasDibujadas.paintMode) {
                    notasDibujadas.eraserButton.setImageDrawable(notasDibujadas.getResources().getDrawable(R.drawable.iconopintar));
                    NotasDibujadas.drawing.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    ClaseDibujo eraserDrawing = NotasDibujadas.drawing;
                    eraserDrawing.commandLog = eraserDrawing.commandLog + "deleteCalendar();";
                    notasDibujadas.paintMode = Boolean.FALSE;
                    return;
                }
                notasDibujadas.eraserButton.setImageDrawable(notasDibujadas.getResources().getDrawable(R.drawable.iconoeraser));
                // Back to painting: the xfermode is removed, alpha returns to 255 and "pintar();"
                // is logged.
                NotasDibujadas.drawing.strokePaint.setXfermode(null);
                NotasDibujadas.drawing.strokePaint.setAlpha(255);
                ClaseDibujo paintDrawing = NotasDibujadas.drawing;
                paintDrawing.commandLog = paintDrawing.commandLog + "pintar();";
                notasDibujadas.paintMode = Boolean.TRUE;
                return;
            case 9:
                // The colour picker opens on the current stroke colour; the activity is passed as
                // both of its first two arguments.
                new ColorPickerDialog(notasDibujadas, notasDibujadas, NotasDibujadas.drawing.strokePaint.getColor()).show();
                return;
            default:
                ((LinearLayout) notasDibujadas.findViewById(R.id.baseFX)).setVisibility(4);
                LinearLayout linearLayout = (LinearLayout) notasDibujadas.findViewById(R.id.baseSize);
                if (linearLayout.getVisibility() == 0) {
                    linearLayout.setVisibility(4);
                    return;
                } else {
                    linearLayout.setVisibility(0);
                    return;
                }
        }
    }
}
