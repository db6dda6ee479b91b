/*
 * Click listener with two uses chosen by the constructor. Mode 0 stores a dontshowagain flag
 * through the given editor and dismisses the dialog. Mode 1 opens VistaDetalle for a comparison
 * cell, starting it from the comparison activity. The target and owner fields hold different types
 * in each mode and are cast back in onClick, so mode must match what the constructor stored.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.synotec.shiftercalendar.activities.CompareCalendars;

public final class DialogOptionListener implements View.OnClickListener {
    // 0: "don't show again" on a dialog, 1: open the day detail of a comparison cell
    public final int mode;
    /**
     * The fields are broadly typed so that both constructor pairs fit, since Dialog and View both
     * implement KeyEvent.Callback.
     */
    public final Object target;
    public final KeyEvent.Callback owner;

    public DialogOptionListener(SharedPreferences.Editor editor, androidx.appcompat.app.AlertDialog dialog) {
        mode = 0;
        this.target = editor;
        this.owner = dialog;
    }

    public DialogOptionListener(CompareCalendarCell cell, CompareCalendars activity) {
        mode = 1;
        this.owner = cell;
        this.target = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                var editor = (SharedPreferences.Editor) target;
                var dialog = (androidx.appcompat.app.AlertDialog) owner;
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    // commit() writes synchronously and its boolean result is ignored. A null
                    // editor skips the write, but the dialog is still dismissed.
                    editor.commit();
                }
                dialog.dismiss();
                break;
            default:
                var view = (CompareCalendarCell) owner;
                var activity2 = (Activity) target;
                var intent = new Intent(view.getContext(), VistaDetalle.class);
                var bundle = new Bundle();
                // The keys Fecha, Dia, Mes, Year and CalendarioDB are filled in turn from the
                // cell's colorCita, valueIzquierda, valueCentro, valueDerecha and titleCita2.
                bundle.putInt("Fecha", view.colorCita);
                bundle.putInt("Dia", view.valueIzquierda);
                bundle.putInt("Mes", view.valueCentro);
                bundle.putInt("Year", view.valueDerecha);

                bundle.putString("CalendarioDB", view.titleCita2);
                intent.putExtras(bundle);

                // Request code 35 is what the activity's result callback receives when
                // VistaDetalle returns.
                activity2.startActivityForResult(intent, 35);
                activity2.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
        }
    }
}
