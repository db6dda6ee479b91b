package com.synotec.shiftercalendar;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Handles the toolbar buttons of the drawing screen, one action code per button.
 */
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
        int pathIndex = 0;
        NotasDibujadas notasDibujadas = this.activity;
        switch (currentAction) {
            // Action 0 accepts the drawing. The result goes to the quick-view fields or the
            // detail-view fields, depending on where the screen was opened from; in camera mode it
            // takes a picture instead.
            case 0:
                if (MainActivity.enVistaRapida) {
                    if (!NotasDibujadas.cameraMode) {
                        // An instruction string without the initialise marker is stored as empty,
                        // which treats it as an empty drawing.
                        if (NotasDibujadas.drawing.instructions.contains("inicializar();")) {
                            MainActivity.instruccionesVistaRapida = NotasDibujadas.drawing.instructions;
                        } else {
                            MainActivity.instruccionesVistaRapida = "";
                        }
                        // The image is only copied back when the background was changed, so an
                        // untouched background keeps its earlier picture.
                        if (notasDibujadas.backgroundChanged) {
                            MainActivity.fotoVistaRapida = NotasDibujadas.drawing.getDrawable();
                        }
                        notasDibujadas.finish();
                        return;
                    }
                    Camera quickViewCamera = notasDibujadas.camera;
                    if (quickViewCamera != null) {
                        quickViewCamera.takePicture(null, null, notasDibujadas.pictureCallback);
                        return;
                    } else {
                        Toast.makeText(notasDibujadas.context, notasDibujadas.getString(R.string.NoCamara), 1).show();
                        return;
                    }
                }
                if (!NotasDibujadas.cameraMode) {
                    if (NotasDibujadas.drawing.instructions.contains("inicializar();")) {
                        VistaDetalle.instruccionesDibujo = NotasDibujadas.drawing.instructions;
                    } else {
                        VistaDetalle.instruccionesDibujo = "";
                    }
                    if (notasDibujadas.backgroundChanged) {
                        VistaDetalle.fotoDibujo = NotasDibujadas.drawing.getDrawable();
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
                // Marks the background as changed so that the cleared image is copied back on
                // accept.
                notasDibujadas.backgroundChanged = Boolean.TRUE;
                NotasDibujadas.drawing.setImageDrawable(null);
                return;
            case 2:
                ClaseDibujo clearedDrawing = NotasDibujadas.drawing;
                clearedDrawing.instructions = "";
                // Clearing the instructions together with the canvas keeps the saved instructions
                // in line with what is shown.
                clearedDrawing.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                NotasDibujadas.drawing.invalidate();
                return;
            case 3:
                // The pending action is stored before the permission check, so that it can be
                // resumed once permission is granted.
                notasDibujadas.pendingAction = 4;
                if (notasDibujadas.hasStoragePermission()) {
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
            // Undo hides the last path without removing it from paths, so redo can bring it back.
            case 6:
                ClaseDibujo undoDrawing = NotasDibujadas.drawing;
                int pathCount = undoDrawing.pathCount;
                if (pathCount > 0) {
                    undoDrawing.pathCount = pathCount - 1;
                }
                // The +1 keeps the first character of the last "moveTo(" in the instructions and
                // moves the rest to the front of the redo string. When the marker is missing,
                // lastIndexOf gives -1 + 1 = 0 and nothing moves.
                int lastIndexOf = undoDrawing.instructions.lastIndexOf("moveTo(") + 1;
                if (lastIndexOf > 0) {
                    StringBuilder sb = new StringBuilder();
                    ClaseDibujo undone = NotasDibujadas.drawing;
                    sb.append(undone.instructions.substring(lastIndexOf));
                    sb.append(undone.redoInstructions);
                    undone.redoInstructions = sb.toString();
                    ClaseDibujo trimmed = NotasDibujadas.drawing;
                    trimmed.instructions = trimmed.instructions.substring(0, lastIndexOf);
                }
                // The canvas is cleared and the visible paths are redrawn from scratch, because a
                // single path cannot be taken off the canvas.
                NotasDibujadas.drawing.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (NotasDibujadas.drawing.pathCount > 0) {
                    while (true) {
                        ClaseDibujo redrawnAfterUndo = NotasDibujadas.drawing;
                        if (pathIndex >= redrawnAfterUndo.pathCount) {
                            break;
                        }
                        redrawnAfterUndo.canvas.drawPath((Path) redrawnAfterUndo.paths.get(pathIndex), (Paint) NotasDibujadas.drawing.paints.get(pathIndex));
                        pathIndex++;
                    }
                }
                ClaseDibujo afterUndo = NotasDibujadas.drawing;
                if (afterUndo.pathCount < afterUndo.paths.size()) {
                    NotasDibujadas.redoButton.setEnabled(true);
                }
                NotasDibujadas.drawing.invalidate();
                return;
            // Redo shows one more hidden path and moves one instruction chunk back from the redo
            // string.
            case 7:
                ClaseDibujo redoDrawing = NotasDibujadas.drawing;
                if (redoDrawing.pathCount < redoDrawing.paths.size()) {
                    ClaseDibujo redone = NotasDibujadas.drawing;
                    redone.pathCount++;
                    // The search starts at index 5 to skip the "moveTo(" tail at the front of the
                    // redo string and find the next chunk. When there is none, the whole remainder
                    // is restored.
                    int indexOf = redone.redoInstructions.indexOf("moveTo(", 5) + 1;
                    if (indexOf > 0) {
                        String substring = NotasDibujadas.drawing.redoInstructions.substring(0, indexOf);
                        ClaseDibujo remaining = NotasDibujadas.drawing;
                        remaining.redoInstructions = remaining.redoInstructions.substring(indexOf);
                        StringBuilder sb2 = new StringBuilder();
                        ClaseDibujo appended = NotasDibujadas.drawing;
                        appended.instructions = androidx.activity.result.c_2.t(sb2, appended.instructions, substring);
                    } else {
                        ClaseDibujo restored = NotasDibujadas.drawing;
                        restored.instructions += restored.redoInstructions;
                        restored.redoInstructions = "";
                    }
                }
                ClaseDibujo afterRedo = NotasDibujadas.drawing;
                if (afterRedo.pathCount == afterRedo.paths.size()) {
                    NotasDibujadas.redoButton.setEnabled(false);
                }
                NotasDibujadas.drawing.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (NotasDibujadas.drawing.pathCount > 0) {
                    while (true) {
                        ClaseDibujo redrawnAfterRedo = NotasDibujadas.drawing;
                        if (pathIndex >= redrawnAfterRedo.pathCount) {
                            break;
                        }
                        redrawnAfterRedo.canvas.drawPath((Path) redrawnAfterRedo.paths.get(pathIndex), (Paint) NotasDibujadas.drawing.paints.get(pathIndex));
                        pathIndex++;
                    }
                }
                NotasDibujadas.drawing.invalidate();
                return;
            // Toggles between eraser and paint. The mode change is also appended to the
            // instructions so that a replay uses the same mode.
            case 8:
                if (notasDibujadas.paintMode) {
                    notasDibujadas.eraserButton.setImageDrawable(notasDibujadas.getResources().getDrawable(R.drawable.iconopintar));
                    NotasDibujadas.drawing.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    StringBuilder sb3 = new StringBuilder();
                    ClaseDibujo eraserDrawing = NotasDibujadas.drawing;
                    eraserDrawing.instructions = androidx.activity.result.c_2.t(sb3, eraserDrawing.instructions, "deleteCalendar();");
                    notasDibujadas.paintMode = Boolean.FALSE;
                    return;
                }
                notasDibujadas.eraserButton.setImageDrawable(notasDibujadas.getResources().getDrawable(R.drawable.iconoeraser));
                NotasDibujadas.drawing.paint.setXfermode(null);
                // Alpha is reset to full when painting resumes.
                NotasDibujadas.drawing.paint.setAlpha(255);
                StringBuilder sb4 = new StringBuilder();
                ClaseDibujo paintDrawing = NotasDibujadas.drawing;
                paintDrawing.instructions = androidx.activity.result.c_2.t(sb4, paintDrawing.instructions, "pintar();");
                notasDibujadas.paintMode = Boolean.TRUE;
                return;
            case 9:
                new ColorPickerDialog(notasDibujadas, notasDibujadas, NotasDibujadas.drawing.paint.getColor()).show();
                return;
            // Any other code hides the effects panel and toggles the size panel between visible
            // and invisible.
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
