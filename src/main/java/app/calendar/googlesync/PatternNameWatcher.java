/*
 * Saves text edits as they are typed. Mode 0 writes an EditText's text as the nombre of the
 * patrones row whose _id is held in the field's tag. Any other mode copies the shift config
 * fragment's name field into ShiftConfigFragment.currentShift.abbreviation and its border preview,
 * then calls updateModified. Only onTextChanged does work; the other two callbacks are empty.
 */
package app.calendar.googlesync;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.activities.PatternsList;

import app.modal.ShiftConfigFragment;

public final class PatternNameWatcher implements TextWatcher {
    public final int mode;
    /**
     * In mode 0 this must be a PatternsList, used for its context; other modes do not read it.
     */
    public final Object owner;
    /**
     * Cast to EditText in mode 0 and to MainActivity in every other mode, so the wrong type throws
     * on the first change.
     */
    public final KeyEvent.Callback target;

    public PatternNameWatcher(Object owner, KeyEvent.Callback target, int mode) {
        this.mode = mode;

        switch (this.mode) {
            case 1:
                this.owner = owner;
                this.target = target;
                break;
            default:
                this.owner = owner;
                this.target = target;

        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        SQLiteDatabase db;

        switch (this.mode) {
            case 0:
                // A helper is opened and closed on every text change, and the shared static field
                // is reused to hold it.
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(((PatternsList) this.owner).context, CalendarDatabaseHelper.databaseName);

                db = MainActivity.baseDeDatos.getWritableDatabase();

                EditText editText = (EditText) this.target;
                // The tag must hold the pattern's Integer _id; a missing tag or one of another
                // type makes this cast fail.
                int numeroPatron = (Integer) editText.getTag();

                ContentValues valores = new ContentValues();
                valores.put("nombre", editText.getText().toString());

                db.update("patrones", valores, "_id = '" + numeroPatron + "'", null);

                db.close();
                MainActivity.baseDeDatos.close();
                break;

            default:
                // A non-empty name is shown as it is. An empty name is stored as null, and the
                // preview falls back to nameEdit's text.
                ShiftConfigFragment.currentShift.abbreviation = ((MainActivity) this.target).fragmentShiftConfig.nameInput.getText().toString();

                if (!ShiftConfigFragment.currentShift.abbreviation.isEmpty()) {
                    ((MainActivity) this.target).fragmentShiftConfig.borderPreview.shift1Text.setText(((MainActivity) this.target).fragmentShiftConfig.nameInput.getText().toString());
                } else {
                    ((MainActivity) this.target).fragmentShiftConfig.borderPreview.shift1Text.setText(((MainActivity) this.target).fragmentShiftConfig.nameEdit.getText().toString());
                    ShiftConfigFragment.currentShift.abbreviation = null;
                }

                ((MainActivity) this.target).fragmentShiftConfig.updateModified();

        }
    }
}
