/*
 * Lists the activity's local backups as FileEntry rows, with the name on the first line, the
 * last-modified time on the second, and click and long-click handlers attached. Items are read
 * from backup.localBackups at both bind and count time, so that list is the only source, and
 * changes to it show only after this adapter is notified.
 */
package app.backup.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.googlesync.MultiActionClickListener;
import app.data.FileEntry;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class BackupFileHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Backup backup;

    public BackupFileHolder(Backup backup) {
        this.backup = backup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_backup, parent, false);
        v.setFocusable(false);
        return new BackupItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title;

        BackupItemHolder myHolder = (BackupItemHolder) holder;

        // The third line is hidden when Backup.showThirdLine is false; nothing here sets it back
        // to visible on a recycled row.
        if (! Backup.showThirdLine) {
            myHolder.thirdLineText.setVisibility(View.GONE);
        }

        // The entry is taken by getAdapterPosition, and the one-based label below comes from the
        // same value, so position 0 shows "1.-".
        final FileEntry fileEntry = (FileEntry) backup.localBackups.get(myHolder.getAdapterPosition());

        title = fileEntry.name;
        // A null or empty name falls back to SinNombre, so the later null check always sees a
        // title.
        if (title == null || title.isEmpty()) {
            title = ApplicationClass.getAppContext().getString(R.string.SinNombre);
        }

        String pos = (myHolder.getAdapterPosition() + 1) + ".-";
        myHolder.positionText.setText(pos);

        if (backup.darkTheme) {
            myHolder.positionText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighter));
            myHolder.firstLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
            myHolder.secondLineText.setTextColor(backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
            myHolder.thirdLineText.setTextColor( backup.getResources().getColor(R.color.colorPrimaryLighterPlus));
        }

        // With no file the calendar stays at the current time, but that formatted text is then
        // replaced by "-".
        Calendar instance = new GregorianCalendar();
        if (fileEntry.file != null) {
            instance.setTimeInMillis(fileEntry.file.lastModified());
        }
        String lastModified = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", java.util.Locale.getDefault()).format(instance.getTime());

        if (fileEntry.file == null) {
            myHolder.secondLineText.setText("-");
        } else {
            myHolder.secondLineText.setText(lastModified);
        }

        // This adapter uses action code 6 and long-click mode 1, whereas BackupEntryHolder's Drive
        // rows use 5 and 0.
        myHolder.itemView.setOnClickListener(new MultiActionClickListener(6, this, myHolder));

        myHolder.itemView.setOnLongClickListener(new BackupItemLongClickListener(this, myHolder, 1));

        if (title != null) {
            myHolder.firstLineText.setText(title);
        } else {
            myHolder.firstLineText.setText(ApplicationClass.getAppContext().getText(R.string.SinNombre));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return backup.localBackups != null ? backup.localBackups.size() : 0;
    }
}
