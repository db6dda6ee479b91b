/*
 * Works in onTextChanged, so every typed or deleted character reloads the list at once through
 * ImportFragment.loadFileList; the other two callbacks do nothing.
 */
package backup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The import page's name filter: each change of the text lists the matching files again.
 */
public final class ImportFilterWatcher implements TextWatcher {
    public final ImportFragment fragment;

    public ImportFilterWatcher(ImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.loadFileList();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
