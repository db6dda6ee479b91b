package backup;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.Backup;

/**
 * action picks the button: 0 opens the import list, 1 the create flow, any other value the restore
 * flow; each does nothing unless backup.canCreateBackup() is true.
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
                if (backup.canCreateBackup()) {
                    FragmentTransaction fragmentTransaction = owner.getFragmentManager().beginTransaction();
                    // Each click builds a new ImportFragment for root_frame.
                    fragmentTransaction.replace(R.id.root_frame, new ImportFragment());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            }
            case 1:
                if (backup.canCreateBackup()) {
                    // makingBackup records the chosen flow, true for create and false for restore;
                    // BackupResultFragment reads it to pick its done label.
                    backup.makingBackup = true;
                    backup.whereTitle.setText(owner.getString(R.string.backup_create_where));
                    backup.viewPager.setCurrentItem(1);
                }
                break;
            default: {
                // Same steps as action 1 apart from the flag value and label text.
                if (backup.canCreateBackup()) {
                    backup.makingBackup = false;
                    backup.whereTitle.setText(owner.getString(R.string.backup_restore_where));
                    backup.viewPager.setCurrentItem(1);
                }
                break;
            }
        }
    }
}
