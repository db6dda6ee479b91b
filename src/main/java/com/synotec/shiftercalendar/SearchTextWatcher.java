/*
 * Reruns a song search on every text change. onTextChanged asks the AudioPlayerHolder to reload
 * songs for the stored activity, dialog, view and text view, then hands the holder's cursor field
 * to the holder's adapter. The before and after callbacks do nothing.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class SearchTextWatcher implements TextWatcher {
    public final Activity activity;
    public final AudioPlayerHolder searchHandler;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final View view;
    public final TextView textView;

    public SearchTextWatcher(@NonNull androidx.appcompat.app.AppCompatActivity activity,
                             @NonNull View view,
                             @NonNull TextView textView,
                             @NonNull androidx.appcompat.app.AlertDialog dialog,
                             @NonNull AudioPlayerHolder searchHandler) {
        this.searchHandler = searchHandler;
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchHandler.loadSongs(activity, dialog, view, textView);
        // This must come after loadSongs so that the adapter reads the holder's cursor field only
        // after that call has run for the current text.
        searchHandler.adapter.changeCursor(searchHandler.cursor);
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
