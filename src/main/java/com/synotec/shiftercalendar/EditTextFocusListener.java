/*
 * Focus handler that shows or hides the soft keyboard for an EditText, using MainActivity to reach
 * the input method service.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.EditText;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class EditTextFocusListener implements View.OnFocusChangeListener
{
    public final EditText editText;
    public final MainActivity activity;

    public EditTextFocusListener(EditText editText, MainActivity activity)
    {
        this.editText = editText;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        final MainActivity activity = this.activity;
        final EditText editText = this.editText;
        // Posting defers the work to the view's message queue, so hasFocus is read after the focus
        // change has completed instead of relying on the hasFocus argument.
        editText.post(() -> {
            // The keyboard follows the field: shown while it has focus, hidden when it loses it.
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (editText.hasFocus()) {
                keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }
}
