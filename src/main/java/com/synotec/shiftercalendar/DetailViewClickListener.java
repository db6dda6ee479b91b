/*
 * Handles clicks on the day detail screen, with behaviour chosen by the action id fixed at
 * construction. Navigation ids first call detail.hasChanges and, when it returns true, pass the
 * step to the save-changes dialog instead of moving. Other ids open the drawn-notes, image picker,
 * camera, attachment or zoom screens, clear the instructions or photo held in VistaDetalle static
 * fields, or change the two shift slots and then refresh the view.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class DetailViewClickListener implements View.OnClickListener {
    public final int actionId;
    public final VistaDetalle detail;

    public DetailViewClickListener(VistaDetalle detail, int actionId) {
        this.actionId = actionId;
        this.detail = detail;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            // The number handed to navigate or to the dialog is a signed step: ids 0 and 3 give
            // -1, ids 1 and 4 give 1, id 2 gives -2 and id 5 gives 2.
            case 0: {
                if (detail.hasChanges())
                    ShiftDialogs.showSaveChangesDialog(detail, -1);
                else detail.navigate(-1);
                break;
            }
            case 1: {
                if (detail.hasChanges())
                    ShiftDialogs.showSaveChangesDialog(detail, 1);
                else detail.navigate(1);
                break;
            }
            case 2: {
                if (detail.hasChanges())
                    ShiftDialogs.showSaveChangesDialog(detail,-2);
                else detail.navigate(-2);
                break;
            }
            case 3: {
                if (detail.hasChanges())
                    ShiftDialogs.showSaveChangesDialog(detail, -1);
                else detail.navigate(-1);
                break;
            }
            case 4: {
                if (detail.hasChanges())
                    ShiftDialogs.showSaveChangesDialog(detail, 1);
                else detail.navigate(1);
                break;
            }
            case 5: {
                if (detail.hasChanges())
                    ShiftDialogs.showSaveChangesDialog(detail, 2);
                else detail.navigate(2);
                break;
            }
            case 6: {
                Intent intent = new Intent(detail.getApplicationContext(), NotasDibujadas.class);
                Bundle bundle = new Bundle();
                // The day is passed to the opened screen under the key fecha.
                bundle.putInt("fecha", detail.dayDate);
                intent.putExtras(bundle);
                detail.startActivity(intent);
                detail.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;
            }
            case 7: {
                // requestedAction is recorded before the permission check, so it is already set
                // even when checkPermissions returns false and nothing is launched here.
                detail.requestedAction = 1;

                if (detail.checkPermissions()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 1 marks this image pick when its result comes back to detail.
                    detail.startActivityForResult(Intent.createChooser(intent, detail.getString(R.string.SeleccionaImagen)), 1);
                    detail.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
            }
            case 8: {
                VistaDetalle.instrucciones = "";
                detail.refreshView();
                // Clearing the instructions also clears the drawing view, and this happens after
                // the refresh.
                VistaDetalle.drawingView.clear();
                break;
            }
            case 9: {
                VistaDetalle.currentPhoto = null;
                detail.refreshView();
                break;
            }
            case 10: {
                detail.requestedAction = 2;
                 if (detail.checkPermissions()) {
                     boolean permisos = true;
                     if (Build.VERSION.SDK_INT >= 23) {
                         // On API 23 and above, a missing camera grant sends a permission request
                         // with code 5 and skips opening the camera on this click; below 23 the
                         // camera opens as soon as checkPermissions passes.
                         if (ContextCompat.checkSelfPermission(detail, Manifest.permission.CAMERA) != 0) {
                             permisos = false; // 0 = granted
                             ActivityCompat.requestPermissions(detail, new String[]{Manifest.permission.CAMERA}, 5);
                         }
                     }
                     if (permisos) detail.openCamera();
                 }
                break;
            }
            case 11: {
                detail.requestedAction = 3;
                if (detail.checkPermissions()) {
                    detail.startAttachmentAction();
                }
                break;
            }
            case 12: {
                MainActivity.eligeTurnoVistaRapida(detail, 1);
                break;
            }
            case 13: {
                // Slot 2 is chosen only when slot 1 already holds a shift, so the first pick
                // always fills slot 1.
                if (VistaDetalle.turno1 != 0) MainActivity.eligeTurnoVistaRapida(detail, 2);
                else MainActivity.eligeTurnoVistaRapida(detail, 1);
                break;
            }
            case 14: {
                // Removes slot 1 by moving slot 2 into it and emptying slot 2; e.g. turno1 4 with
                // turno2 7 becomes turno1 7 with turno2 0.
                VistaDetalle.turno1 = VistaDetalle.turno2;
                VistaDetalle.turno2 = 0;
                detail.refreshView();
                break;
            }
            case 15: {
                VistaDetalle.turno2 = 0;
                detail.refreshView();
                break;
            }
            default: {
                // The zoom screen opens only when there are non-empty instructions or a photo;
                // otherwise this click does nothing.
                if ((VistaDetalle.instrucciones != null && !VistaDetalle.instrucciones.equals("") && !VistaDetalle.instrucciones.isEmpty())
                        || VistaDetalle.currentPhoto != null) {
                    Intent intent = new Intent(detail.getApplicationContext(), Zoom.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fecha", detail.dayDate);
                    bundle.putString("instrucciones", VistaDetalle.instrucciones);
                    intent.putExtras(bundle);
                    detail.startActivity(intent);
                    detail.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
            }
        }
    }
}
