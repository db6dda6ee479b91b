/*
 * Every keystroke writes the whole field into the static currentShift, so the shift being edited
 * always holds the latest name without a separate save step. Each keystroke also marks the editor
 * as changed through updateModified.
 */
package app.modal;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The shift's name as it is typed: it goes into currentShift and into the preview cell when the
 * shift has no abbreviation of its own.
 */
public final class ShiftNameWatcher implements TextWatcher {
    public final ShiftConfigFragment fragment;
    public final int mode;

    public ShiftNameWatcher(ShiftConfigFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ShiftConfigFragment.currentShift.text = s.toString();
        String abbreviation = ShiftConfigFragment.currentShift.abbreviation;
        // An abbreviation takes priority in the preview; when it is null or empty, the full name
        // shows instead. For example, the name "Night" with abbreviation "" shows "Night".
        if (abbreviation == null || abbreviation.isEmpty()) {
            fragment.borderPreview.shift1Text.setText(s);
        }
        fragment.updateModified();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
