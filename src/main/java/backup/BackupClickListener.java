package backup;

import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

/**
 * action picks the button: 0 opens the import list, 1 the create flow, any other value the restore
 * flow; each does nothing unless backup.g() is true.
 */
public final class BackupClickListener implements View.OnClickListener {

    public final int action;
    public final BackupMainFragment owner;
    public final Backup backup;

    public BackupClickListener(BackupMainFragment owner, Backup backup, int action) {
        this.action = action;
        this.owner = owner;
        this.backup = backup;
    }

    @Override
    public final void onClick(View v) {
        final BackupMainFragment owner = this.owner;
        final Backup backup = this.backup;
        switch (action) {
            case 0: {
                if (backup.g()) {
                    FragmentManager fm = owner.getFragmentManager();
                    BackStackRecord fragmentTransaction = new BackStackRecord(fm);
                    // Each click builds a new ImportFragment for root_frame.
                    fragmentTransaction.e(new ImportFragment(), R.id.root_frame);
                    fragmentTransaction.f = 4097;
                    fragmentTransaction.c();
                    fragmentTransaction.g();
                }
                break;
            }
            case 1:
                if (backup.g()) {
                    // G records the chosen flow, true for create and false for restore;
                    // BackupResultFragment reads it to pick its done label.
                    backup.G = true;
                    backup.H.setText(owner.getString(R.string.backup_create_where));
                    backup.o.u(1);
                }
                break;
            default: {
                // Same steps as action 1 apart from the flag value and label text.
                if (backup.g()) {
                    backup.G = false;
                    backup.H.setText(owner.getString(R.string.backup_restore_where));
                    backup.o.u(1);
                }
                break;
            }
        }
    }
}
