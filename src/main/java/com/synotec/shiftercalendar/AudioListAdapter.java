/*
 * A SimpleCursorAdapter over item_lista_archivos created with flags 0, so it does not register a
 * content observer on the cursor. owner is typed Object so any screen or holder can be stored and
 * later cast back; AudioPlayerHolder passes itself.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * A cursor list (the device's audio files for the sound picker, or the calendar files to import)
 * that remembers the screen or dialog it serves in owner.
 */
public class AudioListAdapter extends SimpleCursorAdapter {
    public final Object owner;

    /** from are cursor columns shown, in order, in the row's nombreCalendario and fechaModificacion. */
    public AudioListAdapter(Object owner, Context context, Cursor cursor, String[] from, int[] to) {
        // The row layout can be replaced later with setViewResource, as the sound picker does.
        super(context, R.layout.item_lista_archivos, cursor, from, to, 0);
        this.owner = owner;
    }
}
