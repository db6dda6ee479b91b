/*
 * Click handler for two kinds of dialog button, with the constructor choosing the mode. In mode 0
 * it resets one of six alarm-sound slots to the default sound by clearing the stored path and
 * setting the given label to the default-sound text. Slots 1 and 2 belong to the shift being
 * edited, 3 and 4 to VistaDetalle, and 5 and 6 to the quick view. In mode 1 it closes the dialog
 * and, when no BackupResultFragment2 task is running and a list row is selected, starts a
 * DownloadDriveFileTask for that row.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.synotec.shiftercalendar.activities.Backup;

import backup.BackupResultFragment2;
import backup.DownloadDriveFileTask;
import app.modal.ShiftConfigFragment;

public final class DialogOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final int option;
    /**
     * Typed KeyEvent.Callback, a type shared by the TextView and the Backup passed in; onClick
     * casts it back according to mode.
     */
    public final KeyEvent.Callback view;
    /**
     * Holds the activity in mode 0 and the fragment in mode 1, hence Object.
     */
    public final Object context;
    public final AlertDialog dialog;

    public DialogOptionClickListener(int option, TextView view, AppCompatActivity activity, AlertDialog dialog) {
        this.mode = 0;
        this.option = option;
        this.view = view;
        this.context = activity;
        this.dialog = dialog;
    }

    public DialogOptionClickListener(AlertDialog dialog, Backup view, BackupResultFragment2 fragment, int index) {
        this.mode = 1;
        this.dialog = dialog;
        this.view = view;
        this.context = fragment;
        this.option = index;
    }

    @Override
    public void onClick(View v) {
        Object context = this.context;
        int mode = this.mode;
        AlertDialog dialog = this.dialog;
        int option = this.option;
        KeyEvent.Callback view = this.view;
        switch (mode) {
            case 0:
                TextView textView = (TextView) view;
                Activity activity = (Activity) context;
                switch (option) {
                    // Slots 1 and 2 also mark the shift config as modified, which needs the
                    // activity to be a MainActivity; any other activity type throws
                    // ClassCastException.
                    case 1:
                        ShiftConfigFragment.currentShift.sound1 = "";
                        textView.setText(activity.getString(R.string.SonidoPorDefecto));
                        ((MainActivity) activity).fragmentShiftConfig.updateModified();
                        break;
                    case 2:
                        ShiftConfigFragment.currentShift.sound2 = "";
                        textView.setText(activity.getString(R.string.SonidoPorDefecto));
                        ((MainActivity) activity).fragmentShiftConfig.updateModified();
                        break;
                    case 3:
                        VistaDetalle.sonidoNotificacion1 = "";
                        textView.setText(activity.getString(R.string.SonidoPorDefecto));
                        break;
                    case 4:
                        VistaDetalle.sonidoNotificacion2 = "";
                        textView.setText(activity.getString(R.string.SonidoPorDefecto));
                        break;
                    case 5:
                        ((TextView) textView).setText(activity.getString(R.string.SonidoPorDefecto));
                        MainActivity.sonidoNotificacion1VistaRapida = "";
                        break;
                    case 6:
                        ((TextView) textView).setText(activity.getString(R.string.SonidoPorDefecto));
                        MainActivity.sonidoNotificacion2VistaRapida = "";
                }
                // Dismissed for every option, including values outside 1 to 6, which change
                // nothing.
                dialog.dismiss();
                return;
            default:
                Backup backup = (Backup) view;
                BackupResultFragment2 fragment = (BackupResultFragment2) context;
                dialog.dismiss();

                if (!BackupResultFragment2.taskRunning) {
                    int selectedIndex = backup.selectedPosition;
                    // A selectedPosition below 0 means no row is chosen, so nothing is downloaded;
                    // the dialog is already closed either way.
                    if (selectedIndex >= 0 && !BackupResultFragment2.taskRunning) {
                        // option holds the index given to the mode-1 constructor and is passed on
                        // as the task's third argument.
                        new DownloadDriveFileTask(fragment.backup, selectedIndex, option).execute();
                    }
                }
        }
    }
}
