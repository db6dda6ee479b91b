package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.EditText;

public final class EditTextFocusListener implements View.OnFocusChangeListener
{
    public final EditText editText;
    public final MainActivity activity;

    public EditTextFocusListener(EditText editText, MainActivity activity)
    {
        this.editText = editText;
        this.activity = activity;
    }

    /**
     * Runs on both gaining and losing focus. The work is posted to the field's queue, so it runs
     * after the focus change completes.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        final MainActivity activity = this.activity;
        final EditText editText = this.editText;
        editText.post(new androidx.appcompat.app.a0_2(15, activity, editText));
    }
}
