/*
 * Confirm-button listener with two roles, fixed by which constructor built it. Built with a
 * Patterns activity (action 0), it dismisses the dialog and starts a PatternApplyTask on that
 * activity, passing the keep-shifts preference and a mode derived from patternId. Built with a
 * PatternsViewAdapter (action 1), it deletes the pattern row and its content rows from the
 * database, reloads the owning PatternsList, and then dismisses the dialog.
 */
package app.calendar.googlesync;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.activities.Patterns;
import com.synotec.shiftercalendar.activities.PatternsList;

public final class PatternsConfirmClick implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;
    /**
     * Holds either a Patterns or a PatternsViewAdapter. onClick casts it according to action, so
     * action and target must stay paired exactly as the constructors set them.
     */
    public final Object target;
    public final int patternId;

    public PatternsConfirmClick(int patternId, AlertDialog dialog, Patterns target) {
        this.action          = 0;
        this.dialog    = dialog;
        this.patternId         = patternId;
        this.target  = target;
    }

    public PatternsConfirmClick(int patternId, AlertDialog dialog, PatternsViewAdapter listener) {
        this.action = 1;
        this.target = listener;
        this.patternId = patternId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                dialog.dismiss();

                // A patternId of 1 selects task mode 0; every other value selects mode 1. Days that
                // hold shifts keep them when the setting asks.
                boolean keep = ApplicationClass.getPreferences().getBoolean("MantieneTurnosExistentesAlRepetirPatron", true);
                if (patternId == 1)
                    new PatternApplyTask((Patterns) target, keep, 0).execute(new String[0]);
                else
                    new PatternApplyTask((Patterns) target, keep, 1).execute(new String[0]);

                break;
            }
            default: {
                // Delete the pattern and its content, then reload the list
                PatternsViewAdapter adapter = (PatternsViewAdapter) target;
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(((PatternsList) adapter.owner).activity, CalendarDatabaseHelper.databaseName);
                SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();
                // Both deletes use the same id. For example, patternId 7 removes the patrones row
                // with _id 7 and every contenidoPatron row with idPatron 7. Neither delete fails
                // when nothing matches.
                db.delete("patrones", "_id='" + patternId + "'", (String[]) null);
                db.delete("contenidoPatron", "idPatron='" + patternId + "'", (String[]) null);
                db.close();
                MainActivity.baseDeDatos.close();
                ((PatternsList) adapter.owner).loadPatterns();
                // The dialog closes only after the deletes and the list reload have run on this
                // thread.
                dialog.dismiss();
            }
        }
    }
}
