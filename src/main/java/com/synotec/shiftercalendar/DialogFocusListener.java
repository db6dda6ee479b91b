package com.synotec.shiftercalendar;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.u_2;

public final class DialogFocusListener implements View.OnFocusChangeListener
{
    public final u_2 dialog;

    public DialogFocusListener(u_2 dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Forces the soft keyboard visible only when focus is gained. Losing focus leaves the input
     * mode unchanged.
     */
    @Override
    public final void onFocusChange(View view, boolean b)
    {
        if (b)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
