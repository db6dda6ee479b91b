/*
 * Handles a tap in the import list. The row's MediaStore DATA path is read from ImportFragment's
 * cursor, and that file is copied over the app database file named dbCalImport. Then
 * MainActivity.importaArchivo is raised and MainActivity is brought back. The cursor is the one
 * loadFileList set for the adapter, so tap positions match its rows.
 */
package backup;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;

import java.io.File;
import java.io.IOException;

public final class ImportItemClickListener implements AdapterView.OnItemClickListener {

    public final ImportFragment importFragment;

    public ImportItemClickListener(ImportFragment importFragment) {
        this.importFragment = importFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> a, View v, int position, long id) {
        final ImportFragment importFragment = this.importFragment;
        // moveToPosition returns false for a position outside the cursor, and then the tap does
        // nothing.
        if (importFragment.cursor.moveToPosition(position)) {
            final Cursor c = importFragment.cursor;
            String nameBackup = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
            File sd = new File(nameBackup);
            File data = new File(importFragment.backup.getDatabasePath("dbCalImport").toString());
            try {
                // On an IOException the trace is printed and the method returns before the flag is
                // set, so the user stays on the import list and no import is requested.
                CalendarUtils.copyFile(sd, data);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // ACTIVAMOS LA PETICION DE IMPORTACION
            MainActivity.importaArchivo = true;
            // Volvemos a la actividad principal
            Intent actividadPrincipal = new Intent(importFragment.backup, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task, this
            // Backup activity included.
            actividadPrincipal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            importFragment.startActivity(actividadPrincipal);
        }
    }

}
