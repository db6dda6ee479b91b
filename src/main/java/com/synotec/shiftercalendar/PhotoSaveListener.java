/*
 * Click handler for dialog buttons shown over VistaDetalle; every mode first dismisses the dialog.
 * Mode 0 saves through the detail view and may detour to an ad dialog. Mode 2 writes the drawing
 * instructions and photo for the current date into the dias table and redraws the calendar. Mode 1
 * and any other mode show a photos-not-saved toast. Apart from the ad detour, the screen then
 * closes with finishWithRequest when variableRetorno is nonzero, otherwise with finish.
 */
package com.synotec.shiftercalendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public final class PhotoSaveListener implements View.OnClickListener {
  public final int mode;
  public final androidx.appcompat.app.AlertDialog dialog;
  public final VistaDetalle detail;
  public final int variableRetorno;

  public PhotoSaveListener(
      androidx.appcompat.app.AlertDialog dialog, VistaDetalle vistaDetalle, int variableRetorno, int mode) {
    this.mode = mode;
    this.dialog = dialog;
    this.detail = vistaDetalle;
    this.variableRetorno = variableRetorno;
  }

  @Override
  public final void onClick(View v) {
    switch (this.mode) {
      case 0:
        this.dialog.dismiss();
        this.detail.saveDetail();
        // Unless PRO_VERSION is 1, a changed drawing (instructions differ from emptyInstructions)
        // or a changed photo (reference differs from emptyPhoto) leads to the ad dialog instead of
        // closing, with the return value passed along.
        if (MainActivity.PRO_VERSION != 1
            && (!VistaDetalle.instrucciones.equals(VistaDetalle.emptyInstructions)
                || VistaDetalle.currentPhoto != VistaDetalle.emptyPhoto)) {
          ShiftDialogs.showWatchAdDialog(this.detail, this.variableRetorno);
        } else if (this.variableRetorno != 0) {
          this.detail.finishWithRequest(this.variableRetorno);
        } else {
          this.detail.finish();
        }
        break;
      case 1:
        this.dialog.dismiss();
        Toast.makeText(
                this.detail,
                this.detail.getResources().getString(R.string.FotosNoGuardadas),
                Toast.LENGTH_LONG)
            .show();
        if (this.variableRetorno != 0) {
          this.detail.finishWithRequest(this.variableRetorno);
        } else {
          this.detail.finish();
        }
        break;
      case 2:
        this.dialog.dismiss();
        // A fresh helper is stored in the shared MainActivity.baseDeDatos field and closed again
        // at the end of this branch.
        MainActivity.baseDeDatos =
            new CalendarDatabaseHelper(this.detail.getBaseContext(), this.detail.dbName);
        SQLiteDatabase writableDatabase = MainActivity.baseDeDatos.getWritableDatabase();
        Cursor rawQuery =
                writableDatabase.rawQuery(
                        "SELECT " + "fecha" + " FROM " + "dias" + " WHERE " + "fecha" + " = '" + this.detail.dayDate + "'",
                        null);
        // Inserts a row holding only the date when none exists, so the update below finds a row
        // for this date.
        if (!rawQuery.moveToFirst()) {
          ContentValues contentValues = new ContentValues();
          contentValues.put("fecha", this.detail.dayDate);
          writableDatabase.insert("dias", null, contentValues);
        }
        this.detail.dayValues = new ContentValues();
        // Only changed fields go into dayValues; e.g. edited instructions with an untouched photo
        // give a single column, instruccionesDibujo.
        if (!VistaDetalle.instrucciones.equals(VistaDetalle.emptyInstructions)) {
          this.detail.dayValues.put("instruccionesDibujo", VistaDetalle.instrucciones);
        }
        if (VistaDetalle.currentPhoto != VistaDetalle.emptyPhoto) {
          if (VistaDetalle.currentPhoto != null) {
            // Re-reads the drawable from photoView and stores it as PNG bytes; PNG is lossless, so
            // the quality value 80 has no effect.
            VistaDetalle.currentPhoto = VistaDetalle.photoView.getDrawable();
            Bitmap bitmap = ((BitmapDrawable) VistaDetalle.currentPhoto).getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.detail.dayValues.put("foto", byteArray);
          } else {
            this.detail.dayValues.putNull("foto");
          }
        }
        // An update with empty ContentValues throws IllegalArgumentException, so the update is
        // issued only when at least one column changed.
        if (this.detail.dayValues.size() > 0) {
          writableDatabase.update(
              "dias", this.detail.dayValues, "fecha = '" + this.detail.dayDate + "'", null);
        }
        rawQuery.close();
        writableDatabase.close();
        MainActivity.baseDeDatos.close();
        MainActivity.ObjetoClaseCalendario.redraw();
        if (this.variableRetorno != 0) {
          this.detail.finishWithRequest(this.variableRetorno);
        } else {
          this.detail.finish();
        }
        break;
      default:
        this.dialog.dismiss();
        Toast.makeText(
                this.detail,
                this.detail.getResources().getString(R.string.FotosNoGuardadas),
                Toast.LENGTH_LONG)
            .show();
        if (this.variableRetorno != 0) {
          this.detail.finishWithRequest(this.variableRetorno);
        } else {
          this.detail.finish();
        }
        break;
    }
  }
}
