/*
 * Dialog cancel handler: mode 0 clears the selected date range by setting
 * MainActivity.fechaInicial and fechaFinal to 0 and redraws the calendar, and any other mode hands
 * the cancelled dialog to MainActivity.onRepeatDialogDismiss.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener
{
    public final int mode;

    public CancelListener(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        switch (mode)
        {
            case 0:
                MainActivity.fechaInicial = 0;
                MainActivity.fechaFinal = 0;
                MainActivity.ObjetoClaseCalendario.redraw();
                break;
            default:
                MainActivity.onRepeatDialogDismiss(dialog);
                break;
        }
    }
}
