/*
 * showSoundPicker stores the target, inflates the dialog, runs the first query through loadSongs
 * and binds the resulting cursor to an adapter whose play buttons each get a ClickHandler. The
 * item listener, the search watcher and the dismiss listener all receive this holder, so they
 * share its cursor, adapter, slot and player. open lets the detail screen pass its own MediaPlayer
 * in first.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The sound-picker dialog: it lists the device's audio files, filtered by the typed name; the
 * picked file's path goes to the slot targetId (1/2 the edited shift, 3/4 the day detail, 5/6 the
 * quick view) and its name into the given text. player previews a file and is reset on close.
 */
public final class AudioPlayerHolder {
    /**
     * Starts as a new MediaPlayer; open may replace it with the caller's player.
     */
    public MediaPlayer player = new MediaPlayer();
    public Cursor cursor;
    /**
     * targetId and slot both receive the same target each time the picker opens.
     */
    public int targetId;
    public int slot;
    public AudioListAdapter adapter;
    EditText filter;

    public void showSoundPicker(AppCompatActivity activity, int target, String current, TextView text) {
        targetId = target;
        slot = target;
        // Inflated with a null parent because the AlertDialog supplies the window.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sound_picker, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // The filter is found before loadSongs runs, since loadSongs reads it; a null filter
        // counts as empty text, which matches every title.
        filter = view.findViewById(R.id.filtroTexto);
        loadSongs(activity, dialog, view, text);
        // TITLE fills the name and _ID is mapped to the play button only so that the view binder
        // is called for it and can take over there.
        adapter = new AudioListAdapter(this, activity, cursor, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID},
                new int[]{R.id.nombreCancion, R.id.botonPlay});
        adapter.setViewResource(R.layout.item_canciones);
        // Each row's play button previews its file (ClickHandler 1 reads the row position from the tag).
        adapter.setViewBinder((row, rows, column) -> {
            // Returning false lets SimpleCursorAdapter bind the title as plain text; returning
            // true means the play button is handled here.
            if (row.getId() != R.id.botonPlay) return false;
            // The cursor's position at bind time is the row index, which ClickHandler later reads
            // back from the tag.
            row.setTag(rows.getPosition());
            row.setOnClickListener(new ClickHandler(adapter, 1, rows, row));
            return true;
        });
        ListView list = view.findViewById(R.id.listaSonidos);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SoundPickerItemClickListener(activity, view, text, dialog, this));
        filter.addTextChangedListener(new SearchTextWatcher(activity, view, text, dialog, this));
        view.findViewById(R.id.btnCancel).setOnClickListener(new DialogDismissClickListener(dialog, 0));
        // DialogDismissListener mode 4 receives this holder, so it can reach the player when the
        // dialog closes.
        dialog.setOnDismissListener(new DialogDismissListener(this, 4));
        dialog.show();
    }

    /** The detail screen's pickers (slots 3 and 4). */
    public void open(VistaDetalle detail, int target, MediaPlayer mediaPlayer, TextView text) {
        // Only a non-null player replaces the holder's own one.
        if (mediaPlayer != null) {
            player = mediaPlayer;
        }
        showSoundPicker(detail, target, "", text);
    }

    /** Queries the audio files whose title contains the filter's text. */
    public void loadSongs(Activity activity, AlertDialog dialog, View view, TextView text) {
        // For example, typing "rain" produces the argument "%rain%", so any title containing it
        // matches; results are sorted by title.
        String typed = filter == null ? "" : filter.getText().toString();
        cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.TITLE + " LIKE ?", new String[]{"%" + typed + "%"}, MediaStore.Audio.Media.TITLE);
        // The no-data text shows when the query fails and returns null, or when it finds nothing.
        view.findViewById(R.id.txtNoData).setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
