/*
 * Copies the EditText's whole text into the cell's shiftText view on each change, so the cell
 * shows the typing as it happens, while the before and after callbacks do nothing.
 */
package com.synotec.shiftercalendar;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class CeldaTextSyncWatcher implements TextWatcher {
    public final CeldaDiaSinAcciones cell;
    public final EditText editText;

    public CeldaTextSyncWatcher(CeldaDiaSinAcciones acciones, EditText text) {
        this.cell = acciones;
        this.editText = text;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    /**
     * Reads the full text from editText instead of using the changed slice passed in, so start,
     * before and count are ignored.
     */
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Mirrors the edited text into the cell's text view
        cell.shiftText.setText(editText.getText().toString());
    }
}
