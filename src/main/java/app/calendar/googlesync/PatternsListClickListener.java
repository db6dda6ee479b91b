/*
 * Handles clicks on the patterns list screen by mode. Mode 0 opens ProVersion, or SupportUs when
 * PRO_VERSION is 1. Mode 1 inserts a new blank pattern and reloads the list. Any other mode closes
 * the screen.
 */
package app.calendar.googlesync;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.synotec.shiftercalendar.CalendarDatabaseHelper;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.PatternsList;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

public final class PatternsListClickListener implements View.OnClickListener {
    public final int mode;
    public final PatternsList list;

    public PatternsListClickListener(PatternsList list, int mode) {
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {

        switch (this.mode) {
            case 0:
                Intent goToUpgradeActivity;

                // Any PRO_VERSION value other than 1, including an unset 0, leads to ProVersion.
                if (MainActivity.PRO_VERSION != 1) {
                    goToUpgradeActivity = new Intent(this.list.context, ProVersion.class);
                } else {
                    goToUpgradeActivity = new Intent(this.list.context, SupportUs.class);
                }

                this.list.context.startActivity(goToUpgradeActivity);
                this.list.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;

            case 1:
                MainActivity.baseDeDatos = new CalendarDatabaseHelper(this.list.getBaseContext(), CalendarDatabaseHelper.databaseName);

                SQLiteDatabase db = MainActivity.baseDeDatos.getWritableDatabase();

                ContentValues valoresRegistroPatron = new ContentValues();
                valoresRegistroPatron.put("nombre", "");
                // A new pattern starts with an empty name and 49 days; each click adds another
                // such row.
                valoresRegistroPatron.put("numeroDias", 49);

                db.insert("patrones", null, valoresRegistroPatron);

                db.close();
                MainActivity.baseDeDatos.close();

                // Reloaded after the database is closed, so the list shows the inserted row.
                this.list.loadPatterns();
                break;

            default:
                this.list.finish();

        }
    }

}
