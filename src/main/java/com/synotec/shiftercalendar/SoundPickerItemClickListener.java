/*
 * Handles a tap on a row of the sound picker list. It moves the holder's cursor to that row, reads
 * the audio file path from MediaStore's DATA column and stores it in one of six sound slots chosen
 * by holder.targetId, showing only the file name on the given label. Slots 1 and 2 are the shift
 * being edited and also mark it modified, 3 and 4 are VistaDetalle's, and 5 and 6 are the quick
 * view's; these match the slots DialogOptionClickListener resets. The dialog closes on every tap.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import app.modal.ShiftConfigFragment;

public final class SoundPickerItemClickListener implements AdapterView.OnItemClickListener {
    public final AudioPlayerHolder cursorHolder;
    public final TextView textView;
    public final Activity activity;
    public final View view;
    public final AlertDialog dialog;

    public SoundPickerItemClickListener(Activity activity, View view, TextView textView, AlertDialog dialog, AudioPlayerHolder cursorHolder) {
        this.cursorHolder = cursorHolder;
        this.textView = textView;
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioPlayerHolder holder = this.cursorHolder;
        // If the row cannot be reached, nothing is stored and the no-data label stays as it is,
        // but the dialog is still dismissed.
        if (holder.cursor.moveToPosition(position)) {
            Cursor cursor = holder.cursor;
            // getColumnIndex returns -1 when DATA is not among the cursor's columns, so the query
            // behind the holder must include it.
            String ruta = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
            Log.e("DialogSoundPicker", "sonido = " + holder.targetId);
            Log.e("DialogSoundPicker", "BaseDeDatos.DB_NAME = " + CalendarDatabaseHelper.databaseName);

            Log.e("DialogSoundPicker", "idTurno = " + holder.slot);

            // Obtiene en que ventana se hizo click en el boton "Sonido x"
            switch (holder.targetId) {
                case 1:
                    // Only the last path segment is shown, e.g. a path ending in /Alarms/bell.ogg
                    // shows bell.ogg.
                    this.textView.setText(new File(ruta).getName());
                    ShiftConfigFragment.currentShift.sound1 = ruta;
                    ((MainActivity)this.activity).fragmentShiftConfig.updateModified();
                    break;
                case 2:
                    this.textView.setText(new File(ruta).getName());
                    // Like slot 1, this casts the activity to MainActivity to mark the shift as
                    // modified.
                    ShiftConfigFragment.currentShift.sound2 = ruta;
                    ((MainActivity)this.activity).fragmentShiftConfig.updateModified();
                    break;
                case 3:
                    this.textView.setText(new File(ruta).getName());
                    VistaDetalle.sonidoNotificacion1 = ruta;
                    break;
                case 4:
                    this.textView.setText(new File(ruta).getName());
                    VistaDetalle.sonidoNotificacion2 = ruta;
                    break;
                case 5:
                    this.textView.setText(new File(ruta).getName());
                    MainActivity.sonidoNotificacion1VistaRapida = ruta;
                    break;
                case 6:
                    this.textView.setText(new File(ruta).getName());
                    MainActivity.sonidoNotificacion2VistaRapida = ruta;
            }

            // Hides the no-data message in the dialog layout once a sound has been picked.
            this.view.findViewById(R.id.txtNoData).setVisibility(View.GONE);
        }
        this.dialog.dismiss();
    }
}
