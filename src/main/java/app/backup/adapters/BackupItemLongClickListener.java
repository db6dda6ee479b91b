/*
 * Handles a long press on a row in one of two backup lists, chosen by the mode given at
 * construction. Mode 0 expects a BackupEntryHolder adapter and a BackupItemViewHolder row. It
 * builds a dialog titled with the row's description and wires the delete and dismiss buttons. Any
 * other mode expects a BackupFileHolder adapter and a BackupItemHolder row, and passes the
 * activity's local backup list and the row position to ShiftDialogs. If the adapter or holder type
 * does not match the mode, the cast throws a ClassCastException.
 */
package app.backup.adapters;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FileEntry;
import app.data.DriveBackupEntry;

import com.synotec.shiftercalendar.BackupActionListener;
import com.synotec.shiftercalendar.DialogDismissClickListener;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftDialogs;
import com.synotec.shiftercalendar.activities.Backup;

import java.util.ArrayList;
import java.util.List;
import android.graphics.drawable.ColorDrawable;

/**
 * Long click on a backup row: mode 0 opens the delete dialog, other modes open the backup options dialog.
 */
public final class BackupItemLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;

    public BackupItemLongClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {

        switch (mode) {
            case 0: {
                BackupEntryHolder cadapter = (BackupEntryHolder) adapter;
                Backup activity = cadapter.backup;
                List files = cadapter.files;

                // The position is read when the row is pressed, so it reflects any moves or
                // removals made since the row was bound.
                int pos = ((BackupItemViewHolder) holder).getAdapterPosition();
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                View view1 = activity.getLayoutInflater().inflate(R.layout.dialog_backups_options, null);
                builder1.setView(view1);

                LinearLayout llDialog = view1.findViewById(R.id.dialogBackground);
                if (activity.darkTheme) {
                    llDialog.setBackgroundResource(R.drawable.background_dialogs_simple_dark);
                }

                // show() both creates and displays the dialog. The listeners below dismiss the
                // instance it returns, so they are attached only after it exists.
                AlertDialog dialogo1 = builder1.show();

                RelativeLayout rlExporting = view1.findViewById(R.id.dialogContainer);
                TextView txtTitle = view1.findViewById(R.id.txtTitle);
                Button btnDelete = view1.findViewById(R.id.btnDeleteBackup);
                Button btnCancel = view1.findViewById(R.id.btnCancel);
                // Entries in files must be DriveBackupEntry objects; the title shows their description.
                DriveBackupEntry entry = (DriveBackupEntry) files.get(pos);
                txtTitle.setText(entry.description);
                // Tapping the container, the title or Cancel dismisses the dialog; only the delete
                // button receives the list and position to act on.
                rlExporting.setOnClickListener(new DialogDismissClickListener(dialogo1, 18));
                txtTitle.setOnClickListener(new DialogDismissClickListener(dialogo1, 19));
                btnDelete.setOnClickListener(new BackupActionListener(dialogo1, activity, files, pos, 2));
                btnCancel.setOnClickListener(new DialogDismissClickListener(dialogo1, 20));
                Window dialogWindow1 = dialogo1.getWindow();
                // getWindow() can return null, so the animation and background are applied only
                // when a window exists. A ColorDrawable of 0 is fully transparent, which lets the
                // layout's own background show.
                if (dialogWindow1 != null) {
                    WindowManager.LayoutParams lp = dialogWindow1.getAttributes();
                    lp.windowAnimations = R.style.DialogAnimation;
                    dialogWindow1.setBackgroundDrawable(new ColorDrawable(0));
                    dialogWindow1.setSoftInputMode(5);
                }
                break;
            }
            default: {
                BackupFileHolder cadapter = (BackupFileHolder) adapter;
                Backup activity = cadapter.backup;
                ArrayList files = activity.localBackups;
                BackupItemHolder bih = (BackupItemHolder) holder;
                int pos = bih.getAdapterPosition();
                // The dialog title is the name of the FileEntry at the same position in
                // localBackups, the same list that is passed as files.
                ShiftDialogs.showBackupOptionsDialog(activity, files, pos, ((FileEntry) cadapter.backup.localBackups.get(bih.getAdapterPosition())).name);
                break;
            }
        }

        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
