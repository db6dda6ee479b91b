/*
 * Focus handler that, when the watched view gains focus, sets the dialog window's soft input mode
 * so the keyboard stays visible; losing focus changes nothing.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public final class DialogFocusListener implements View.OnFocusChangeListener
{
    public final AlertDialog dialog;

    public DialogFocusListener(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean b)
    {
        if (b)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
