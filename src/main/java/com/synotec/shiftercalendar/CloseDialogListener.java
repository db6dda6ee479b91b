/*
 * Click handler for dialog buttons that mostly just closes the given AlertDialog. Actions 12 and
 * 23 also point the database helper at the current calendar and redraw, and 16 clears the date
 * range first. Actions 27, 28 and any value outside 0 to 28 hand the dialog and view to
 * MainActivity without closing it here.
 */
package com.synotec.shiftercalendar;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class CloseDialogListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    public final int action;

    public CloseDialogListener(AlertDialog dialog, int action)
    {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        int action = this.action;
        AlertDialog dialog = this.dialog;
        switch (action)
        {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            // Unlike dismiss, cancel also fires the dialog's OnCancelListener, such as a
            // CancelListener, before the dialog closes; only actions 3 and 11 take this route.
            case 3:
                dialog.cancel();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
            case 10:
                dialog.dismiss();
                break;
            case 11:
                dialog.cancel();
                break;
            case 12:
                dialog.dismiss();
                // The database name is rebuilt from the current calendar number, e.g. calendar 2
                // gives "dbCal2", and the calendar is redrawn only after the name is set.
                CalendarDatabaseHelper.databaseName = "dbCal" + MainActivity.numeroCalendarioActual;
                MainActivity.ObjetoClaseCalendario.redraw();
                break;
            case 13:
                dialog.dismiss();
                break;
            case 14:
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
            case 16:
                // This is the same range reset as CancelListener mode 0, done here because dismiss
                // does not fire the cancel listener.
                MainActivity.fechaInicial = 0;
                MainActivity.fechaFinal = 0;
                MainActivity.ObjetoClaseCalendario.redraw();
                dialog.dismiss();
                break;
            case 17:
                dialog.dismiss();
                break;
            case 18:
                dialog.dismiss();
                break;
            case 19:
                dialog.dismiss();
                break;
            case 20:
                dialog.dismiss();
                break;
            case 21:
                dialog.dismiss();
                break;
            case 22:
                dialog.dismiss();
                break;
            case 23:
                dialog.dismiss();
                CalendarDatabaseHelper.databaseName = "dbCal" + MainActivity.numeroCalendarioActual;
                MainActivity.ObjetoClaseCalendario.redraw();
                break;
            case 24:
                dialog.dismiss();
                break;
            case 25:
                dialog.dismiss();
                break;
            case 26:
                dialog.dismiss();
                break;
            case 27:
                // Closing, if any, is left to the MainActivity method, which receives the dialog.
                MainActivity.forwardHorasExtraClick74(dialog,view);
                break;
            case 28:
                MainActivity.invokeAlarmas68(dialog,view);
                break;
            default:
                // Every action above 28, and any negative value, ends here.
                MainActivity.onRepeatFromCleared(dialog,view);
                break;
        }
    }
}
