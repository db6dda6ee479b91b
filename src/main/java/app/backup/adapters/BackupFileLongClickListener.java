/*
 * On a long press of a backup file row, records the file as the activity's selected file and opens
 * the backup options dialog with the row's current position and the title read at bind time.
 * Returning true consumes the press, so no click follows it.
 */
package app.backup.adapters;

import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.synotec.shiftercalendar.ShiftDialogs;
import com.synotec.shiftercalendar.activities.Backup;

public final class BackupFileLongClickListener implements View.OnLongClickListener {
    public final BackupEntryHolder adapter;
    public final String fileName;
    public final DocumentFile file;
    public final BackupFileHolder2 holder;

    public BackupFileLongClickListener(BackupEntryHolder adapter, DocumentFile file, BackupFileHolder2 holder, String title) {
        this.adapter = adapter;
        this.file = file;
        this.holder = holder;
        this.fileName = title;
    }

    @Override //android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        Backup activity = this.adapter.backup;
        activity.selectedFile = this.file;

        ShiftDialogs.showBackupOptionsDialog(this.adapter.backup, this.adapter.backup.localBackups,
                this.holder.getAdapterPosition(), this.fileName);
        return true;
    }
}
